/*
 * Raw Comparator that casts both arguments to TrackItemBean and delegates to PopLane.compareItems;
 * any other element type throws ClassCastException, and INSTANCE can be shared.
 */
package com.dordeno.mobile.supertimeline.view;

import com.dordeno.mobile.supertimeline.bean.TrackItemBean;

import java.util.Comparator;

class ClipTimeComparator implements Comparator {
    public static final ClipTimeComparator INSTANCE = new ClipTimeComparator();

    public ClipTimeComparator() {}

    @Override
    public int compare(Object o1, Object o2) {
        return BaseSuperTimeLine.PopLane.compareItems((TrackItemBean) o1, (TrackItemBean) o2);
    }
}
