package com.dordeno.vivacut.editor.music.item;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;
import com.dordeno.vivacut.editor.music.util.AudioUtils;
import com.dordeno.vivacut.editor.music.util.MusicEventHelper;
import com.dordeno.jallarix.sdk.utils.AudioWaveUtils;

import kotlin.Unit;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MusicItemBinder {
    private LocalMusicItem item;
    /**
     * Length of the whole track, read from the item's data at construction and replaced by
     * resetDuration.
     */
    public int totalDuration;
    /**
     * Trim start as reported by the trim callback, divided by 1000 for display; resetDuration sets
     * it back to 0.
     */
    public int seekPosition;
    /**
     * Last duration passed to updateWaveDuration, used to skip a reload when the same duration
     * arrives again; it starts at 0, so a zero duration never starts a load.
     */
    public int duration;
    private ViewStub waveStub;
    private View waveView;
    private DBTemplateAudioInfo audioInfo;
    private MusicWaveItem waveItem;
    private TextView durationText;
    /**
     * Keeps the most recent spectrum callback referenced from the binder; each new load replaces
     * it.
     */
    private WaveDataCallback waveLoader;

    /**
     * A null item leaves every field at its default, and later calls that check item, such as
     * onStateChanged, then return early.
     */
    public MusicItemBinder(LocalMusicItem item) {
        if (item == null) {
            return;
        }
        this.item = item;
        this.seekPosition = 0;
        this.totalDuration = item.getData().duration;
    }

    /**
     * First matches the wave view's visibility to the download status. The stub's tag marks
     * ownership: if the stub is not yet tagged with this binder, the binder claims it, inflates it
     * when no view exists, and rebuilds the wave. A later refresh from the same binder skips all
     * of that work.
     */
    private void refresh() {
        if (waveView != null && item != null) {
            if (item.isDownloaded()) {
                waveView.setVisibility(View.VISIBLE);
            } else {
                waveView.setVisibility(View.GONE);
            }
        }
        
        if (waveStub != null && waveStub.getTag() != this) {
            waveStub.setTag(this);
            if (waveView == null) {
                // ViewStub.inflate throws IllegalStateException when the stub was already inflated
                // or has no parent; that exception is swallowed and waveView stays null, so
                // setupWave then does nothing.
                try {
                    waveView = waveStub.inflate();
                    if (item.isDownloaded()) {
                        waveView.setVisibility(View.VISIBLE);
                    } else {
                        waveView.setVisibility(View.GONE);
                    }
                    bindCopyRight(waveView, audioInfo);
                } catch (IllegalStateException e) {
                }
            }
            setupWave();
        }
    }

    public void bind(ViewStub stub, View view, DBTemplateAudioInfo info) {
        this.waveStub = stub;
        this.waveView = view;
        this.audioInfo = info;
        bindCopyRight(view, info);
    }

    /**
     * State 1 hides the wave, states 3 and 4 refresh it, and every other value is ignored.
     */
    public void onStateChanged(int state) {
        if (item == null) {
            return;
        }
        switch (state) {
            case 1:
                if (waveView == null) {
                    return;
                }
                waveView.setVisibility(View.GONE);
                break;
            case 3:
            case 4:
                refresh();
                break;
        }
    }

    private void bindCopyRight(View view, DBTemplateAudioInfo info) {
        if (info == null || view == null) {
            return;
        }

        TextView tvCopyRight = view.findViewById(R.id.tv_copy_right);
        TextView tvCopyRightPre = view.findViewById(R.id.tv_copy_right_pre);
        TextView tvCopyRightName = view.findViewById(R.id.tv_copy_right_name);
        TextView tvCopyRightAuthor = view.findViewById(R.id.tv_copy_right_author);

        if (tvCopyRight == null || tvCopyRightPre == null || tvCopyRightName == null || tvCopyRightAuthor == null) {
            return;
        }

        String copyRight = info.copyRight;
        String extend = info.localExtend;
        if (extend == null) {
            extend = info.extend;
        }

        boolean isCopyRightShown = isCopyRightShown(extend);
        if (isCopyRightShown) {
            if (!TextUtils.isEmpty(copyRight)) {
                SpannableString spannableString = new SpannableString(copyRight);
                int startIndex = copyRight.indexOf("http");
                int endIndex = copyRight.length();
                if (startIndex != -1 && isCopyRightJumpable(extend)) {
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Colours only the clickable part; text outside the span keeps the
                            // TextView's own colour.
                            ds.setColor(AppHolder.getApplication().getResources().getColor(R.color.color_3261FF));
                        }

                        @Override
                        public void onClick(View widget) {
                            // Opens the URL with an ACTION_VIEW intent; any failure, such as no
                            // app able to handle it, is swallowed.
                            try {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri uri = Uri.parse(copyRight.substring(startIndex, endIndex));
                                intent.setData(uri);
                                view.getContext().startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvCopyRight.setText(spannableString);
                // LinkMovementMethod is what lets the ClickableSpan receive taps; it is set even
                // when no span was added.
                tvCopyRight.setMovementMethod(LinkMovementMethod.getInstance());
                tvCopyRight.setVisibility(View.VISIBLE);
                tvCopyRightPre.setVisibility(View.VISIBLE);
            } else {
                tvCopyRight.setVisibility(View.GONE);
                tvCopyRightPre.setVisibility(View.GONE);
            }

            // Name and author are rewritten only when non-empty, but both views are made visible
            // either way, so an empty field leaves whatever text the view already had.
            if (!TextUtils.isEmpty(info.name)) {
                tvCopyRightName.setText(AppHolder.getApplication().getResources().getString(R.string.ve_editor_music_copy_right_name) + info.name);
            }

            if (!TextUtils.isEmpty(info.author)) {
                tvCopyRightAuthor.setText(AppHolder.getApplication().getResources().getString(R.string.ve_editor_music_copy_right_author) + info.author);
            }

            tvCopyRightName.setVisibility(View.VISIBLE);
            tvCopyRightAuthor.setVisibility(View.VISIBLE);
        } else {
            tvCopyRight.setVisibility(View.GONE);
            tvCopyRightPre.setVisibility(View.GONE);
            tvCopyRightName.setVisibility(View.GONE);
            tvCopyRightAuthor.setVisibility(View.GONE);
        }
    }

    /**
     * Needs audioInfo from bind. Each call installs a new MusicWave built from the file path and
     * duration, attaches new touch and trim listeners, and then asks updateWaveDuration to load
     * the spectrum; that load is skipped when the duration matches the last one loaded.
     */
    private void setupWave() {
        if (audioInfo.musicFilePath != null && waveView != null) {
            if (durationText == null) {
                durationText = waveView.findViewById(R.id.music_item_wave_duration);
            }
            if (waveItem == null) {
                waveItem = waveView.findViewById(R.id.music_item_wave_container);
            }
            waveView.setOnTouchListener(new WaveTouchListener(this));
            waveItem.setMusicWave(new MusicWave(audioInfo.musicFilePath, audioInfo.duration));
            waveItem.setTrimListener(new TrimChangeListener(this));
            updateWaveDuration(seekPosition, audioInfo.duration);
        }
    }

    /**
     * Passes every touch on the wave view to the wave item and always reports the event as
     * handled.
     */
    final boolean onWaveTouch(View v, MotionEvent event) {
        waveItem.onTouchEvent(event);
        return true;
    }

    /**
     * Called by TrimChangeListener. Example: a startMs of 65000 is shown as 65 seconds. The event
     * carries type 4, the start and the full track length. The item is then set to state 3, both
     * directly and through updateState. Returns null where Kotlin expects Unit.
     */
    final Unit onTrimChanged(Integer startMs) {
        durationText.setText(AudioUtils.formatDuration(startMs / 1000));
        seekPosition = startMs;
        MusicEventHelper.sendMusicEvent(item.getStoryboard(), item.getData(), 4, startMs, totalDuration);
        item.state = 3;
        item.updateState(3);
        return null;
    }

    /**
     * Parses the JSON again on every call and accepts only the string value "1".
     */
    private boolean isCopyRightShown(String extend) {
        try {
            JSONObject jsonObject = new JSONObject(extend);
            String result = jsonObject.optString("copyrightShow");
            return "1".equals(result);
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isCopyRightJumpable(String extend) {
        try {
            JSONObject jsonObject = new JSONObject(extend);
            String result = jsonObject.optString("copyrightJump");
            return "1".equals(result);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The label is reset to zero before seekPosition is cleared. The spectrum reloads only if
     * newDuration differs from the last duration loaded. waveView must exist if durationText or
     * waveItem has not been looked up yet.
     */
    public void resetDuration(int newDuration) {
        updateWaveDuration(0, newDuration);
        this.totalDuration = newDuration;
        this.seekPosition = 0;
        if (waveItem != null) {
            waveItem.setPlayProgress(0);
        }
    }

    /**
     * Looks up the label and the wave item lazily, then stops if duration equals the last loaded
     * value. Otherwise it records the new duration, shows the start time in seconds and requests
     * spectrum data for 0 to duration from the file.
     */
    private void updateWaveDuration(int startTime, int duration) {
        if (durationText == null) {
            durationText = waveView.findViewById(R.id.music_item_wave_duration);
        }
        if (waveItem == null) {
            waveItem = waveView.findViewById(R.id.music_item_wave_container);
        }
        if (this.duration == duration) {
            return;
        }
        this.duration = duration;
        durationText.setText(AudioUtils.formatDuration(startTime / 1000));
        // Each load gets its own callback that holds the wave item weakly, so a pending load does
        // not keep the view alive.
        waveLoader = new WaveDataCallback(waveItem);
        AudioWaveUtils.loadSpectrum(0, duration, audioInfo.musicFilePath, waveLoader);
    }

    /**
     * Progress goes straight to the wave item and is ignored until setupWave or updateWaveDuration
     * has looked that item up.
     */
    public void updateProgress(int progress) {
        if (waveItem != null) {
            waveItem.setPlayProgress(progress);
        }
    }

    /**
     * Receives spectrum results; because the reference is weak, results that arrive after the wave
     * item has been collected are dropped.
     */
    static class WaveDataCallback implements AudioWaveUtils.SpectrumListener {
        private final WeakReference<MusicWaveItem> itemRef;

        public WaveDataCallback(MusicWaveItem item) {
            this.itemRef = new WeakReference<>(item);
        }

        @Override
        public void onSpectrum(int length, Float[] spectrum) {
            MusicWaveItem item = itemRef.get();
            if (item != null) {
                item.updateSpectrum(length, spectrum);
            }
        }

        /**
         * Uses only total, as the wave scale; percent is ignored.
         */
        @Override
        public void onProgress(int percent, int total) {
            MusicWaveItem item = itemRef.get();
            if (item != null) {
                item.setWaveScale(total);
            }
        }
    }
}
