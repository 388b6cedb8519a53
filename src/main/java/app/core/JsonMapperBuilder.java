/*
 * Callers fill the public map, list and date pattern, then call create(), which copies that state
 * into a fresh GsonBuilder on each call. Each Gson therefore reflects only what was set before its
 * own create().
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.TypeAdapterFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Collects instance creators, adapter factories and a date pattern, then builds the Gson. */
public class JsonMapperBuilder {
    public final Map<Type, InstanceCreator<?>> instanceCreators = new HashMap<>();
    public final List<TypeAdapterFactory> factories = new ArrayList<>();
    public String datePattern;

    public Gson create() {
        GsonBuilder builder = new GsonBuilder();
        // HashMap order is unspecified, so creators register in no fixed order; a type can hold
        // only one creator.
        for (Map.Entry<Type, InstanceCreator<?>> entry : instanceCreators.entrySet()) {
            builder.registerTypeAdapter(entry.getKey(), entry.getValue());
        }
        // Gson gives later-registered factories priority, so list order matters when two factories
        // handle the same type.
        for (TypeAdapterFactory factory : factories) {
            builder.registerTypeAdapterFactory(factory);
        }
        // A null pattern keeps Gson's default date format.
        if (datePattern != null) {
            builder.setDateFormat(datePattern);
        }
        return builder.create();
    }
}
