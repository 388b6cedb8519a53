package app.core;

import java.util.List;

/**
 * Clears the list in place so a pooled list is handed out empty. Any object that is not a List
 * throws ClassCastException.
 */
public class ListClearer implements ObjectPools.Resetter {
    @Override
    public void reset(Object o) {
        ((List) o).clear();
    }
}
