/*
 * Describes one intro media entry, either an image or a video with a cover, plus its display size,
 * and carries it across Android parcels. Instances come from the Builder, which copies its five
 * fields into the private constructor, or from CREATOR, which fills a fresh no-argument instance
 * while reading a parcel. writeToParcel and createFromParcel must keep the same field order and
 * types, or values read back land in the wrong fields.
 */
package com.dordeno.vivacut.app.introduce.page.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IntroduceMediaItem implements Parcelable {

    /**
     * 是否为图片 false表示视频
     */
    private boolean isImage;

    /**
     * 展示视频 or 展示图片 展示地址
     */
    private String previewUrl;

    /**
     * 视频封面图片地址
     */
    private String coverUrl;

    /**
     * 视频宽度 or 展示图片宽度
     */
    private int width;

    /**
     * 视频高度 or 展示图片高度
     */
    private int height;

    /**
     * Copies every builder field; builder fields that were never set stay false, null or 0.
     */
    private IntroduceMediaItem(Builder builder) {
        isImage = builder.isImage;
        previewUrl = builder.previewUrl;
        coverUrl = builder.coverUrl;
        width = builder.width;
        height = builder.height;
    }

    /**
     * CREATOR uses this to create an empty item before filling its fields from the parcel.
     */
    public IntroduceMediaItem() {
    }

    public boolean isImage() {
        return isImage;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public static final Creator<IntroduceMediaItem> CREATOR = new Creator<IntroduceMediaItem>() {
        @Override
        public IntroduceMediaItem createFromParcel(Parcel in) {
            IntroduceMediaItem item = new IntroduceMediaItem();
            // The boolean travels as a byte, and any nonzero byte reads as true, matching the 1 or
            // 0 written below.
            item.isImage = in.readByte() != 0;
            item.previewUrl = in.readString();
            item.coverUrl = in.readString();
            item.width = in.readInt();
            item.height = in.readInt();
            return item;
        }

        @Override
        public IntroduceMediaItem[] newArray(int size) {
            return new IntroduceMediaItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the written contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order boolean, preview, cover, width, height, which createFromParcel reads
        // back in exactly that order.
        dest.writeByte((byte) (isImage ? 1 : 0));
        dest.writeString(previewUrl);
        dest.writeString(coverUrl);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * Each setter returns the same builder so calls can chain, and each call to build creates a
     * new item.
     */
    public static final class Builder {
        private boolean isImage;
        private String previewUrl;
        private String coverUrl;
        private int width;
        private int height;

        public Builder() {
        }

        public IntroduceMediaItem.Builder isImage(boolean val) {
            isImage = val;
            return this;
        }

        public IntroduceMediaItem.Builder previewUrl(String val) {
            previewUrl = val;
            return this;
        }

        public IntroduceMediaItem.Builder coverUrl(String val) {
            coverUrl = val;
            return this;
        }

        public IntroduceMediaItem.Builder width(int val) {
            width = val;
            return this;
        }

        public IntroduceMediaItem.Builder height(int val) {
            height = val;
            return this;
        }

        public IntroduceMediaItem build() {
            return new IntroduceMediaItem(this);
        }
    }

}
