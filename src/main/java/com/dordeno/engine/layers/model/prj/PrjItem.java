/*
 * Base for project items: holds a file path and a display name taken from the runtime class, and
 * provides cloning.
 */
package com.dordeno.engine.layers.model.prj;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordeno.engine.layers.model.QObj;

public abstract class PrjItem implements QObj<PrjItem> {
    private String filePath;
    private final String name;

    public PrjItem(String filePath) {
        this.filePath = filePath;
        // getClass() gives the concrete subclass, so a MediaPrjItem prints as
        // MediaPrjItem{filePath='...'}.
        this.name = getClass().getSimpleName();
    }

    @Nullable
    public final String getFilePath() {
        return filePath;
    }

    @Override
    public PrjItem clone() {
        try {
            PrjItem clone = (PrjItem) super.clone();
            clone.filePath = filePath;
            return clone;
        } catch (CloneNotSupportedException e) {
            // A class that cannot be cloned surfaces as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return name +
                "{filePath='" + filePath + '\'' +
                '}';
    }
}
