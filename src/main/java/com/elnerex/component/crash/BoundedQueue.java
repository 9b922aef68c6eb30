/*
 * Keeps a first-in, first-out queue of at most limit entries by delegating each Queue method to a
 * private LinkedList. Only offer enforces the bound: when the list is full it polls the head
 * before appending, so the newest entry pushes out the oldest. The other methods, add and addAll
 * included, pass straight through to the list. toString returns the list's bracketed text, which
 * the crash code appends to exception messages.
 */
package com.elnerex.component.crash;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class BoundedQueue<E> implements Queue<E> {
    /**
     * Size that offer keeps the list at. A limit of zero or less acts like one, because offer
     * still removes one entry and then appends.
     */
    private int limit;
    private LinkedList<E> entries;

    public BoundedQueue(int limit) {
        this.entries = new LinkedList<>();
        this.limit = limit;
    }

    @Override
    public boolean offer(E o) {
        // Removes at most one entry per call. With limit 20 and 20 entries, the oldest is dropped
        // and the size stays 20. A list already past the limit keeps its size rather than
        // shrinking.
        if (this.entries.size() >= this.limit) {
            this.entries.poll();
        }
        return this.entries.offer(o);
    }

    @Override
    public E poll() {
        return this.entries.poll();
    }

    @Override
    public boolean add(E object) {
        return this.entries.add(object);
    }

    @Override
    public E element() {
        return this.entries.element();
    }

    @Override
    public E peek() {
        return this.entries.peek();
    }

    @Override
    public boolean isEmpty() {
        return this.entries.size() == 0;
    }

    @Override
    public int size() {
        return this.entries.size();
    }

    @Override
    public E remove() {
        return this.entries.remove();
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        return this.entries.addAll(collection);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return this.entries.removeAll(collection);
    }

    @Override
    public void clear() {
        this.entries.clear();
    }

    @Override
    public boolean contains(Object object) {
        return this.entries.contains(object);
    }

    @Override
    public Iterator<E> iterator() {
        return this.entries.iterator();
    }

    @Override
    public boolean remove(Object object) {
        return this.entries.remove(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return this.entries.containsAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return this.entries.retainAll(collection);
    }

    @Override
    public Object[] toArray() {
        return this.entries.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return this.entries.toArray(array);
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
