// Stand-in for Play Core `com.google.android.play.core.review.ReviewManagerFactory` (not served by the
// registry).
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
        };
    }
}
