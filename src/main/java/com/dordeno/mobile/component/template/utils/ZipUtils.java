/*
 * Unpacks template archives into a folder named after the archive path and returns the files it
 * wrote. getUnzipPath picks the target folder, and unzip makes that folder if needed, walks every
 * entry and copies each file entry's bytes into place, making parent folders as it goes.
 * deleteFile removes a single path.
 */
package com.dordeno.mobile.component.template.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacking of template archives.
 */
public class ZipUtils {

    /**
     * The folder an archive is unpacked to: its path without the suffix.
     */
    public static String getUnzipPath(String zipPath, String suffix) {
        // For example, "a/b.zip" with suffix ".zip" gives "a/b", while "a/b.xyt" with ".zip" does
        // not match and falls through to "a/b.xyt_unzip".
        if (zipPath.endsWith(suffix)) {
            return zipPath.substring(0, zipPath.length() - suffix.length());
        }
        return zipPath + "_unzip";
    }

    /**
     * Unpacks every file of the archive into destDir (entries that would land outside it are skipped).
     *
     * @return the paths of the files written
     */
    public static ArrayList<String> unzip(String zipPath, String destDir) throws IOException {
        ArrayList<String> paths = new ArrayList<>();
        File dest = new File(destDir);
        // When the folder is missing and cannot be made, the method throws before it opens the
        // archive.
        if (!dest.isDirectory() && !dest.mkdirs()) {
            throw new IOException("can't make " + destDir);
        }
        // The trailing separator keeps a sibling folder such as "/x/dest2" from passing the prefix
        // test made against "/x/dest".
        String destCanonical = dest.getCanonicalPath() + File.separator;
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            // One buffer is reused for every entry.
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                // An entry whose canonical path resolves outside destDir, such as "../a.txt", is
                // skipped without error and is left out of the result.
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    continue;
                }
                // Directory entries only create folders and are not added to the returned list.
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file entry can come before any entry for its folder, so its parent is made
                // here.
                File parent = out.getParentFile();
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                // An existing file at the target is overwritten.
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                    }
                }
                // The path is added only after the whole entry is written. An IOException on any
                // entry ends the whole call, and the list built so far is lost.
                paths.add(out.getAbsolutePath());
            }
        }
        return paths;
    }

    public static boolean deleteFile(String path) {
        // Gives false for null, for a missing path, and for a folder that still has files in it.
        return path != null && new File(path).delete();
    }
}
