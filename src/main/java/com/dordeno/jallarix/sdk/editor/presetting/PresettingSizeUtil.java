/*
 * Turns a stream size into the size to use for a resolution code. It changes the 368 side of
 * 368x640 and 640x368 to 360, fits the size into bounds for that code, then passes it to
 * MediaDurationUtils.alignSize.
 */
package com.dordeno.jallarix.sdk.editor.presetting;

import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;
import com.dordeno.jallarix.sdk.utils.VeSizeUtils;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;

public class PresettingSizeUtil {
    public static VeMSize adjustToResolution(VeMSize veMSize, int resolution) {
        if (veMSize == null) {
            return null;
        }
        // Changes the caller's VeMSize in place, so the argument itself ends up 360x640 or
        // 640x360.
        if (veMSize.width == 368 && veMSize.height == 640) {
            //改为360*640
            veMSize.width = 360;
            veMSize.height = 640;
        } else if (veMSize.height == 368 && veMSize.width == 640) {
            //改为640*360
            veMSize.width = 640;
            veMSize.height = 360;
        }

        VeMSize desSize;
        // Codes 2, 3 and 1 use bounds 540x720, 720x1280 and 360x640. Code 0 uses the current
        // project's original size when both of its sides are positive. Any other code keeps the
        // input size.
        if (resolution == 2) {
            //高清
            desSize = fitToBounds(veMSize, 540, 720);
        } else if (resolution == 3) {
            //超清
            desSize = fitToBounds(veMSize, 720, 1280);
        } else if (resolution == 1) {
            //标清
            desSize = fitToBounds(veMSize, 360, 640);
        } else if (resolution == 0) {
            //原始
            DataItemProject dataItemProject = ProjectManager.getInstance().getCurrentProjectDataItem();
            if (dataItemProject != null && dataItemProject.originalStreamtWidth > 0 && dataItemProject.originalStreamtHeight > 0) {
                desSize = fitToBounds(veMSize, dataItemProject.originalStreamtWidth, dataItemProject.originalStreamtHeight);
            } else {
                desSize = veMSize;
            }
        } else {
            desSize = veMSize;
        }
        MediaDurationUtils.alignSize(desSize);
        return desSize;
    }


    private static VeMSize fitToBounds(VeMSize sourceSize, int targetBoundsW, int targetBoundsH) {
        // Fits the size into a square whose side is targetBoundsW, then snaps a side just above
        // targetBoundsH down to it. E.g. with a bound of 720, 725 becomes 720, while 728 or more
        // stays.
        VeMSize desSize = MediaDurationUtils.getFitSize(sourceSize, new VeMSize(targetBoundsW, targetBoundsW));
        if (desSize.height < targetBoundsH + 8 && desSize.height > targetBoundsH) {
            desSize.height = targetBoundsH;
        }
        if (desSize.width < targetBoundsH + 8 && desSize.width > targetBoundsH) {
            desSize.width = targetBoundsH;
        }
        // Any side still above targetBoundsH triggers a fresh scaleToFit of the original size into
        // a square of side targetBoundsH.
        if (desSize.width > targetBoundsH || desSize.height > targetBoundsH) {
            desSize = VeSizeUtils.scaleToFit(sourceSize, new VeMSize(targetBoundsH, targetBoundsH));
        }
        return desSize;
    }


}
