package com.dordeno.jallarix.sdk.model.editor;

/**
 * A piece of a text template: a symbol between '%' signs (the default), or the plain text
 * between symbols, with where it lies in the original string.
 */
public class SymbolStringInfo {
    private int mStartPSPosInOriString;
    private int mEndPSPosInOriString;
    private String mSymbolString;
    private boolean isSymbolStr = true;

    public int getmStartPSPosInOriString() {
        return mStartPSPosInOriString;
    }

    public void setmStartPSPosInOriString(int position) {
        this.mStartPSPosInOriString = position;
    }

    public int getmEndPSPosInOriString() {
        return mEndPSPosInOriString;
    }

    public void setmEndPSPosInOriString(int position) {
        this.mEndPSPosInOriString = position;
    }

    public String getmSymbolString() {
        return mSymbolString;
    }

    public void setmSymbolString(String symbolString) {
        this.mSymbolString = symbolString;
    }

    public boolean isSymbolStr() {
        return isSymbolStr;
    }

    public void setSymbolStr(boolean symbolStr) {
        this.isSymbolStr = symbolStr;
    }
}
