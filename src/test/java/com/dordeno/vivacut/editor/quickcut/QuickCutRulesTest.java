package com.dordeno.vivacut.editor.quickcut;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.vivacut.editor.quickcut.callback.MoveItemTouchHelperCallback;
import com.dordeno.vivacut.editor.quickcut.model.QCClipItem;
import com.dordeno.vivacut.editor.quickcut.preview.QuickCutThumbnailProvider;
import com.dordeno.vivacut.editor.quickcut.utils.TimelinePositionKt;
import com.dordeno.vivacut.editor.quickcut.widget.QCClipItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Quick-cut reordering: a dragged row moves on screen at each step and the clip list is reordered
 * once, where it is dropped; the footer row is no place to drop. Timeline positions follow the
 * clips' trimmed lengths in their new order.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickCutRulesTest {

    private static ClipModel clip(String key, int length) {
        ClipModel clip = new ClipModel();
        clip.setClipKey(key);
        clip.setClipTrimLength(length);
        return clip;
    }

    @Test
    public void droppedRowIsReorderedOnceAndPositionsFollow() {
        Application app = RuntimeEnvironment.getApplication();
        List<QCClipItem> items = new ArrayList<>();
        items.add(new QCClipItem(clip("a", 1000), 0, -1));
        items.add(new QCClipItem(clip("b", 2000), 0, -1));
        items.add(new QCClipItem(clip("c", 3000), 0, -1));
        QCClipItemAdapter adapter = new QCClipItemAdapter(app, items, new QuickCutThumbnailProvider(null, null), holder -> {
        });
        List<String> moves = new ArrayList<>();
        adapter.setMoveListener((from, to) -> {
            moves.add(from + ">" + to);
            return Unit.INSTANCE;
        });
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        MoveItemTouchHelperCallback drag = new MoveItemTouchHelperCallback(adapter);

        // "a" dragged past "b" and "c", then dropped
        RecyclerView.ViewHolder a = list.findViewHolderForAdapterPosition(0);
        drag.onMove(list, a, list.findViewHolderForAdapterPosition(1));
        drag.onMove(list, a, list.findViewHolderForAdapterPosition(2));
        drag.clearView(list, a);
        assertEquals(List.of("0>2"), moves);
        List<ClipModel> clips = new ArrayList<>();
        for (QCClipItem item : adapter.getClipList()) {
            clips.add(item.getClip());
        }
        assertEquals("b", clips.get(0).getClipKey());
        assertEquals("c", clips.get(1).getClipKey());
        assertEquals("a", clips.get(2).getClipKey());
        // "a" now starts after 2000 + 3000 ms, and 4999 ms still lies in "c"
        assertEquals(5000, TimelinePositionKt.trimLengthBefore(clips, 2));
        assertEquals(1, TimelinePositionKt.findClipIndex(clips, 4999));
        assertEquals(2, TimelinePositionKt.findClipIndex(clips, 5000));

        // a drop on the footer row (index 3) changes nothing
        adapter.onItemMoved(0, 3, list.findViewHolderForAdapterPosition(0));
        assertEquals(1, moves.size());
        assertEquals("b", adapter.getClipList().get(0).getClip().getClipKey());
    }
}
