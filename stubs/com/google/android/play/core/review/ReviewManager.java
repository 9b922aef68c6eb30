// Stand-in for Play Core `com.google.android.play.core.review.ReviewManager` (not served by the registry;
// the in-app review flow). The code only creates and keeps one, so it has no members here.
package com.google.android.play.core.review;

public interface ReviewManager {
}
