/*
 * Changes a layer's playback speed, either as a constant value rounded to two decimals or as a
 * curve speed. When setKeepTone is called, the keep-tone flag is written after the speed succeeds.
 * isNormal reports which kind of speed this operation carries.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.model.clip.ClipCurveSpeed;
import com.dordeno.engine.layers.project.layer.LayerApi;
import com.dordeno.engine.layers.utils.QEParseUtils;
import com.dordeno.engine.layers.work.BaseOperate;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpSpeed extends BaseOperate {
    /**
     * Locale.US fixes '.' as the decimal separator, so the formatted text stays readable by
     * parseFloat whatever the device locale.
     */
    private static final DecimalFormat DFTOW = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    private final float normalSpeed;
    private final ClipCurveSpeed curveSpeed;
    // 不修改该值时为 null
    private Boolean isKeepTone = null;

    public LayerOpSpeed(String uuid, float speed) {
        super(uuid);
        // Rounds the speed to two decimals before storing it, so 1.236 becomes 1.24.
        normalSpeed = QEParseUtils.parseFloat(DFTOW.format(speed), 1f);
        curveSpeed = ClipCurveSpeed.NONE;
    }

    public LayerOpSpeed(String uuid, ClipCurveSpeed speed) {
        super(uuid);
        curveSpeed = speed;
        normalSpeed = 1;
    }

    public LayerOpSpeed setKeepTone(boolean enable) {
        isKeepTone = enable;
        return this;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        int result;
        // A curve other than NONE takes priority; normalSpeed is then 1 and is not sent.
        if (curveSpeed != ClipCurveSpeed.NONE) {
            result = LayerApi.setCurveSpeed(comp, uuid, curveSpeed);
        } else {
            result = LayerApi.setSpeed(comp, uuid, normalSpeed);
        }

        // Keep tone is written only when setKeepTone was called and the speed call succeeded, and
        // its code becomes the final result.
        if (result == 0 && isKeepTone != null) {
            result = LayerApi.setKeepTone(comp, uuid, isKeepTone);
        }

        return result == 0;
    }

    public boolean isNormal() {
        return curveSpeed == ClipCurveSpeed.NONE;
    }
}
