package com.dordeno.jallarix.sdk.editor.qrcode;

/**
 * The kinds of settings a QR code shares; the type string is written into the shared model.
 */
public enum QRcodeType {
    TYPE_ANIMATOR("animator"),
    TYPE_PARAM_ADJUST("param_adjust"),
    TYPE_PLUGINS("plugins");

    private final String type;

    QRcodeType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
