// Stand-in for `image.transform.rounded.corner.RoundedCornerTransform` (a small library with no public
// artifact): a Glide transformation rounding a bitmap's corners, handing on to glide-transformations'
// RoundedCornersTransformation (whose CornerType it takes).
package image.transform.rounded.corner;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RoundedCornerTransform extends RoundedCornersTransformation {
    public RoundedCornerTransform(int radius, int margin, CornerType cornerType) {
        super(radius, margin, cornerType);
    }
}
