/*
 * Lets a media file shown in a view be dragged out as a content URI on wide screens, and keeps a
 * lookup from file types to integer categories. startDrag checks the path and the file once, then
 * installs a long-click listener. The screen width and the enable check are tested again on every
 * long press. startDrag$default fills in omitted arguments from a bit mask before it calls
 * startDrag.
 */
package com.dordeno.vivacut.gallery.media;

import kotlin.jvm.functions.Function0;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.explorer.ExplorerFileTypes;
import com.dordeno.vivacut.ui.util.ScreenUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import java.io.File;
import java.util.HashMap;

public final class MediaDragHelper {
    /**
     * Built once, when the class loads.
     */
    private static final HashMap<String, Integer> mediaTypeMap = buildTypeMap();

    public static final HashMap<String, Integer> getMediaTypeMap() {
        return mediaTypeMap;
    }

    public static final void startDrag(final View view, final Context context, final String filePath, final int label, final String value, final View.DragShadowBuilder dragBuilder, Function0<Boolean> enableDrag, Function0<Unit> onDragStarted) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(enableDrag, "enableDrag");

        // hasPath ends up true only for a non-null, non-empty path.
        boolean empty = true;
        boolean hasPath;
        if (filePath != null) {
            CharSequence charSequence = filePath;
            if (charSequence.length() != 0) {
                empty = false;
            }
            hasPath = !empty;
        } else {
            hasPath = false;
        }
        // startDragAndDrop needs API 24. Below that level, with no path, or with a missing file,
        // the method returns and leaves any existing long-click listener on the view untouched.
        if (hasPath && Build.VERSION.SDK_INT >= 24) {
            final File file = new File(filePath);
            if (!file.exists()) {
                return;
            }

            if (view != null) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public final boolean onLongClick(View dragView) {
                        // Both conditions are evaluated at press time; returning false lets the
                        // long press fall through to other handling.
                        if (ScreenUtils.isWideScreen(context) && enableDrag.invoke()) {
                            final Context dragContext = context;
                            final Application application = AppHolder.getApplication();
                            Intrinsics.checkNotNullExpressionValue(application, "VivaBaseApplication.getIns()");
                            // The authority is the package name plus ".provider". getUriForFile
                            // throws if the file is not under a path that this provider exposes.
                            Uri uriForFile = FileProvider.getUriForFile(dragContext, application.getPackageName() + ".provider", file);
                            // Without a custom builder the shadow is drawn from the pressed view.
                            View.DragShadowBuilder shadowBuilder = dragBuilder == null ? new View.DragShadowBuilder(dragView) : dragBuilder;

                            String photoMimeType = context.getContentResolver().getType(uriForFile);
                            // The label int becomes the clip label as text, and the single MIME
                            // type comes from the content resolver.
                            ClipDescription clipDescription = new ClipDescription(String.valueOf(label), new String[]{photoMimeType});

                            Intent intent = new Intent();
                            intent.putExtra("media_title", value);
                            intent.putExtra("media_filepath", filePath);

                            // The global flags let other apps receive the drop and read the URI;
                            // the clip item carries the intent with the title and path alongside
                            // the URI.
                            dragView.startDragAndDrop(new ClipData(clipDescription, new ClipData.Item(null, intent, uriForFile)), shadowBuilder, null, View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ);
                            if (onDragStarted != null) {
                                onDragStarted.invoke();
                            }

                            // Consuming the long press stops other long-click handling.
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
        }

    }

    /**
     * Photo and video types both map to 4, audio types to 0 and text types to 2. The arrays are
     * applied in that order, so a type listed in two arrays keeps the later value.
     */
    private static final HashMap<String, Integer> buildTypeMap() {
        HashMap<String, Integer> result = new HashMap<>();

        String[] photoTypes = ExplorerFileTypes.getPhotoTypes();
        for (String photoType : photoTypes) {
            result.put(photoType, 4);
        }

        String[] videoTypes = ExplorerFileTypes.getVideoTypes();
        for (String videoType : videoTypes) {
            result.put(videoType, 4);
        }

        String[] audioTypes = ExplorerFileTypes.getAudioTypes();
        for (String audioType : audioTypes) {
            result.put(audioType, 0);
        }

        String[] textTypes = ExplorerFileTypes.getTextTypes();
        for (String textType : textTypes) {
            result.put(textType, 2);
        }

        return result;
    }

    public static void startDrag$default(View view, Context context, String filePath, int label, String title, View.DragShadowBuilder shadowBuilder, Function0 enableCheck, Function0 startedCallback, final int mask, Object marker) {
        // Each mask bit replaces one argument: 8 drops the title, 16 the shadow builder and 64 the
        // started callback, while 32 swaps the enable check for AlwaysEnabled. For mask 40 (8|32)
        // the title is null and dragging is always allowed, while the builder and callback pass
        // through unchanged.
        String value = (mask & 8) != 0 ? null : title;
        View.DragShadowBuilder dragBuilder = (mask & 16) != 0 ? null : shadowBuilder;
        Function0<Boolean> enableDrag = (mask & 32) != 0 ? AlwaysEnabled.INSTANCE : enableCheck;
        Function0<Unit> onDragStarted = (mask & 64) != 0 ? null : startedCallback;
        startDrag(view, context, filePath, label, value, dragBuilder, enableDrag, onDragStarted);
    }
}
