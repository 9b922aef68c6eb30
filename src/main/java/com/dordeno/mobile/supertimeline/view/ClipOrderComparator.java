/*
 * Raw Comparator that casts both arguments to TrackItemBean and delegates to
 * MusicLane.compareItems; any other element type throws ClassCastException, and INSTANCE can be
 * shared.
 */
package com.dordeno.mobile.supertimeline.view;

import com.dordeno.mobile.supertimeline.bean.TrackItemBean;

import java.util.Comparator;

class ClipOrderComparator implements Comparator {
    public static final ClipOrderComparator INSTANCE = new ClipOrderComparator();

    public ClipOrderComparator() {}

    @Override
    public int compare(Object o1, Object o2) {
        return BaseSuperTimeLine.MusicLane.compareItems((TrackItemBean) o1, (TrackItemBean) o2);
    }
}
