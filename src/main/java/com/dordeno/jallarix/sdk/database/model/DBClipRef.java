package com.dordeno.jallarix.sdk.database.model;

/**
 * Records that a project uses a clip.
 */
public class DBClipRef {
    public Long _id;
    public long prj_id;
    public long clip_id;
}
