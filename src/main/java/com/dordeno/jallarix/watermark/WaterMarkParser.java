/*
 * Reads and writes a comma-separated watermark of version, original sender, generator and optional
 * track info. parse and parseFields split the string by position into a WaterMarkInfo. buildString
 * makes the next watermark by keeping the original sender from an existing one and stamping the
 * caller as generator. Fields are joined with plain commas, so a field that contains a comma
 * shifts every later field.
 */
package com.dordeno.jallarix.watermark;

public class WaterMarkParser {

    public static class WaterMarkInfo {
        /**
         * Private, so only the enclosing parser can set it; a freshly constructed info keeps "1".
         */
        private String version = "1";

        // 第一层发送者的productId & uid
        public String rawUserProductId = "";
        public String rawUserId = "";

        //生成者productId & uid
        public String genUserProductId = "0";
        public String genUserId = "";

        public String trackInfo = "";

        /**
         * Compares all six fields with String equality. hashCode combines the same fields in the
         * same order, so equal infos hash alike.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            WaterMarkInfo that = (WaterMarkInfo) o;

            if (!version.equals(that.version)) {
                return false;
            }
            if (!rawUserProductId.equals(that.rawUserProductId)) {
                return false;
            }
            if (!rawUserId.equals(that.rawUserId)) {
                return false;
            }
            if (!genUserProductId.equals(that.genUserProductId)) {
                return false;
            }
            if (!genUserId.equals(that.genUserId)) {
                return false;
            }
            return trackInfo.equals(that.trackInfo);
        }

        @Override
        public int hashCode() {
            int result = version.hashCode();
            result = 31 * result + rawUserProductId.hashCode();
            result = 31 * result + rawUserId.hashCode();
            result = 31 * result + genUserProductId.hashCode();
            result = 31 * result + genUserId.hashCode();
            result = 31 * result + trackInfo.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "WaterMarkInfo{" +
                    "version='" + version + '\'' +
                    ", rawUserProductId='" + rawUserProductId + '\'' +
                    ", rawUserId='" + rawUserId + '\'' +
                    ", genUserProductId='" + genUserProductId + '\'' +
                    ", genUserId='" + genUserId + '\'' +
                    ", trackInfo='" + trackInfo + '\'' +
                    '}';
        }

        /**
         * The field order matches parseFields. The defaults give "1,,,0,,", which parseFields
         * rejects because split drops trailing empty strings and leaves only four fields.
         */
        public String serialize() {
            StringBuffer buffer = new StringBuffer();
            buffer.append(version);
            buffer.append(",");
            buffer.append(rawUserProductId);
            buffer.append(",");
            buffer.append(rawUserId);
            buffer.append(",");
            buffer.append(genUserProductId);
            buffer.append(",");
            buffer.append(genUserId);
            buffer.append(",");
            buffer.append(trackInfo);
            return buffer.toString();
        }
    }

    /*
     * 水印字符串以逗号分隔：
     * 版本号,原始用户productId,原始用户id,生成者productId,生成者id[,trackInfo]
     * 空字符串或null返回null
     */
    public static WaterMarkParser.WaterMarkInfo parse(String exifDescription) {
        if (exifDescription != null && exifDescription.length() > 0) {
            return parseFields(exifDescription);
        } else {
            return null;
        }
    }


    /**
     * 水印格式是通过逗号分隔开，第一个字段是版本号；
     * 字段少于5个时返回null，第6个字段（trackInfo）可选
     */
    public static WaterMarkInfo parseFields(String exifDescription) {
        // String.split drops trailing empty fields: "1,a,b,c,d," yields five elements and
        // trackInfo stays "", while "1,a,b,c," yields four and the method returns null.
        String arrays[] = exifDescription.split(",");
        if (arrays.length > 4) {
            WaterMarkInfo markInfo = new WaterMarkInfo();
            markInfo.version = arrays[0];
            markInfo.rawUserProductId = arrays[1];
            markInfo.rawUserId = arrays[2];
            markInfo.genUserProductId = arrays[3];
            markInfo.genUserId = arrays[4];
            // Elements beyond index 5 are ignored.
            if (arrays.length > 5) {
                markInfo.trackInfo = arrays[5];
            }

            return markInfo;
        } else {
            return null;
        }
    }

    /**
     * 参数：当前视频的水印以及自身的productId和uid
     * 返回：更新的水印字符串；没有原水印时，原始用户信息取自身信息
     */
    public static String buildString(WaterMarkInfo waterMarkInfo, String myProductId, String myUid) {
        // A new info keeps version "1" and trackInfo "", so neither is carried over from the old
        // watermark.
        WaterMarkInfo newWaterMarkInfo = new WaterMarkInfo();
        // With an existing watermark the original sender is kept: old raw "3"/"u1" with caller
        // "2"/"u9" gives "1,3,u1,2,u9,".
        if (waterMarkInfo != null) {
            newWaterMarkInfo.rawUserProductId = waterMarkInfo.rawUserProductId;
            newWaterMarkInfo.rawUserId = waterMarkInfo.rawUserId;
        } else {
            newWaterMarkInfo.rawUserProductId = myProductId;
            newWaterMarkInfo.rawUserId = myUid;
        }

        newWaterMarkInfo.genUserProductId = myProductId;
        newWaterMarkInfo.genUserId = myUid;

        return newWaterMarkInfo.serialize();
    }
}
