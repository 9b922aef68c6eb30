/*
 * Callbacks handed to the subtitle animation board. Beyond stage board callbacks, they apply an
 * animation template, supply the host activity and close the board.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import android.app.Activity;

import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;

public interface SubtitleBoardView extends StageBoardCallback {
    void applyTemplate(long ttid, int duration, int type, boolean selectedStatus, String reportText);

    Activity getActivity();

    void closeBoard(int requestCode);
}
