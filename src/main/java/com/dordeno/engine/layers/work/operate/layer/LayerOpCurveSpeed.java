/*
 * A speed change driven by a curve speed, with safeCheck passed to the parent's keep-tone setting.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.model.clip.ClipCurveSpeed;

public class LayerOpCurveSpeed extends LayerOpSpeed {

    public LayerOpCurveSpeed(String uuid, ClipCurveSpeed clipCurveSpeed, boolean safeCheck) {
        super(uuid, clipCurveSpeed);
        setKeepTone(safeCheck);
    }
}
