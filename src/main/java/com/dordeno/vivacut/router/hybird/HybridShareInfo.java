/*
 * Gson-mapped share data. Each field binds to the JSON key in its SerializedName and stays null
 * when that key is absent.
 */
package com.dordeno.vivacut.router.hybird;

import com.google.gson.annotations.SerializedName;

public class HybridShareInfo {

    @SerializedName("shareTitle")
    public String shareTitle = null;

    /**
     * The Java name differs from its JSON key, and Gson binds through the annotation.
     */
    @SerializedName("shareImgSrc")
    public String shareImgUrl = null;
    @SerializedName("shareDesc")
    public String shareDesc = null;

    @SerializedName("shareLink")
    public String shareLink = null;
}
