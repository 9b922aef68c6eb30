/*
 * Opens the music library stage by rebinding the stage service to it with a media key-frame task
 * whose label is the entry type.
 */
package com.dordeno.vivacut.editor.music;

import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.stage.c.KeyFrameBase;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;

public final class MusicStageHelperKt {

    /**
     * enterType becomes the task label unchanged, and stageService is dereferenced in both
     * branches, so it must be non-null; the sound-effect branch builds the task with the same
     * builder arguments as any other entry type.
     */
    public static final void openMusicStage(String enterType, StageService stageService) {
        if ("from_sound_effect".equals(enterType)) {
            stageService.rebindStageView(EditStage.MUSIC_LIB, (KeyFrameBase) new MediaKeyFrameTask.Builder(54, -1).setLabel(enterType).build());
        } else {
            stageService.rebindStageView(EditStage.MUSIC_LIB, (KeyFrameBase) new MediaKeyFrameTask.Builder(54, -1).setLabel(enterType).build());
        }
    }
}
