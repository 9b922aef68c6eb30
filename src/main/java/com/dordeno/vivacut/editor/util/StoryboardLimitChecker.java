/*
 * Scores a storyboard by summing EffectUtils.getEffectCount over three fixed keys. It reports the
 * storyboard as over the limit once the sum reaches maxStoryboardScore.
 */
package com.dordeno.vivacut.editor.util;

import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.storyboard.QStoryboard;

/**
 * 检查storyboard是否超限
 */
public class StoryboardLimitChecker {

    //最大可支撑的工程分数 30,0000
    public static int maxStoryboardScore = 300000;

    public static boolean isOverLimit(QStoryboard storyboard) {
        // The limit is inclusive: a score of 299999 gives false, and 300000 gives true.
        return getStoryboardScore(storyboard) >= maxStoryboardScore;
    }

    public static int getStoryboardScore(QStoryboard storyboard) {
        if (storyboard == null) {
            // A null storyboard scores -1, below the limit, so isOverLimit returns false for it.
            return -1;
        }
        int score = 0;
        int[] keys = getScoreWeights();
        for (int key : keys) {
            score += EffectUtils.getEffectCount(storyboard, key);
        }
        return score;
    }

    /**
     * Each value is passed as the key argument to getEffectCount; the counts are added without
     * multiplying.
     */
    private static int[] getScoreWeights() {
        int[] keys = new int[]{
                20,
                6,
                3
        };
        return keys;
    }
}
