/*
 * Value object for one big-screen row, holding a fixed mode, icon and title resource ids, and a
 * value that changes as the slider moves. equals and hashCode cover all four fields, value
 * included.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdjustBigScreenModel {
    private int mode;
    private int iconRes;
    private int titleRes;
    private int value;

    public AdjustBigScreenModel(int mode, int iconRes, int titleRes, int value) {
        this.mode = mode;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.value = value;
    }

    public final int getMode() {
        return this.mode;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    /**
     * Because value is part of equality, setValue changes a model's hash; a model stored in a
     * HashSet or used as a HashMap key can then no longer be found.
     */
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof AdjustBigScreenModel) {
                AdjustBigScreenModel otherModel = (AdjustBigScreenModel) other;
                if (this.mode == otherModel.mode && this.iconRes == otherModel.iconRes && this.titleRes == otherModel.titleRes && this.value == otherModel.value) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        // Example: mode 1, iconRes 2, titleRes 3, value 4 gives ((1*31+2)*31+3)*31+4 = 31810. Real
        // resource ids are large, so the product usually overflows and wraps, which is allowed for
        // a hash.
        return (((this.mode * 31 + this.iconRes) * 31 + this.titleRes) * 31 + this.value);
    }

    @NotNull
    public String toString() {
        return "AdjustBigScreenModel(mode=" + this.mode + ", iconRes=" + this.iconRes + ", titleRes=" + this.titleRes + ", value=" + this.value + ')';
    }
}
