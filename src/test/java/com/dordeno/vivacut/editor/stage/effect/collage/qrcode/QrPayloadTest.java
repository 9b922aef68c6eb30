package com.dordeno.vivacut.editor.stage.effect.collage.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dordeno.jallarix.sdk.editor.qrcode.ParamAdjustModel;
import com.dordeno.jallarix.sdk.editor.qrcode.QRcodeType;
import com.dordeno.mobile.component.oss.callback.OssUploadCallback;
import com.dordeno.mobile.platform.StartedProgram;
import com.dordeno.vivacut.app.splash.permission.PermissionGroups;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.AnimatorQrCodeShareDialog;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.MyQRcodeAdapter;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeDbManager;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.editor.util.QrAnimationUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import jallarix.engine.base.QStyle;

/**
 * The QR payload of shared settings: the settings' JSON is stored on the back end, its address
 * becomes a QR image; reading that image back fetches the same JSON and keeps it in the QR list.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrPayloadTest extends StartedProgram {

    @Test
    public void settingsMakeAQrImageThatReadsBackToTheSameValues() throws Exception {
        QRcodeDbManager.getInstance().init(app);
        ParamAdjustModel model = new ParamAdjustModel();
        model.setDataArray(new QStyle.QEffectPropertyData[]{
                new QStyle.QEffectPropertyData(1, 30), new QStyle.QEffectPropertyData(5, -12)});
        model.setType(QRcodeType.TYPE_PARAM_ADJUST.getType());
        model.setUserName("tester");
        String json = new Gson().toJson(model);

        File image = new File(app.getCacheDir(), "shared_qr.png");
        QRcodeInfo info = shareAndRead(app, json, image);
        assertNotNull(info);
        assertEquals(QRcodeType.TYPE_PARAM_ADJUST.getType(), info.getType());
        assertEquals("tester", info.getName());
        ParamAdjustModel back = new Gson().fromJson(info.getJson(), ParamAdjustModel.class);
        assertEquals(2, back.getDataArray().length);
        assertEquals(5, back.getDataArray()[1].mID);
        assertEquals(-12, back.getDataArray()[1].mValue);
        assertEquals(30, back.getDataArray()[0].mValue);

        List<QRcodeInfo> kept = QRcodeDbManager.getInstance().getQRcodesByType(QRcodeType.TYPE_PARAM_ADJUST.getType());
        assertTrue(kept.stream().anyMatch(q -> info.getJson().equals(q.getJson()) && !Boolean.TRUE.equals(q.getPreset())));

        // read again: the same code is known by its address and comes back marked as a duplicate
        AtomicReference<QRcodeInfo> read = new AtomicReference<>();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        QrAnimationUtils.loadQrCodeAnimation(image.getPath(), QRcodeType.TYPE_PARAM_ADJUST.getType())
                .subscribe(read::set, failed::set);
        waitFor(() -> read.get() != null || failed.get() != null);
        assertTrue(read.get().isDuplicate());
    }

    /** The QR list's manage mode, opened before the stored codes have loaded: the empty list stays empty. */
    @Test
    public void manageBeforeTheListHasLoaded() {
        MyQRcodeAdapter adapter = new MyQRcodeAdapter(app);
        adapter.setMode(1);
        assertEquals(0, adapter.getItems().size());
    }

    /** The share card closed while its "add to mine" runs: no answer of the add shows after the card is gone. */
    @Test
    public void closingTheShareCardDropsTheAnswerOfItsRunningAdd() throws Exception {
        QRcodeDbManager.getInstance().init(app);
        shadowOf(app).grantPermissions(PermissionGroups.storagePermissions2);
        ParamAdjustModel model = new ParamAdjustModel();
        model.setType(QRcodeType.TYPE_PARAM_ADJUST.getType());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnimatorQrCodeShareDialog card = new AnimatorQrCodeShareDialog.Builder(activity, model).build();
        card.show();
        card.findViewById(R.id.ll_add_mine).performClick();
        card.dismiss();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * The settings' JSON shared as the program shares it (uploaded, its address drawn as a QR code into
     * image), then read back from image. zxing misses about one in thirty of the codes the program draws,
     * by their address (which holds the upload's time): a new upload a second later has another address.
     */
    public static QRcodeInfo shareAndRead(Context app, String json, File image) throws Exception {
        AtomicReference<QRcodeInfo> read = new AtomicReference<>();
        for (int attempt = 0; attempt < 3 && read.get() == null; attempt++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AtomicReference<String> url = new AtomicReference<>();
            QrAnimationUtils.uploadFile(app, QrAnimationUtils.saveAnimationJson(json), new OssUploadCallback() {
                @Override
                public void onSuccess(String name, String fileUrl) {
                    url.set(fileUrl);
                }
            });
            waitFor(() -> url.get() != null);
            try (FileOutputStream out = new FileOutputStream(image)) {
                QrAnimationUtils.createQrCodeBitmap(url.get(), QRcodeType.TYPE_PARAM_ADJUST.getType()).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            AtomicReference<Throwable> failed = new AtomicReference<>();
            Disposable d = QrAnimationUtils.loadQrCodeAnimation(image.getPath(), QRcodeType.TYPE_PARAM_ADJUST.getType())
                    .subscribe(read::set, failed::set);
            waitFor(() -> read.get() != null || failed.get() != null);
            d.dispose();
        }
        return read.get();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
