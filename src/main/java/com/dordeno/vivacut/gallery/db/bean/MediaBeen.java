/*
 * Holds one picked media file as a database row entity, with a field per column, plain getters and
 * setters, and a nested converter that stores the GRange field as text. The converter writes
 * "position,length" and reads it back, returning null for anything it can't parse, so a bad stored
 * value loads as a null range instead of failing.
 */
package com.dordeno.vivacut.gallery.db.bean;

import com.dordeno.vivacut.router.model.GRange;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * One row of the Media table (MediaBeenDao): a picked file, its kind, length, turn and range.
 */
public class MediaBeen {
    /**
     * A boxed Long, so it can hold null, unlike the primitive fields beside it.
     */
    public Long _id;
    public boolean isVideo;
    public long duration;
    public int rotation;
    public String filePath;
    public String rawFilepath;
    public GRange rangeInFile;

    public MediaBeen() {
    }

    public MediaBeen(Long _id, boolean isVideo, long duration, int rotation, String filePath, String rawFilepath, GRange rangeInFile) {
        this._id = _id;
        this.isVideo = isVideo;
        this.duration = duration;
        this.rotation = rotation;
        this.filePath = filePath;
        this.rawFilepath = rawFilepath;
        this.rangeInFile = rangeInFile;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public boolean getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getRawFilepath() {
        return rawFilepath;
    }

    public void setRawFilepath(String rawFilepath) {
        this.rawFilepath = rawFilepath;
    }

    public GRange getRangeInFile() {
        return rangeInFile;
    }

    public void setRangeInFile(GRange rangeInFile) {
        this.rangeInFile = rangeInFile;
    }

    /**
     * Stores a range as "position,length".
     */
    public static class RangeConverter implements PropertyConverter<GRange, String> {
        @Override
        public GRange convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            // Splits on commas with no limit: "100,2500" gives a range at 100 with length 2500;
            // "100", "100," and "1,2,3" have the wrong count and give null.
            String[] parts = databaseValue.split(",");
            if (parts.length != 2) {
                return null;
            }
            try {
                // Spaces around each number are trimmed, so "100, 2500" also parses; a non-number
                // or a value outside int range throws NumberFormatException and becomes null.
                return new GRange(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        public String convertToDatabaseValue(GRange entityProperty) {
            if (entityProperty == null) {
                return null;
            }
            // Written without spaces, in the order convertToEntityProperty reads it back; a null
            // range is stored as null.
            return entityProperty.getPosition() + "," + entityProperty.getLength();
        }
    }
}
