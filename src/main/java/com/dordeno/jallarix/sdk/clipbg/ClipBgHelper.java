/*
 * Turns a clip and a background effect id into either a numeric background effect index or a
 * background type, and chooses a default effect id from the template path of the clip effect
 * fetched with arguments -10 and 0. In both mapping methods, a clip that ClipRangeUtils reports as
 * having a blur background overrides whatever id is passed.
 */
package com.dordeno.jallarix.sdk.clipbg;

import com.dordeno.jallarix.sdk.model.editor.NewClipBgData;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;

import jallarix.engine.clip.QClip;

public class ClipBgHelper {

    /**
     * Returns 8 for a blur clip or the first listed id, 9 for the second listed id, and 0 for any
     * other id.
     */
    public static int getBgEffectId(QClip qClip, long effectId) {
        if (ClipRangeUtils.isBlurBackground(qClip)) {
            return 8;
        }
        if (5404319552844595213L == effectId) {
            return 8;
        } else if (5404319552844595212L == effectId) {
            return 9;
        } else {
            return 0;
        }
    }

    public static long getDefaultBgEffect(QClip qClip) {
        // Returns the id that getBgEffectId maps to 8 when the effect's template path equals this
        // asset path, and the id it maps to 9 for any other path.
        return EffectPropertyUtils.getEffectTemplatePath(ClipRangeUtils.getClipEffect(qClip, -10, 0)).equals("assets_android://jallarix/imageeffect/0x4B0000000000000D.xyt") ? 5404319552844595213L : 5404319552844595212L;
    }

    public static NewClipBgData.ClipBgType getClipBgType(QClip qClip, long effectId) {
        if (ClipRangeUtils.isBlurBackground(qClip)) {
            return NewClipBgData.ClipBgType.BLUR;
        }
        // Only the two listed picture ids give PICTURE. Any other id becomes COLOR, including the
        // id that getBgEffectId maps to 9.
        if (5404319552844595213L == effectId) {
            return NewClipBgData.ClipBgType.BLUR;
        } else if (5404319552844595214L == effectId
                || 5404319552844595215L == effectId) {
            return NewClipBgData.ClipBgType.PICTURE;
        } else {
            return NewClipBgData.ClipBgType.COLOR;
        }
    }
}
