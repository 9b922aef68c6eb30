/*
 * Declares what a subtitle board view offers beyond StageBoardCallback: its host Activity and
 * setters for group code and tab position.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import android.app.Activity;

import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;

public interface SubtitleBoardView3 extends StageBoardCallback {
    Activity getActivity();
    void setGroupCode(String groupCode);
    void setTabPosition(int position);
}
