/*
 * Holds fixed five-entry orderings of integer codes, each ending in 100, and picks one of them
 * from the country code that AppServiceHelper reports. Only four of the arrays can be returned by
 * the chooser, and it hands back the shared static array itself, not a copy.
 */
package com.dordeno.vivacut.editor.util;

import com.dordeno.vivacut.router.app.AppServiceHelper;

public class CountrySequences {
    public static final int[] defaultSequence = {54, 31, 32, 28, 100};
    public static final int[] usSequence = {31, 54, 28, 33, 100};
    public static final int[] europeSequence = {31, 32, 37, 28, 100};

    public static final int[] sequenceB = {31, 32, 28, 33, 100};
    public static final int[] sequenceC = {33, 31, 28, 32, 100};
    public static final int[] sequenceD = {33, 28, 31, 32, 100};
    public static final int[] sequenceE = {32, 31, 28, 33, 100};
    public static final int[] ruSequence = {31, 54, 40, 32, 100};
    public static final int[] sequenceF = {32, 31, 28, 33, 100};

    // Picks the ordering for the user's country code, falling back to the default one
    public static int[] getSequenceForCountry() {
        // The null check has to come first because a switch on a null String throws
        // NullPointerException. The code is read again for the switch, so both reads are expected
        // to agree.
        if (AppServiceHelper.getCountryCode() == null) {
            return defaultSequence;
        }
        switch (AppServiceHelper.getCountryCode()) {
            case "RU":
                return ruSequence;
            case "US":
                return usSequence;
            // These five codes share one ordering. Matching is case-sensitive, so a lowercase "fr"
            // falls through to the default.
            case "FR":
            case "DE":
            case "ES":
            case "IT":
            case "GB":
                return europeSequence;
            default:
                return defaultSequence;
        }
    }
}
