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

        public final void dispatch(String todoCode, String todoContent) {
            if (510000 == NumberUtils.parseInt(todoCode, 0)) {
                String action = extractJsonField("action", todoContent);
                String detail = extractJsonField("detail", todoContent);
                CharSequence charSequence = action;
                // An empty action, whether from a missing key or from unparsable JSON, means
                // nothing is posted; an empty detail is still posted.
                if (charSequence == null || charSequence.length() == 0) {
                    return;
                }
                EventBus.getDefault().post(new RouterRequest(action, detail));
            }
        }

        private final String extractJsonField(String key, String json) {
            try {
                // optString gives an empty string for a missing key, and any parse failure also
                // returns an empty string, so callers get a string rather than null.
                return new JSONObject(json).optString(key);
            } catch (Exception unused) {
                return "";
            }
        }
    }

    public static final void dispatch(String todoCode, String todoContent) {
        helper.dispatch(todoCode, todoContent);
    }
}
