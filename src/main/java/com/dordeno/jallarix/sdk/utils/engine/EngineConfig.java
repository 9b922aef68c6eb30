package com.dordeno.jallarix.sdk.utils.engine;

/**
 * Engine settings shared by the editor: the client version stamped on every storyboard.
 */
public class EngineConfig {
    /** The storyboard format version this client writes. */
    public static final int CLIENT_VERSION = 0x00050000;

    private static final EngineConfig INSTANCE = new EngineConfig();

    private int clientVersion = CLIENT_VERSION;

    public static EngineConfig getInstance() {
        return INSTANCE;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }
}
