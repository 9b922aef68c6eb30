/*
 * Pairs a tag with a timestamp; getInfo joins them as timestamp_tag, for example "0_null" when
 * unset.
 */
package com.dordeno.jallarix.sdk.utils.project;

public class TimestampedTag {
    public String tag;
    public long timestamp = 0;

    public String getInfo(){
        return ""+timestamp+"_"+tag;
    }
}
