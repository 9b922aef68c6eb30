/*
 * Decoded by Gson: data, list and the item strings are null when the server leaves them out, and a
 * missing totalCount or duration reads as 0.
 */
package com.dordeno.mobile.platform.template.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

/**
 * Answer of api/rest/tc/getAudioInfoClassList: one page of the audio of a category.
 */
public class AudioInfoClassListResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public int totalCount;
        public List<Item> list;
    }

    public static class Item {
        public String audioCode;
        public String name;
        public String author;
        public String audioUrl;
        public String coverUrl;
        public int duration;
        public String extend;
    }
}
