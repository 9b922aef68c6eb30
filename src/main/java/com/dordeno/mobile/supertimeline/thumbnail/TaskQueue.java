/*
 * A bounded priority queue of PrioritizedTask guarded by one ReentrantLock. Every insert goes
 * through insert, which replaces a task with an equal key, trims the lowest-ranked tasks so at
 * most 128 remain, appends the new task, re-sorts the list and signals notEmpty. The removal paths
 * (takeBlocking, pollNow, pollTimed, drainTo) all take from index 0, which holds the highest level
 * and newest task. The count field mirrors items.size() and is changed only while the lock is
 * held, but size() and the fast paths of pollNow and peekTask read it without locking.
 */
package com.dordeno.mobile.supertimeline.thumbnail;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

class TaskQueue extends AbstractQueue implements Serializable, BlockingQueue {

    private static final long serialVersionUID = 3072246696301008977L;
    /**
     * Kept sorted by PrioritizedTask.compareTo after every insert, so index 0 is always the next
     * task to hand out.
     */
    private ArrayList<PrioritizedTask> items = new ArrayList<>();

    /**
     * Must equal items.size() whenever the lock is released; every add or remove on items is
     * paired with a change here.
     */
    private final AtomicInteger count = new AtomicInteger();
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Signalled by insert and by removers that leave tasks behind, so that a thread waiting in
     * takeBlocking or pollTimed wakes up.
     */
    private final Condition notEmpty = lock.newCondition();


    public TaskQueue() {
    }

    public void enqueue(PrioritizedTask task) {
        insert(task);
    }

    @Override
    public boolean offer(Object o) {
        return insert((PrioritizedTask) o);
    }

    @Override
    public void put(Object o) throws InterruptedException {
        enqueue((PrioritizedTask) o);
    }

    @Override
    public boolean offer(Object o, long timeout, TimeUnit timeUnit) throws InterruptedException {
        return offerTimed((PrioritizedTask) o, timeout, timeUnit);
    }

    @Override
    public Object take() throws InterruptedException {
        return takeBlocking();

    }

    @Override
    public Object poll() {
        return pollNow();
    }

    @Override
    public Object poll(long timeout, TimeUnit timeUnit) throws InterruptedException {
        return pollTimed(timeout, timeUnit);
    }

    @Override
    public Object peek() {
        return peekTask();
    }

    /**
     * Uses the same path as insert, which never blocks, so timeout and timeUnit have no effect on
     * the result.
     */
    public boolean offerTimed(PrioritizedTask task, long timeout, TimeUnit timeUnit) {
        return insert(task);
    }

    /*替换key相同的任务，超过128个时丢弃优先级最低的任务，再按优先级排序*/
    public boolean insert(PrioritizedTask task) {
        if (task == null)
            return false;
        final ReentrantLock lock = this.lock;
        AtomicInteger c = this.count;
        lock.lock();

        try {

            // Breaking right after the remove keeps the for-each from touching the modified list;
            // at most one equal-keyed task exists, because every insert runs this step.
            for (PrioritizedTask t : items) {
                if (t.equals(task)) {
                    items.remove(t);
                    c.getAndDecrement();
                    break;
                }
            }

            // The list is sorted, so index count-1 is the lowest-ranked task. With 128 tasks
            // queued, one is dropped, leaving 127, and the new task makes 128 again.
            while (c.get() >= 128) {
                items.remove(c.get() - 1);
                c.getAndDecrement();
            }
            // The new task is added after trimming, so it stays in the queue even if it ranks
            // below every task already there.
            items.add(task);
            Collections.sort(items);
            c.getAndIncrement();
            notEmpty.signal();
            return true;
        } finally {
            lock.unlock();
        }
    }

    public PrioritizedTask takeBlocking()
            throws InterruptedException {
        AtomicInteger c = this.count;
        ReentrantLock lock = this.lock;
        PrioritizedTask x;
        lock.lockInterruptibly();
        try {
            // Loops rather than using a single if, so that a spurious wakeup, or another thread
            // taking the task first, sends it back to waiting.
            while (c.get() == 0)
                notEmpty.await();
            x = items.remove(0);
            c.getAndDecrement();
        } finally {
            lock.unlock();
        }
        return x;
    }

    public PrioritizedTask pollNow() {
        AtomicInteger c = this.count;
        // Checks the count without the lock as a fast path for an empty queue; the check is
        // repeated under the lock because another thread may empty the queue in between.
        if (c.get() == 0)
            return null;
        PrioritizedTask x = null;
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            if (c.get() > 0) {
                x = items.remove(0);
                // getAndDecrement returns the old value, so a value above 1 means tasks remain and
                // another waiter is woken.
                if (c.getAndDecrement() > 1)
                    notEmpty.signal();
            }
        } finally {
            lock.unlock();
        }
        return x;
    }


    public PrioritizedTask pollTimed(long timeout, TimeUnit timeUnit) throws InterruptedException {
        // awaitNanos returns the time left, so the total wait stays within the timeout across
        // wakeups. For example, a timeout of 200 ms and a wakeup after 150 ms with nothing queued
        // gives a further wait of about 50 ms.
        long nanos = timeUnit.toNanos(timeout);
        AtomicInteger c = this.count;
        ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            for (; ; ) {
                if (c.get() != 0) {
                    PrioritizedTask x = null;
                    if (items.size() > 0) {
                        x = items.remove(0);
                    }
                    if (c.getAndDecrement() > 1)
                        notEmpty.signal();
                    return x;
                }
                // With no task and no time left, the method returns null instead of throwing.
                if (nanos <= 0)
                    return null;
                nanos = notEmpty.awaitNanos(nanos);
            }
        } finally {
            lock.unlock();
        }
    }

    public PrioritizedTask peekTask() {
        AtomicInteger c = this.count;
        if (c.get() == 0)
            return null;
        PrioritizedTask x = null;
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // Returns the head without removing it; the task stays in the queue.
            if (c.get() > 0)
                x = items.get(0);
        } finally {
            lock.unlock();
        }
        return x;
    }

    @Override
    public boolean remove(Object o) {
        if (o == null)
            return false;
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // ArrayList.remove(Object) matches with PrioritizedTask.equals, so any task with the
            // same key is removed, even if it is a different instance.
            boolean removed = items.remove(o);
            if (removed)
                count.getAndDecrement();
            return removed;
        } finally {
            lock.unlock();
        }
    }

    /*移除所有属于该item key的BitmapLoadTask*/
    public void removeByKey(String key) {
        if (key == null || "".equals(key))
            return;
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            int i = 0;
            // The bound is re-read on every pass because count shrinks as tasks are removed.
            while (i < count.get()) {
                PrioritizedTask t = items.get(i);
                // Only BitmapLoadTask entries whose getItemKey equals key are removed; other task
                // types are left in place.
                if (t instanceof ThumbnailManager.BitmapLoadTask && ((ThumbnailManager.BitmapLoadTask) t).getItemKey().equals(key)) {
                    items.remove(i);
                    count.getAndDecrement();
                    // Skips i++ after a removal, because the next element has shifted into index
                    // i.
                    continue;
                }
                i++;
            }

        } finally {
            lock.unlock();
        }
    }

    @Override
    public void clear() {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            items.clear();
            count.getAndSet(0);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean contains(Object o) {
        if (o == null)
            return false;
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return items.contains(o);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Iterator<PrioritizedTask> iterator() {
        // The iterator works on a copy taken under the lock, so it never throws
        // ConcurrentModificationException. It does not see tasks added or removed after it was
        // created.
        return new SnapshotIterator(toArray());
    }

    /**
     * Walks a fixed snapshot array. remove() goes back to the live queue by key equality and needs
     * a preceding next(), as the Iterator contract requires.
     */
    final class SnapshotIterator implements Iterator {
        int cursor;
        final Object[] array;
        int lastReturned = -1;

        SnapshotIterator(Object[] array) {
            this.array = array;
        }

        @Override
        public Object next() {
            return nextTask();
        }

        @Override
        public boolean hasNext() {
            return cursor < array.length;
        }


        public PrioritizedTask nextTask() {
            if (cursor >= array.length)
                throw new NoSuchElementException();
            lastReturned = cursor;
            return (PrioritizedTask) array[cursor++];
        }

        @Override
        public void remove() {
            if (lastReturned < 0)
                throw new IllegalStateException();
            TaskQueue.this.remove(array[lastReturned]);
            // Reset so that a second remove() without a new next() throws IllegalStateException.
            lastReturned = -1;
        }
    }

    @Override
    public Object[] toArray() {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // Sized from count, which matches items.size() while the lock is held, so the copy
            // loop cannot overrun.
            Object[] arr = new Object[count.get()];
            int i = 0;
            Iterator<PrioritizedTask> it = items.iterator();
            while (it.hasNext()) {
                PrioritizedTask t = it.next();
                arr[i++] = t;
            }
            return arr;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Object[] toArray(Object[] a) {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            int k = count.get();
            // Allocates a new array of the caller's component type only when the given one is too
            // small, so a large enough array is filled in place.
            if (a.length < k)
                a = (Object[]) Array.newInstance
                        (a.getClass().getComponentType(), k);
            int i = 0;
            Iterator<PrioritizedTask> it = items.iterator();
            while (it.hasNext()) {
                PrioritizedTask t = it.next();
                a[i++] = t;
            }
            // Following the Collection.toArray contract, the slot right after the last task is set
            // to null so the caller can find the end.
            if (a.length > i)
                a[i] = null;
            return a;
        } finally {
            lock.unlock();
        }
    }


    @Override
    public int size() {
        return count.get();
    }

    @Override
    public int remainingCapacity() {
        // Uses the same limit of 128 as insert; insert never rejects a task, so this value is only
        // informative.
        return 128 - count.get();
    }


    @Override
    public int drainTo(Collection collection) {
        return drainTo(collection, Integer.MAX_VALUE);
    }

    /**
     * Moves up to maxElements tasks from the head in priority order. For example, maxElements 5
     * with 3 queued moves 3 and returns 3; maxElements of zero or less moves nothing.
     */
    @Override
    public int drainTo(Collection collection, int maxElements) {
        Objects.requireNonNull(collection);
        // Draining into itself would remove and re-add the same tasks, so the BlockingQueue
        // contract forbids it.
        if (collection == this)
            throw new IllegalArgumentException();
        if (maxElements <= 0)
            return 0;
        final ReentrantLock lock = this.lock;
        lock.lock();
        int min;
        try {
            min = Math.min(maxElements, count.get());

            for (int j = 0; j < min; ++j) {
                collection.add(items.remove(0));
                count.getAndDecrement();
            }
        } finally {
            lock.unlock();
        }
        return min;
    }

    /**
     * Writes the non-transient fields, then each task in sorted order, then a null marker that
     * readObject uses to detect the end.
     */
    private void writeObject(ObjectOutputStream s)
            throws IOException {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            s.defaultWriteObject();
            int k = count.get();
            for (int i = 0; i < k; ++i) {
                s.writeObject(items.get(i));
            }
            s.writeObject(null);
        } finally {
            lock.unlock();
        }
    }

    private void readObject(ObjectInputStream s)
            throws IOException, ClassNotFoundException {

        s.defaultReadObject();
        ReentrantLock lock = this.lock;
        lock.lock();
        // Resets count and the list before re-adding, so only the tasks read from the stream end
        // up in the queue.
        count.set(0);
        items = new ArrayList<>();
        lock.unlock();
        for (; ; ) {
            PrioritizedTask item = (PrioritizedTask) s.readObject();
            if (item == null)
                break;
            // AbstractQueue.add calls offer, which calls insert, so each task is re-sorted,
            // checked for a duplicate key and counted against the 128 limit.
            add(item);
        }
    }
}
