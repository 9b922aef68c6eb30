/*
 * Holds the editor SDK's process-wide state behind a lazily made singleton: the application
 * context, options, one engine, a concurrent cache and the event reporter. init stores the context
 * and options and then creates the engine; getEngine also creates it on first call, so either
 * order works. Both are synchronized, so the engine is created only once. Options is immutable;
 * its Builder leaves tips at 0 and the path and listener null.
 */
package com.dordeno.jallarix.sdk;

import android.content.Context;

import com.dordeno.jallarix.sdk.utils.engine.EngineConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jallarix.engine.QEngine;
import jallarix.utils.LogUtils;

/**
 * The editor SDK's entry: it creates the engine once, keeps the app's options (project callbacks,
 * tips, export path) and the editor's shared cache.
 */
public class EditorManager {

    /** Receives the SDK's own events (slow engine tasks ...). */
    public interface EventReporter {
        void onEvent(String event, HashMap<String, String> params);
    }

    /**
     * Double-checked lock; the constructor is protected, but getInstance only ever builds an
     * EditorManager itself.
     */
    private static volatile EditorManager instance;

    public static EditorManager getInstance() {
        if (instance == null) {
            synchronized (EditorManager.class) {
                if (instance == null) {
                    instance = new EditorManager();
                }
            }
        }
        return instance;
    }

    private Context context;
    /**
     * Defaults, so getOptions and getProjectOperations work before init; getProjectOperations then
     * returns null.
     */
    private Options options = new Options.Builder().build();
    private QEngine engine;
    private final Map<String, Object> cache = new ConcurrentHashMap<>();
    /**
     * Logs through LogUtils by default; setEventReporter ignores null, so this field is never
     * null.
     */
    private EventReporter eventReporter = (event, params) -> LogUtils.d("EditorManager", event + " " + params);

    protected EditorManager() {
    }

    public synchronized void init(Context context, Options options) {
        // The application context is kept rather than an activity, so the singleton doesn't hold a
        // screen; a null context is stored as null.
        this.context = context == null ? null : context.getApplicationContext();
        // Null options keep the ones set before, or the defaults.
        if (options != null) {
            this.options = options;
        }
        getEngine();
    }

    /**
     * The stream size of the project being edited, or null while no project with a size is loaded.
     */
    public com.dordeno.jallarix.sdk.utils.VeMSize getProjectSize() {
        // Reads the current project from ProjectManager; a stream side of 0 or less counts as no
        // size.
        com.dordeno.jallarix.sdk.model.editor.DataItemProject project =
                com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager.getInstance().getCurrentProjectDataItem();
        if (project == null || project.streamWidth <= 0 || project.streamHeight <= 0) {
            return null;
        }
        return new com.dordeno.jallarix.sdk.utils.VeMSize(project.streamWidth, project.streamHeight);
    }

    public Context getContext() {
        return context;
    }

    public Options getOptions() {
        return options;
    }

    /**
     * Synchronized like init, so two first callers can't create two engines.
     */
    public synchronized QEngine getEngine() {
        if (engine == null) {
            engine = new QEngine();
            engine.create();
        }
        return engine;
    }

    /**
     * Null unless the options set a listener.
     */
    public ProjectOperations getProjectOperations() {
        return options.templateListener;
    }

    /**
     * The client version the storyboards are stamped with.
     */
    public int getPropertyValue() {
        return EngineConfig.getInstance().getClientVersion();
    }

    /**
     * The live map is returned, not a copy; it is safe for concurrent access and shared by whoever
     * asks.
     */
    public Map<String, Object> getCache() {
        return cache;
    }

    public void clearCache() {
        cache.clear();
    }

    public EventReporter getEventReporter() {
        return eventReporter;
    }

    public void setEventReporter(EventReporter eventReporter) {
        if (eventReporter != null) {
            this.eventReporter = eventReporter;
        }
    }

    public static class Options {
        public final ProjectOperations templateListener;
        public final int sdcardFullTip;
        public final int saveFailedTip;
        public final String exportPath;
        public final boolean enableEngineLog;

        private Options(Builder builder) {
            templateListener = builder.templateListener;
            sdcardFullTip = builder.sdcardFullTip;
            saveFailedTip = builder.saveFailedTip;
            exportPath = builder.exportPath;
            enableEngineLog = builder.enableEngineLog;
        }

        public static class Builder {
            private ProjectOperations templateListener;
            private int sdcardFullTip;
            private int saveFailedTip;
            private String exportPath;
            private boolean enableEngineLog;

            public Builder templateListener(ProjectOperations listener) {
                this.templateListener = listener;
                return this;
            }

            public Builder sdcardFullTip(int resId) {
                this.sdcardFullTip = resId;
                return this;
            }

            public Builder saveFailedTip(int resId) {
                this.saveFailedTip = resId;
                return this;
            }

            public Builder exportPath(String path) {
                this.exportPath = path;
                return this;
            }

            public Builder enableEngineLog(boolean enable) {
                this.enableEngineLog = enable;
                return this;
            }

            public Options build() {
                return new Options(this);
            }
        }
    }
}
