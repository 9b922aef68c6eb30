/*
 * Holds one media item used in editing: processed and raw file paths, play duration and source
 * length, rotation, the range used within the file, video spec, template event data, and its group
 * and sub-index positions. Instances come from Builder, whose fields the private constructor
 * copies. Some fields can be changed afterwards through setters. Both the model and its Builder
 * are Parcelable with the same write and read sequence, so either can be carried through a Parcel.
 */
package com.dordeno.vivacut.router.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordeno.vivacut.router.editor.mode.VideoSpec;

/**
 * 在编辑当中代表一个媒体数据
 */
public class MediaMissionModel implements Parcelable {

    //分组下标
    private int groupIndex;

    //对应的主线中的任务索引
    private int subIndex;

    /**
     * 媒体数据的类型
     */
    private int category;

    //是否是视频格式
    private boolean isVideo;

    //代表播放持续的时间
    private long duration;

    //非Builder
    private boolean dataSetted;

    //资源的原来时间
    private long length;

    //旋转角度,默认是0
    private int rotation;

    //处理后的文件路径
    private String filePath;

    //原文件路径
    private String rawFilepath;

    //存放媒体音频的url,非Builder
    private String audioUrl;

    //在文件中的范围
    private GRange rangeInFile;
    /**
     * 视频本身的数据信息
     */
    private VideoSpec mVideoSpec;
    //视频的uniqueid
    private String videoId;
    //模版事件数据
    private TodoModel todoModel;

    private MediaMissionModel(Builder builder) {
        this.isVideo = builder.isVideo;
        this.duration = builder.duration;
        this.rotation = builder.rotation;
        this.filePath = builder.filePath;
        this.rawFilepath = builder.rawFilepath;
        this.rangeInFile = builder.rangeInFile;
        this.todoModel = builder.todoModel;
        this.mVideoSpec = builder.mVideoSpec;
        this.groupIndex = builder.groupIndex;
        this.subIndex = builder.subIndex;
        this.category = builder.category;
        this.length = builder.length;
        this.videoId = builder.videoId;
    }

    public void setVideoSpec(VideoSpec videoSpec) {
        mVideoSpec = videoSpec;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public int getRotation() {
        return rotation;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Changes only the play duration; unlike Builder.duration it leaves length untouched, so after
     * this call the two may differ.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getLength() {
        return length;
    }

    /**
     * Sets the source length independently of duration; e.g. a model built with duration(4000) and
     * then given setLength(6000) reports duration 4000 and length 6000.
     */
    public void setLength(long length) {
        this.length = length;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public GRange getRangeInFile() {
        return rangeInFile;
    }

    public VideoSpec getVideoSpec() {
        return mVideoSpec;
    }

    public void setRangeInFile(GRange rangeInFile) {
        this.rangeInFile = rangeInFile;
    }

    public String getRawFilepath() {
        return rawFilepath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setRawFilepath(String rawFilepath) {
        this.rawFilepath = rawFilepath;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * No builder method sets this flag, so it reads false until setDataSetted is called.
     */
    public boolean isDataSetted() {
        return dataSetted;
    }

    public void setDataSetted(boolean dataSetted) {
        this.dataSetted = dataSetted;
    }

    public TodoModel getTodoModel() {
        return todoModel;
    }

    /**
     * Replaces the template event data given to the builder; the new object is stored as is, not
     * copied.
     */
    public void setTodoCode(TodoModel todoModel) {
        this.todoModel = todoModel;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public int getCategory() {
        return category;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Collects the model's settings through chained setters, each returning this, and any setter
     * left uncalled leaves its field at 0, false or null. The builder is itself Parcelable, so a
     * partly filled set of settings can be passed on before build is called.
     */
    public static final class Builder implements Parcelable {

        public static final Creator<Builder> CREATOR = new Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel in) {
                return new Builder(in);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };
        private boolean isVideo;
        private long duration;

        private String filePath;
        private String rawFilepath;
        private int rotation;
        private long length;
        private GRange rangeInFile;
        private VideoSpec mVideoSpec;
        private TodoModel todoModel;
        private int groupIndex;
        private int subIndex;
        private int category;
        private String videoId;

        public Builder() {
        }

        public Builder groupIndex(int groupIndex) {
            this.groupIndex = groupIndex;
            return this;
        }

        public Builder subIndex(int subIndex) {
            this.subIndex = subIndex;
            return this;
        }

        public Builder category(int category) {
            this.category = category;
            return this;
        }

        public Builder isVideo(boolean isVideo) {
            this.isVideo = isVideo;
            return this;
        }

        public Builder videoSpec(VideoSpec videoSpec) {
            this.mVideoSpec = videoSpec;
            return this;
        }

        /**
         * Sets both duration and length to the same value, since the builder has no separate
         * length setter; duration(3000) gives a model whose getDuration and getLength both return
         * 3000.
         */
        public Builder duration(long duration) {
            this.duration = duration;
            this.length = duration;
            return this;
        }

        public Builder rotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder rawFilepath(String rawFilepath) {
            this.rawFilepath = rawFilepath;
            return this;
        }

        public Builder rangeInFile(GRange range) {
            this.rangeInFile = range;
            return this;
        }

        public Builder todoModel(TodoModel todoModel) {
            this.todoModel = todoModel;
            return this;
        }

        public Builder videoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public MediaMissionModel build() {
            return new MediaMissionModel(this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Encodes true as 1 and false as 0; the reader treats any nonzero byte as true.
            dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
            dest.writeLong(this.duration);
            dest.writeLong(this.length);
            dest.writeInt(this.rotation);
            dest.writeString(this.filePath);
            dest.writeString(this.rawFilepath);
            dest.writeString(this.videoId);
            dest.writeParcelable(this.rangeInFile, flags);
            dest.writeParcelable(this.todoModel, flags);
            dest.writeParcelable(this.mVideoSpec, flags);
        }

        /**
         * Each nested object is read with its own class's loader; a null written by
         * writeParcelable comes back as null.
         */
        protected Builder(Parcel in) {
            this.isVideo = in.readByte() != 0;
            this.duration = in.readLong();
            this.length = in.readLong();
            this.rotation = in.readInt();
            this.filePath = in.readString();
            this.rawFilepath = in.readString();
            this.videoId = in.readString();
            this.rangeInFile = in.readParcelable(GRange.class.getClassLoader());
            this.todoModel = in.readParcelable(TodoModel.class.getClassLoader());
            this.mVideoSpec = in.readParcelable(VideoSpec.class.getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses the same field sequence as Builder.writeToParcel; the Parcel constructor below must
     * mirror it field by field, or later values are read from the wrong offsets.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        dest.writeLong(this.duration);
        dest.writeLong(this.length);
        dest.writeInt(this.rotation);
        dest.writeString(this.filePath);
        dest.writeString(this.rawFilepath);
        dest.writeString(this.videoId);
        dest.writeParcelable(this.rangeInFile, flags);
        dest.writeParcelable(this.todoModel, flags);
        dest.writeParcelable(this.mVideoSpec, flags);
    }

    /**
     * Restores fields in the order writeToParcel wrote them; a mismatch would, for example, read
     * the duration long as length and shift every following value.
     */
    protected MediaMissionModel(Parcel in) {
        this.isVideo = in.readByte() != 0;
        this.duration = in.readLong();
        this.length = in.readLong();
        this.rotation = in.readInt();
        this.filePath = in.readString();
        this.rawFilepath = in.readString();
        this.videoId = in.readString();
        this.rangeInFile = in.readParcelable(GRange.class.getClassLoader());
        this.todoModel = in.readParcelable(TodoModel.class.getClassLoader());
        this.mVideoSpec = in.readParcelable(VideoSpec.class.getClassLoader());
    }

    /**
     * Lets the platform rebuild models and arrays of models from a Parcel through the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<MediaMissionModel> CREATOR = new Parcelable.Creator<MediaMissionModel>() {
        @Override
        public MediaMissionModel createFromParcel(Parcel source) {
            return new MediaMissionModel(source);
        }

        @Override
        public MediaMissionModel[] newArray(int size) {
            return new MediaMissionModel[size];
        }
    };
}
