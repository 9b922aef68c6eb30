/*
 * Fits a natural cubic spline through control points and samples it. computeSecondDerivatives must
 * run first: it keeps the point arrays and solves for the second derivative at each point.
 * interpolate then blends the two points around x using those derivatives.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust.curve;

import java.lang.reflect.Array;

public class CubicSpline {
    private double[] secondDerivs;
    private double[] xs;
    private double[] ys;

    // Solves the tridiagonal system for the spline's second derivatives at each control point
    public void computeSecondDerivatives(double[] xPoints, double[] yPoints) {
        // xPoints must be non-empty and strictly rising, because equal neighbours divide by zero.
        // yPoints must be at least as long as xPoints.
        int n = xPoints.length;
        this.xs = xPoints;
        this.ys = yPoints;
        double[][] matrix = (double[][]) Array.newInstance(Double.TYPE, new int[]{n, 3});
        double[] r = new double[n];
        // The first and last rows are 1 with r left at 0, which pins both end second derivatives
        // to zero.
        matrix[0][1] = 1.0d;
        for (int i = 1; i < n - 1; i++) {
            matrix[i][0] = (xPoints[i] - xPoints[i - 1]) / 6.0d;
            matrix[i][1] = (xPoints[i + 1] - xPoints[i - 1]) / 3.0d;
            matrix[i][2] = (xPoints[i + 1] - xPoints[i]) / 6.0d;
            r[i] = ((yPoints[i + 1] - yPoints[i]) / (xPoints[i + 1] - xPoints[i])) - ((yPoints[i] - yPoints[i - 1]) / (xPoints[i] - xPoints[i - 1]));
        }
        matrix[n - 1][1] = 1.0d;
        // Forward elimination removes each row's below-diagonal term, and the backward pass
        // removes the above-diagonal term, which leaves a diagonal system.
        for (int i2 = 1; i2 < n; i2++) {
            double k = matrix[i2][0] / matrix[i2 - 1][1];
            matrix[i2][1] = matrix[i2][1] - (matrix[i2 - 1][2] * k);
            matrix[i2][0] = 0.0d;
            r[i2] = r[i2] - (r[i2 - 1] * k);
        }
        for (int i3 = n - 2; i3 >= 0; i3--) {
            double k2 = matrix[i3][2] / matrix[i3 + 1][1];
            matrix[i3][1] = matrix[i3][1] - (matrix[i3 + 1][0] * k2);
            matrix[i3][2] = 0.0d;
            r[i3] = r[i3] - (r[i3 + 1] * k2);
        }
        double[] deriv = new double[n];
        // For the points (0,0), (1,1) and (2,0), row 1 is 1/6, 2/3, 1/6 with r = -2, which gives
        // second derivatives of 0, -3 and 0.
        for (int i4 = 0; i4 < n; i4++) {
            deriv[i4] = r[i4] / matrix[i4][1];
        }
        this.secondDerivs = deriv;
    }

    public double interpolate(double x) {
        if (this.xs == null || this.ys == null) {
            return 0.0d;
        }
        // Picks the interval where xs[i] <= x < xs[i+1]. In the example above, x = 0.5 gives t =
        // 0.5 and h = 1, so the result is 0.5 + (1/6)(-0.375 × -3) = 0.6875.
        for (int i = 0; i < this.xs.length - 1; i++) {
            if (this.xs[i] <= x && x < this.xs[i + 1]) {
                double t = (x - this.xs[i]) / (this.xs[i + 1] - this.xs[i]);
                double h = this.xs[i + 1] - this.xs[i];
                return (t * this.ys[i + 1]) + ((1.0d - t) * this.ys[i]) + (((h * h) / 6.0d) * ((((((1.0d - t) * (1.0d - t)) * (1.0d - t)) - (1.0d - t)) * this.secondDerivs[i]) + ((((t * t) * t) - t) * this.secondDerivs[i + 1])));
            }
        }
        // Reached for x below the first point or at or above the last, so the last control point
        // itself maps to 0.
        return 0.0d;
    }
}
