/*
 * Captures a generic Java type, either from the type argument of a subclass or from an explicit
 * Type, and stores its canonical form, raw class and hash. Equality and hashing go by the
 * canonical type, so two captures of the same type compare equal.
 */
package app.core;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeCapture<T> {

    public final Class<? super T> rawType;
    public final Type type;
    public final int hashCode;

    @SuppressWarnings("unchecked")
    public TypeCapture() {
        Type superclass = getClass().getGenericSuperclass();
        // A plain Class superclass means the subclass gave no type argument, so there is nothing
        // to capture; callers write new TypeCapture<List<String>>() {} as an anonymous subclass.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        this.type = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        // Computed once, which is valid because type is final. equals compares canonical types
        // through $Gson$Types.
        this.hashCode = this.type.hashCode();
    }

    /**
     * Constructs a type literal manually.
     */
    @SuppressWarnings("unchecked")
    public TypeCapture(Type type) {
        if (type == null) {
            throw null;
        }
        this.type = $Gson$Types.canonicalize(type);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hashCode = this.type.hashCode();
    }

    @Override
    public final int hashCode() {
        return hashCode;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeCapture<?>
                && $Gson$Types.equals(type, ((TypeCapture<?>) o).type);
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }

}
