package com.dordeno.mobile.supertimeline.listener;

/**
 * Told when the key frame that a pop's key frame strip snaps to changes: the previous one and the
 * new one (either may be null).
 */
public interface TimeLinePopListener {
    void onRangeChanged(Long oldKeyFrame, Long newKeyFrame);
}
