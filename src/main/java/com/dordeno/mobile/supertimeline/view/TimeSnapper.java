/*
 * Snaps a dragged position to nearby snap points and gives a short vibration on each new snap.
 * While no snap holds, each call searches the points within snapThreshold times scrollRatio ahead
 * of the position in the drag direction; once snapped, it keeps returning the target until the
 * drag moves past it or reverses. snappedLeft, snappedRight, snapTarget and preferStart carry this
 * state across calls, so reset should run between drags, and computeSnapWithBounds applies the
 * same scheme to a span with a start and an end edge.
 */
package com.dordeno.mobile.supertimeline.view;

import android.content.Context;
import android.os.Vibrator;

import com.dordeno.mobile.supertimeline.util.DensityUtils;

import java.util.HashSet;

class TimeSnapper {

    /**
     * Position returned for as long as a snap holds.
     */
    private long snapTarget;
    /**
     * Direction the current snap was found in: left during a negative dx, right during a positive
     * one; the code never sets both at once.
     */
    private boolean snappedLeft;
    private boolean snappedRight;

    /**
     * setSnapPoints copies into this set, so later changes to the caller's set have no effect
     * here.
     */
    private HashSet<Long> snapPoints = new HashSet<>();
    /**
     * 6 dp in pixels; the search window is this times scrollRatio, and dx must exceed a twentieth
     * of it to find a snap or a tenth of it to release one.
     */
    private final float snapThreshold;

    private Vibrator vibrator;
    /**
     * Converts the pixel threshold into position units; at the default 0 the window is empty, so
     * no point can be found until this is set.
     */
    private float scrollRatio = 0;

    TimeSnapper(Context context) {
        snapThreshold = DensityUtils.dpToPx(context, 6);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    void setScrollRatio(float scrollRatio) {
        this.scrollRatio = scrollRatio;
    }


    void setSnapPoints(HashSet<Long> newSet) {
        snapPoints.clear();
        snapPoints.addAll(newSet);
    }

    /**
     * Returns snapTarget while a snap holds, otherwise v. limit bounds the search: moving right
     * only points at or above it count, moving left only points at or below it. The first
     * qualifying point in set iteration order is taken, which need not be the nearest.
     */
    long computeSnap(float dx, long v, long limit) {
        // While snapped, a move of a tenth of the threshold or less changes nothing, so the
        // position stays pinned to the target.
        if (snappedLeft || snappedRight) {
            if (Math.abs(dx) > snapThreshold / 10) {
                // A right snap is released once the drag keeps going right and v has passed the
                // target, or at once when the drag turns left.
                if (snappedRight) {
                    if (dx >= 0) {
                        if (v > snapTarget) {
                            snappedRight = false;
                        }
                    } else {
                        snappedRight = false;
                    }
                }

                // Mirror rule for a left snap: released when v falls below the target while moving
                // left, or on any rightward move.
                if (snappedLeft) {
                    if (dx <= 0) {
                        if (v < snapTarget) {
                            snappedLeft = false;
                        }
                    } else {
                        snappedLeft = false;
                    }
                }
            }
        } else {
            // Example: threshold 12 px, scrollRatio 1000, v 5000, dx 3 (above 0.6): the window is
            // (5000, 17000], and the first point in it that is also at or above limit becomes the
            // target.
            if (Math.abs(dx) > snapThreshold / 20) {
                if (dx > 0) {
                    long min = v;
                    long max = (long) (v + snapThreshold * scrollRatio);
                    for (Long snapPoint : snapPoints) {
                        if (snapPoint < limit) continue;
                        if (snapPoint > max) continue;
                        // Strictly beyond v, so a point equal to the current position is never
                        // picked.
                        if (snapPoint <= min) continue;
                        snapTarget = snapPoint;
                        snappedRight = true;
                        snappedLeft = false;
                        vibrate();
                        break;
                    }
                } else if (dx < 0) {
                    // The leftward window is [v - threshold * scrollRatio, v), with limit as an
                    // upper bound.
                    long min = (long) (v - scrollRatio * snapThreshold);
                    long max = v;
                    for (Long snapPoint : snapPoints) {
                        if (snapPoint > limit) continue;
                        if (snapPoint < min) continue;
                        if (snapPoint >= max) continue;
                        snapTarget = snapPoint;
                        snappedLeft = true;
                        snappedRight = false;
                        vibrate();
                        break;
                    }
                }
            }
        }

        // A snap released in this same call already yields v here.
        return snappedLeft || snappedRight ? snapTarget : v;
    }


    private boolean preferStart;

    /**
     * Snaps a span from start to end by whichever edge reaches a snap point and returns the new
     * start; lineStart and lineEnd bound the start and end searches the way limit does in
     * computeSnap. Example: start 100, end 400 and the end snapped to 450 give 450 - 300 = 150.
     */
    long computeSnapWithBounds(float dx, long start, long end, long lineStart, long lineEnd) {
        System.currentTimeMillis();
        // Release follows computeSnap's rules, but compares the target against the edge chosen by
        // preferStart.
        if (snappedLeft || snappedRight) {
            if (Math.abs(dx) > snapThreshold / 10) {
                if (snappedRight) {
                    if (dx >= 0) {
                        if ((preferStart && start > snapTarget)
                                || (!preferStart && end > snapTarget)) {
                            snappedRight = false;
                        }
                    } else {
                        snappedRight = false;
                    }
                }

                if (snappedLeft) {
                    if (dx <= 0) {
                        if ((preferStart && start < snapTarget)
                                || (!preferStart && end < snapTarget)) {
                            snappedLeft = false;
                        }
                    } else {
                        snappedLeft = false;
                    }
                }
            }
        } else {
            if (Math.abs(dx) > snapThreshold / 20) {
                if (dx > 0) {
                    // Rightward windows are (start, start + pixels] and (end, end + pixels], each
                    // point also needing to be at or above its line bound.
                    float scrollPixel = snapThreshold * scrollRatio;
                    long minStart = start;
                    long maxStart = (long) (start + scrollPixel);
                    long minEnd = end;
                    long maxEnd = (long) (end + scrollPixel);
                    long resultPixelStart = -1;
                    long resultPixelStart_proportion = -1;
                    long resultPixelEnd = -1;
                    long resultPixelEnd_proportion = -1;

                    //遍历取范围内的吸附点
                    for (Long snapPoint : snapPoints) {
                        // When several points qualify, the last one iterated is kept, unlike
                        // computeSnap which takes the first.
                        if (snapPoint >= lineStart && snapPoint <= maxStart && snapPoint > minStart) {
                            resultPixelStart = snapPoint;
                            // Distance from the edge to its point, used below to pick the closer
                            // edge.
                            resultPixelStart_proportion = snapPoint - minStart;
                        }
                        if (snapPoint >= lineEnd && snapPoint <= maxEnd && snapPoint > minEnd) {
                            resultPixelEnd = snapPoint;
                            resultPixelEnd_proportion = snapPoint - minEnd;
                        }
                    }
                    //计算出最终距离起点或者结束点最近的吸附位置
                    if (resultPixelStart != -1 && resultPixelEnd == -1) {
                        // Only the start edge found a point, so the start snaps and later release
                        // checks use start.
                        preferStart = true;
                    } else if (resultPixelStart == -1 && resultPixelEnd != -1) {
                        // Only the end hit: its point is carried in resultPixelStart, and
                        // preferStart false makes the return subtract the span length.
                        resultPixelStart = resultPixelEnd;
                        preferStart = false;
                    } else if (resultPixelStart == -1 || resultPixelEnd == -1) {
                        // Reached only when neither edge found a point, so no snap is set.
                        resultPixelStart = -1;
                    } else {
                        //两端都命中时取距离更近的一端，距离相等时取结束端
                        if (Math.abs(resultPixelStart_proportion) < Math.abs(resultPixelEnd_proportion)) {
                            preferStart = true;
                        } else {
                            // Example: the start point lies 10 past start and the end point 4 past
                            // end; 10 is not below 4, so the end edge wins.
                            resultPixelStart = resultPixelEnd;
                            preferStart = false;
                        }
                    }

                    // Snaps and vibrates only when an edge was picked.
                    if (resultPixelStart != -1) {
                        snapTarget = resultPixelStart;
                        snappedRight = true;
                        snappedLeft = false;
                        vibrate();
                    }
                } else if (dx < 0) {
                    float scrollPixel = snapThreshold * scrollRatio;
                    // Leftward windows are [start - pixels, start) and [end - pixels, end), each
                    // also at or below its line bound; the distances come out negative, hence
                    // Math.abs in the comparison.
                    long minStart = (long) (start - scrollPixel);
                    long maxStart = start;
                    long minEnd = (long) (end - scrollPixel);
                    long maxEnd = end;
                    long resultPixelStart = -1;
                    long resultPixelStart_proportion = -1;
                    long resultPixelEnd = -1;
                    long resultPixelEnd_proportion = -1;
                    for (Long snapPoint : snapPoints) {
                        if (snapPoint <= lineStart && snapPoint >= minStart && snapPoint < maxStart) {
                            resultPixelStart = snapPoint;
                            resultPixelStart_proportion = snapPoint - start;
                        }
                        if (snapPoint <= lineEnd && snapPoint >= minEnd && snapPoint < maxEnd) {
                            resultPixelEnd = snapPoint;
                            resultPixelEnd_proportion = snapPoint - end;
                        }
                    }
                    //计算出最终距离起点或者结束点最近的吸附位置
                    if (resultPixelStart != -1 && resultPixelEnd == -1) {
                        preferStart = true;
                    } else if (resultPixelStart == -1 && resultPixelEnd != -1) {
                        resultPixelStart = resultPixelEnd;
                        preferStart = false;
                    } else if (resultPixelStart == -1 || resultPixelEnd == -1) {
                        resultPixelStart = -1;
                    } else {
                        //两端都命中时取距离更近的一端，距离相等时取结束端
                        if (Math.abs(resultPixelStart_proportion) < Math.abs(resultPixelEnd_proportion)) {
                            preferStart = true;
                        } else {
                            resultPixelStart = resultPixelEnd;
                            preferStart = false;
                        }
                    }

                    if (resultPixelStart != -1) {
                        snapTarget = resultPixelStart;
                        snappedRight = false;
                        snappedLeft = true;
                        vibrate();
                    }
                }
            }
        }
        // Not snapped: start is returned unchanged.
        return snappedLeft || snappedRight ? (preferStart ? snapTarget : snapTarget - (end - start)) : start;
    }

    private void vibrate() {
        // Skips devices without a vibrator, and any exception from vibrate, such as a missing
        // permission, is swallowed so it cannot break the snap logic.
        if (vibrator != null && vibrator.hasVibrator()) {
            try {
                vibrator.vibrate(15);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Clears snap state and all snap points while keeping preferStart and scrollRatio, so
     * setSnapPoints must run again before anything can snap.
     */
    void reset() {
        snappedLeft = false;
        snappedRight = false;
        snapPoints.clear();
    }
}
