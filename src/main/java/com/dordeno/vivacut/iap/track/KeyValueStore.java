/*
 * Keeps purchase-tracking values in one static in-memory string map shared by the whole process,
 * so nothing survives a restart. Each nested holder wraps fixed keys: most store one value through
 * log and read it through value, while TemplateIdStore and TemplateInfoStore manage several keys
 * and can clear them. ProEventReporter reads these values when it builds events, so they must be
 * written before a report is made.
 */
package com.dordeno.vivacut.iap.track;

import android.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class KeyValueStore {
    /**
     * HashMap accepts null values, and a later put for the same key replaces the earlier value.
     */
    private static final Map<String, String> store = new HashMap<>();

    public static void putValue(String key, String value) {
        store.put(key, value);
    }

    /**
     * Returns null both when the key was never set and when null was stored for it.
     */
    public static String getValue(String key) {
        return store.get(key);
    }

    public static void remove(String key){
        store.remove(key);
    }

    /**
     * Each single-key holder keeps only its last logged value; a new log replaces it.
     */
    public static class ProFromStore {
        private static final String KEY_PRO_FROM = "key_pro_from";

        public static void log(String value) {
            KeyValueStore.putValue(KEY_PRO_FROM, value);
        }

        public static String value() {
            return KeyValueStore.getValue(KEY_PRO_FROM);
        }
    }

    public static class ProUsedStore {
        private static final String KEY_PRO_USED = "key_pro_used";

        public static void log(String value) {
            KeyValueStore.putValue(KEY_PRO_USED, value);
        }

        public static String value() {
            return KeyValueStore.getValue(KEY_PRO_USED);
        }
    }

    public static class PayChannelStore {
        private static final String KEY_PAY_CHANNEL = "key_pro_pay_channel";

        public static void log(String value) {
            KeyValueStore.putValue(KEY_PAY_CHANNEL, value);
        }

        public static String value() {
            return KeyValueStore.getValue(KEY_PAY_CHANNEL);
        }
    }

    public static class ProButtonStore {
        private static final String KEY_PRO_BUTTON = "key_pro_button";

        public static void log(String value) {
            KeyValueStore.putValue(KEY_PRO_BUTTON, value);
        }

        public static String value() {
            return KeyValueStore.getValue(KEY_PRO_BUTTON);
        }
    }

    public static class SubscribeEntranceStore{
        private static final String KEY_SUBSCRIBE_ENTRANCE = "key_subscribe_entrance";

        //Record the entrance of the subscription
        public static void log(String value){
            KeyValueStore.putValue(KEY_SUBSCRIBE_ENTRANCE,value);
        }

        public static String value(){
            return KeyValueStore.getValue(KEY_SUBSCRIBE_ENTRANCE);
        }
    }

    /**
     * Keeps two entries per template type, keyed by the prefix plus the int type; for example,
     * type 2 uses "key_template_type_2" for the name and "key_template_id_base_2" for the ids.
     */
    public static class TemplateIdStore {
        private static final String KEY_TEMPLATE_TYPE = "key_template_type_";
        private static final String KEY_TEMPLATE_ID = "key_template_id_base_";

        public static void saveTemplate(int type, List<String> templateIds) {
            String templateName = null;
            // Only types 1 to 7 have a name; any other type returns without storing and leaves
            // earlier entries untouched.
            switch (type) {
                case 1:
                    templateName = "Filter_id";
                    break;
                case 2:
                    templateName = "Transition_id";
                    break;
                case 3:
                    templateName = "Blending_id";
                    break;
                case 4:
                    templateName = "effects_id";
                    break;
                case 5:
                    templateName = "sticker_id";
                    break;
                case 6:
                    templateName = "textAnimation_id";
                    break;
                case 7:
                    templateName = "textBubble_id";
                    break;
            }
            if (templateName == null) {
                return;
            }
            KeyValueStore.store.put(KEY_TEMPLATE_TYPE + type, templateName);
            // A null or empty id list stores null here while the name is still stored, so the
            // reporter later skips this type.
            KeyValueStore.store.put(KEY_TEMPLATE_ID + type, joinTemplateIds(templateIds));
        }

        /**
         * Never returns a null Pair; a type that was never saved yields a Pair holding two nulls.
         */
        static Pair<String, String> getTemplatePair(int type) {
            String templateName = KeyValueStore.store.get(KEY_TEMPLATE_TYPE + type);
            String templateIds = KeyValueStore.store.get(KEY_TEMPLATE_ID + type);
            return new Pair<>(templateName, templateIds);
        }

        /**
         * Joins the ids with a trailing separator, e.g. ["a", "b"] becomes "a_b_"; a null or empty
         * list gives null.
         */
        private static String joinTemplateIds(List<String> templateIds) {
            if (templateIds == null) {
                return null;
            }
            if (templateIds.isEmpty()) {
                return null;
            }
            StringBuilder value = new StringBuilder();
            for (String item : templateIds) {
                // A null item is appended as the text "null".
                value.append(item).append("_");
            }
            return value.toString();
        }

        /**
         * Removes both keys of the type, so getTemplatePair then returns a Pair of nulls.
         */
        public static void clear(int type){
            KeyValueStore.remove(KEY_TEMPLATE_ID+type);
            KeyValueStore.remove(KEY_TEMPLATE_TYPE+type);
        }
    }

    /**
     * Four independent single-value keys about the current template; clear removes all four
     * together.
     */
    public static class TemplateInfoStore{
        private static final String KEY_TEMPLATE_NAME = "key_template_name";
        private static final String KEY_VVC_ID = "key_vvc_id";
        /**
         * "key_template_id" differs from TemplateIdStore's "key_template_id_base_" prefix, so the
         * two holders never share an entry.
         */
        private static final String KEY_TEMPLATE_ID_ = "key_template_id";
        private static final String KEY_CATEGORY = "key_category";

        public static void setTemplateName(String templateName){
            KeyValueStore.putValue(KEY_TEMPLATE_NAME,templateName);
        }
        public static void setVvcId(String vvcId){
            KeyValueStore.putValue(KEY_VVC_ID,vvcId);
        }
        public static void setTemplateId(String templateId){
            KeyValueStore.putValue(KEY_TEMPLATE_ID_,templateId);
        }
        public static void setCategory(String category){
            KeyValueStore.putValue(KEY_CATEGORY,category);
        }
        public static String getTemplateName(){
            return KeyValueStore.getValue(KEY_TEMPLATE_NAME);
        }

        public static String getVvcId(){
            return KeyValueStore.getValue(KEY_VVC_ID);
        }

        public static String getTemplateId(){
            return KeyValueStore.getValue(KEY_TEMPLATE_ID_);
        }

        public static String getCategory(){
            return KeyValueStore.getValue(KEY_CATEGORY);
        }

        public static void clear(){
            KeyValueStore.remove(KEY_TEMPLATE_NAME);
            KeyValueStore.remove(KEY_VVC_ID);
            KeyValueStore.remove(KEY_TEMPLATE_ID_);
            KeyValueStore.remove(KEY_CATEGORY);
        }
    }

}
