package app.core

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Date

/** Parses push payloads (JSON text) into push classes, with the same JSON rules as CallManager. */
class PushMessageParser(builder: Builder) {
    private val gson: Gson = builder.gson

    fun <T> forType(type: Class<T>): TypedParser<T> = TypedParser(gson, type)

    class TypedParser<T>(private val gson: Gson, private val type: Class<T>) {
        fun parse(json: String): T? = gson.fromJson(json, type)
    }

    class Builder {
        val gson: Gson = GsonBuilder()
            .registerTypeAdapterFactory(EmbeddedJsonAdapterFactory())
            .registerTypeAdapter(Date::class.java, DateAdapter.adapter.nullSafe())
            .create()
    }
}
