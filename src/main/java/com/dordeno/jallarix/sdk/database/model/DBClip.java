package com.dordeno.jallarix.sdk.database.model;

/**
 * A clip file known to the SDK's database.
 */
public class DBClip {
    public Long _id;
    public String url;
}
