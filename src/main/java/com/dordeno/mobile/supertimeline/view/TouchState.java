/*
 * Records which timeline region a touch started in, plus flags for whether movement to the left or
 * right is blocked. Setting the region, including in the constructor, always clears both flags, so
 * flags from one region never carry over to the next.
 */
package com.dordeno.mobile.supertimeline.view;

public class TouchState {
    public enum TouchBlockType {
        Sort,//排序模式
        PopLeft,//Pop起始端
        PopCenter,//中间区域
        PopRight,//Pop结束端
        ClipLeft,//片段起始
        ClipRight,//片段结束
        MusicLeft,//音乐前端
        MusicRight,//音乐后段
        MusicCenter,//音乐中间段

        Null,//未命中任何区域
        DoNotBlock,

        PassToParent,//交给父布局处理

        Seek//seek逻辑
    }

    private TouchState.TouchBlockType touchBlock;
    private boolean leftBlocked = false;
    private boolean rightBlocked = false;

    TouchState(TouchBlockType type) {
        setTouchBlock(type);
    }

    TouchBlockType getTouchBlock() {
        return touchBlock;
    }

    /**
     * Because this resets both flags, any block flags must be set after choosing the region.
     */
    void setTouchBlock(TouchBlockType touchBlock) {
        this.touchBlock = touchBlock;
        leftBlocked = false;
        rightBlocked = false;
    }

    public boolean isLeftBlocked() {
        return leftBlocked;
    }

    public void setLeftBlocked(boolean leftBlocked) {
        this.leftBlocked = leftBlocked;
    }

    public boolean isRightBlocked() {
        return rightBlocked;
    }

    public void setRightBlocked(boolean rightBlocked) {
        this.rightBlocked = rightBlocked;
    }
}
