/*
 * Copies an engine clip's properties into a ClipData2 cache item. loadClipProperties reads ranges,
 * transition, reverse and transcode flags, speed, text count, volume, layer and cover state from
 * the clip and its effects, then sets the matching item fields. It also derives the item type and
 * effect key from the clip type and media source, and picks the clip range by the trimmed-info
 * flag. joinSceneClipIds builds the effect key for scene clips whose source is not type 0.
 */
package com.dordeno.jallarix.sdk.utils.clipcache;

import com.dordeno.jallarix.sdk.editor.cache.ClipData2;
import com.dordeno.jallarix.sdk.editor.cache.TrimedClipItemDataModel;

import java.util.ArrayList;

import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.clip.QSceneClip;
import jallarix.engine.clip.QTransition;

public class ClipPropertyLoader {

    public static void loadClipProperties(QClip clip, ClipData2 item) {

        QRange clipRange = (QRange) clip.getProperty(QClip.PROP_CLIP_RANGE);
        QRange extraRange = (QRange) clip.getProperty(QClip.PROP_CLIP_SRC_RANGE);
        QTransition transition = (QTransition) clip.getProperty(QClip.PROP_CLIP_TRANSITION);
        Integer srcIndex = (Integer) clip.getProperty(QClip.PROP_CLIP_SRC_INDEX);

        //reverse video param
        String reverseUrl = (String) clip.getProperty(QClip.PROP_CLIP_REVERSE_SOURCE);
        Boolean bTranscoded = (Boolean) clip.getProperty(QClip.PROP_CLIP_TRANSCODED);
        boolean bReversed = (Boolean) clip.getProperty(QClip.PROP_CLIP_REVERSED);

        // The range of this effect is used near the end as the item's source range, when both
        // exist.
        QEffect effect = ClipRangeUtils.getClipEffect(clip, 1, 0);

        int realVideoDuration = clip.getRealVideoDuration();
        // Speed and text count come from the start and end of ranges read through ClipRangeUtils,
        // and volume and the aspect value come from EffectUtils; the aspect value is only used as
        // a positive or non-positive flag.
        int speed = ClipRangeUtils.getRangeStart(clip, 2);
        int textCount = ClipRangeUtils.getRangeEnd(clip, 3);
        int volume = EffectUtils.getEffectValue(clip, 4);
        int aspectValue = EffectUtils.getEffectValue(clip, 1);
        int layerIndex = (Integer) clip.getProperty(QClip.PROP_CLIP_LAYER_ID);

        boolean bUseTrimmedInfo = (Boolean) clip.getProperty(QClip.PROP_CLIP_USE_TRIMMED_INFO);

        // The cover property may be absent, so a null value falls back to false instead of being
        // unboxed.
        Object oCover = clip.getProperty(QClip.PROP_CLIP_IS_COVER);
        boolean isCover;
        if (oCover != null) {
            isCover = (Boolean) oCover;
        } else {
            isCover = false;
        }
        item.setCover(isCover);
        item.setSrcIndex(srcIndex);

        item.setEndPoint(realVideoDuration);
        item.setSpeed(speed);
        item.setTextCount(textCount);
        item.setVolume(volume);
        item.setLayerIndex(layerIndex);

        //reverse video param
        item.setReverseFilePath(reverseUrl);
        item.setTranscoded(bTranscoded);
        item.setReversed(bReversed);

        item.setUseTrimEnd(bUseTrimmedInfo);
        item.clipKey = (String) clip.getProperty(QClip.PROP_CLIP_UNIQUE_KEY);

        // Scene clips are always marked muted and all other clips unmuted.
        boolean bScene = (clip instanceof QSceneClip);
        boolean bMuteSound = bScene;
        item.setMuted(bMuteSound);

        Integer clipType = (Integer) clip.getProperty(QClip.PROP_CLIP_TYPE);
        // Clip types 1 and 2 become item type 3 and skip the source lookup, so they get no effect
        // key here; every other type becomes item type 1.
        if (1 == clipType || 2 == clipType) {

            item.setType(3);

        } else {
            item.setType(1);

            QMediaSource mediaSources = (QMediaSource) clip.getProperty(QClip.PROP_CLIP_SOURCE);
            if (mediaSources != null) {
                // For source type 0 the source object itself is the key string; for other source
                // types only scene clips get a key, built from their trimmed item paths.
                if (mediaSources.getSourceType() == 0) {
                    Object oSource = mediaSources.getSource();
                    if (oSource != null) {
                        item.setEffectKey((String) oSource);
                    }
                } else if (bScene) {
                    item.setEffectKey(joinSceneClipIds((QSceneClip) clip));
                }
            }
        }

        // A missing transition gives a start offset of 0; otherwise the offset equals the
        // transition duration, so a 500 duration gives an offset of 500.
        int duration = transition == null ? 0 : transition.getDuration();
        item.setStartOffset(duration);

        // With trimmed info the clip range is the source range instead of the clip range, while
        // extraRange is stored either way so both stay available.
        if (!bUseTrimmedInfo) {
            item.setClipRange(clipRange);
        } else {
            item.setClipRange(extraRange);
        }
        item.extraRange = extraRange;
        item.setTrimRange((QRange) clip.getProperty(QClip.PROP_CLIP_TRIM_RANGE));

        // The source range is only set when the effect and its range both exist; otherwise the
        // item keeps its current value.
        if (effect != null) {
            QRange range = (QRange) effect.getProperty(QEffect.PROP_EFFECT_RANGE);
            if (range != null) {
                item.setSourceRange(range);
            }
        }
        item.setKeepAspect(aspectValue > 0);
    }

    /**
     * Returns an empty string for a null clip or no trimmed items, and skips null entries; each
     * remaining rawFilePath is followed by ';', so paths a and b give "a;b;" with a trailing
     * separator.
     */
    private static String joinSceneClipIds(QSceneClip clip) {
        String result = "";
        if (clip == null) {
            return result;
        }

        ArrayList<TrimedClipItemDataModel> models = ClipRangeUtils.getTrimedClipItems(clip);
        if (models == null || models.size() <= 0) {
            return result;
        }

        StringBuilder b = new StringBuilder();
        TrimedClipItemDataModel datamodel;
        for (int index = 0; index < models.size(); index++) {
            if ((datamodel = models.get(index)) != null) {
                b.append(datamodel.rawFilePath);
                b.append(';');
            }
        }

        result = b.toString();
        return result;
    }
}
