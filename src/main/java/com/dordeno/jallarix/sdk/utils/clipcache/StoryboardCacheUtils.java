/*
 * Fills a ClipList cache from the clips of a storyboard. syncCache clears the list and creates one
 * ClipData2 per clip through createCacheItem, which delegates to ClipPropertyLoader. It then
 * updates duplicate indexes and calls adjustCoverDuration, which moves a trailing cover clip's
 * start offset onto the item before it.
 */
package com.dordeno.jallarix.sdk.utils.clipcache;

import android.content.Context;

import com.dordeno.jallarix.sdk.editor.cache.ClipData2;
import com.dordeno.jallarix.sdk.editor.cache.ClipList;

import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;

public class StoryboardCacheUtils {


    /**
     * 将Storyboard 里的Clip信息，同步至clipList
     */
    @Deprecated
    public static void syncCache(QStoryboard storyboard, ClipList clipList, Context context) throws IllegalStateException {
        // Any null argument returns before the list is cleared, so it is left untouched.
        if (clipList == null || storyboard == null || context == null) {
            return;
        }

        clipList.releaseAll();

        int clipCount = EffectUtils.getClipCount(storyboard);

        if (clipCount == 0) {
            return;
        }

        // The loop starts at the current cache count, so only clips past the held items are added;
        // if the list already holds as many, the duplicate-index and cover steps are skipped too.
        int cacheCount = clipList.getCount();

        if (cacheCount >= clipCount) {
            return;
        }

        for (int clipIndex = cacheCount; clipIndex < clipCount; clipIndex++) {
            QClip clip = EffectUtils.getClip(storyboard, clipIndex);
            ClipData2 item = createCacheItem(clip, clipIndex);
            // Null clips give null items and are skipped, so a list position can differ from the
            // clipIndex stored in an item.
            if (item != null) {
                clipList.addClip(item);
            }
        }

        clipList.updateDuplicateIndexes();

        adjustCoverDuration(clipList);
    }


    /**
     * Acts only when the last item is a cover with a positive start offset and the one before it
     * is not a cover; a cover with offset 300 gives that item offset 300 and keeps its own.
     */
    public static void adjustCoverDuration(ClipList list) {
        // 如果最后一段是封面片段且有时长，把该时长赋给前一个非封面片段
        ClipData2 itemLast = list.getClip(
                list.getCount() - 1);
        if (itemLast != null && itemLast.isCover()) {
            int duration = itemLast.getStartOffset();
            if (duration > 0) {
                ClipData2 prevItem = list.getClip(
                        list.getCount() - 2);
                if (prevItem != null && !prevItem.isCover()) {
                    prevItem.setStartOffset(duration);
                }
            }
        }
    }

    public static ClipData2 createCacheItem(QClip clip, int clipIndex) {
        if (clip == null) {
            return null;
        }

        ClipData2 item = new ClipData2();
        item.setClipIndex(clipIndex);
        ClipPropertyLoader.loadClipProperties(clip, item);
        return item;
    }
}
