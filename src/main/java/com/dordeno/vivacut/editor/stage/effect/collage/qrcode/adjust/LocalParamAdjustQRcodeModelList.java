/*
 * Mutable holder for a list of ParamAdjustModel. The getter returns the same reference that was
 * stored, or null if nothing was set.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.adjust;

import com.dordeno.jallarix.sdk.editor.qrcode.ParamAdjustModel;

import java.util.List;

public class LocalParamAdjustQRcodeModelList {

    private List<ParamAdjustModel> paramAdjustModels;

    public List<ParamAdjustModel> getParamAdjustModels() {
        return paramAdjustModels;
    }

    public void setParamAdjustModels(List<ParamAdjustModel> paramAdjustModels) {
        this.paramAdjustModels = paramAdjustModels;
    }
}
