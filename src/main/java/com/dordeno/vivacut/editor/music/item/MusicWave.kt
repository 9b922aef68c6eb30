/*
 * Holds waveform data for one music file, namely its path, its duration and an array of spectrum
 * values, and compares instances by value, including the contents of that array.
 */
package com.dordeno.vivacut.editor.music.item

class MusicWave @JvmOverloads constructor(
    private val filepath: String,
    var duration : Int,
    var spectrumLength : Int = 0,
    var spectrum : Array<Float> = emptyArray(),
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MusicWave

        // spectrumLength is left out here and in hashCode, so two waves that differ only in that
        // field compare equal.
        if (filepath != other.filepath) return false
        if (duration != other.duration) return false
        if (!spectrum.contentEquals(other.spectrum)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = filepath.hashCode()
        result = 31 * result + duration
        result = 31 * result + spectrum.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "MusicWave(filepath=$filepath, duration=$duration, spectrumLength=$spectrumLength, spectrum=${spectrum.contentToString()})"
    }

}
