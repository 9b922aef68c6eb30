/*
 * Extends the engine's producer error info with audio, video decode and video processing error
 * codes plus a user data string. It copies the base fields from an engine error object and prints
 * both sets.
 */
package com.dordeno.jallarix.sdk.utils.export;

import jallarix.engine.producer.QProducer;

public class ExportErrModel extends QProducer.QProducerErrInfo {

    public int audioErr;
    public int videoDecErr;
    public int videoProcErr;
    public String stateUserData;

    /**
     * Copies the nine inherited fields. audioErr, videoDecErr, videoProcErr and stateUserData are
     * left untouched and must be set separately; srcInfo must not be null.
     */
    public void copyFrom(QProducer.QProducerErrInfo srcInfo) {
        mAPrcErr = srcInfo.mAPrcErr;
        mbTransition = srcInfo.mbTransition;
        mClipIndex = srcInfo.mClipIndex;
        mErrTime = srcInfo.mErrTime;
        mHWException = srcInfo.mHWException;
        mLeftClipIndex = srcInfo.mLeftClipIndex;
        mRightClipIndex = srcInfo.mRightClipIndex;
        mVDecErr = srcInfo.mVDecErr;
        mVPrcErr = srcInfo.mVPrcErr;
    }

    @Override
    public String toString() {
        // Lists the added fields first, then the inherited ones, with stateUserData in quotes.
        return "ExportErrModel{" +
                "audioErr=" + audioErr +
                ", videoDecErr=" + videoDecErr +
                ", videoProcErr=" + videoProcErr +
                ", mErrTime=" + mErrTime +
                ", mAPrcErr=" + mAPrcErr +
                ", mVDecErr=" + mVDecErr +
                ", mVPrcErr=" + mVPrcErr +
                ", mbTransition=" + mbTransition +
                ", mLeftClipIndex=" + mLeftClipIndex +
                ", mRightClipIndex=" + mRightClipIndex +
                ", mClipIndex=" + mClipIndex +
                ", mHWException=" + mHWException +
                ", stateUserData='" + stateUserData + '\'' +
                '}';
    }
}
