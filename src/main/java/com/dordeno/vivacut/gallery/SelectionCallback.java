/*
 * Callback that filters file paths and receives the selected paths with a GalleryCallback.
 */
package com.dordeno.vivacut.gallery;

import java.util.List;

public interface SelectionCallback {

    boolean isFileAllowed(String path);

    void onFilesSelected(List<String> paths, GalleryCallback callback);
}
