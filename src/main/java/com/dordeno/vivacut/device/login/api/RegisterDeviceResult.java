/*
 * Gson maps the JSON key named in the annotation onto duid, and toString prints it with a label.
 */
package com.dordeno.vivacut.device.login.api;

import com.google.gson.annotations.SerializedName;

public class RegisterDeviceResult {
    @SerializedName(("a"))
    public String duid;

    @Override
    public String toString() {
        return "duid : " + duid;
    }
}
