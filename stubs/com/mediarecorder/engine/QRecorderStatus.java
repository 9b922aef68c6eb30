// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package com.mediarecorder.engine;

/** The recorder's status, filled by the recorder: the timestamp (ms) of the last video frame recorded. */
public class QRecorderStatus {
    public int mVFrameTS;

    public QRecorderStatus() {
    }
}
