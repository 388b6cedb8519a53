package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** File storage of the tracker. */
public final class StorageUtils {
    private StorageUtils() {
    }

    /** Objects kept as serialized files, one per name. */
    public static final class ObjectFiles {
        private ObjectFiles() {
        }

        /** The object stored under [name] in [dir], or null when missing or unreadable. */
        public static Object read(File dir, String name) {
            File file = new File(dir, name);
            if (!file.exists()) {
                return null;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                Logger.log(e);
                return null;
            }
        }

        /** Stores [value] under [name] in [dir]; false when it could not be written. */
        public static boolean write(File dir, String name, Serializable value) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)))) {
                out.writeObject(value);
                return true;
            } catch (IOException e) {
                Logger.log(e);
                return false;
            }
        }
    }
}
