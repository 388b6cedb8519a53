/*
 * Holds a class together with an id, name, path and size in a serializable object whose fields are
 * final. The fields are copied from a mutable Builder that takes the class and id up front. Size
 * stays -1 and name and path stay null unless their public builder fields are set before the
 * object is built.
 */
package app.core;

import java.io.Serializable;

public final class SerializedClassInfo implements Serializable {
    public final Class clazz;
    public final int id;
    public final String name;
    public final String path;
    public final int size;

    public static class Builder {
        public Class clazz;
        public int id = -1;
        public String name;
        public String path;
        public int size = -1;

        public Builder(Class clazz, int id) {
            this.clazz = clazz;
            this.id = id;
        }
    }

    public SerializedClassInfo(Builder builder) {
        this.clazz = builder.clazz;
        this.id = builder.id;
        this.size = builder.size;
        this.name = builder.name;
        this.path = builder.path;
    }
}
