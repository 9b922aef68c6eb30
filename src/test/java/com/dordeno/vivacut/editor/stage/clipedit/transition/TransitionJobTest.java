package com.dordeno.vivacut.editor.stage.clipedit.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.supertimeline.plug.clip.CrossView;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.c.KeyFrameClip;
import com.dordeno.vivacut.editor.stage.clipedit.filter.ClipTemplatePanel;
import com.dordeno.vivacut.editor.stage2.EditorTag;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.widget.VipStatusView;
import com.dordeno.vivacut.router.editor.IEditorService;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.google.android.material.slider.Slider;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QTransition;
import jallarix.engine.storyboard.QStoryboard;

/**
 * J9 through the editor on two pictures: the transition stage (opened as the program's todo code
 * opens it) lists the back end's transitions; a tap downloads and applies one between the clips,
 * the duration bar sets its length, "apply to all" puts it between all clips, and the pro one is
 * marked pro while the user stays unpaid; "None" takes it off.
 */
public class TransitionJobTest extends EditorFixture {

    @Test
    public void pickDurationApplyAllAndAProTransition() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        // Main-thread work is posted, as on a device (the stage takes its list once built).
        RxAndroidPlugins.reset();
        editor.getStageService().bindStageView(EditStage.EFFECT_TRANSITION, new KeyFrameClip.Builder(24, 0).build());
        idle();
        assertTrue(editor.getStageService().getLastStageView() instanceof TransitionStage);
        ClipTemplatePanel panel = editor.findViewById(R.id.transition_panel);
        layout(editor.getWindow().getDecorView());
        assertEquals(2, panel.getAdapter().getItemCount());
        screen(editor, "TransitionStage");

        assertTrue(clickText(panel, "Fade"));
        until(() -> path(editor, 0).endsWith("0x0300000000000101.xyt"));
        assertTrue(path(editor, 0), path(editor, 0).endsWith("0x0300000000000101.xyt"));
        // Two 3 s pictures: at most half the shorter one, capped at 1 s for a new pick.
        assertEquals(1000, duration(editor, 0));

        Slider slider = find(editor.findViewById(R.id.layout_seek_view), Slider.class);
        layout(editor.getWindow().getDecorView());
        drag(slider, slider.getWidth() / 2f);
        until(() -> duration(editor, 0) != 1000);
        int dragged = duration(editor, 0);
        assertTrue(String.valueOf(dragged), dragged >= 34 && dragged < 1500 && dragged != 1000);

        // All clips: the one gap between the two clips keeps it; none follows the last clip.
        editor.findViewById(R.id.apply_all_ll).performClick();
        idle();
        assertTrue(path(editor, 0).endsWith("0x0300000000000101.xyt"));
        assertEquals("", path(editor, 1));

        assertTrue(clickText(panel, "Slide"));
        until(() -> path(editor, 0).endsWith("0x0300000000000102.xyt"));
        String pro = path(editor, 0);
        assertTrue(pro, pro.endsWith("0x0300000000000102.xyt"));
        assertTrue(TransitionTemplateUtils.isProTransition(pro));
        assertTrue(TransitionTemplateUtils.hasProTransition(storyboard(editor)));
        assertFalse(IapRouter.isProUser());
        // the editor shows its pro tip to the unpaid user
        assertNotNull(find(editor.getWindow().getDecorView(), VipStatusView.class));

        // a range play (as the stage previews a transition) pauses at the range's end; the stream's
        // refresh after the pick may come meanwhile (a range asked of a player not ready is dropped),
        // so the play is asked again until one ran undisturbed
        until(() -> {
            editor.getPlayerService().seekPlayer(200, 500, true, 200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            int time = editor.getPlayerService().getPlayerCurrentTime();
            return !editor.getPlayerService().isPlaying() && time >= 700 && time < 800;
        });
        assertFalse(editor.getPlayerService().isPlaying());
        int end = editor.getPlayerService().getPlayerCurrentTime();
        assertTrue(String.valueOf(end), end >= 700 && end < 800);

        // "None": the built-in none transition, of no length.
        editor.findViewById(R.id.none_item).performClick();
        until(() -> path(editor, 0).endsWith("0x0300000000000000.xyt"));
        assertTrue(path(editor, 0), path(editor, 0).endsWith("0x0300000000000000.xyt"));
        assertEquals(0, duration(editor, 0));
    }

    /** The transition mark after the first clip, tapped on the timeline, opens the transition stage for that gap. */
    @Test
    public void aTransitionMarkOpensItsStage() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        layout(editor.getWindow().getDecorView());
        find(editor.getWindow().getDecorView(), CrossView.class).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(String.valueOf(editor.getStageService().getLastStageView()), editor.getStageService().getLastStageView() instanceof TransitionStage);
        assertEquals(0, ((TransitionStage) editor.getStageService().getLastStageView()).getClipIndex());
    }

    /** The transition promotion's todo code, on a project of two clips loaded into the editor, opens the transition stage. */
    @Test
    public void transitionTodoOpensItsStageOnTwoClips() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        editor.getEngineService().refreshEngine(); // saved, as before the editor leaves
        idle();
        ComponentManager.getComponent(IEditorService.class).setEditorPromotionTodoInfo(290009, "{}");
        // the timers run to 600 ms: the stage opens at 300 ms after the load, the todo's event follows at 800 ms
        TestScheduler timers = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> timers);
        // loaded again as a downloaded project is loaded into the open editor
        EventBus.getDefault().post(new EditorTag(editor.getEngineService().getProjectPath()));
        for (int ms = 0; ms < 600; ms += 50) {
            timers.advanceTimeBy(50, TimeUnit.MILLISECONDS);
            idle();
        }
        assertTrue(String.valueOf(editor.getStageService().getLastStageView()), editor.getStageService().getLastStageView() instanceof TransitionStage);
    }

    private static void drag(Slider slider, float x) {
        long t = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 1, y, 0));
        idle();
    }

    private static QStoryboard storyboard(VideoEditActivity editor) {
        return editor.getEngineService().getStoryboard();
    }

    private static String path(VideoEditActivity editor, int clip) {
        String path = EffectUtils.getClipTransitionPath(storyboard(editor), clip);
        return path == null ? "" : path;
    }

    private static int duration(VideoEditActivity editor, int clip) {
        QTransition transition = (QTransition) storyboard(editor).getClip(clip).getProperty(QClip.PROP_CLIP_TRANSITION);
        return transition == null ? -1 : transition.getDuration();
    }
}
