package com.dordeno.jallarix.sdk.camera.engine;

import android.media.MediaRecorder;
import android.os.SystemClock;

/**
 * Voice-over recorder: records the microphone into an AAC/MPEG-4 file through the device's
 * MediaRecorder. The duration is the time between start and stop, in milliseconds.
 */
public class XYAudioRecorder extends AbstractRecorder {
    private MediaRecorder recorder;
    private long startTime;

    /**
     * Starts a new recording into the file; a recording still running is stopped first. Returns 0,
     * or -1 when the recorder could not start (no microphone, a file that can't be written).
     */
    public int startRecord(String path) {
        stopRecord();
        setFilePath(path);
        duration = 0;
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            mediaRecorder.release();
            mRecordState = 0;
            return -1;
        }
        recorder = mediaRecorder;
        startTime = SystemClock.elapsedRealtime();
        mRecordState = 1;
        return 0;
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        duration = SystemClock.elapsedRealtime() - startTime;
        try {
            maxAmplitude = recorder.getMaxAmplitude();
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped right after its start: no data was written
            duration = 0;
        }
        recorder.release();
        recorder = null;
        mRecordState = 0;
    }

    public int getRecordDuration() {
        return (int) duration;
    }

    public void unInit() {
        stopRecord();
    }
}
