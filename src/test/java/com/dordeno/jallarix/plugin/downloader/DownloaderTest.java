/*
 * Runs the downloader against a local JDK HttpServer on an ephemeral port. The same DownloadBean
 * is downloaded twice, the second time after its path is removed from the server. A third bean
 * points at a path the server never served. After each blocking download, the status is read back
 * by URL.
 */
package com.dordeno.jallarix.plugin.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dordeno.jallarix.plugin.downloader.entity.DownloadBean;
import com.dordeno.jallarix.plugin.downloader.entity.DownloadEvent;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The upgrade download: the file is fetched and saved, reporting completion; a file already saved is not
 * fetched again; a URL the server does not have ends in failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloaderTest {

    @Test
    public void downloadsSavesAndReports() throws Exception {
        byte[] apk = new byte[20000];
        // Byte i holds i cut to 8 bits, so the content repeats every 256 bytes and a shifted or
        // partial write breaks assertArrayEquals.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // A fixed Content-Length of 20000 bytes, not a chunked body.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(apk); }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            File dir = new File(app.getFilesDir(), ".Upgrade");
            Downloader downloader = Downloader.getInstance(app).setAutoRetry(true);

            DownloadBean bean = new DownloadBean.Builder(base + "/app.apk").setSavePath(dir.getPath()).setSaveName("app.apk").build();
            downloader.download(bean).blockingSubscribe();
            DownloadEvent done = downloader.receiveDownloadStatus(base + "/app.apk").blockingFirst();
            assertEquals(DownloadEvent.COMPLETED, done.getFlag());
            assertEquals(100, done.getDownloadStatus().getPercentNumber());
            assertArrayEquals(apk, Files.readAllBytes(new File(dir, "app.apk").toPath()));

            // From here the server answers 404 for this path, so a second COMPLETED can only come
            // from the file already saved.
            server.removeContext("/app.apk");
            downloader.download(bean).blockingSubscribe();
            assertEquals(DownloadEvent.COMPLETED, downloader.receiveDownloadStatus(base + "/app.apk").blockingFirst().getFlag());

            DownloadBean missing = new DownloadBean.Builder(base + "/none.apk").setSavePath(dir.getPath()).setSaveName("none.apk").build();
            // The timeout bounds the wait, since auto retry is on and this URL keeps failing.
            downloader.download(missing).timeout(20, TimeUnit.SECONDS).blockingSubscribe();
            assertEquals(DownloadEvent.FAILED, downloader.receiveDownloadStatus(base + "/none.apk").blockingFirst().getFlag());
        } finally {
            // stop(0) shuts the server down at once, even after a failed assertion.
            server.stop(0);
        }
    }
}
