/*
 * Reads fields from the "videoParams" object inside a template's extend JSON. Each reader turns
 * any parse failure, including a missing "videoParams", into a fixed fallback: null for the
 * duration text and 0 for the scene counts.
 */
package com.dordeno.vivacut.editor.projecttemplate.utils;

import com.dordeno.mobile.component.utils.DateTimeUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONObject;

public final class ExtendParams {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The duration is read in milliseconds and passed on in whole seconds. Example: 15500
         * becomes 15 before formatting. A missing or zero duration gives null, not a formatted
         * zero.
         */
        public final String getDurationText(String extendJson) {
            try {
                int durationMs = new JSONObject(extendJson).getJSONObject("videoParams").optInt("duration");
                if (durationMs == 0) {
                    return null;
                }
                return DateTimeUtils.formatDuration(durationMs / 1000);
            } catch (Exception unused) {
                return null;
            }
        }

        public final int getMinScenes(String extendJson) {
            try {
                // optInt returns 0 for a missing key, so 0 here can mean absent, unparsable or a
                // real zero.
                return new JSONObject(extendJson).getJSONObject("videoParams").optInt("minScenes");
            } catch (Exception unused) {
                return 0;
            }
        }

        public final int getMaxScenes(String extendJson) {
            try {
                return new JSONObject(extendJson).getJSONObject("videoParams").optInt("maxScenes");
            } catch (Exception unused) {
                return 0;
            }
        }
    }
}
