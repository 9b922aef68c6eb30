package com.dordeno.vivacut.editor.stage.clipedit.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.google.android.material.slider.Slider;

import org.junit.Test;

import io.reactivex.android.plugins.RxAndroidPlugins;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;

/**
 * J8 (filter) through the editor on two pictures: the base toolbar's filter tool lists the
 * back end's filters; a tap downloads and puts one on the first clip, the strength bar sets its
 * level, "apply to all clips" puts it on the second clip too, and "None" takes it off.
 */
public class FilterJobTest extends EditorFixture {

    @Test
    public void filterOnOneClipItsStrengthThenOnAll() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        // Main-thread work is posted, as on a device (the stage takes its list once built).
        RxAndroidPlugins.reset();
        tapTool(editor, 11);
        assertTrue(editor.getStageService().getLastStageView() instanceof FilterStage);
        ClipTemplatePanel panel = editor.findViewById(R.id.panel);
        layout(editor.getWindow().getDecorView());
        assertEquals(2, panel.getAdapter().getItemCount());
        screen(editor, "FilterStage");

        assertTrue(clickText(panel, "Warm"));
        until(() -> filterOf(editor, 0).endsWith("0x040000001000001F.xyt"));
        assertTrue(filterOf(editor, 0), filterOf(editor, 0).endsWith("0x040000001000001F.xyt"));
        assertEquals("", filterOf(editor, 1));

        Slider slider = find(editor.findViewById(R.id.filter_seekbar_view), Slider.class);
        layout(editor.getWindow().getDecorView());
        long t = SystemClock.uptimeMillis();
        float x = slider.getWidth() / 2f;
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 1, y, 0));
        until(() -> level(editor, 0) < 0.99f);
        float level = level(editor, 0);
        assertTrue(String.valueOf(level), level > 0.2f && level < 0.8f);

        editor.findViewById(R.id.apply_all_ll).performClick();
        until(() -> !filterOf(editor, 1).isEmpty());
        assertEquals(filterOf(editor, 0), filterOf(editor, 1));
        assertEquals(level, level(editor, 1), 0.011f);

        // "None" takes the first clip's filter off: the built-in none template is its filter.
        editor.findViewById(R.id.none_item).performClick();
        until(() -> filterOf(editor, 0).endsWith("0x0400000000000000.xyt"));
        assertTrue(filterOf(editor, 0), filterOf(editor, 0).endsWith("0x0400000000000000.xyt"));
    }

    private static QEffect filter(VideoEditActivity editor, int clip) {
        return ClipRangeUtils.getClipEffect(editor.getEngineService().getStoryboard().getClip(clip), EffectUtils.GROUP_CLIP_FILTER, 0);
    }

    private static String filterOf(VideoEditActivity editor, int clip) {
        QEffect effect = filter(editor, clip);
        Object source = effect == null ? null : effect.getProperty(QEffect.PROP_EFFECT_SOURCE);
        return source instanceof QMediaSource ? (String) ((QMediaSource) source).getSource() : "";
    }

    private static float level(VideoEditActivity editor, int clip) {
        QEffect effect = filter(editor, clip);
        Object level = effect == null ? null : effect.getProperty(4164);
        return level instanceof Float ? (Float) level : 1f;
    }
}
