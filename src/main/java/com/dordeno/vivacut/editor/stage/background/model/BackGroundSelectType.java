package com.dordeno.vivacut.editor.stage.background.model;

/**
 * Kinds of row in the clip background list; {@link #getType()} is the row's RecyclerView view type.
 */
public enum BackGroundSelectType {
    TYPE_NONE(0),
    TYPE_BLUR(1),
    TYPE_COLOR(2),
    TYPE_COLOR_GRADIENT(3),
    TYPE_PICTURE(4),
    TYPE_CUSTOM_PICTURE(5),
    TYPE_DIVIDER(6);

    private final int type;

    BackGroundSelectType(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
