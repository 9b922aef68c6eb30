package com.dordeno.vivacut.ui.color;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.vivacut.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorEditorDialogTest {

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pickedColourIsReturnedOnDone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColorEditorDialog dialog = new ColorEditorDialog(activity);
        List<Integer> updates = new ArrayList<>();
        List<Integer> returned = new ArrayList<>();
        dialog.setOnColorEditorResultListener(new ColorEditorResultListener() {
            @Override
            public void onColorUpdated(int newColor, int index, boolean autoExtract) {
                updates.add(newColor);
            }

            @Override
            public void onEditStateChanged(boolean visible) {
            }

            @Override
            public void onSelectionChanged(int color, boolean extracted) {
                if (extracted) returned.add(color);
            }

            @Override
            public void onColorPicked(int color, int index) {
            }
        });
        dialog.showDialog(0);
        shadowOf(Looper.getMainLooper()).idle();

        // A 300 x 50 hue track: the thumb is 15 wide, so its centre at 142.5 is half way, hue 180.
        ColorSlideView hue = dialog.findViewById(R.id.hue_slide_view);
        hue.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        hue.layout(0, 0, 300, 50);
        touch(hue, MotionEvent.ACTION_DOWN, 1f);
        touch(hue, MotionEvent.ACTION_MOVE, 142.5f);
        touch(hue, MotionEvent.ACTION_UP, 142.5f);
        assertEquals(0xFF00FFFF, (int) updates.get(updates.size() - 1));

        dialog.findViewById(R.id.color_done_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0xFF00FFFF), returned);
    }

    @Test
    public void pickedFaintPixelShowsAllSixDigits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColorEditorDialog dialog = new ColorEditorDialog(activity);
        RelativeLayout content = new RelativeLayout(activity);
        content.layout(0, 0, 20, 20);
        Bitmap pixels = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // A faint blue: its alpha byte 0x0A has a single hex digit.
        pixels.eraseColor(0x0A0000FF);
        dialog.setColorContentProvider(new ColorContentProvider() {
            @Override
            public boolean hasColorAt(int index) {
                return true;
            }

            @Override
            public RelativeLayout getContentLayout() {
                return content;
            }

            @Override
            public Bitmap getPixels() {
                return pixels;
            }
        });
        dialog.showDialog(0);
        shadowOf(Looper.getMainLooper()).idle();

        dialog.findViewById(R.id.color_select_img).performClick();
        assertEquals("# 0000FF", ((TextView) dialog.findViewById(R.id.color_tv)).getText().toString());
    }
}
