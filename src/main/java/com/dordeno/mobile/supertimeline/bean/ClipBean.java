/*
 * Holds one main-track clip: its source, trim window, placed start and length, speed values,
 * transitions and flags. The edge methods narrow the span from start to start plus length by half
 * of each adjoining transition's progress, and containsTime tests a time against those edges.
 */
package com.dordeno.mobile.supertimeline.bean;

import java.util.ArrayList;
import java.util.List;

public class ClipBean implements TimelineBean {

    public static final BeanType TYPE = BeanType.Clip;

    public int index;
    public String filePath;
    public String engineId;
    public String label;
    public String curveName = "";
    //播放倍数
    public float scale;
    // 速率
    public float curveScale = 1;
    //转场
    public TransitionBean leftTransition;
    /**
     * Defaults to zero progress, so getRightEdge equals start plus length until progress is set;
     * leftTransition defaults to null.
     */
    public TransitionBean rightTransition = new TransitionBean();

    // 裁剪开始
    public long trimStart;
    // 裁剪结束
    public long trimEnd;
    // 剪辑长度
    public long length;


    public long start;

    public long sourceLength;
    public boolean locked;
    public boolean keepAspect;
    public boolean isMute;
    public boolean isKeepTone;
    public boolean isEndFilm;
    public boolean isReversed;
    public List<Long> cutPoints = new ArrayList<>();
    public MediaType mediaType;

    public enum MediaType {
        Video,
        Gif,
        Pic,
    }

    @Override
    public BeanType getBeanType() {
        return TYPE;
    }

    public boolean containsTime(long selectTime) {
        long leftEdge = getLeftEdge();
        long rightEdge = getRightEdge();
        // Clip 0 tests time minus one against [left, right), and other clips test the time against
        // (left, right]; for example, edges 0 and 1000 let clip 0 match times 0 through 1000.
        long target = selectTime > 0 ? selectTime - 1 : selectTime;
        if (index == 0 && target >= leftEdge && target < rightEdge) {
            //0号片段可以直接贴到最头上
            return true;
        } else {
            return selectTime > leftEdge && selectTime <= rightEdge;
        }
    }

    public long getLeftEdge() {
        // Integer division: a start of 2000 with a left progress of 401 gives 2200.
        return start + (leftTransition != null ? leftTransition.progress / 2 : 0);
    }

    public long getRightEdge() {
        return start - (rightTransition != null ? rightTransition.progress / 2 : 0) + length;
    }

}
