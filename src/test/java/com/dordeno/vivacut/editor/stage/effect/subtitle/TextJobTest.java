package com.dordeno.vivacut.editor.stage.effect.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.effect.subtitle.ui.SubtitleStageView;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.board.AdvanceBoardBase;

import org.junit.Test;

import jallarix.engine.clip.QEffect;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * J10 through the editor: "Text" adds a text in the default template (its words) at the play head
 * and the typed words reach it (the template's again when emptied); a fill colour, an alignment, a stroke and a shadow picked in the advanced
 * style boards reach the effect in the engine; delete removes it. Duplicate (text toolbar) gives a second text,
 * split two that meet at the play head. A font, a bubble and an animation picked from
 * the back end's catalogs (the font downloaded) reach the effect.
 */
public class TextJobTest extends EditorFixture {
    @Test
    public void addTypeStyleAndDeleteAText() throws Exception {
        VideoEditActivity editor = editorWithText();
        assertEquals(1, effects(editor, 3));
        // A new text shows the default template's words, and an emptied one goes back to them.
        assertEquals("Enter text", text(editor).getTextBubbleText());

        EditText words = editor.findViewById(R.id.subtitle_edittext);
        words.setText("Hello J10");
        until(() -> "Hello J10".equals(text(editor).getTextBubbleText()));
        assertEquals("Hello J10", text(editor).getTextBubbleText());
        words.setText("");
        until(() -> "Enter text".equals(text(editor).getTextBubbleText()));
        assertEquals("Enter text", text(editor).getTextBubbleText());
        words.setText("Hello J10");
        until(() -> "Hello J10".equals(text(editor).getTextBubbleText()));
        screen(editor, "TextStage");

        // the style boards' slider streams sample on the computation scheduler: a timed one here
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.from(Looper.getMainLooper()));
        int white = text(editor).getTextColor();
        tapTool(editor, 246);
        tapTool(editor, 3332);
        RecyclerView colours = editor.findViewById(R.id.colorSelectorView).findViewById(R.id.selector);
        layout(colours);
        colours.findViewHolderForAdapterPosition(3).itemView.performClick();
        until(() -> text(editor).getTextColor() != white);
        assertNotEquals(white, text(editor).getTextColor());
        screen(editor, "TextStyle");

        // alignment "left", then a stroke layer and a shadow layer added (each board's add tile)
        tapTool(editor, 3337);
        editor.findViewById(R.id.fl_left).performClick();
        until(() -> text(editor).mTextBubbleInfo.getTextAlignment() == 1);
        assertEquals(1, text(editor).mTextBubbleInfo.getTextAlignment());
        tapTool(editor, 3333);
        addLayer(editor);
        until(() -> text(editor).getAdvStyle().strokes.length == 1);
        assertEquals(1, text(editor).getAdvStyle().strokes.length);
        tapTool(editor, 3334);
        addLayer(editor);
        until(() -> text(editor).getAdvStyle().shadows != null && text(editor).getAdvStyle().shadows.length == 1);
        assertEquals(1, text(editor).getAdvStyle().shadows.length);
        editor.onBackPressed();
        idle();

        // what the board's delete button hands to the stage (as in EditorShellTest)
        ((SubtitleEditStage) editor.getStageService().getLastStageView()).delete();
        until(() -> effects(editor, 3) == 0);
        assertEquals(0, effects(editor, 3));
    }

    @Test
    public void duplicateAndSplitATextFromItsToolbar() throws Exception {
        VideoEditActivity editor = editorWithText();
        tapTool(editor, 237);
        until(() -> effects(editor, 3) == 2);
        assertEquals(2, effects(editor, 3));

        VeRange range = effectAt(editor, 3, 0).getDestRange();
        int head = range.getmPosition() + range.getmTimeLength() / 2;
        editor.getPlayerService().setPlayerPosition(head, false);
        idle();
        tapTool(editor, 241);
        until(() -> effects(editor, 3) == 3);
        assertEquals(3, effects(editor, 3));
        List<Integer> edges = new ArrayList<>();
        for (EffectDataModel t : editor.getEngineService().getStoryboardHelper().getClipsAt(3)) {
            edges.add(t.getDestRange().getmPosition());
            edges.add(t.getDestRange().getmPosition() + t.getDestRange().getmTimeLength());
        }
        assertTrue(edges.toString(), edges.indexOf(head) != edges.lastIndexOf(head));
    }

    @Test
    public void pickAFontABubbleAndAnAnimation() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        // the text boards load their catalogs from the main thread's queue after they are made, as on a device
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> s);
        tapTool(editor, 23);
        until(() -> effects(editor, 3) == 1);
        // the font panel lists the back end's fonts; the first one downloads and becomes the text's
        tapTool(editor, 232);
        RecyclerView fonts = editor.findViewById(R.id.font_ops);
        until(() -> { layout(fonts); return fonts.getAdapter().getItemCount() > 1; });
        tapItem(fonts, 1);
        until(() -> text(editor).getTextFontPath() != null && text(editor).getTextFontPath().endsWith(".ttf"));
        assertTrue(new java.io.File(text(editor).getTextFontPath()).length() > 5 * 1024);

        String style = effectAt(editor, 3, 0).getEffectPath();
        tapTool(editor, 244);
        RecyclerView bubbles = editor.findViewById(R.id.text_bubble_rel);
        until(() -> { layout(bubbles); return bubbles.getAdapter().getItemCount() > 1; });
        tapItem(bubbles, 1);
        until(() -> !style.equals(effectAt(editor, 3, 0).getEffectPath()));
        assertTrue(effectAt(editor, 3, 0).getEffectPath(), effectAt(editor, 3, 0).getEffectPath().contains("0x0900000000000101"));

        tapTool(editor, 245);
        RecyclerView animations = editor.findViewById(R.id.subtitle_animation_rel);
        until(() -> { layout(animations); return animations.getAdapter().getItemCount() > 1; });
        tapItem(animations, 1);
        until(() -> effect(editor).getTextAttachID(2) != 0);
        assertEquals(0x0500000000000201L, effect(editor).getTextAttachID(2));
    }

    /** J15 easing on a text: key frames at 0.5 s and 2 s, the animator (240) at 1 s, its curve thumbnail, a preset: the first key frame keeps it. */
    @Test
    public void easeCurveOnATextsKeyFrames() throws Exception {
        VideoEditActivity editor = editorWithText();
        for (int time : new int[]{500, 2000}) {
            editor.getPlayerService().seekWithSync(time, false);
            idle();
            editor.getStageService().getEffectStageView().getButtonLayout().performClick();
            until(() -> positions(editor) == (time == 500 ? 1 : 2));
        }
        tapTool(editor, 240);
        until(() -> editor.getStageService().getLastStageView() instanceof SubtitleStageView);
        editor.getPlayerService().seekWithSync(1000, false);
        idle();
        pickEaseCurve(editor);
        until(() -> ClipCacheFactory.getKeyFrames(effect(editor)).getPositionList().get(0).getEasingInfo() != null);
        assertEquals(3, ClipCacheFactory.getKeyFrames(effect(editor)).getPositionList().get(0).getEasingInfo().id);
    }

    /** The editor opened on two picked pictures, the text tool tapped: a new text in the project. */
    private VideoEditActivity editorWithText() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        tapTool(editor, 23);
        until(() -> effects(editor, 3) == 1);
        return editor;
    }

    private static int positions(VideoEditActivity editor) {
        EffectKeyFrameCollection frames = effect(editor) == null ? null : ClipCacheFactory.getKeyFrames(effect(editor));
        return frames == null ? 0 : frames.getPositionList().size();
    }

    /** Taps the item at position of a list the way a finger does (its first view that listens). */
    private static void tapItem(RecyclerView list, int position) {
        layout(list);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        clickable(item).performClick();
        idle();
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners() || !(v instanceof ViewGroup)) {
            return v;
        }
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c.hasOnClickListeners()) {
                return c;
            }
        }
        return v;
    }

    /** Taps the add tile (position 0) of the layer list on the advanced board now shown. */
    private static void addLayer(VideoEditActivity editor) {
        ViewGroup boards = editor.getStageService().getLastStageView().getBoardService().getBoardContainer();
        for (int i = 0; i < boards.getChildCount(); i++) {
            View board = boards.getChildAt(i);
            if (board instanceof AdvanceBoardBase && board.getVisibility() == View.VISIBLE && board.findViewById(R.id.mRecycleView) != null) {
                RecyclerView layers = board.findViewById(R.id.mRecycleView);
                layout(layers);
                layers.findViewHolderForAdapterPosition(0).itemView.performClick();
                idle();
            }
        }
    }

    private static QEffect effect(VideoEditActivity editor) {
        return EffectUtils.getStoryboardEffect(editor.getEngineService().getStoryboard(), 3, 0);
    }

    private static ScaleRotateViewState text(VideoEditActivity editor) {
        return effectAt(editor, 3, 0).getScaleRotateViewState();
    }
}
