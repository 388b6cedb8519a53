package app.core;

import com.google.gson.internal.ObjectConstructor;

/** Gson's ObjectConstructor under the name the instance factory uses: construct() makes one instance. */
public interface ObjectCreator<T> extends ObjectConstructor<T> {
}
