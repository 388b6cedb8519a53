package app.core;

import java.io.IOException;

/** Converts one type between JSON and objects, reading and writing JSON streams. */
public abstract class JsonValueAdapter {
    public abstract Object fromJson(JsonValueReader reader) throws IOException;

    public abstract void toJson(JsonValueWriter writer, Object value) throws IOException;

    /** Lenient adapters accept JSON that strict parsing rejects. */
    public boolean isLenient() {
        return false;
    }
}
