/*
 * Holds the state that concrete recorders share: output file path, duration, last maximum
 * amplitude, status and angle counters, and a string parameter map. The setters only store values,
 * so subclasses must read these protected fields themselves.
 */
package com.dordeno.jallarix.sdk.camera.engine;

import android.os.Handler;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class AbstractRecorder {

    protected int maxAmplitude = 0;
    protected long duration = 0;
    protected String filePath = null;

    protected ParamMap params = new ParamMap();
    protected Object mPendingData = null, mCurrentData = null;
    protected Handler mEventHandler = null;

    protected int mStatus = 0;
    protected int mAngleMax = 90, mAngleMin = 90;
    protected int mRecordState = 0;
    protected int mFrameCount = 0;


    /**
     * Set the recorded file's path.
     */
    public int setFilePath(String src) {
        filePath = src;
        return 0;
    }

    public int getMaxAmplitude() {
        return maxAmplitude;
    }

    /**
     * Set recording duration
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * String-to-string settings bag, where a later set on the same key replaces the earlier value.
     */
    public static class ParamMap {
        public void set(String key, String value) {
            mMap.put(key, value);
        }

        public String get(String key) {
            return mMap.get(key);
        }

        /**
         * Returns 0 both for a missing or empty key and for text that Integer.parseInt rejects, so
         * "abc" and an absent key look the same as "0".
         */
        public int getInt(String key) {
            String s = get(key);
            if (TextUtils.isEmpty(s)) {
                return 0;
            }

            int value = 0;
            try {
                value = Integer.parseInt(s);
            } catch (Exception e) {
            }
            return value;
        }

        private HashMap<String, String> mMap = new HashMap<String, String>(64);
    }

    /**
     * Replaces the whole map reference rather than merging, so earlier set calls on the old map
     * are no longer visible.
     */
    public void setParams(ParamMap param) {
        this.params = param;
    }

}
