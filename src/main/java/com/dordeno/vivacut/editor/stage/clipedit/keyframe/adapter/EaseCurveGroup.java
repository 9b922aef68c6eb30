/*
 * Serializable holder of a list of curve item models; no method in this class assigns the list.
 */
package com.dordeno.vivacut.editor.stage.clipedit.keyframe.adapter;

import java.io.Serializable;
import java.util.List;

public class EaseCurveGroup implements Serializable {

    private List<EaseCurveItemModel> curves;

    public List<EaseCurveItemModel> getCurves() {
        return curves;
    }
}
