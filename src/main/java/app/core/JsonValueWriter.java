package app.core;

import com.google.gson.stream.JsonWriter;

/** The JSON sink adapters write to; serializeNulls says whether null values are written out. */
public class JsonValueWriter {
    public final JsonWriter writer;
    public boolean serializeNulls;

    public JsonValueWriter(JsonWriter writer) {
        this.writer = writer;
        this.serializeNulls = writer.getSerializeNulls();
    }
}
