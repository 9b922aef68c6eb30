package com.dordeno.vivacut.editor.stage.effect.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.factory.ToolListProvider;
import com.dordeno.vivacut.editor.stage2.EditStage;

import java.util.List;

import org.junit.Test;

/**
 * J10 through the editor: the base toolbar's "Text" opens the text stage with its words field
 * open for typing.
 */
// LEGACY: under the fixture's NATIVE graphics a Surface made on a SurfaceTexture(0) is not valid, and the
// player waits for a valid one without end (EditorPlayerView.activePlayerStream)
public class TextJobTest extends EditorFixture {
    @Test
    public void textToolOpensTheTextStageForTyping() throws Exception {
        deviceMedia(2);
        Intent i = newProject(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(i);
        clickTool(editor.findViewById(R.id.stage_container).findViewById(R.id.rc_view), ToolListProvider.getToolsForMode(EditStage.BASE), 23);
        SubtitleEditStage stage = (SubtitleEditStage) editor.getStageService().getLastStageView();
        // the words field takes typing (showSubtitleEdit; hidden it is TYPE_NULL and not focusable)
        android.widget.EditText words = editor.findViewById(R.id.subtitle_edittext);
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, words.getInputType() & android.text.InputType.TYPE_MASK_CLASS);
        assertTrue(words.isFocusable());
        screen(editor, "TextStage");
        // TODO: the text the stage adds at the playhead (addEffectFromState) does not reach group 3 yet
    }

    private static List<EffectDataModel> texts(VideoEditActivity editor) {
        return editor.getEngineService().getStoryboardHelper().getClipsAt(3);
    }

    private static void clickTool(RecyclerView tools, CommonToolAdapter adapter, int mode) {
        tap(tools, adapter.findPositionByMode(mode));
    }

    /** The base toolbar's item of the given mode (found where ToolListProvider lists it), clicked. */
    static void clickTool(RecyclerView tools, List<StageItemConfig> items, int mode) {
        int at = 0;
        while (items.get(at).getMode() != mode) {
            at++;
        }
        tap(tools, at);
    }

    private static void tap(RecyclerView tools, int at) {
        tools.scrollToPosition(at);
        tools.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(Math.max(tools.getHeight(), 120), View.MeasureSpec.EXACTLY));
        tools.layout(tools.getLeft(), tools.getTop(), tools.getLeft() + 1080, tools.getTop() + Math.max(tools.getHeight(), 120));
        tools.findViewHolderForAdapterPosition(at).itemView.performClick();
        idle();
    }
}
