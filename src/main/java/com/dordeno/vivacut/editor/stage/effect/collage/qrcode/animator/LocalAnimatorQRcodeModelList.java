/*
 * Mutable holder for a list of animator QR models; the setter keeps the given reference itself,
 * and the getter returns it, null until set.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator;

import com.dordeno.jallarix.sdk.editor.qrcode.AnimatorQRcodeModel;

import java.util.List;

public class LocalAnimatorQRcodeModelList {

    private List<AnimatorQRcodeModel> animators;

    public List<AnimatorQRcodeModel> getAnimators() {
        return animators;
    }

    public void setAnimators(List<AnimatorQRcodeModel> animators) {
        this.animators = animators;
    }

}
