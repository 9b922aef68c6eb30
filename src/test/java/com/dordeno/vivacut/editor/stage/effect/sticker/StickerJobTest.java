package com.dordeno.vivacut.editor.stage.effect.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem;
import com.dordeno.vivacut.editor.widget.template.widget.TabThemeLayout;
import com.dordeno.vivacut.editor.widget.scalerotate.ScaleRotateView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * J11 through the editor: the base toolbar's sticker tool opens the sticker board with the back
 * end's sticker package; a tap downloads the sticker and adds it at the play head; a drag on its
 * frame (ScaleRotateView) moves it, a drag of its right edge scales it; a tap on its delete corner
 * removes it.
 */
public class StickerJobTest extends EditorFixture {
    @Test
    public void addMoveScaleAndDeleteASticker() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        tapTool(editor, 24);
        // the board slides up (300 ms), then shows its first sticker package
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        RecyclerView board = editor.findViewById(R.id.sticker_board_rec);
        until(() -> board.getAdapter() != null && board.getAdapter().getItemCount() > 0);
        layout(board);
        board.findViewHolderForAdapterPosition(0).itemView.performClick();
        until(() -> effects(editor, 8) == 1);
        assertEquals(1, effects(editor, 8));
        screen(editor, "StickerAdded");

        // drag the frame by (100, 50), then its right edge outwards (scale), then tap its delete corner
        ScaleRotateView frame = find(editor.getWindow().getDecorView(), ScaleRotateView.class);
        RectF start = sticker(editor).getRectArea();
        drag(frame, start.centerX(), start.centerY(), start.centerX() + 100, start.centerY() + 50);
        until(() -> sticker(editor).getRectArea().centerX() > start.centerX() + 50);
        RectF moved = sticker(editor).getRectArea();
        assertEquals(start.centerX() + 100, moved.centerX(), 1);
        assertEquals(start.centerY() + 50, moved.centerY(), 1);
        drag(frame, moved.right - 2, moved.centerY(), moved.right + 60, moved.centerY());
        until(() -> sticker(editor).getRectArea().width() != moved.width());
        RectF scaled = sticker(editor).getRectArea();
        assertTrue(scaled.width() > moved.width());
        drag(frame, scaled.left + 2, scaled.top + 2, scaled.left + 2, scaled.top + 2);
        until(() -> effects(editor, 8) == 0);
        assertEquals(0, effects(editor, 8));
    }

    /** The board's package tabs set again (a refresh) replace the old ones, and a tab picked is reported once. */
    @Test
    public void packageTabsSetAgainReplaceTheOldOnes() {
        TabThemeLayout tabs = new TabThemeLayout(new ContextThemeWrapper(app, R.style.AppTheme), Robolectric.buildAttributeSet().build());
        QETemplatePackage a = new QETemplatePackage(), b = new QETemplatePackage();
        a.groupCode = "a";
        b.groupCode = "b";
        List<TemplateTabItem> items = Arrays.asList(new TemplateTabItem(a), new TemplateTabItem(b));
        int[] reported = {0};
        tabs.setListener((isGroup, pkg) -> reported[0]++);
        tabs.setTemplates(items, false);
        tabs.setTemplates(items, false);
        tabs.setSelected(1);
        assertEquals(2, tabs.getTabCount());
        assertEquals(1, reported[0]);
    }

    private static ScaleRotateViewState sticker(VideoEditActivity editor) {
        return effectAt(editor, 8, 0).getScaleRotateViewState();
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }
}
