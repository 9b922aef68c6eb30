/*
 * Checks the app's signing certificate against a fixed fingerprint. getSignatureDigest reads the
 * first signer through signingInfo on API 28+ or the signatures array below that. makeDigest SHA-1
 * hashes the certificate bytes, and toHexString formats them as colon-separated uppercase hex. Any
 * failure yields "", which isSignatureValid rejects.
 */
package com.dordeno.vivacut.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.text.TextUtils;

import java.security.MessageDigest;

public final class ProductFlavorChecker {

    public static final ProductFlavorChecker instance = new ProductFlavorChecker();

    private ProductFlavorChecker() {
    }

    public final boolean isSignatureValid(Context context) {
        String digest = getSignatureDigest(context);
        // The empty check is needed because contains("") is true for every string. Otherwise the
        // test passes when the digest appears anywhere in the fixed fingerprint string.
        if (!TextUtils.isEmpty(digest) && "5D:08:26:4B:44:E0:E5:3F:BC:CC:70:B4:F0:16:47:4C:C6:C5:AB:5C".contains(digest)) {
            return true;
        } else {
            return false;
        }
    }

    public static final String getSignatureDigest(Context context) {
        String digest = "";
        if (context != null) {
            try {
                // signingInfo exists only from API 28. Both branches hash only the first signer,
                // index 0.
                if (Build.VERSION.SDK_INT >= 28) {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 134217728);
                    SigningInfo signingInfo = packageInfo.signingInfo;
                    Signature[] signers = signingInfo.getApkContentsSigners();
                    Signature sign = signers[0];
                    byte[] signBytes = sign.toByteArray();
                    digest = makeDigest(signBytes, "SHA1");
                } else {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
                    Signature sign = packageInfo.signatures[0];
                    byte[] signBytes = sign.toByteArray();
                    digest = makeDigest(signBytes, "SHA1");
                }
            } catch (Throwable e) {
            }
        }

        return digest;
    }

    /**
     * Returns "" after printing the stack trace if the algorithm is unavailable.
     */
    public static final String makeDigest(byte[] signature, String strAlg) {
        String result = "";

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(strAlg);
            messageDigest.update(signature);
            byte[] digest = messageDigest.digest();
            result = toHexString(digest, ":");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Needs a non-empty array; an empty one throws ArrayIndexOutOfBoundsException at the final
     * append. The loop stops before the last byte so the separator goes only between bytes: {0x5D,
     * 0x08} with ":" gives "5D:08". A null separator joins the bytes without one.
     */
    public static final String toHexString(byte[] b, String separator) {
        char[] hexChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        StringBuilder builder = new StringBuilder(b.length * 2);

        int i;
        for (i = 0; i < b.length - 1; ++i) {
            // The masks keep negative bytes from sign-extending. 0x5D splits into high nibble 5
            // and low nibble 13, giving "5D".
            builder.append(hexChars[(b[i] & 240) >>> 4]);
            builder.append(hexChars[b[i] & 15]);
            if (separator != null) {
                builder.append(separator);
            }
        }

        String result = builder.append(hexChars[(b[i] & 240) >>> 4]).append(hexChars[b[i] & 15]).toString();
        return result;
    }
}
