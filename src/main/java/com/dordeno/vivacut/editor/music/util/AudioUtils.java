/*
 * Static, stateless helpers for the music editor. They format second counts as clock strings,
 * build an MD5-based file name from a path, and read an effect's title and source path from a
 * storyboard group. Both join methods walk every effect in a group by index and look up each
 * effect's source path through findTemplateAudio. They then combine the results with "+".
 */
package com.dordeno.vivacut.editor.music.util;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.Md5Utils;
import com.dordeno.vivacut.editor.music.db.TemplateDBFactory;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;
import com.dordeno.vivacut.editor.music.db.template.TemplateAudioDao;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.storyboard.QStoryboard;

public class AudioUtils {

    /**
     * Zero or negative input gives "00:00". Under an hour the result is MM:SS, e.g. 125 gives
     * minutes 2, seconds 5, so "02:05". From an hour up it is HH:MM:SS, e.g. 3725 gives minutes
     * 62, hours 1, remainMinutes 2, seconds 3725-3600-120=5, so "01:02:05".
     */
    public static String formatDuration(int seconds) {
        if (seconds <= 0) {
            return "00:00";
        } else {
            String result = "";
            int minutes = seconds / 60;
            if (minutes < 60) {
                seconds %= 60;
                result = padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
            } else {
                // minutes / 60 is the hour count, so 100 hours or more is clamped to "99:59:59" to
                // keep the hours at two digits.
                if (minutes / 60 > 99) {
                    result = "99:59:59";
                } else {
                    int remainMinutes = minutes % 60;
                    int hours = minutes / 60;
                    // seconds was not reduced mod 60 in this branch, so the seconds part is found
                    // by subtracting whole hours and minutes from the total.
                    result = padTwoDigits(minutes / 60) + ":" + padTwoDigits(remainMinutes) + ":" + padTwoDigits(seconds - hours * 3600 - remainMinutes * 60);
                }
            }
            return result;
        }
    }

    /**
     * Pads only 0 to 9 with a leading zero; negatives and values of 10 or more come back as plain
     * decimal text.
     */
    private static String padTwoDigits(int value) {
        String result = "";
        if (value >= 0 && value < 10) {
            result = "0" + value;
        } else {
            result = value + "";
        }
        return result;
    }

    /**
     * An empty path gives null. The name after the last '/' loses one leading and one trailing
     * double quote. If it has an extension, the result is the MD5 of the full path plus that
     * extension, e.g. "/a/b.mp3" gives md5("/a/b.mp3") + ".mp3". split drops trailing empty parts,
     * so "a." yields one part and is returned unhashed.
     */
    public static String getMd5FileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.startsWith("\"")) {
            name = name.substring(1);
        }
        if (name.endsWith("\"")) {
            name = name.substring(0, name.length() - 1);
        }
        String[] nameArr = name.split("\\.");
        // The hash covers the whole original path, quotes included, so the same file name in two
        // folders gives two different results.
        String prefix = Md5Utils.md5(path);
        String result = name;
        // A name without a dot is returned as is, unhashed; otherwise the part after the last dot
        // is kept.
        if (nameArr.length > 1) {
            result = prefix + "." + nameArr[nameArr.length - 1];
        }
        return result;
    }

    /**
     * Returns "" when no effect exists at that group and index; otherwise it returns the value of
     * property 4188 cast to String.
     */
    public static String getEffectTitle(QStoryboard storyboard, int groupId, int index) {
        QEffect effect = EffectUtils.getStoryboardEffect(storyboard, groupId, index);
        if (effect == null) {
            return "";
        }
        return (String) effect.getProperty(4188);
    }

    /**
     * Returns "" when any step fails: the effect is missing, it has no media source, or the source
     * is not a String.
     */
    public static String getEffectSourcePath(QStoryboard storyboard, int groupId, int index) {
        QEffect qEffect = EffectUtils.getStoryboardEffect(storyboard, groupId, index);
        if (qEffect == null) {
            return "";
        }
        QMediaSource qMediaSource = (QMediaSource) qEffect.getProperty(4111);
        if (qMediaSource == null) {
            return "";
        }
        Object source = qMediaSource.getSource();
        if (source instanceof String) {
            return (String) source;
        }
        return "";
    }

    /**
     * Returns null when the factory gives no DAO; otherwise it returns the result of
     * findByFilePath. The join methods treat a non-null result as template audio.
     */
    public static DBTemplateAudioInfo findTemplateAudio(String filePath) {
        TemplateAudioDao dao = TemplateDBFactory.getInstance().getTemplateAudioDao();
        if (dao == null) {
            return null;
        }
        return dao.findByFilePath(filePath);
    }

    /**
     * 根据路径判断是否为模版音频，用 "+" 拼接所有模版音频的名称
     */
    public static String joinEffectTitles(QStoryboard storyboard, int groupId) {
        // Only effects whose source path has a template record add their title, in index order.
        // For example, three effects where 0 and 2 match give "t0+t2". No match gives "".
        if (storyboard == null) {
            return "";
        }
        int effectCount = EffectUtils.getStoryboardEffectCount(storyboard, groupId);
        if (effectCount <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < effectCount; i++) {
            String title = getEffectTitle(storyboard, groupId, i);
            String filePath = getEffectSourcePath(storyboard, groupId, i);
            DBTemplateAudioInfo audioInfo = findTemplateAudio(filePath);
            if (audioInfo != null) {

                sb.append(title).append("+");
            }
        }
        // Removes the "+" that follows the last appended entry.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * 根据路径判断是否为模版音频，用 "+" 拼接每个音频的来源类型
     */
    public static String joinAudioSourceTypes(QStoryboard storyboard, int groupId) {
        // Every effect adds one token, "online" when a template record exists and
        // "device_or_extract" otherwise, so two effects may give "online+device_or_extract".
        if (storyboard == null) {
            return "";
        }
        int effectCount = EffectUtils.getStoryboardEffectCount(storyboard, groupId);
        if (effectCount <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < effectCount; i++) {
            String filePath = getEffectSourcePath(storyboard, groupId, i);
            DBTemplateAudioInfo audioInfo = findTemplateAudio(filePath);
            if (audioInfo != null) {
                sb.append("online").append("+");
            } else {
                sb.append("device_or_extract").append("+");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

}
