/*
 * The contract that the speed-curve panel needs from the stage that opens it. It supplies the
 * editor services, the activity, the clip being edited and its API, a container for the
 * full-screen curve editor, and a switch for taps on the player.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve;

import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;

public interface SpeedCurveHostCallback extends StageBoardCallback {

    EngineService getEngineService();

    BoardService getBoardService();

    FragmentActivity getHostActivity();

    PlayerService getPlayerService();

    int getClipIndex();

    ClipEditCallback getClipApi();

    RelativeLayout getBoardContainer();

    /**
     * The panel passes false once it has finished showing and true when it hides.
     */
    void setPlayerClickEnable(boolean enable);
}
