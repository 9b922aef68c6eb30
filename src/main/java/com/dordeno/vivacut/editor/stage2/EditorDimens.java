/*
 * Holds editor sizes in pixels, read from the application's resources once when the class is
 * initialized, plus two mutable public static fields with no synchronization.
 */
package com.dordeno.vivacut.editor.stage2;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.R;

/**
 * Editor view props size
 */
public class EditorDimens {

    /**
     * Each dimension is cast to int before adding, so two 10.5 px margins give 20, not 21.
     */
    public static final int playerMarginHeight =
            (int) AppHolder.getApplication().getResources().getDimension(R.dimen.editor_player_margin_bottom_height)
                    + (int) AppHolder.getApplication().getResources().getDimension(R.dimen.editor_player_margin_top_height);

    public static final int playerMinHeight = (int) AppHolder.getApplication().getResources().getDimension(R.dimen.editor_player_min_height);

    public static final int boardWholeHeight =
            (int) AppHolder.getApplication().getResources().getDimension(R.dimen.editor_board_whole_height);

    public static final float defaultPanelHeight = DimenUtils.dpToPixel(350.0f);

    public static long sessionStartTime = 0;

    /**
     * Starts at BASE until some caller assigns another stage.
     */
    public static EditStage currentStage = EditStage.BASE;


}
