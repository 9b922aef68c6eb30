/*
 * Streams one url to proxy clients as a raw HTTP response written to the given stream. attach must
 * be called first, since serve and partialFile use the url, file and disk usage it sets. serve
 * picks one of three paths: a finished cache file, the partial file topped up from the network, or
 * the network alone. shutdown, called from another thread, stops a serve that is running.
 */
package com.dordeno.xyvideoplayer.proxy;

import android.text.TextUtils;

import com.dordeno.xyvideoplayer.proxy.file.DiskUsage;
import com.dordeno.xyvideoplayer.proxy.storage.SourceInfoStorage;
import com.dordeno.xyvideoplayer.proxy.storage.SourceInfoStorages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * Serves one url's bytes to proxy clients, keeping them in its cache file. A complete file is
 * served as it is; otherwise what is already downloaded (in "&lt;file&gt;.download") is served
 * and the rest read from the network and appended, and the file is complete once it has the
 * source's length. A request beyond what is downloaded goes to the network without caching.
 */
class ProxySource {
    private String url;
    private File cacheFile;
    private DiskUsage diskUsage;
    /**
     * Each instance has its own storage, so what a source reports is seen only by this object's
     * requests.
     */
    private final SourceInfoStorage infoStorage = SourceInfoStorages.newInstance();
    /**
     * The source that is open now, kept so that shutdown can close it from another thread and
     * unblock a pending read.
     */
    private volatile Source openSource;
    private volatile boolean stopped;

    void attach(String url, File cacheFile, DiskUsage diskUsage) {
        this.url = url;
        this.cacheFile = cacheFile;
        this.diskUsage = diskUsage;
    }

    /**
     * For example, a cache file "abc.mp4" downloads into "abc.mp4.download".
     */
    File partialFile() {
        return new File(cacheFile.getPath() + ".download");
    }

    /**
     * Synchronized so that only one request at a time appends to the partial file. A second
     * request waits until the first one ends.
     */
    synchronized void serve(long offset, boolean rangeRequest, OutputStream out) throws IOException, ProxyCacheException {
        if (cacheFile.exists()) {
            long length = cacheFile.length();
            writeHeaders(out, offset, rangeRequest, length, UrlEncoder.getMime(url));
            copyFile(cacheFile, offset, length, out);
            diskUsage.touch(cacheFile);
            return;
        }
        File partial = partialFile();
        // For example, with 1000 bytes cached and offset 400, the network opens at 1000, bytes
        // 400–1000 come from the partial file, and the rest is streamed and appended. With offset
        // 2000, the network opens at 2000 and nothing is written to disk, so the partial file
        // never gets a gap.
        long cached = partial.exists() ? partial.length() : 0;
        boolean caching = offset <= cached;
        HttpUrlSource source = new HttpUrlSource(url, infoStorage);
        openSource = source;
        try {
            source.open(caching ? cached : offset);
            // The info is read after open because the source was given this same storage. Without
            // info, the length is -1, so the headers have no Content-Length and the status is 200.
            SourceInfo info = infoStorage.get(url);
            long length = info != null ? info.length : -1;
            writeHeaders(out, offset, rangeRequest, length, info != null ? info.mime : null);
            if (caching && offset < cached) {
                copyFile(partial, offset, cached, out);
            }
            byte[] buffer = new byte[8192];
            // Opened in append mode, so new bytes go after the ones already cached.
            OutputStream fileOut = caching ? new FileOutputStream(partial, true) : null;
            try {
                int read;
                // stopped is checked before each chunk, so shutdown ends the copy after the chunk
                // that is in progress.
                while (!stopped && (read = source.read(buffer)) != -1) {
                    if (fileOut != null) {
                        fileOut.write(buffer, 0, read);
                    }
                    out.write(buffer, 0, read);
                }
            } finally {
                if (fileOut != null) {
                    fileOut.close();
                }
            }
            out.flush();
            // The partial file becomes the cache file only when the length is known and fully
            // downloaded, and the rename succeeds. Otherwise it stays as ".download" and the next
            // request continues from it.
            if (caching && length > 0 && partial.length() == length && partial.renameTo(cacheFile)) {
                diskUsage.touch(cacheFile);
            }
        } finally {
            // Cleared before closing, so a shutdown that comes later does not close this source a
            // second time.
            openSource = null;
            source.close();
        }
    }

    /**
     * For example, a range request at offset 100 of 1000 bytes gives "206", "Content-Length: 900"
     * and "Content-Range: bytes 100-999/1000". A plain request gives "200" and the full length.
     * The empty line that ends the string closes the header block.
     */
    private static void writeHeaders(OutputStream out, long offset, boolean rangeRequest, long length, String mime)
            throws IOException {
        StringBuilder sb = new StringBuilder();
        boolean partial = rangeRequest && length > 0;
        sb.append(partial ? "HTTP/1.1 206 PARTIAL CONTENT\n" : "HTTP/1.1 200 OK\n");
        sb.append("Accept-Ranges: bytes\n");
        if (length >= 0) {
            sb.append("Content-Length: ").append(partial ? length - offset : length).append('\n');
        }
        if (partial) {
            sb.append(String.format(Locale.US, "Content-Range: bytes %d-%d/%d\n", offset, length - 1, length));
        }
        if (!TextUtils.isEmpty(mime)) {
            sb.append("Content-Type: ").append(mime).append('\n');
        }
        sb.append('\n');
        out.write(sb.toString().getBytes("UTF-8"));
    }

    /**
     * Copies the bytes from "from" up to, but not including, "to". If the file is shorter, it
     * stops at the end of the file.
     */
    private static void copyFile(File file, long from, long to, OutputStream out) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(from);
            byte[] buffer = new byte[8192];
            long left = to - from;
            while (left > 0) {
                // The cast is safe because the count is never more than the buffer's 8192 bytes.
                int read = raf.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
                left -= read;
            }
        }
    }

    /**
     * Sets the flag first and then closes the open source, so a read that is blocked fails and
     * serve's loop ends. Any error from that close is dropped.
     */
    void shutdown() {
        stopped = true;
        Source source = openSource;
        if (source != null) {
            try {
                source.close();
            } catch (ProxyCacheException ignored) {
                // closing a source that is going away
            }
        }
    }
}
