/*
 * Accepts only names ending in ".ttf" in any case that do not contain "Clock". When language is
 * "zh", files under 2 MB (2,097,152 bytes) are rejected as well.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.font.parser;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

final class TtfFilenameFilter implements FilenameFilter {
    /**
     * The size check applies only when this is set to "zh"; it is null unless code in this package
     * assigns it.
     */
    String language;

    @Override
    public boolean accept(File dir, String filename) {
        if (!filename.toLowerCase(Locale.US).endsWith(".ttf")) {
            return false;
        }
        if (filename.contains("Clock")) {
            return false;
        }
        if ("zh".equals(language)) {
            String filePath = dir.getAbsolutePath() + File.separator + filename;
            File file = new File(filePath);
            // 过滤掉小于2M的字体文件
            if (file.length() < 2 * 1024 * 1024) {
                return false;
            }
        }
        return true;
    }
}
