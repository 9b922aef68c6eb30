/*
 * Carries one trimmed clip between Android components as a Parcelable: source and export paths,
 * ranges, stream size, rotation, crop and reverse state, watermark code and repeat count. The
 * parcel constructor reads fields in exactly the order writeToParcel writes them. trimVeRange,
 * mThumbnail, encType, effectPath and bNeedTranscode are not written, so a received copy holds
 * their initial values. equals and hashCode look only at rawFilePath.
 */
package com.dordeno.jallarix.sdk.editor.cache;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.VeMSize;

/**
 * Defining parcelable model for trimed clip
 */

public class TrimedClipItemDataModel implements Parcelable {

    public String rawFilePath = "";
    public String exportPath = "";
    public VeRange veRangeInRawVideo = null;
    public VeRange trimVeRange = null;
    /**
     * Boxed types are written with writeValue, so a null set here comes back as null rather than
     * false or 0.
     */
    public Boolean isExported = false;
    /**
     * Not parcelled, so it is always null in a copy rebuilt from a parcel.
     */
    public Bitmap mThumbnail = null;
    public Long thumbKey = 0L;
    public VeMSize mStreamSizeVe = null;
    public Integer rotate = 0;
    public Boolean bCrop = false;
    public RectF cropRect = null;
    public Boolean bCropFeatureEnable = true;
    public Boolean isImage = false;
    public int encType = 0;
    //image 特效路径
    public String effectPath = "";
    public String digitalWaterMarkCode = "";
    private Boolean isClipReverse = false;
    private Boolean bIsReverseMode = false;
    // is need transcode clip
    public boolean bNeedTranscode = false;
    public Integer repeatCount = 1;
    private String clipReverseFilePath;

    public TrimedClipItemDataModel() {
    }

    /**
     * Must mirror writeToParcel step for step; moving or adding a read on one side only shifts
     * every later field onto the wrong value.
     */
    protected TrimedClipItemDataModel(Parcel in) {
        rawFilePath = in.readString();
        exportPath = in.readString();
        // A null range written by writeParcelable reads back as null.
        veRangeInRawVideo = in.readParcelable(VeRange.class.getClassLoader());
        isExported = (Boolean) in.readValue(Boolean.class.getClassLoader());
        thumbKey = (Long) in.readValue(Long.class.getClassLoader());
        mStreamSizeVe = in.readParcelable(VeMSize.class.getClassLoader());
        bCropFeatureEnable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        rotate = (Integer) in.readValue(Integer.class.getClassLoader());
        bCrop = (Boolean) in.readValue(Boolean.class.getClassLoader());
        cropRect = in.readParcelable(RectF.class.getClassLoader());
        isImage = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // The reverse path sits between isImage and the two reverse flags in both methods; keep
        // that position when editing either one.
        clipReverseFilePath = in.readString();
        bIsReverseMode = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isClipReverse = (Boolean) in.readValue(Boolean.class.getClassLoader());
        digitalWaterMarkCode = in.readString();
        repeatCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the layout the parcel constructor expects.
        dest.writeString(rawFilePath);
        dest.writeString(exportPath);
        dest.writeParcelable(veRangeInRawVideo, flags);
        dest.writeValue(isExported);
        dest.writeValue(thumbKey);
        dest.writeParcelable(mStreamSizeVe, flags);
        dest.writeValue(bCropFeatureEnable);
        dest.writeValue(rotate);
        dest.writeValue(bCrop);
        dest.writeParcelable(cropRect, flags);
        dest.writeValue(isImage);
        dest.writeString(clipReverseFilePath);
        dest.writeValue(bIsReverseMode);
        dest.writeValue(isClipReverse);
        dest.writeString(digitalWaterMarkCode);
        dest.writeValue(repeatCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Two models for the same rawFilePath are equal even if their ranges, crop or export state
        // differ, so a hash set or map keeps only one per source file.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrimedClipItemDataModel that = (TrimedClipItemDataModel) o;

        return rawFilePath != null ? rawFilePath.equals(that.rawFilePath) : that.rawFilePath == null;

    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only rawFilePath, with 0 for a null path.
        return rawFilePath != null ? rawFilePath.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "TrimedClipItemDataModel{" +
                "mRawFilePath='" + rawFilePath + '\'' +
                ", mExportPath='" + exportPath + '\'' +
                ", mVeRangeInRawVideo=" + veRangeInRawVideo +
                ", mTrimVeRange=" + trimVeRange +
                ", isExported=" + isExported +
                ", mThumbnail=" + mThumbnail +
                ", mThumbKey=" + thumbKey +
                ", mStreamSizeVe=" + mStreamSizeVe +
                ", mRotate=" + rotate +
                ", bCrop=" + bCrop +
                ", cropRect=" + cropRect +
                ", bCropFeatureEnable=" + bCropFeatureEnable +
                ", isImage=" + isImage +
                ", mEncType=" + encType +
                ", mEffectPath='" + effectPath + '\'' +
                ", digitalWaterMarkCode='" + digitalWaterMarkCode + '\'' +
                ", mClipReverseFilePath='" + clipReverseFilePath + '\'' +
                ", bIsReverseMode=" + bIsReverseMode +
                ", isClipReverse=" + isClipReverse +
                ", bNeedTranscode=" + bNeedTranscode +
                ", repeatCount=" + repeatCount +
                '}';
    }


    /**
     * Android uses this static CREATOR to rebuild instances from a parcel and newArray to make
     * typed arrays.
     */
    public static final Creator<TrimedClipItemDataModel> CREATOR = new Creator<TrimedClipItemDataModel>() {
        @Override
        public TrimedClipItemDataModel createFromParcel(Parcel in) {
            return new TrimedClipItemDataModel(in);
        }

        @Override
        public TrimedClipItemDataModel[] newArray(int size) {
            return new TrimedClipItemDataModel[size];
        }
    };
}
