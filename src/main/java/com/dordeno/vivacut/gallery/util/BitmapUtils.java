/*
 * Re-encodes images so they fit the pixel budget in GalleryManager's config, reads EXIF rotation,
 * and classifies paths as GIF or video by name. saveCompressedImage is the entry point. It
 * measures the source with a bounds-only decode, picks a JPEG or PNG target name, then calls
 * decodeScaledBitmap and writes the result. decodeScaledBitmap is synchronized on the class and
 * runs two decodes: first bounds only, then sampled pixels. It then centre-crops, scales and
 * applies the EXIF rotation. cachePath is filled on first use and shared by all callers.
 */
package com.dordeno.vivacut.gallery.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.huawei.agconnect.apms.instrument.BitmapFactoryInstrumentation;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.StorageInfoManager;
import com.dordeno.vivacut.explorer.utils.MediaFileUtils;
import com.dordeno.vivacut.gallery.GalleryManager;
import com.dordeno.vivacut.gallery.model.GSzie;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class BitmapUtils {
    private static String cachePath = "";
    public static final GSzie FULL_HD_SIZE = new GSzie(1920, 1080);
    public static final GSzie HD_SIZE = new GSzie(1080, 720);
    public static final GSzie SD_SIZE = new GSzie(640, 480);

    /**
     * Resolves the ".photo/" storage directory on first use and creates it. If the path is still
     * empty it throws instead of returning, and a later call tries to resolve it again.
     */
    public static String getCachePath() {
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = StorageInfoManager.getInstance().getStoragePath(".photo/");
            StorageInfoManager.ensureDirectory(cachePath);
        }
        if (TextUtils.isEmpty(cachePath)) {
            throw new RuntimeException("path is null, can't run anymore");
        }
        return cachePath;
    }


    /**
     * Matches ".gif" anywhere in the lowercased path, not just at the end. A null path gives
     * false.
     */
    public static boolean isGif(String path) {
        return path != null && path.toLowerCase().contains(".gif");
    }


    public static boolean isVideoFile(String path) {
        if (path == null) {
            return false;
        }
        // The extension is lowercased with Locale.US and compared against a fixed set of video
        // extensions. A missing or empty extension gives false.
        String extension = FileUtils.getFileExtension(path);
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        String extName = extension.toLowerCase(Locale.US);
        if (!"mp4".equals(extName) && !"3gp".equals(extName) && !"3g2".equals(extName) && !"3gpp".equals(extName) && !"mov".equals(extName) && !"avi".equals(extName) && !"wmv".equals(extName) && !"rm".equals(extName) && !"rmvb".equals(extName)) {
            return false;
        }
        return true;
    }

    /**
     * Returns srcPath itself when no re-encode is needed, or the new file's absolute path. It
     * returns null when saveDir is null, the source is missing, the path has no '.', decoding
     * fails, or an Exception is thrown. Other Throwables are rethrown after the stream is closed.
     */
    public static String saveCompressedImage(String srcPath, String saveDir, boolean convertPng) {
        FileOutputStream fileOutputStream = null;
        if (saveDir == null) {
            return null;
        }
        String savePath;
        try {
            if (!new File(srcPath).exists()) {
                return null;
            }
            boolean isPng = 303 == MediaFileUtils.getFileMediaType(srcPath);
            // The source is returned untouched when it is within budget and either not PNG or
            // convertPng is false. A small PNG with convertPng true still goes on to be re-encoded
            // as JPEG.
            if (!isOversized(srcPath) && (!isPng || !convertPng)) {
                return srcPath;
            }
            // The extension chosen here must match the compress format chosen below: JPEG for
            // non-PNG sources or forced conversion, PNG otherwise.
            if (!isPng || convertPng) {
                savePath = createUniquePath(saveDir, srcPath, ".jpg");
            } else {
                savePath = createUniquePath(saveDir, srcPath, ".png");
            }
            if (savePath == null) {
                return null;
            }
            // Decoding happens before saveDir is created, so a failed decode leaves the directory
            // untouched.
            Bitmap decodeForSize = decodeForSize(srcPath, GalleryManager.getInstance().getConfig());
            if (decodeForSize == null) {
                return null;
            }
            if (!FileUtils.isDirectoryExisted(saveDir)) {
                FileUtils.createDirectory(saveDir);
            }
            File file = new File(savePath);
            if (file.exists()) {
                file.delete();
            }
            fileOutputStream = new FileOutputStream(new File(savePath));
            if (!isPng || convertPng) {
                // Bitmap.compress writes no EXIF. The source's rotation is therefore read again
                // and stored in the Model tag, after a fixed prefix.
                decodeForSize.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                int exifRotation = getExifRotation(srcPath);
                ExifInterface exifInterface = new ExifInterface(savePath);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("VivaCut@");
                stringBuilder.append(exifRotation);

                exifInterface.setAttribute(ExifInterface.TAG_MODEL, stringBuilder.toString());
                exifInterface.saveAttributes();
            } else {
                decodeForSize.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            }

            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return savePath;
        } catch (Exception e) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            return null;
        } catch (Throwable th) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * Compares total pixel counts, not each side. With a 1920x1080 config (2,073,600 pixels), a
     * 2000x1000 image (2,000,000 pixels) is not oversized even though it is wider.
     */
    private static boolean isOversized(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactoryInstrumentation.decodeFile(path, options);
        GSzie size = GalleryManager.getInstance().getConfig();
        return options.outHeight * options.outWidth > size.width * size.height;
    }

    /**
     * Returns 0 for a null path, a video extension, or a file whose EXIF cannot be opened
     * (exifInterface stays null). Otherwise it returns degrees from readRotation.
     */
    public static int getExifRotation(String path) {
        if (path == null) {
            return 0;
        }
        if (isVideoFile(path)) {
            return 0;
        }
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException unused) {
        }
        return readRotation(exifInterface);
    }

    /**
     * Maps EXIF orientation 3, 6 and 8 to 180, 90 and 270 degrees. A missing tag and the mirrored
     * orientations all give 0.
     */
    private static int readRotation(ExifInterface exifInterface) {
        if (exifInterface != null) {
            int orientId = exifInterface.getAttributeInt("Orientation", -1);
            if (orientId != -1) {
                if (orientId == 3) {
                    return 180;
                }
                if (orientId == 6) {
                    return 90;
                }
                if (orientId == 8) {
                    return 270;
                }
            }
        }
        return 0;
    }

    /**
     * Zero limits default to SD_SIZE capped by the image. The limits are swapped so the image's
     * height is paired with the limit of the same rank: the larger limit for portrait images, the
     * smaller for landscape. Example: a 4000x3000 image with limits 1920x1080 gives maxWidth 1080
     * and maxHeight 1920. Without rounding that is 3000/1080 = 2 and 4000/1920 = 2, so the result
     * is 2. A result of 0 means the image fits, and BitmapFactory treats 0 the same as 1.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight, boolean useRounding) {
        int ratio = 0;
        int max = 1;
        int intHeight = options.outHeight;
        int intWidth = options.outWidth;
        if (maxWidth == 0) {
            maxWidth = Math.min(SD_SIZE.width, intWidth);
        }
        if (maxHeight == 0) {
            maxHeight = Math.min(SD_SIZE.height, intHeight);
        }
        if (!(intHeight > intWidth ? maxWidth > maxHeight : maxWidth < maxHeight)) {
            max = maxHeight;
            maxHeight = maxWidth;
            maxWidth = max;
        }
        if (intHeight <= maxWidth && intWidth <= maxHeight) {
            return 0;
        }
        if (useRounding) {
            ratio = Math.round((((float) intHeight) * 1.0f) / ((float) maxWidth));
            max = Math.round((((float) intWidth) * 1.0f) / ((float) maxHeight));
        } else {
            max = intHeight / maxWidth;
            ratio = intWidth / maxHeight;
        }
        return Math.min(ratio, max);
    }

    /**
     * Passes the config size with keepSourceSize true, so the output keeps the sampled size
     * trimmed to multiples of 4. It is not stretched to the exact config dimensions.
     */
    private static Bitmap decodeForSize(String path, GSzie gSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactoryInstrumentation.decodeFile(path, options);
        return decodeScaledBitmap(path, gSize.width, gSize.height, true);
    }

    /**
     * Builds dir + base name + "_" + counter + ext, counting from 1 until the name is not a
     * regular file. dir is concatenated directly, so it needs a trailing separator. Example: dir
     * "/out/", source "/sd/IMG.png" and ext ".jpg" give "/out/IMG_1.jpg", or "/out/IMG_2.jpg" if
     * that file exists. A null ext reuses the source's own extension.
     */
    private static String createUniquePath(String dir, String srcPath, String ext) {
        int index = srcPath.lastIndexOf('.');
        if (index < 0) {
            return null;
        }
        String baseName = srcPath.substring(srcPath.lastIndexOf('/') + 1, index);
        if (ext == null) {
            ext = srcPath.substring(index);
        }
        File file;
        int num = 0;
        while (true) {
            num++;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(dir);
            stringBuilder.append(baseName);
            stringBuilder.append("_");
            stringBuilder.append(num);
            stringBuilder.append(ext);
            file = new File(stringBuilder.toString());
            if (!file.isFile()) {
                break;
            } else if (!file.exists()) {
                break;
            }
        }
        return file.getAbsolutePath();
    }


    private static synchronized Bitmap decodeScaledBitmap(String path, int targetWidth, int targetHeight, boolean keepSourceSize) {
        Bitmap bitmap;
        int exifRotation;
        Bitmap scaledBitmap = null;
        try {
            exifRotation = getExifRotation(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactoryInstrumentation.decodeFile(path, options);
            // Integer division without rounding picks the sample size, so the decoded bitmap can
            // still be larger than the target.
            int computeSampleSize = computeSampleSize(options, targetWidth, targetHeight, false);
            options.inJustDecodeBounds = false;
            options.inSampleSize = computeSampleSize;
            bitmap = BitmapFactoryInstrumentation.decodeFile(path, options);
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Portrait images swap the target dimensions
                if (height * 9 >= width * 10) {
                    // The ratio test is cross-multiplied. A 1000x1200 bitmap gives 10800 >= 10000
                    // and swaps; a 1000x1100 bitmap gives 9900 < 10000 and keeps the orientation.
                    int swap = targetHeight;
                    targetHeight = targetWidth;
                    targetWidth = swap;
                }
                int cropWidth;
                int cropHeight;
                if (keepSourceSize) {
                    // (x >> 2) << 2 rounds down to a multiple of 4, for example 1023 to 1020. The
                    // target becomes that trimmed size, so the later scale step is 1:1.
                    cropWidth = (width >> 2) << 2;
                    cropHeight = (height >> 2) << 2;
                    targetHeight = cropHeight;
                    targetWidth = cropWidth;
                } else {
                    // Cross-multiplies to compare aspect ratios and crops the side that is
                    // relatively too long. Example: target 1920x1080 with a 1000x1000 bitmap gives
                    // 1,920,000 >= 1,080,000. cropHeight is then 1,080,000 / 1920 = 562, rounded
                    // down to 560, so a 1000x560 crop is scaled to 1920x1080.
                    int scaledHeight = targetWidth * height;
                    int scaledWidth = targetHeight * width;
                    if (scaledHeight >= scaledWidth) {
                        cropHeight = (((scaledWidth / targetWidth) >> 2) << 2);
                        cropWidth = width;
                    } else {
                        cropWidth = (((scaledHeight / targetHeight) >> 2) << 2);
                        cropHeight = height;
                    }
                }
                // Clamping keeps the crop inside the bitmap. The offsets centre the crop and are
                // also floored to multiples of 4, for example (1000 - 560) / 2 = 220.
                int minWidth = Math.min(width, cropWidth);
                int minHeight = Math.min(height, cropHeight);
                Bitmap cropped = Bitmap.createBitmap(bitmap, (((width - minWidth) / 2) >> 2) << 2,
                        (((height - minHeight) / 2) >> 2) << 2, minWidth, minHeight);
                scaledBitmap = Bitmap.createScaledBitmap(cropped, targetWidth, targetHeight, false);

                // createBitmap and createScaledBitmap may return their input object. Recycling
                // only distinct objects keeps the returned bitmap alive. cropped is nulled here so
                // that the next check frees the original decode, unless that same object was
                // already recycled as cropped.
                if (scaledBitmap != cropped) {
                    cropped.recycle();
                    cropped = null;
                }
                if (cropped != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            // A failed or empty decode gives null.
            if (scaledBitmap == null || scaledBitmap.getHeight() <= 0 || scaledBitmap.getWidth() <= 0) {
                return null;
            }
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }

        // Applies the EXIF rotation and trims the size to multiples of 4 again, with filtering on.
        // If this step throws, the scaled bitmap is recycled and null is returned.
        Matrix matrix = new Matrix();
        matrix.postRotate((float) exifRotation);
        Bitmap createBitmap;
        try {
            createBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, (scaledBitmap.getWidth() >> 2) << 2, (scaledBitmap.getHeight() >> 2) << 2, matrix, true);
            if (scaledBitmap != createBitmap) {
                scaledBitmap.recycle();
            }
            return createBitmap;

        } catch (Throwable th) {
            createBitmap = null;
            if (scaledBitmap != null) {
                scaledBitmap.recycle();
            }
            return createBitmap;
        }

    }
}
