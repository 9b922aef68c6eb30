/*
 * Groups ZXing barcode formats into sets per scan mode and builds a lookup from mode names to
 * those sets. All of it is filled during class initialization, and the sets are mutable EnumSets
 * shared by every user of the class.
 */
package com.dordeno.vivacut.qrcode.decode;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Barcode format sets grouped by scan mode.
 */
public final class DecodeFormats {

    private static final Pattern COMMA_PATTERN = Pattern.compile(",");

    static final Set<BarcodeFormat> QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);
    static final Set<BarcodeFormat> DATA_MATRIX_FORMATS = EnumSet.of(BarcodeFormat.DATA_MATRIX);
    static final Set<BarcodeFormat> AZTEC_FORMATS = EnumSet.of(BarcodeFormat.AZTEC);
    static final Set<BarcodeFormat> PDF417_FORMATS = EnumSet.of(BarcodeFormat.PDF_417);
    public static final Set<BarcodeFormat> PRODUCT_FORMATS = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14,
            BarcodeFormat.RSS_EXPANDED);
    static final Set<BarcodeFormat> INDUSTRIAL_FORMATS = EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);

    /**
     * Static initializers run in textual order, so PRODUCT_FORMATS already exists for this copy;
     * the industrial formats are added in the static block below, making this the union of both
     * sets.
     */
    static final Set<BarcodeFormat> ONE_D_FORMATS = EnumSet.copyOf(PRODUCT_FORMATS);

    private static final Map<String, Set<BarcodeFormat>> FORMATS_BY_MODE;

    static {
        // INDUSTRIAL_FORMATS is declared above, so it is already set when this runs.
        ONE_D_FORMATS.addAll(INDUSTRIAL_FORMATS);

        FORMATS_BY_MODE = new HashMap<>();
        // ONE_D_MODE maps to the combined set, which holds all eleven one-dimensional formats.
        FORMATS_BY_MODE.put("ONE_D_MODE", ONE_D_FORMATS);
        FORMATS_BY_MODE.put("PRODUCT_MODE", PRODUCT_FORMATS);
        FORMATS_BY_MODE.put("QR_CODE_MODE", QR_CODE_FORMATS);
        FORMATS_BY_MODE.put("DATA_MATRIX_MODE", DATA_MATRIX_FORMATS);
        FORMATS_BY_MODE.put("AZTEC_MODE", AZTEC_FORMATS);
        FORMATS_BY_MODE.put("PDF417_MODE", PDF417_FORMATS);
    }
}
