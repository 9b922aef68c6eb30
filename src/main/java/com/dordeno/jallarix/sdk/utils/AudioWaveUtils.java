package com.dordeno.jallarix.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.BufferedInputStream;

/**
 * Loads an audio file's wave outline for the music list: one peak value (0..1) per slice of the
 * asked span, computed on a worker thread from the file's PCM samples (16-bit PCM WAV; a file the
 * host can't decode gives an empty outline), handed to the listener on the main thread.
 */
public class AudioWaveUtils {
    /** Length of the span one outline value covers, in milliseconds. */
    private static final int SLICE_MS = 50;

    public interface SpectrumListener {
        void onSpectrum(int length, Float[] spectrum);

        void onProgress(int percent, int total);
    }

    /**
     * startMs and duration are in milliseconds of the file; the listener gets the outline with the
     * span's length, then progress 100 with the span's length as total.
     */
    public static void loadSpectrum(final int startMs, final int duration, final String filePath, final SpectrumListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Float[] spectrum = readPeaks(filePath, startMs, duration);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSpectrum(duration, spectrum);
                        listener.onProgress(100, duration);
                    }
                });
            }
        }, "AudioWave").start();
    }

    static Float[] readPeaks(String filePath, int startMs, int duration) {
        if (filePath == null || duration <= 0) {
            return new Float[0];
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)))) {
            byte[] head = new byte[12];
            in.readFully(head);
            if (!"RIFF".equals(new String(head, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
                return new Float[0];
            }
            int channels = 0;
            int rate = 0;
            int bits = 0;
            while (true) {
                byte[] id = new byte[4];
                in.readFully(id);
                int size = Integer.reverseBytes(in.readInt());
                String chunk = new String(id, "US-ASCII");
                if ("fmt ".equals(chunk)) {
                    byte[] fmt = new byte[size];
                    in.readFully(fmt);
                    channels = (fmt[2] & 0xff) | (fmt[3] & 0xff) << 8;
                    rate = (fmt[4] & 0xff) | (fmt[5] & 0xff) << 8 | (fmt[6] & 0xff) << 16 | (fmt[7] & 0xff) << 24;
                    bits = (fmt[14] & 0xff) | (fmt[15] & 0xff) << 8;
                } else if ("data".equals(chunk)) {
                    break;
                } else {
                    skipFully(in, size + (size & 1L));
                }
            }
            if (bits != 16 || channels <= 0 || rate <= 0) {
                return new Float[0];
            }
            int frameBytes = channels * 2;
            skipFully(in, (long) startMs * rate / 1000 * frameBytes);
            int slices = (duration + SLICE_MS - 1) / SLICE_MS;
            int framesPerSlice = Math.max(1, rate * SLICE_MS / 1000);
            Float[] peaks = new Float[slices];
            byte[] frame = new byte[frameBytes];
            for (int i = 0; i < slices; i++) {
                int peak = 0;
                for (int f = 0; f < framesPerSlice; f++) {
                    if (in.read(frame) < frameBytes) {
                        break;
                    }
                    int sample = Math.abs((short) ((frame[0] & 0xff) | frame[1] << 8));
                    peak = Math.max(peak, sample);
                }
                peaks[i] = peak / 32768f;
            }
            return peaks;
        } catch (IOException e) {
            return new Float[0];
        }
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    return;
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
