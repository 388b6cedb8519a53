package app.core;

/**
 * This class represents generic ad holder
 */

public class AdHolder<T extends AdItem> {

    /**
     * May be null. The AdItem bound gives access to adId, enabled and priority.
     */
    public T item;

}
