/*
 * Turns a directory of font files into TemplateResponseInfo entries. listFontFiles collects
 * candidate paths by file name. parseFontInfos opens each path with one shared FontNameParser to
 * take a display name from the font, falling back to the file name. Each entry keeps the file path
 * in downloadUrl.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.font.parser;

import android.text.TextUtils;

import com.dordeno.mobile.platform.template.api.model.TemplateResponseInfo;
import com.dordeno.jallarix.sdk.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class FontFileUtils {
    public static String[] listFontFiles(String selectDir) {
        if (FileUtils.isDirectoryExists(selectDir)) {
            File file = new File(selectDir);
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                // Sized for every directory entry, so slots for subdirectories and non-font names
                // stay null at the end; parseFontInfos skips them through its empty-path check.
                final String[] fontFilePaths = new String[files.length];
                int index = 0;
                for (File aFile : files) {
                    if (aFile != null && aFile.exists() && !aFile.isDirectory()) {
                        String name = aFile.getName();
                        // Matches a substring anywhere in the lowercased name, not only the
                        // extension, so both "MyFont.TTF" and "otf_list.txt" pass.
                        if (TextUtils.indexOf(name.toLowerCase(Locale.US), "ttf") < 0) {
                            if (TextUtils.indexOf(name.toLowerCase(Locale.US), "otf") >= 0) {
                                // Plain concatenation: selectDir must end with a separator for the
                                // path to point inside the directory.
                                fontFilePaths[index++] = selectDir + name;
                            }
                        } else {
                            fontFilePaths[index++] = selectDir + name;
                        }
                    }
                }
                return fontFilePaths;
            }
        }
        // null for a missing or empty directory, which callers treat as "no fonts".
        return null;
    }

    /**
     * Parses the font names; when isNative is set, keeps only fonts accepted by hasNativeName().
     */
    public static ArrayList<TemplateResponseInfo> parseFontInfos(String[] fontFilePaths, boolean isNative) {
        if (fontFilePaths != null && fontFilePaths.length > 0) {
            ArrayList<TemplateResponseInfo> fontInfos = new ArrayList<>();
            TemplateResponseInfo infoInfo;
            FontNameParser parser = new FontNameParser();
            for (String path : fontFilePaths) {
                // Files of 5120 bytes or less are dropped without an entry.
                if (TextUtils.isEmpty(path) || FileUtils.getFileSize(path) <= 5 * 1024) {
                    continue;
                }

                infoInfo = new TemplateResponseInfo();
                // A parse failure is only printed. The parser then holds whatever names were read
                // before it, possibly none, so the title may fall back to the file name.
                try {
                    parser.parse(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // With isNative false every remaining file is kept; with it true only files that
                // hasNativeName accepts for the current locale are kept.
                if (!isNative || isNative && parser.hasNativeName()) {
                    String title = parser.getFontName();
                    if (TextUtils.isEmpty(title)) {
                        title = FileUtils.getFileName(path);
                    }
                    infoInfo.name = title;
                    infoInfo.downloadUrl = path;
                    fontInfos.add(infoInfo);
                }

            }
            return fontInfos;
        }
        return null;
    }
}
