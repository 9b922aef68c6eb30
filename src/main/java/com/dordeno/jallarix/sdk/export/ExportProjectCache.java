/*
 * Keeps a private synchronized list of project records and offers a static check of whether a
 * project's exported video can still be used.
 */
package com.dordeno.jallarix.sdk.export;

import android.text.TextUtils;

import com.dordeno.jallarix.sdk.utils.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExportProjectCache {
    private static final String TAG = "b";
    private List<ProjectInfo> projectList;
    private static ExportProjectCache instance=null;
    private ExportProjectCache() {
        projectList = Collections.synchronizedList(new ArrayList<ProjectInfo>());
    }
    /**
     * 判断工程制作的视频是否有效
     * @param item 工程信息
     * @return false 为无效 true为有效
     */
    public static boolean isExportValid(ProjectInfo item){
        if(item==null){
            return false;
        }
        // Any one failure gives false: a null or empty export path, a path whose file is not on
        // disk, or iIsModified equal to 1.
        if(TextUtils.isEmpty(item.strPrjExportURL) || !FileUtils.isFileExisted(item.strPrjExportURL) || item.iIsModified == 1){
            return false;
        }
        return true;
    }
}
