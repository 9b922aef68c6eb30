package com.dordeno.xyvideoplayer.proxy;

import android.net.Uri;

import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.xyvideoplayer.proxy.file.FileSizeUtils;

import java.io.BufferedReader;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP proxy based server.
 */
public class ProxyServer {

    private Object lock;
    private CacheFiles config;
    private Pinger pinger;

    private int port;
    private Map<String, ProxyPipeline> workers;
    private ServerSocket serverSocket;
    private final ExecutorService clients = Executors.newFixedThreadPool(8);
    private static final Pattern RANGE = Pattern.compile("[R,r]ange:[ ]?bytes=(\\d*)-");

    /**
     * Starts the proxy's server on a free local port; each client request runs on its own thread.
     */
    public ProxyServer(CacheFiles config) {
        this.config = Preconditions.checkNotNull(config);
        this.lock = new Object();
        this.workers = new HashMap<>();
        try {
            InetAddress inetAddress = InetAddress.getByName("127.0.0.1");
            this.serverSocket = new ServerSocket(0, 8, inetAddress);
            this.port = serverSocket.getLocalPort();
            this.pinger = new Pinger("127.0.0.1", port);
            Thread acceptor = new Thread(new Runnable() {
                @Override
                public void run() {
                    acceptClients();
                }
            }, "video-proxy");
            acceptor.setDaemon(true);
            acceptor.start();
        } catch (IOException e) {
            clients.shutdown();
            throw new IllegalStateException("Error starting local proxy server", e);
        }
    }

    private void acceptClients() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                clients.submit(new Runnable() {
                    @Override
                    public void run() {
                        processSocket(socket);
                    }
                });
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    LogUtilsV2.e("Error accepting proxy client", e);
                }
            }
        }
    }

    private void processSocket(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            long offset = 0;
            boolean rangeRequest = false;
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                Matcher matcher = RANGE.matcher(line);
                if (matcher.find()) {
                    String start = matcher.group(1);
                    offset = start.isEmpty() ? 0 : Long.parseLong(start);
                    rangeRequest = true;
                }
            }
            if (requestLine == null) {
                return;
            }
            String[] parts = requestLine.split(" ");
            String path = parts.length > 1 && parts[1].startsWith("/") ? parts[1].substring(1) : "";
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            if (Pinger.PING_PATH.equals(path)) {
                out.write("HTTP/1.1 200 OK\n\n".getBytes("UTF-8"));
                out.write(Pinger.PING_RESPONSE.getBytes("UTF-8"));
                out.flush();
                return;
            }
            String url = UrlEncoder.decode(path);
            getPipeline(url).processRequest(offset, rangeRequest, out);
            out.flush();
        } catch (Exception e) {
            LogUtilsV2.e("Error processing proxy request", e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
                // the client has gone
            }
        }
    }

    private ProxyPipeline getPipeline(String url) {
        synchronized (lock) {
            ProxyPipeline pipeline = workers.get(url);
            if (pipeline == null) {
                pipeline = new ProxyPipeline(url, config);
                workers.put(url, pipeline);
            }
            return pipeline;
        }
    }


    /**
     * Returns proxied url for origin.
     * This method should be used only for {@link android.media.MediaPlayer}.
     * If you use, for example, {@link com.google.android.exoplayer2.ExoPlayer} then consider using
     * {@link #getProxyUrl(String, boolean)} and switch files by yourself.
     *
     * @return the url that can be used inside of {@link MediaPlayer}
     */
    public String getProxyUrl(String url) {
        return getProxyUrl(url, true);
    }

    /**
     * Returns proxied url for origin optionally allowing caching.
     *
     * @return the local proxy url for the given request
     */
    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        // A complete cached file is served directly as a file URI and touched through diskUsage; a
        // touch failure is only logged.
        if (allowCachedFileUri && isCached(url)) {
            File cacheFile = getCacheFile(url);
            touchFile(cacheFile);
            return Uri.fromFile(cacheFile).toString();
        }
        // If the local server does not answer the ping, the original url is returned and playback
        // goes direct.
        return isAlive() ? buildProxyUrl(url) : url;
    }

    /**
     * Checks is cache for {@link String url} exists or no.
     *
     * @param url an url to be tested.
     * @return {@code true} if cache for {@link String url} exists, otherwise {@code false}.
     */
    public boolean isCached(String url) {
        // A null url throws NullPointerException with this message.
        Preconditions.checkNotNull(url, "Url can't be null!");
        return getCacheFile(url).exists();
    }

    /**
     * get the length of cached file sucessfully.
     *
     * @param url The video url
     * @return the length of cache file. If doesn't have cached file, return 0.
     */
    public long getCachedLength(String url) {
        long size = 0;
        Preconditions.checkNotNull(url, "Url can't be null!");

        // Only ProxyCacheException is caught; on that failure 0 is returned.
        try {
            size = FileSizeUtils.getFileSize(config.getCacheFile(url));
        } catch (ProxyCacheException e) {
            e.printStackTrace();
        }
        return size;
    }

    private boolean isAlive() {
        return pinger.ping(3, 70);
    }

    private String buildProxyUrl(String url) {
        return String.format(Locale.US, "http://%s:%d/%s", "127.0.0.1", port, UrlEncoder.encode(url));
    }


    /**
     * Builds the same path as CacheFiles.getCacheFile. The two must agree, because isCached uses
     * this one and getCachedLength uses the other.
     */
    private File getCacheFile(String url) {
        File dir = config.cacheDir;
        String fileName = config.fileNameGenerator.generate(url);
        return new File(dir, fileName);
    }

    private void touchFile(File file) {
        try {
            config.diskUsage.touch(file);
        } catch (IOException e) {
            LogUtilsV2.e("Error touching file " + file, e);
        }
    }

    /**
     * Shutdowns proxy server and releases all allocated resources.
     * If some client (for example {@link VideoView}) still uses this server then it stops working!
     */
    public void shutdown() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            LogUtilsV2.e("Error closing proxy server socket", e);
        }
        clients.shutdown();
        // Worker shutdown and clearing happen under one lock, so no worker is left in the map
        // after shutdown.
        synchronized (lock) {
            for (ProxyPipeline worker : workers.values()) {
                worker.shutdown();
            }
            workers.clear();
        }

    }
}
