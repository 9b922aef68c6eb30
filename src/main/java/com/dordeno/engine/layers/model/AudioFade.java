/*
 * Describes an audio fade whose type fixes its start and end percentages at construction; only the
 * duration can change afterwards, through save, and clone yields a field-by-field copy.
 */
package com.dordeno.engine.layers.model;

import androidx.annotation.NonNull;

public final class AudioFade implements QObj<AudioFade> {
    private static final long serialVersionUID = 8341842734224161404L;
    private final Type type;
    private final int startPercent;
    private final int endPercent;
    private int duration;

    public AudioFade(Type type, int duration) {
        this.type = type;
        this.duration = duration;
        // In runs 0 to 100; any other type, Out or null, runs 100 to 0.
        if (type == Type.In) {
            startPercent = 0;
            endPercent = 100;
        } else {
            startPercent = 100;
            endPercent = 0;
        }
    }

    public Type getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public int getStartPercent() {
        return startPercent;
    }

    public int getEndPercent() {
        return endPercent;
    }

    /**
     * Copies only the duration from obj; type and percentages stay fixed, and a null obj leaves
     * this unchanged.
     */
    public void save(final AudioFade obj) {
        if (obj != null) {
            duration = obj.duration;
        }
    }

    @Override
    public AudioFade clone() {
        try {
            // Fields are an enum and ints, so the shallow copy shares nothing mutable with the
            // original.
            return (AudioFade)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "AudioFade{" + "type=" + type + ", duration=" + duration + '}';
    }

    public enum Type {
        /**
         * 淡入
         */
        In,
        /**
         * 淡出
         */
        Out
    }
}
