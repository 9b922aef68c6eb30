/*
 * Applies a split's left-hand ClipModel to the storyboard clip at index. It turns off
 * PROP_CLIP_USE_TRIMMED_INFO, writes the model's source range, then writes its trim range with the
 * start capped at the source length. Finally it pulls the primary effect's range inside the trim
 * bounds. A missing display controller, storyboard or clip, a zero length or a non-zero engine
 * return stops it with false before the later steps.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.storyboard.QStoryboard;

import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.utils.LogUtils2;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

class TrimOldClipCommand extends ClipCommand {
    private int index;
    private ClipModel splitInfo;

    TrimOldClipCommand(EditorContext mEditor, int index, ClipModel info) {
        super(mEditor);
        this.index = index;
        splitInfo = info;
    }

    @Override
    public boolean executeOperation() {
        return trimClipRange();
    }

    @Override
    public int getClipIndex() {
        return index;
    }

    // 删除剪辑尾部无用片段 srcStart+trimBeginOffset<->srcStart+trimEndOffset
    private boolean trimClipRange() {
        // The trim end comes straight from the model and is not capped the way the start is below.
        int trimBeginOffset = splitInfo.getClipTrimStart();
        int trimEndOffset = splitInfo.getClipTrimEnd();

        EditorContext editor = getEditor();
        ProjectManager mEngineClipMgr = editor.getDisplayController();
        QStoryboard board = editor.getStoryboard();
        if (mEngineClipMgr == null || board == null) {
            return false;
        }
        QClip clip = findClip(board, index);
        if (clip == null) {
            return false;
        }

        clip.setProperty(QClip.PROP_CLIP_USE_TRIMMED_INFO, false);

        // 源范围硬截断
        int srcLen = splitInfo.getSrcLength();
        if (srcLen == 0) {
            return false;
        }
        QRange range = new QRange(splitInfo.getSrcStart(), srcLen);
        int ret = clip.setProperty(QClip.PROP_CLIP_SRC_RANGE, range);
        LogUtils2.e("SplitClip", "old clip srcRange start: " + range.get(0) + " length: " + range.get(1));
        if (ret != 0) {
            return false;
        }

        // 裁剪范围硬截断
        if (trimBeginOffset > srcLen && srcLen > 0) {
            // The cap applies only to a positive source length; with srcLen 3000, a trim start of
            // 3500 becomes 3000.
            trimBeginOffset = srcLen;
        }
        int trimLen = splitInfo.getClipTrimLength();
        if (trimLen == 0) {
            return false;
        }
        QRange trimRange = new QRange(trimBeginOffset, trimLen);
        ret = clip.setProperty(QClip.PROP_CLIP_RANGE, trimRange);
        LogUtils2.e("SplitClip", "old clip trimRange start: " + trimRange.get(0) + " length: " + trimRange.get(1));
        if (ret != 0) {
            return false;
        }

        // 更新效果范围
        clampEffectRange(trimBeginOffset, trimEndOffset, clip);
        return true;
    }

    @Override
    public int getCommandType() {
        return 10;
    }

    @Override
    public boolean needsStoryboard() {
        return false;
    }

    private QClip findClip(QStoryboard board, int index) {
        return EffectUtils.getClip(board, index);
    }

    private void clampEffectRange(int trimBeginOffset, int trimEndOffset, QClip clip) {
        QEffect effect = ClipRangeUtils.getPrimaryEffect(clip);
        if (effect == null) {
            return;
        }
        QRange range = (QRange) effect.getProperty(QEffect.PROP_EFFECT_RANGE);
        if (range == null) {
            return;
        }

        // The start is raised to trimBeginOffset, and the end, measured from the start as first
        // read, is pulled back to trimEndOffset. For example, start 1500 and length 4000 with
        // bounds 1000 and 3000 keep start 1500 and become length 1500.
        int beginTime = range.get(0);
        if (beginTime < trimBeginOffset) {
            range.set(0, trimBeginOffset);
        }
        int time = range.get(1) + beginTime;
        if (time > trimEndOffset) {
            range.set(1, trimEndOffset - beginTime);
        }
    }
}
