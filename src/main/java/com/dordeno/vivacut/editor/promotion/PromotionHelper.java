package com.dordeno.vivacut.editor.promotion;

import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.vivacut.router.event.RouterRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public final class PromotionHelper {
    public static final Dispatcher helper = new Dispatcher();

    public static final class Dispatcher {
        private Dispatcher() {
        }

        public final void dispatch(String str, String str2) {
            if (510000 == NumberUtils.parseInt(str, 0)) {
                String strExtractJsonField = extractJsonField("action", str2);
                String strExtractJsonField2 = extractJsonField("detail", str2);
                CharSequence charSequence = strExtractJsonField;
                if (charSequence == null || charSequence.length() == 0) {
                    return;
                }
                EventBus.getDefault().post(new RouterRequest(strExtractJsonField, strExtractJsonField2));
            }
        }

        private final String extractJsonField(String str, String str2) {
            try {
                // Malformed JSON gives "", the same as a missing key.
                return new JSONObject(str2).optString(str);
            } catch (Exception unused) {
                return "";
            }
        }
    }

    public static final void dispatch(String str, String str2) {
        helper.dispatch(str, str2);
    }
}
