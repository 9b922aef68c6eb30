/*
 * Checks that the proxy's local server answers on host and port by requesting "/ping" and
 * expecting the body "ping ok". ping retries, with the timeout doubling each time, until one
 * attempt succeeds or the attempts run out.
 */
package com.dordeno.xyvideoplayer.proxy;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Asks the proxy's own server whether it answers: "GET /ping" must come back as "ping ok".
 */
class Pinger {
    static final String PING_PATH = "ping";
    static final String PING_RESPONSE = "ping ok";

    private final String host;
    private final int port;

    Pinger(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Tries up to maxAttempts times, the wait doubling from startTimeout (ms).
     */
    boolean ping(int maxAttempts, int startTimeout) {
        // The timeout is used for both connecting and reading. For example, startTimeout 200 and
        // maxAttempts 3 try with 200, 400 and 800 ms. If maxAttempts is 0 or less, nothing is
        // tried and the result is false.
        int timeout = startTimeout;
        for (int attempt = 0; attempt < maxAttempts; attempt++) {
            if (pingOnce(timeout)) {
                return true;
            }
            timeout *= 2;
        }
        return false;
    }

    private boolean pingOnce(int timeout) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(String.format(Locale.US, "http://%s:%d/%s", host, port, PING_PATH));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // The buffer is exactly as long as the expected reply, so only that many leading bytes
            // are read and compared.
            byte[] expected = PING_RESPONSE.getBytes("UTF-8");
            byte[] buffer = new byte[expected.length];
            InputStream in = connection.getInputStream();
            int read = 0;
            int n;
            // Reads can return fewer bytes than asked for, so this keeps reading until the buffer
            // is full or the stream ends.
            while (read < buffer.length && (n = in.read(buffer, read, buffer.length - read)) != -1) {
                read += n;
            }
            // A body that ends early leaves read below the expected length and fails the check
            // even if its bytes match so far.
            return read == expected.length && PING_RESPONSE.equals(new String(buffer, "UTF-8"));
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
