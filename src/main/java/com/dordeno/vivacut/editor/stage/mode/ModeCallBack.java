/*
 * Callback through which a stage board gets video specs for the current storyboard, changes the
 * editing mode and reaches the hosting activity.
 */
package com.dordeno.vivacut.editor.stage.mode;

import android.app.Activity;

import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;

import java.util.ArrayList;

public interface ModeCallBack extends StageBoardCallback {
    ArrayList<VideoSpec> buildVideoSpecs();

    void setMode(int mode);

    Activity getActivity();
}
