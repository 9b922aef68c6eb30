/*
 * Converts between Bitmap and a plain pixel holder; both directions print and swallow any
 * Throwable and return null instead.
 */
package com.dordeno.mobile.component.common;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * 数据包装类，用来统一数据输入
 */
public class AIFrameInfo {
    public byte []mData;
    public int mWidth;
    public int mHeight;
    /**
     * Format code: 9 is read back as ALPHA_8, anything else as ARGB_8888.
     */
    public int mFormat;
    public int mStride;

    /**
     * 将框架数据转成 bitmap
     * @param info 框架数据
     * @return bitmap
     */
    public static Bitmap frameInfo2Bitmap(AIFrameInfo info)
    {
        if(info == null || info.mData == null)
            return null;

        Bitmap result = null;
        try
        {
            // mStride is not used; mData must hold width times height times bytes per pixel, so
            // 4x2 ARGB_8888 needs 32 bytes, or the copy throws and null is returned.
            result= Bitmap.createBitmap(info.mWidth, info.mHeight,info.mFormat ==9?Bitmap.Config.ALPHA_8:Bitmap.Config.ARGB_8888);
            ByteBuffer buffer = ByteBuffer.wrap(info.mData);
            result.copyPixelsFromBuffer(buffer);
            buffer.position(0);
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * 将 bitmap 转成框架数据
     * @param bitmap 数据
     * @param isBgr 是不是 bgr
     * @return 框架数据
     */
    public  static AIFrameInfo bitmap2FrameInfo(Bitmap bitmap, boolean isBgr)
    {
        AIFrameInfo frameInfo = null;
        try {
            frameInfo = new AIFrameInfo();
            // getByteCount is row bytes times height, so a 4x2 ARGB_8888 bitmap gives 32 bytes and
            // a stride of 16.
            ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(byteBuffer);
            frameInfo.mData = byteBuffer.array();
            frameInfo.mWidth = bitmap.getWidth();
            frameInfo.mHeight = bitmap.getHeight();

            // isBgr overrides the config, and codes 11 and 2 both come back as ARGB_8888 in
            // frameInfo2Bitmap.
            if(isBgr){
                frameInfo.mFormat = 11;
            }else {
                frameInfo.mFormat = (bitmap.getConfig() == Bitmap.Config.ALPHA_8) ? 9 : 2;
            }


            frameInfo.mStride = bitmap.getRowBytes();

        }catch( Throwable t)
        {
            t.printStackTrace();
            return null;
        }
        return frameInfo;
    }
}
