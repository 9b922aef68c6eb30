/*
 * Holds one DBTemplateAudioInfo together with a checked flag and a selected flag for an entry in
 * the local scan list. Only checked can change after construction. Equality and hashCode cover all
 * three fields, so two entries match only if both flags and the audio objects are equal.
 */
package com.dordeno.vivacut.editor.music.local.scan;

import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;
import kotlin.jvm.internal.Intrinsics;

/**
 * Materials selected in the local scan
 *
 * @param checked  Whether it is checked
 * @param audio    Music list item objects
 * @param selected select the status
 */
public final class ScanMusicData {
    /**
     * Final but may be null; equals and hashCode both allow for that.
     */
    private final DBTemplateAudioInfo audio;
    private boolean checked;
    private boolean selected;

    public ScanMusicData(boolean checked, DBTemplateAudioInfo audio, boolean selected) {
        this.checked = checked;
        this.audio = audio;
        this.selected = selected;
    }

    public final boolean getChecked() {
        return this.checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final DBTemplateAudioInfo getAudio() {
        return this.audio;
    }

    public final boolean getSelected() {
        return this.selected;
    }

    @Override
    public boolean equals(Object other) {
        // Identity is checked first; otherwise Intrinsics.areEqual compares the audio null-safely,
        // and a null audio matches only another null.
        if (this != other) {
            return other instanceof ScanMusicData && this.checked == ((ScanMusicData) other).checked && Intrinsics.areEqual(this.audio, ((ScanMusicData) other).audio) && this.selected == ((ScanMusicData) other).selected;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int checkedHash = this.checked ? 1 : 0;
        int result = checkedHash * 31;
        DBTemplateAudioInfo audioInfo = this.audio;
        int audioHash = audioInfo != null ? audioInfo.hashCode() : 0;
        int selectedHash = this.selected ? 1 : 0;

        // Example: checked true, audio hash 10, selected false gives (1*31 + 10)*31 + 0 = 1271.
        return (result + audioHash) * 31 + selectedHash;
    }

    @Override
    public String toString() {
        return "ScanMusicData(check=" + this.checked + ", audio=" + this.audio + ", selected=" + this.selected + ")";
    }
}
