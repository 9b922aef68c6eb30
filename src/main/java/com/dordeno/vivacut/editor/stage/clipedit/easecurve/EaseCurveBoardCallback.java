/*
 * Host contract for the curve board: it receives curve changes and the final id, and it supplies
 * the initial id, the initial Bezier curve and the group id.
 */
package com.dordeno.vivacut.editor.stage.clipedit.easecurve;

import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;

import jallarix.utils.QBezierCurve;

public interface EaseCurveBoardCallback extends StageBoardCallback {
    void onCurveConfirmed();

    void onCurveChanged(int x1, int y1, int x2, int y2, int easeInfoId);

    void setFinalCurveId(int easeInfoId);

    int getInitEaseCurveInfoId();

    QBezierCurve getInitBezierCurve();

    int getGroupId();
}
