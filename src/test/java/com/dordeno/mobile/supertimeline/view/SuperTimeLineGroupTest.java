/*
 * Drives a SuperTimeLineGroup inside a Robolectric activity and checks its behaviour through
 * recorded listener calls. A dynamic proxy implements RangeListener and ClipDragListener by
 * appending each call's method name and arguments to one shared list, which callsNamed filters
 * afterwards. The test adds beans through the clip and pop APIs and forces a fixed 1080 by 900
 * measure and layout. It then finds the views bound to those beans, feeds synthetic touch events,
 * and asserts on view positions and on the recorded calls. The main looper is idled after each
 * step so that posted work has run before anything is checked.
 */
package com.dordeno.mobile.supertimeline.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordeno.mobile.supertimeline.ActionState;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.SubtitleBean;
import com.dordeno.mobile.supertimeline.listener.ClipDragListener;
import com.dordeno.mobile.supertimeline.listener.RangeListener;
import com.dordeno.mobile.supertimeline.plug.clip.ClipView;
import com.dordeno.mobile.supertimeline.plug.pop.PopPlugView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The timeline widget as a screen holds it: two clips and a text pop given through its api are laid
 * out by their times at the current scale, a tap on the pop's label reaches the range listener as a
 * user selection, and dragging a selected clip's right end reports the new length to the clip
 * listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SuperTimeLineGroupTest {

    /**
     * Shared by both recorder proxies. Each entry holds the method name at index 0 followed by the
     * call's arguments, so argument i of a call sits at index i + 1; that is why the assertions
     * read [2], [3] and so on.
     */
    private final List<Object[]> calls = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        // Builds a proxy for the given listener interface that records calls instead of acting on
        // them.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            // Object methods such as equals or hashCode run on the test instance and are not
            // recorded, so they never appear in calls.
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            // args is null for methods without parameters, so the size is zero plus one slot for
            // the name.
            Object[] call = new Object[(args == null ? 0 : args.length) + 1];
            call[0] = method.getName();
            if (args != null) System.arraycopy(args, 0, call, 1, args.length);
            calls.add(call);
            // Boolean-returning listener methods answer false and all other methods get null.
            return method.getReturnType() == boolean.class ? false : null;
        });
    }

    /**
     * Keeps recording order, so get(0) is the earliest call with that name and size() - 1 the
     * latest.
     */
    private List<Object[]> callsNamed(String name) {
        List<Object[]> out = new ArrayList<>();
        for (Object[] c : calls) if (c[0].equals(name)) out.add(c);
        return out;
    }

    /**
     * start is not set here; the later assertion on second.start shows that the clip API assigns
     * it when the clip is added.
     */
    private static ClipBean clip(String id, long length) {
        ClipBean bean = new ClipBean();
        bean.engineId = id;
        bean.filePath = "/sdcard/DCIM/" + id + ".mp4";
        bean.length = length;
        bean.trimStart = 10000;   // what the source allows
        bean.sourceLength = 500;  // the shortest the clip may get
        return bean;
    }

    /**
     * EXACTLY specs at 1080 by 900 match the layout params given to setContentView, so child
     * positions are computed without a real frame. It is called again after each change that moves
     * views, such as zooming or selecting.
     */
    private static void layout(View group) {
        group.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 1080, 900);
    }

    /**
     * Scans direct children for the view whose bean is the same object (identity, not equals).
     * Returns null when none matches, which the assertNotNull checks turn into a failure.
     */
    private static <T extends View> T child(ViewGroup parent, Class<T> type, Object bean) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (type == ClipView.class && v instanceof ClipView && ((ClipView) v).getBean() == bean) return type.cast(v);
            if (type == PopPlugView2.class && v instanceof PopPlugView2 && ((PopPlugView2) v).getPopBean() == bean) return type.cast(v);
        }
        return null;
    }

    /**
     * Down time and event time are the same instant; x and y are in the coordinates of whichever
     * view the event is dispatched to.
     */
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void laysOutClipsAndPopByTimeAndReportsTapAndTrim() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The group is created in code and attached with explicit 1080 by 900 params before any
        // bean is added.
        SuperTimeLineGroup group = new SuperTimeLineGroup(activity);
        activity.setContentView(group, new ViewGroup.LayoutParams(1080, 900));
        SuperTimeLine timeLine = group.getSuperTimeLine();
        // Both listeners write into the same calls list, so the assertions later filter by method
        // name rather than by listener.
        timeLine.setListener(recorder(RangeListener.class));
        timeLine.setClipListener(recorder(ClipDragListener.class));

        ClipBean first = clip("c1", 3000);
        ClipBean second = clip("c2", 2000);
        timeLine.getClipApi().addClip(first);
        timeLine.getClipApi().addClip(second);
        SubtitleBean text = new SubtitleBean();
        text.engineId = "t1";
        text.start = 1000;
        text.length = 2000;
        timeLine.getPopApi().addItem(text);
        layout(group);
        // Runs tasks posted while adding beans and laying out, before any position or start time
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        // the second clip follows the first; positions are time over the scale (time per pixel)
        assertEquals(3000, second.start);
        // the boundary belongs to the first clip, a time just past it to the second only
        assertTrue(first.containsTime(3000));
        assertTrue(second.containsTime(3001));
        assertFalse(first.containsTime(3001));
        // Views are looked up by the bean they hold rather than by child index, so the order in
        // which the timeline adds children does not matter.
        ClipView firstView = child(timeLine, ClipView.class, first);
        ClipView secondView = child(timeLine, ClipView.class, second);
        PopPlugView2 popView = child(timeLine, PopPlugView2.class, text);
        assertNotNull(firstView);
        assertNotNull(secondView);
        assertNotNull(popView);
        // the lanes draw with the placeholder art the views decode
        group.draw(new Canvas(Bitmap.createBitmap(1080, 900, Bitmap.Config.ARGB_8888)));
        // zoom is time per pixel, so a time difference divided by it gives a pixel distance: with
        // zoom 10, the 3000 gap between the clip starts would be 300 px. The tolerance of 1 px
        // absorbs rounding.
        float zoom = timeLine.zoom;
        assertEquals(3000 / zoom, secondView.getLeft() - firstView.getLeft(), 1);
        // The pop starts 1000 after the first clip. Each view's left edge also includes its own x
        // offset, so those offsets are put on the expected side to compare only the time distance.
        assertEquals(1000 / zoom + popView.getXOffset() - firstView.getXOffset(), popView.getLeft() - firstView.getLeft(), 1);

        // twice the time per pixel halves the distances
        timeLine.zoomBy(2);
        // Views only move after layout runs again; the 0.01 tolerance requires that zoomBy(2)
        // exactly doubles the time per pixel.
        layout(group);
        assertEquals(2 * zoom, timeLine.zoom, 0.01);
        assertEquals(3000 / (2 * zoom), secondView.getLeft() - firstView.getLeft(), 1);

        // a tap on the pop's label selects it as the user's choice
        ImageView label = null;
        // Walks the pop's children from last to first and stops at the first ImageView, which is
        // the one drawn topmost.
        for (int i = popView.getChildCount() - 1; i >= 0 && label == null; i--) {
            if (popView.getChildAt(i) instanceof ImageView) label = (ImageView) popView.getChildAt(i);
        }
        assertNotNull(label);
        // (2, 2) is local to the label, because the events go straight to it instead of through
        // the timeline's touch handling.
        label.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 2, 2));
        label.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 2, 2));
        // The tap first asks canSwapBeans. Index 2 is the bean being selected, and index 3 is true
        // for a selection made by the user.
        List<Object[]> asked = callsNamed("canSwapBeans");
        assertEquals(1, asked.size());
        assertEquals(text, asked.get(0)[2]);
        assertEquals(true, asked.get(0)[3]);
        // swapBeans appears only after 500 ms of delayed main-thread tasks have run, so the
        // selection is applied from a posted callback, not during the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, callsNamed("swapBeans").size());
        assertEquals(text, callsNamed("swapBeans").get(0)[2]);

        // select the first clip, then drag its right end 100px to the right
        timeLine.selectBean(first, false);
        // The selection also finishes on delayed main-thread work, and layout runs again so the
        // edge position read next reflects it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        layout(group);
        // The timeline's touch coordinates are view positions minus its scroll. A point 5 px
        // inside the right edge, at the clip's vertical middle, starts a right-side drag.
        float edgeX = firstView.getRight() - 5 - timeLine.getScrollX();
        float y = firstView.getTop() + firstView.getHeight() / 2f - timeLine.getScrollY();
        timeLine.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, edgeX, y));
        // Two 50 px moves yield a Start report, at least one Ing report and then End, which the
        // check for at least three calls relies on.
        timeLine.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, edgeX + 50, y));
        timeLine.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, edgeX + 100, y));
        timeLine.dispatchTouchEvent(event(MotionEvent.ACTION_UP, edgeX + 100, y));

        // For onClipMoved, index 1 is the bean, 3 the new length, 4 the action state and 5 the
        // dragged side.
        List<Object[]> moved = callsNamed("onClipMoved");
        assertTrue("clip end drag reported: " + moved.size(), moved.size() >= 3);
        assertEquals(first, moved.get(0)[1]);
        assertEquals(ActionState.Start, moved.get(0)[4]);
        assertEquals(ClipDragListener.DragSide.Right, moved.get(0)[5]);
        // The second-to-last call is the final Ing report and carries the length after the full
        // 100 px. For example, zoom 10 gives 3000 + 1000 = 4000, with a tolerance of two pixels'
        // worth of time.
        Object[] last = moved.get(moved.size() - 2);
        assertEquals(ActionState.Ing, last[4]);
        assertEquals(3000 + 100 * timeLine.zoom, (long) last[3], 2 * timeLine.zoom);
        assertEquals(ActionState.End, moved.get(moved.size() - 1)[4]);
    }
}
