package com.dordeno.vivacut.editor.stage.effect.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;

import org.junit.Test;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * J10 through the editor: "Text" adds a text in the default template at the play head and the
 * typed words reach it; a fill colour picked in the advanced style boards reaches the effect in
 * the engine; delete removes it.
 */
public class TextJobTest extends EditorFixture {
    @Test
    public void addTypeStyleAndDeleteAText() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        tapTool(editor, 23);
        until(() -> texts(editor) == 1);
        assertEquals(1, texts(editor));

        EditText words = editor.findViewById(R.id.subtitle_edittext);
        words.setText("Hello J10");
        until(() -> "Hello J10".equals(text(editor).getTextBubbleText()));
        assertEquals("Hello J10", text(editor).getTextBubbleText());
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
        editor.onBackPressed();
        idle();

        // what the board's delete button hands to the stage (as in EditorShellTest)
        ((SubtitleEditStage) editor.getStageService().getLastStageView()).delete();
        until(() -> texts(editor) == 0);
        assertEquals(0, texts(editor));
    }

    private static int texts(VideoEditActivity editor) {
        return EffectUtils.getEffectCount(editor.getEngineService().getStoryboard(), 3);
    }

    private static ScaleRotateViewState text(VideoEditActivity editor) {
        return editor.getEngineService().getStoryboardHelper().getClipsAt(3).get(0).getScaleRotateViewState();
    }
}
