package app.core;

import com.google.gson.stream.JsonReader;

/** The JSON source adapters read from. */
public class JsonValueReader {
    public final JsonReader reader;

    public JsonValueReader(JsonReader reader) {
        this.reader = reader;
    }
}
