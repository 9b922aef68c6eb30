/*
 * Defines the calls a plugin attribute stage makes on its screen: showing and refreshing the
 * attribute list, opening an editing board, and reacting to selection and application. It also
 * covers seeking the player, redrawing key frames, alignment animation and a more-operations
 * popup. It extends StageServices, so implementers also provide those stage services.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import com.dordeno.vivacut.editor.stage.base.StageServices;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AlignmentAnimator;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.vivacut.editor.widget.pop.ItemSelectListener;
import com.dordeno.vivacut.editor.widget.pop.PopupItem;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.command.EffectOperation;

import java.util.List;

public interface PluginAttributeView extends StageServices {
    /**
     * Display all attribute values in the list
     */
    void showAttributes(List<XPAttribute> list);

    void showBoard(int position, XPAttribute info);

    /**
     * Insert the specified attribute at the specified position
     */
    void onAttributeSelected(XPAttribute info, int position);

    /**
     * Add a new attribute item
     */
    void onAttributeApplied(XPAttribute info);

    void onPlayerSeek(int index, int status, boolean b);

    /**
     * Receives the key frames to draw together with the operation that produced them.
     */
    void updateKeyFrames(List<AttributeKeyFrameModel> keyFrameModels, EffectOperation operation);

    void refreshAttributes();
    void onAlignmentRequested(AlignmentAnimator.AlignmentCallback callback);

    void setMoreOperateResource(int resID);
    /**
     * The chosen item is reported back through the given listener.
     */
    void showPopupMenu(List<PopupItem> popupItemList, ItemSelectListener<PopupItem> selectListener);
}
