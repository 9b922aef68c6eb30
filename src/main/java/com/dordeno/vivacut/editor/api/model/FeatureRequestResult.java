/*
 * Plain result holder for a page of feature items plus a total count; each item carries display
 * fields and an untyped Gson JsonObject in obj.
 */
package com.dordeno.vivacut.editor.api.model;

import com.google.gson.JsonObject;

import java.util.List;

public class FeatureRequestResult {
    public List<FeatureItem> list;
    public int total;

    public static class FeatureItem {
        public String parentmodelcode;
        public int id;
        public String title;
        public int orderno;
        public int viewtype;
        public int type;
        public JsonObject obj;
    }
}
