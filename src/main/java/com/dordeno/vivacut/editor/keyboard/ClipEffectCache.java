/*
 * Keeps one shared copy of either a clip or an effect together with its data model, so other code
 * can store it now and read it back later. setClip and setEffect each clear the other kind, so at
 * most one kind is held at a time, and clearCache empties everything. Callers reach the same
 * object through the static getInstance or Companion.getInstance. Both are backed by the cache
 * field that SingletonHolder creates when its class is initialised.
 */
package com.dordeno.vivacut.editor.keyboard;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;

/**
 * 单例对象
 */
public final class ClipEffectCache {
    private QClip clip;

    private QEffect effect;

    private EffectDataModel effectDataModel;


    public static final Companion Companion = new Companion(null);

    /**
     * Resolved once, when the class is initialised; every later getInstance call returns this same
     * object.
     */
    private static final ClipEffectCache instance = SingletonHolder.INSTANCE.getCache();

    public static final ClipEffectCache getInstance() {
        return instance;
    }

    public final void setClip(QClip clip) {
        Intrinsics.checkNotNullParameter(clip, "clip");
        // Stores what ClipRangeUtils.duplicateClip returns rather than the caller's object, and
        // drops any effect entry.
        this.clip = ClipRangeUtils.duplicateClip(clip);
        this.effect = (QEffect) null;
        this.effectDataModel = (EffectDataModel) null;
    }

    public final void setEffect(QEffect effect, EffectDataModel effectDataModel) {
        Intrinsics.checkNotNullParameter(effect, "effect");
        Intrinsics.checkNotNullParameter(effectDataModel, "effectDataModel");
        // Clearing the clip keeps getClip null while an effect is held.
        this.clip = (QClip) null;
        this.effect = effect.duplicate();
        // The data model is stored as passed, while the effect goes through duplicate().
        this.effectDataModel = effectDataModel;
    }

    public final QClip getClip() {
        return this.clip;
    }

    public final QEffect getEffect() {
        return this.effect;
    }

    public final EffectDataModel getEffectDataModel() {
        return this.effectDataModel;
    }

    public final void clearCache() {
        this.clip = (QClip) null;
        this.effect = (QEffect) null;
        this.effectDataModel = (EffectDataModel) null;
    }

    /**
     * Holds the single ClipEffectCache in a static field that is created with this class.
     */
    private static final class SingletonHolder {
        public static final SingletonHolder INSTANCE = new SingletonHolder();
        private static final ClipEffectCache cache = new ClipEffectCache();

        private SingletonHolder() {
        }

        public final ClipEffectCache getCache() {
            return cache;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final ClipEffectCache getInstance() {
            return ClipEffectCache.getInstance();
        }

        /**
         * The marker argument is not read; this only delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker gVar) {
            this();
        }
    }
}
