/*
 * View holder for the clip list's footer row, holding only the given item view with no bound data.
 */
package com.dordeno.vivacut.editor.quickcut.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

public final class QCClipFooterVH extends RecyclerView.ViewHolder {
    public QCClipFooterVH(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    }
}
