/*
 * Base for thumbnail work items that a priority queue can sort. compareTo ranks by getLevel and
 * then createTime, so an ascending sort puts the highest level first and, at equal level, the task
 * created most recently. Two tasks are equal when their getKey strings match, whatever their
 * levels.
 */
package com.dordeno.mobile.supertimeline.thumbnail;

public abstract class PrioritizedTask implements Comparable, Runnable {
    public long createTime = System.currentTimeMillis();

    public abstract int getLevel();

    public abstract String getKey();

    /*level高的排在前面，level相同时创建时间晚的排在前面*/
    public final int comparePriority(PrioritizedTask task) {
        // A null argument always ranks after this task.
        if (task == null)
            return -1;

        if (getLevel() > task.getLevel()) {
            return -1;
        } else if (getLevel() < task.getLevel()) {
            return 1;
        } else if (createTime > task.createTime) {
            return -1;
        } else if (createTime < task.createTime) {
            return 1;
        }
        return 0;
    }

    @Override
    public int compareTo(Object o) {
        return comparePriority((PrioritizedTask) o);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PrioritizedTask) {
            // getKey must not return null, or this throws for any PrioritizedTask argument.
            return getKey().equals(((PrioritizedTask) obj).getKey());
        }
        return false;
    }
}
