/*
 * Points OssUploadManager at a local port nothing listens on and sends two uploads: one for a path
 * with no file, through UploadParams and onUploadFailed, and one for an empty real file, through
 * UploadRequest and onFailure. Both failures report code -1, and the file upload's reported name
 * ends in _crash.zip. Results can arrive on other threads, so they go into a copy-on-write list
 * that the test polls.
 */
package com.dordeno.mobile.component.oss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dordeno.mobile.component.oss.callback.OssUploadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Uploads (crash packages, shared QR templates) with no store reachable: a missing file and an
 * unreachable store both end in the failure callback, under either of the callback's method names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OssUploadTest {

    @Test
    public void failuresReachTheCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port;
        // Binding port 0 picks a free port; closing the socket at once leaves it unbound, so
        // connecting to it fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        OssUploadManager.init(app, "http://127.0.0.1:" + port + "/");
        File file = new File(app.getFilesDir(), "crash.zip");
        // An empty crash.zip, so this upload, unlike the first, has a real file to send.
        new FileOutputStream(file).close();

        List<String> outcomes = new CopyOnWriteArrayList<>();
        // none.zip is never created.
        OssUploadManager.upload(app.getFilesDir() + "/none.zip", new UploadParams.Builder()
                .setCallback(new OssUploadCallback() {
                    @Override public void onUploadFailed(String name, int code, String msg) { outcomes.add("missing " + code); }
                }).build());
        OssUploadManager.upload(file.getAbsolutePath(), new UploadRequest.Builder()
                .setFilePath(file.getAbsolutePath())
                .setUploadCallback(new OssUploadCallback() {
                    @Override public void onFailure(String name, int code, String msg) {
                        // Checks that the reported name ends in _crash.zip rather than requiring
                        // it to equal crash.zip.
                        outcomes.add("unreachable " + code + " " + name.endsWith("_crash.zip"));
                    }
                }).build());
        // Polls up to 200 times, 25 ms apart (about five seconds), until both outcomes arrive.
        for (int i = 0; i < 200 && outcomes.size() < 2; i++) Thread.sleep(25);
        // The list order shows the missing-file failure arrived first.
        assertEquals(List.of("missing -1", "unreachable -1 true"), outcomes);
        // uploadUrl joins the base URL given to init, oss/upload/ and the name.
        assertTrue(OssUploadManager.uploadUrl("a.zip").endsWith(":" + port + "/oss/upload/a.zip"));
    }
}
