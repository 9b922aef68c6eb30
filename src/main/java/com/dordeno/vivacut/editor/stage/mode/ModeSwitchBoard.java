/*
 * Board with two throttled buttons for choosing how to edit. The apply-same-template button asks
 * the callback for video specs and opens the gallery with them for replacement. The normal-edit
 * button asks the host to switch to mode 62.
 */
package com.dordeno.vivacut.editor.stage.mode;

import android.content.Context;
import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard;
import com.dordeno.vivacut.gallery.GalleryLauncher;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;

import java.util.ArrayList;

public final class ModeSwitchBoard extends BaseStageBoard<ModeCallBack> {
    private final ModeCallBack callBack;

    /**
     * Static accessor for the host field inherited from BaseStageBoard, used from inside the
     * anonymous click listener.
     */
    public static final ModeCallBack hostOf(ModeSwitchBoard modeSwitchBoard) {
        return modeSwitchBoard.host;
    }

    public final ModeCallBack getCallBack() {
        return callBack;
    }

    public ModeSwitchBoard(Context context, ModeCallBack callBack) {
        super(context, callBack);
        this.callBack = callBack;
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_edit_mode_switch_board_layout;
    }

    @Override
    public void initView() {
        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener() {
            @Override
            public void onClick(Object o) {
                // Throttled clicks arrive as Object, and the cast forwards them to the View
                // overload.
                onClick((View) o);
            }

            public final void onClick(View view) {
                ArrayList<VideoSpec> videoSpecs = ModeSwitchBoard.this.getCallBack().buildVideoSpecs();
                // Opens the gallery from the callback's activity, passing the button view, request
                // code 107, the specs and the string replace. When the callback is ModeStage,
                // building the specs has already stored the index map that its setMediaList reads.
                GalleryLauncher.startGalleryWithSpecs(ModeSwitchBoard.this.getCallBack().getActivity(), ModeSwitchBoard.this.findViewById(R.id.apply_same_template), 107, videoSpecs, "replace");
            }
        }, new View[]{findViewById(R.id.apply_same_template)});
        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener() {
            @Override
            public void onClick(Object o) {
                onClick((View) o);
            }

            public void onClick(View view) {
                // With ModeStage as host, 62 falls to the fallback branch of applyMode, which
                // returns to normal editing.
                hostOf(ModeSwitchBoard.this).setMode(62);
            }
        }, new View[]{findViewById(R.id.editor_normal)});
    }
}
