/*
 * Maps a country code to the two share types and the share link used for sharing. Callers use the
 * single companion instance. getShareResIds returns a two-element array whose order sets which
 * type appears first. getShareLink picks between the China link and the global link.
 */
package com.dordeno.vivacut.editor.share;

import kotlin.jvm.internal.Intrinsics;

public final class ShareConfig {

    public final static class RegionShareConfig {

        private RegionShareConfig() {
        }

        /**
         * A null country throws from checkNotNullParameter before the lookup.
         */
        public final Integer[] getShareResIds(String country) {
            Intrinsics.checkNotNullParameter(country, "country");
            // Switches on hashCode and then confirms with equals, because different strings can
            // share a hash. For example, "JP" hashes to 2374, matches, and returns {38, 28}.
            switch (country.hashCode()) {
                case 2155:
                    if (country.equals("CN")) {
                        return new Integer[]{
                                11,
                                7
                        };
                    }
                    break;
                case 2374:
                    if (country.equals("JP")) {
                        return new Integer[]{
                                38,
                                28
                        };
                    }
                    break;
                case 2407:
                    if (country.equals("KR")) {
                        return new Integer[]{
                                43,
                                28
                        };
                    }
                    break;
                case 2691:
                    if (country.equals("TW")) {
                        return new Integer[]{
                                38,
                                28
                        };
                    }
                    break;
            }
            // Any other code falls through to {32, 28}, including lowercase forms such as "jp",
            // since both hash and equals are case-sensitive.
            return new Integer[]{
                    32,
                    28
            };
        }

        public final String getShareLink(String country) {
            Intrinsics.checkNotNullParameter(country, "country");
            // Only an exact, case-sensitive "CN" gets the China link; every other code gets the
            // global link.
            return Intrinsics.areEqual(country, "CN") ? "http://cn-share.example" : "https://global-share.example/share_apk2";
        }

    }

    /**
     * The private constructor makes this the only instance.
     */
    public final static RegionShareConfig companion = new RegionShareConfig();

}
