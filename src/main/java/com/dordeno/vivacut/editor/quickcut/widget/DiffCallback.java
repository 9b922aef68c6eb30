/*
 * Tells DiffUtil how an old and a new list of quick-cut clip items differ, so list updates can be
 * dispatched per item. Identity uses the items' own equality, while content sameness compares the
 * underlying clip's fields and the item's timeline status.
 */
package com.dordeno.vivacut.editor.quickcut.widget;

import androidx.recyclerview.widget.DiffUtil;

import com.dordeno.vivacut.editor.quickcut.model.QCClipItem;
import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class DiffCallback extends DiffUtil.Callback {
    private final List<QCClipItem> newItems;
    private final List<QCClipItem> oldItems;

    public DiffCallback(List<QCClipItem> oldItems, List<QCClipItem> newItems) {
        super();
        Intrinsics.checkNotNullParameter(oldItems, "oldItems");
        Intrinsics.checkNotNullParameter(newItems, "newItems");
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return this.oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return this.newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Items count as the same when QCClipItem equality holds, so move detection depends on
        // that equals implementation.
        return Intrinsics.areEqual(this.oldItems.get(oldItemPosition), this.newItems.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        QCClipItem oldItem = this.oldItems.get(oldItemPosition);
        QCClipItem newItem = this.newItems.get(newItemPosition);
        // Content matches only if key, file path, trim start, end and length, source start and
        // length, and timeline status all agree; key and path are compared with equals, so the old
        // clip's values must be non-null.
        return ((((((((oldItem.getClip().getClipKey().equals(newItem.getClip().getClipKey()) && oldItem.getClip().getClipFilePath().equals(newItem.getClip().getClipFilePath())) && oldItem.getClip().getClipTrimStart() == newItem.getClip().getClipTrimStart()) && oldItem.getClip().getClipTrimEnd() == newItem.getClip().getClipTrimEnd()) && oldItem.getClip().getClipTrimLength() == newItem.getClip().getClipTrimLength()) && oldItem.getClip().getSrcStart() == newItem.getClip().getSrcStart()) && oldItem.getClip().getSrcLength() == newItem.getClip().getSrcLength()) && oldItem.getTimelineStatus() == newItem.getTimelineStatus())) ? true : false;
    }
}
