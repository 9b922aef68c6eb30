/*
 * Holds the cache directory, disk usage and file name generator, and maps a source url to its
 * cache file.
 */
package com.dordeno.xyvideoplayer.proxy;

import com.dordeno.xyvideoplayer.proxy.file.DiskUsage;
import com.dordeno.xyvideoplayer.proxy.file.FileNameGenerator;

import java.io.File;

class CacheFiles {

    public File cacheDir;

    public DiskUsage diskUsage;

    public FileNameGenerator fileNameGenerator;

    /**
     * @param url the source url
     * @return file for cached resource
     */
    File getCacheFile(String url) {
        File dir = this.cacheDir;
        // Two urls that generate the same name share one file.
        String fileName = fileNameGenerator.generate(url);
        return new File(dir, fileName);
    }

}
