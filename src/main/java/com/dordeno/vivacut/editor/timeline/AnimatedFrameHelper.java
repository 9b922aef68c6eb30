/*
 * Renders one frame of an animated frame template as an RGB_565 bitmap. It looks up the template
 * info through the editor engine and wraps the requested position into the template's duration. It
 * then asks the engine for that frame and returns a mutable RGB_565 copy, or null if the info or
 * the bitmap is missing.
 */
package com.dordeno.vivacut.editor.timeline;

import android.graphics.Bitmap;

import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.utils.clipcache.ListAddCommand;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;

import jallarix.engine.base.QStyle;
import jallarix.utils.QSize;

public class AnimatedFrameHelper {

    public static Bitmap renderAnimatedFrame(String filepath, float gear, float orderIndex, int expectedSize) {
        QStyle.QAnimatedFrameTemplateInfo info = MediaDurationUtils.getAnimatedFrameInfo(EditorManager.getInstance().getEngine(), filepath, new QSize(480, 480));
        if (info == null) {
            return null;
        }

        try {
            // Wraps the position into one loop of the animation: with a duration of 1000 and a
            // position of 2500, frame 500 is requested.
            expectedSize = expectedSize % info.duration;
        } catch (ArithmeticException e) {
            // a zero duration keeps the position as given
        }

        Bitmap bitmap = ListAddCommand.getAnimatedFrameBitmap(filepath, expectedSize, gear, orderIndex, EditorManager.getInstance().getEngine());
        if (bitmap != null) {
            // Bitmap.copy makes a new mutable bitmap, so callers get the RGB_565 copy, not the
            // bitmap handed back by the engine.
            bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        }

        return bitmap;
    }
}
