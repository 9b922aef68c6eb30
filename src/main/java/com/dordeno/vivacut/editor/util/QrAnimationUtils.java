/*
 * Supports a QR-code animation flow: it writes animation JSON to timestamped files, uploads a file
 * through OssUploadManager, renders a link as a QR bitmap, saves a view screenshot to the media
 * store, and turns a scanned QR code back into a stored QRcodeInfo. The encode and decode paths
 * mirror each other. createQrCodeBitmap URL-encodes the address after a ?p= or ?d= marker, and
 * loadQrCodeAnimation finds that marker, URL-decodes the rest, downloads it into the qrcode/
 * folder and reads it back with readFileText.
 */
package com.dordeno.vivacut.editor.util;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import com.dordeno.mobile.component.oss.OssUploadManager;
import com.dordeno.mobile.component.oss.UploadRequest;
import com.dordeno.mobile.component.oss.callback.OssUploadCallback;
import com.dordeno.mobile.component.utils.StorageInfoManager;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeDbManager;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.explorer.c.StoragePaths;
import com.dordeno.vivacut.qrcode.bitmap.QrCodeBitmaps;
import com.dordeno.vivacut.qrcode.decode.QrCodeDecoder;
import com.dordeno.jallarix.sdk.editor.qrcode.QRcodeType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class QrAnimationUtils {

    /**
     * Returns the written file's path, or null if creating the folder or writing fails. The name
     * keeps only the time of day, so a save at 14:05:09 writes anim_140509.json and replaces any
     * earlier file with that name.
     */
    public static String saveAnimationJson(String json) {
        String outputDirectory = StorageInfoManager.getInstance().getStoragePath("qrcode/");
        File dir = new File(outputDirectory);
        SimpleDateFormat format = new SimpleDateFormat("'anim'_HHmmss", Locale.US);
        Date curDate = new Date(System.currentTimeMillis());
        String outCoverFile = format.format(curDate) + ".json";
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File desFile = new File(dir, outCoverFile);
            try (FileOutputStream fos = new FileOutputStream(desFile)) {
                // The bytes use the platform default charset, which readFileText also uses when
                // decoding.
                fos.write(json.getBytes());
            }
            return desFile.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void uploadFile(Context context, String filePath, OssUploadCallback ossUploadCallback) {
        // Initialisation runs again on every upload, using the application context. The file path
        // is passed twice, as the first argument and inside the request.
        OssUploadManager.init(context.getApplicationContext(), null);
        OssUploadManager.upload(filePath, new UploadRequest.Builder()
                .setFilePath(filePath)
                .setEnabled(true)
                .setUploadCallback(ossUploadCallback)
                .build());
    }

    /**
     * Returns null only when UTF-8 is reported as unsupported. The type picks the marker: ?p= for
     * plugins and ?d= for any other type. A url of a/b?x=1 is placed after the marker as
     * a%2Fb%3Fx%3D1.
     */
    public static Bitmap createQrCodeBitmap(String url, String type) {
        String content = "";
        try {
            content = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        if (QRcodeType.TYPE_PLUGINS.getType().equals(type))
            content = "http://" + "www.app.example" + "?p=" + content;
        else
            content = "http://" + "www.app.example" + "?d=" + content;
        Bitmap bitmap = QrCodeBitmaps.generateQrCode(content, 400, 400, null);
        return bitmap;
    }

    /**
     * Returns null for a null view or when any step of the media-store insert or lookup throws.
     * Otherwise it returns the file path from the DATA column of the inserted image's row.
     */
    public static String captureViewShot(final Context context, final View view) {
        if (view == null) return null;
        File file = new File(StoragePaths.getInstance().getRootPath() +
                File.separator + "shot");
        if (!file.exists()) {
            // mkdir creates only the last folder, so the root path must already exist.
            file.mkdir();
        }
        SimpleDateFormat format = new SimpleDateFormat("'shot'_yyyyMMdd_HHmmss", Locale.US);
        Date curDate = new Date(System.currentTimeMillis());
        String outCoverFile = format.format(curDate) + ".jpg";
        // The bitmap comes from the view's drawing cache, which has to be built before
        // getDrawingCache is read.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        String fileName = null;
        try {
            // insertImage returns a content URI string, with the timestamped name used as the
            // image title. That URI is then queried to find the real file path.
            fileName = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    bitmap, outCoverFile, null);
            String[] proj = {MediaStore.Images.Media.DATA};
            String img_path;
            try (Cursor actualimagecursor = context.getContentResolver().query(Uri.parse(fileName), proj, null, null, null)) {
                int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                actualimagecursor.moveToFirst();
                img_path = actualimagecursor.getString(actual_image_column_index);
            }
            File finalFile = new File(img_path);
            Uri uri = Uri.fromFile(finalFile);
            // The scan broadcast asks the media scanner to index the saved file.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return img_path;
        } catch (Exception e) {
        }
        return null;
    }

    // Decodes the QR code, downloads the linked animation JSON and emits its stored record
    public static Observable<QRcodeInfo> loadQrCodeAnimation(String url, String type) {
        // Returns null rather than an Observable for a null or empty url, so callers must check
        // before subscribing. Otherwise the work runs on the io scheduler and results arrive on
        // the main thread.
        if (TextUtils.isEmpty(url)) return null;
        return Observable.create(new ObservableOnSubscribe<QRcodeInfo>() {
            @Override
            public void subscribe(ObservableEmitter<QRcodeInfo> emitter) throws Exception {
                String decodedUrl = QrCodeDecoder.decode(url);
                // A null result from the decoder ends the stream with an error.
                if (decodedUrl == null) {
                    emitter.onError(new Exception());
                } else {
                    final String outputDirectory = StorageInfoManager.getInstance().getStoragePath("qrcode/");

                    String temp = "?p=";
                    if (!decodedUrl.contains("?p=")) {
                        temp = "?d=";
                    }
                    int markerIndex = decodedUrl.indexOf(temp);
                    if (markerIndex < 0) {
                        emitter.onError(new Exception());
                        return;
                    }
                    decodedUrl = decodedUrl.substring(markerIndex + temp.length(), decodedUrl.length());
                    decodedUrl = URLDecoder.decode(decodedUrl, "UTF-8");

                    SimpleDateFormat format = new SimpleDateFormat("'anim'_HHmmss", Locale.US);
                    Date curDate = new Date(System.currentTimeMillis());
                    final String outCoverFile = format.format(curDate) + ".json";
                    final String finalDecodedUrl = decodedUrl;
                    // The download is asynchronous, so subscribe returns before the file arrives,
                    // and the listener emits later. The file is saved under the same timestamped
                    // name that readFileText then opens.
                    com.androidnetworking.AndroidNetworking.download(decodedUrl, outputDirectory, outCoverFile)
                            .setTag(outCoverFile)
                            .setPriority(com.androidnetworking.common.Priority.HIGH)
                            .build()
                            .startDownload(new com.androidnetworking.interfaces.DownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    String jsonData = readFileText(outputDirectory, outCoverFile);
                                    QRcodeInfo qrcodeInfo;
                                    if (jsonData != null) {
                                        // A record already stored for this URL is reused and
                                        // marked as a duplicate instead of being rebuilt from the
                                        // JSON.
                                        qrcodeInfo = QRcodeDbManager.getInstance().getDao().findByUrl(finalDecodedUrl);
                                        if (qrcodeInfo == null) {
                                            qrcodeInfo = QRcodeDbManager.getInstance().createQRcodeFromJson(jsonData, finalDecodedUrl);
                                        } else {
                                            qrcodeInfo.isDuplicate = true;
                                        }
                                        // The record is emitted only if its type equals the
                                        // requested one. A null record or a type mismatch both end
                                        // with an error.
                                        if (qrcodeInfo != null && TextUtils.equals(type, qrcodeInfo.type))
                                            emitter.onNext(qrcodeInfo);
                                        else
                                            emitter.onError(new Exception());
                                    } else {
                                        emitter.onError(new Exception());
                                    }
                                }

                                @Override
                                public void onError(com.androidnetworking.error.ANError anError) {
                                    // The network error is replaced by a plain Exception, so its
                                    // details are not passed on to subscribers.
                                    emitter.onError(new Exception());
                                }
                            });
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sizes the buffer from available() and decodes it with the platform default charset. Returns
     * null when the file cannot be opened or read.
     */
    public static String readFileText(String directory, String fileName) {
        File file = new File(directory, fileName);
        try {
            try (FileInputStream fis = new FileInputStream(file)) {
                int length = fis.available();
                byte[] buffer = new byte[length];
                fis.read(buffer);
                String result = new String(buffer);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
