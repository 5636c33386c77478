package com.ll.melbelix.utils.collection;

import java.util.ArrayDeque;

/**
 * First-in first-out queue of fixed capacity. Adding to a full queue drops the oldest item and
 * passes it to onItemRemoved.
 */
public class CircularFifoQueue<T> {

    private final int capacity;
    private final ArrayDeque<T> items;

    public CircularFifoQueue(int capacity) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("capacity must be positive");
        }
        this.capacity = capacity;
        this.items = new ArrayDeque<>(capacity);
    }

    /**
     * Null items are ignored.
     */
    public boolean add(T item) {
        if (item == null) {
            return false;
        }
        if (items.size() >= capacity) {
            T oldest = items.pollFirst();
            onItemRemoved(oldest);
        }
        items.addLast(item);
        return true;
    }

    /**
     * Takes the item out without calling onItemRemoved.
     */
    public boolean remove(Object item) {
        return item != null && items.remove(item);
    }

    public boolean contains(Object item) {
        return item != null && items.contains(item);
    }

    public void clear() {
        items.clear();
    }

    /**
     * Called with the oldest item when a full queue makes room for a new one.
     */
    protected void onItemRemoved(T item) {
    }
}
