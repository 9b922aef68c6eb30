/*
 * Tracks a paint layer's undo and redo counts together with an id string; clone() gives a
 * field-for-field copy.
 */
package com.dordeno.engine.layers.model.effect;

import com.dordeno.engine.layers.model.QObj;

public class PaintLayer implements QObj<PaintLayer> {

    private static final long serialVersionUID = 6926236892621045885L;

    public int undoCount;
    public int redoCount;
    public String uniqueId;

    @Override
    public PaintLayer clone() {
        try {
            // Two ints and an immutable String, so the shallow copy shares nothing that can
            // change.
            return (PaintLayer) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return "PaintEffect{" +
                "undoCount=" + undoCount +
                ", redoCount=" + redoCount +
                ", uniqueId='" + uniqueId + '\'' +
                '}';
    }
}
