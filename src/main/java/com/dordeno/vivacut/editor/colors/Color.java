package com.dordeno.vivacut.editor.colors;

/**
 * A colour the user keeps in the colour panel: its row id, the device user it belongs to, the
 * colour value (ARGB), flag bits (2 = a custom colour) and its type.
 */
public class Color {

    public Long _id;

    public Long duid;

    public int color;

    public int flag;

    public int type;

    public Color() {
    }

    public Color(Long _id, Long duid, int color, int flag, int type) {
        this._id = _id;
        this.duid = duid;
        this.color = color;
        this.flag = flag;
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }
}
