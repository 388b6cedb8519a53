package app.core;

import java.util.ArrayList;

/**
 * Each create call returns a new, empty ArrayList, so no instance is shared.
 */
public class ListFactory implements ObjectFactory.Creator {
    @Override
    public Object create() { return new ArrayList<>(); }
}
