package app.core

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.util.Date

/**
 * Push payloads carry objects as JSON text inside a string (data["data"] and its parts). For
 * object and list types this reads a string holding a JSON object or array as that JSON;
 * everything else is read as usual.
 */
class EmbeddedJsonAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val raw = type.rawType
        if (raw.isPrimitive || raw.isEnum || raw == String::class.java || raw == Date::class.java ||
            Number::class.java.isAssignableFrom(raw) || raw == Boolean::class.javaObjectType ||
            raw == Char::class.javaObjectType || raw == Any::class.java ||
            JsonElement::class.java.isAssignableFrom(raw)
        ) return null
        val delegate = gson.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T) = delegate.write(out, value)

            override fun read(reader: JsonReader): T =
                if (reader.peek() == JsonToken.STRING) {
                    val text = reader.nextString()
                    val trimmed = text.trimStart()
                    val json = if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
                        JsonParser.parseString(text)
                    } else {
                        JsonPrimitive(text)
                    }
                    delegate.fromJsonTree(json)
                } else {
                    delegate.read(reader)
                }
        }
    }
}
