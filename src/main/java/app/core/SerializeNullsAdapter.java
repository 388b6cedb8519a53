/*
 * Wraps another JSON adapter so that writes always emit null values. Reading and leniency pass
 * straight through to the wrapped adapter.
 */
package app.core;

import java.io.IOException;

import javax.annotation.Nullable;

public class SerializeNullsAdapter extends JsonValueAdapter {
    /**
     * Does all the real reading and writing; this class only changes the writer's null setting
     * around each call.
     */
    public final JsonValueAdapter delegate;

    public SerializeNullsAdapter(JsonValueAdapter outer, JsonValueAdapter typeAdapter) {
        this.delegate = typeAdapter;
    }

    @Override
    @Nullable
    public Object fromJson(JsonValueReader reader) throws IOException {
        return delegate.fromJson(reader);
    }

    @Override
    public String toString() {
        // Builds the description from the wrapped adapter's text; for a delegate printed as Foo,
        // this gives "Foo.serializeNulls()".
        return delegate + ".serializeNulls()";
    }

    @Override
    public boolean isLenient() {
        return delegate.isLenient();
    }

    // Writes with null serialization forced on, then restores the writer's previous setting.
    @Override
    public void toJson(JsonValueWriter writer, @Nullable Object value) throws IOException {
        boolean oldSerializeNulls = writer.serializeNulls;
        writer.serializeNulls = true;
        try {
            delegate.toJson(writer, value);
        } finally {
            writer.serializeNulls = oldSerializeNulls;
        }
    }
}
