/*
 * Process-wide singleton for optional OkHttp settings: with a BuilderProvider set,
 * getOkHttpBuilder returns a new builder from it with the stored dispatcher applied, otherwise
 * null, and ExoVideoPlayer then falls back to its default HTTP source.
 */
package com.dordeno.xyvideoplayer.library;

import okhttp3.OkHttpClient;
import okhttp3.Dispatcher;

/**
 * description : http配置
 */
public class HttpConfig {

    private boolean enabled = false;
    private static volatile HttpConfig instance;

    private Dispatcher dispatcher;
    private BuilderProvider builderProvider;

    private HttpConfig() {
    }

    /**
     * Double-checked locking; volatile on instance makes other threads see a fully constructed
     * object.
     */
    public static HttpConfig getInstance() {
        if (null == instance) {
            synchronized (HttpConfig.class) {
                if (null == instance) {
                    instance = new HttpConfig();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public OkHttpClient.Builder getOkHttpBuilder() {
        return builderProvider != null ? builderProvider.createBuilder().dispatcher(dispatcher) : null;
    }

    public interface BuilderProvider {
        OkHttpClient.Builder createBuilder();
    }

}
