package com.dordeno.vivacut.editor.trim;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dordeno.vivacut.editor.trim.widget.VeAdvanceTrimGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Trim bounds of the trim gallery: bar pixels and times convert child by child, the last child
 * spans only what is left of the clip, and the clip's end itself is never reported.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimRulesTest {

    @Test
    public void barPositionsMapToTimesWithinTheClip() {
        VeAdvanceTrimGallery gallery = new VeAdvanceTrimGallery(RuntimeEnvironment.getApplication(), null);
        gallery.setChildWidth(100);
        gallery.setPerChildDuration(3000);
        gallery.setClipDuration(10_000);
        gallery.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return new View(parent.getContext());
            }
        });

        // 3000 ms a child: 4500 ms is half way into the second child
        assertEquals(150, gallery.valueToX(4500, 4, -1));
        assertEquals(4500, gallery.pixelToTime(150, 4));
        // the last child holds the last 1000 ms
        assertEquals(9500, gallery.pixelToTime(350, 4));
        // the full width is the last millisecond
        assertEquals(9999, gallery.pixelToTime(400, 4));
        assertEquals(400, gallery.valueToX(20_000, 4, -1));
    }
}
