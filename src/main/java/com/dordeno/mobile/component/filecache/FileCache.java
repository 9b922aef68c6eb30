package com.dordeno.mobile.component.filecache;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import io.reactivex.Observable;

/**
 * One object kept as a JSON file: &lt;folder&gt;/&lt;key&gt;. The folder is the app's internal files folder,
 * or a folder under it ({@link Builder#path}, {@link Builder#relativeDir}), or one given whole
 * ({@link Builder#setDirectory}, {@link Builder#setDir}).
 */
public class FileCache<T> {

    public enum DirType {
        /** the app's internal files folder */
        Inner,
        /** the app's cache folder */
        Cache,
        /** the app's external files folder */
        External
    }

    private static final Gson GSON = new Gson();

    private final File file;
    private final Type type;

    FileCache(File file, Type type) {
        this.file = file;
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    /**
     * The stored object, null when none is stored or it can't be read.
     */
    public synchronized T getCache() {
        if (!file.isFile()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The stored object when subscribed; an error when none is stored.
     */
    public Observable<T> read() {
        return Observable.create(emitter -> {
            T value = getCache();
            if (value == null) {
                emitter.onError(new FileNotFoundException(file.getAbsolutePath()));
            } else {
                emitter.onNext(value);
                emitter.onComplete();
            }
        });
    }

    /**
     * Stores the object (null removes what is stored); true when written.
     */
    public synchronized boolean saveCache(T value) {
        if (value == null) {
            return !file.exists() || file.delete();
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File temp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            GSON.toJson(value, type, writer);
        } catch (Exception e) {
            temp.delete();
            return false;
        }
        return temp.renameTo(file);
    }

    public boolean save(T value) {
        return saveCache(value);
    }

    public static class Builder<T> {
        private final Context context;
        private final String key;
        private final Type type;
        private File dir;

        public Builder(Context context, String key, Type type) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.key = key;
            this.type = type;
            this.dir = this.context.getFilesDir();
        }

        /** a folder under the app's internal files folder */
        public Builder<T> path(String relativePath) {
            dir = new File(context.getFilesDir(), trim(relativePath));
            return this;
        }

        public Builder<T> relativeDir(String relativePath) {
            return path(relativePath);
        }

        /** a folder given whole */
        public Builder<T> setDirectory(String absolutePath) {
            dir = new File(absolutePath);
            return this;
        }

        public Builder<T> setDir(DirType dirType, String relativePath) {
            File base;
            if (dirType == DirType.Cache) {
                base = context.getCacheDir();
            } else if (dirType == DirType.External && context.getExternalFilesDir(null) != null) {
                base = context.getExternalFilesDir(null);
            } else {
                base = context.getFilesDir();
            }
            dir = new File(base, trim(relativePath));
            return this;
        }

        /** the stored form is JSON (the only one) */
        public Builder<T> asJson() {
            return this;
        }

        public Builder<T> configure() {
            return this;
        }

        public FileCache<T> build() {
            return new FileCache<>(new File(dir, key), type);
        }

        public boolean save(T value) {
            return build().saveCache(value);
        }

        private static String trim(String path) {
            String p = path == null ? "" : path;
            while (p.startsWith("/")) {
                p = p.substring(1);
            }
            return p;
        }
    }
}
