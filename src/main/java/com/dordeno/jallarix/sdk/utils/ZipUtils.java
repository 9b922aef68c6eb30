/*
 * Builds zip archives from files and folders and extracts them back to disk. Both zip methods
 * create the archive's parent folder, open one ZipOutputStream and hand each existing source to
 * addEntry. addEntry recurses into folders and streams file bytes through copy's 8 KB buffer.
 * unzip resolves each entry against the output folder and skips entries that would escape it. On
 * any IOException, unzip deletes the files it wrote and returns an empty list.
 */
package com.dordeno.jallarix.sdk.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into a zip and unpacks a zip into a folder.
 */
public class ZipUtils {
    private ZipUtils() {
    }

    /**
     * Writes the given files (a folder with its contents) into zipPath.
     *
     * @param level the deflate level, 0 storing the files as they are
     * @return whether the zip was written
     */
    public static boolean zipFiles(String zipPath, int level, String... srcPaths) {
        if (zipPath == null || srcPaths == null) {
            return false;
        }
        File zipFile = new File(zipPath);
        // A bare file name has no parent, so nothing is created; if the folder can't be made, the
        // FileOutputStream's IOException makes the method return false.
        if (zipFile.getParentFile() != null) {
            zipFile.getParentFile().mkdirs();
        }
        try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)))) {
            // Levels outside 0 to 9 fall back to the default, so -5 or 12 become
            // DEFAULT_COMPRESSION, while 0 stores the bytes uncompressed.
            zos.setLevel(level < Deflater.NO_COMPRESSION || level > Deflater.BEST_COMPRESSION ? Deflater.DEFAULT_COMPRESSION : level);
            for (String src : srcPaths) {
                if (src == null) {
                    continue;
                }
                File file = new File(src);
                if (file.exists()) {
                    // Each source sits at the archive's top under its own name; two sources with
                    // the same name make putNextEntry throw a ZipException, and the method returns
                    // false.
                    addEntry(zos, file, file.getName());
                }
            }
            // True even when every source was null or missing, which leaves an empty archive.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Packs the items into one zip: each entry is named by the item's name with as many of its
     * parent folders as the item's dirDeep.
     */
    public static boolean zip(String zipPath, ExportFileItem... items) {
        if (zipPath == null || items == null) {
            return false;
        }
        File zipFile = new File(zipPath);
        if (zipFile.getParentFile() != null) {
            zipFile.getParentFile().mkdirs();
        }
        // No level is set here, so entries use the default compression.
        try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)))) {
            for (ExportFileItem item : items) {
                if (item == null || item.path == null) {
                    continue;
                }
                File file = new File(item.path);
                if (!file.exists()) {
                    continue;
                }
                String name = file.getName();
                File parent = file.getParentFile();
                // For /a/b/c.txt with dirDeep 2 the name grows to b/c.txt, then a/b/c.txt; the
                // loop stops at the filesystem root, and a dirDeep of 0 or less keeps c.txt.
                for (int i = 0; i < item.dirDeep && parent != null; i++) {
                    name = parent.getName() + "/" + name;
                    parent = parent.getParentFile();
                }
                addEntry(zos, file, name);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void addEntry(ZipOutputStream zos, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // The folder gets its own entry ending in a slash, so empty folders survive; when
            // listFiles returns null, only this entry is written.
            zos.putNextEntry(new ZipEntry(name + "/"));
            zos.closeEntry();
            if (children != null) {
                for (File child : children) {
                    addEntry(zos, child, name + "/" + child.getName());
                }
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(name));
        // The file's stream is closed before closeEntry. A read failure propagates up to the zip
        // method, which returns false and leaves a partial archive on disk.
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            copy(in, zos);
        }
        zos.closeEntry();
    }

    /**
     * Unpacks zipPath into outDir.
     *
     * @return the paths of the files written; empty if the zip could not be read
     */
    public static ArrayList<String> unzip(String zipPath, String outDir) {
        ArrayList<String> result = new ArrayList<>();
        if (zipPath == null || outDir == null) {
            return result;
        }
        File root = new File(outDir);
        root.mkdirs();
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            // The trailing separator makes the prefix test exact: with outDir /x/out, an entry
            // resolving to /x/outer/f is refused, which a bare /x/out prefix would let through.
            String rootPath = root.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                // An entry that would land outside outDir is skipped.
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                // The path is recorded before writing, so the catch block deletes a partly written
                // file too.
                result.add(out.getAbsolutePath());
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    // ZipInputStream.read returns -1 at the end of the current entry, so copy
                    // stops there and zis stays open for the next entry.
                    copy(zis, os);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Only the written files are deleted; folders made along the way remain.
            for (String path : result) {
                new File(path).delete();
            }
            result.clear();
        }
        return result;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // Copying stops when read returns -1 at the end of the stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
