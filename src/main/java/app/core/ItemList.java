/*
 * Stores ListItem objects in an internal ArrayList that get, size, add, set, remove and clear use
 * directly, so AbstractList's iteration, indexOf and equals work through them. Each instance also
 * takes a string id from a static counter shared by all instances.
 */
package app.core;

import android.os.Handler;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ItemList extends AbstractList<ListItem> {
    public static AtomicInteger idCounter = new AtomicInteger();
    public Handler handler;
    public List<ListItem> items = new ArrayList<ListItem>();
    public int index = 0;

    /**
     * incrementAndGet is atomic, so ids are unique within a process: the first list gets "1", the
     * second "2". They are not saved anywhere.
     */
    public final String id = Integer.valueOf(idCounter.incrementAndGet()).toString();

    public List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();

    public interface ChangeListener {
        void onChanged(ItemList itemList);
    }

    public interface ProgressListener extends ChangeListener {
        void onProgress(ItemList itemList, long n, long max);
    }

    public ItemList(final ListItem... items) {
        // Copies the given items, so this list can grow and shrink freely.
        this.items = new ArrayList<ListItem>(Arrays.asList(items));
    }

    public ItemList(Collection<ListItem> items) {
        // Copies the collection, so later changes to the source do not reach this list.
        this.items = new ArrayList<ListItem>(items);
    }

    @Override
    public final ListItem get(int index) {
        return this.items.get(index);
    }

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final void clear() {
        items.clear();
    }

    @Override
    public void add(int index, ListItem element) {
        this.items.add(index, element);
    }

    @Override
    public boolean add(ListItem object) {
        return this.items.add(object);
    }

    @Override
    public ListItem remove(int index) {
        return this.items.remove(index);
    }

    @Override
    public ListItem set(int index, ListItem object) {
        return this.items.set(index, object);
    }
}
