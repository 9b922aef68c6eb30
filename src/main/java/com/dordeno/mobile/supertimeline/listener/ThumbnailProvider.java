/*
 * Supplies bitmaps for timeline thumbnails: real frames looked up by item data and time, a
 * placeholder, and frames looked up by position.
 */
package com.dordeno.mobile.supertimeline.listener;

import android.graphics.Bitmap;

import com.dordeno.mobile.supertimeline.thumbnail.model.TimeLineBeanData;

public interface ThumbnailProvider {
    // 获取真实的缩略图片
    Bitmap getThumbnail(TimeLineBeanData data, long playTime);
    // 获取默认的占位图片
    Bitmap getDefaultThumbnail();

    Bitmap getThumbnailAt(int pos);


    long getNearestFrameTime(TimeLineBeanData data, long playTime);
}
