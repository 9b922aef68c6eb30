/*
 * A base adapter that places an optional header at position 0, rows from mList after it, and an
 * optional footer at the last position. Subclasses say which of the two exist and supply the
 * create and bind methods for each. Binding is routed by position and creation by view type, and
 * both are derived from hasHeader and hasFooter, so those should return the same answer while the
 * adapter is attached.
 */
package com.dordeno.vivacut.editor.stage.background;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class RecyclerBaseAdpter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the view types returned by getItemViewType and checked in onCreateViewHolder.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_ITEM = 2;
    public static final int TYPE_FOOTER = 3;

    /**
     * A null list counts as empty in getItemCount.
     */
    protected List<T> mList;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (hasHeader() && position == 0) {
            bindHeader(holder, position);
            return;
        }
        // The header is checked first, so if the only row could be both, it is bound as the
        // header.
        if (hasFooter() && position == getItemCount() - 1) {
            bindFooter(holder, position);
            return;
        }
        bindItem(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (hasHeader() && viewType == TYPE_HEADER) {
            return createHeader(parent, viewType);
        }
        if (hasFooter() && viewType == TYPE_FOOTER) {
            return createFooter(parent, viewType);
        }
        return createItem(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        }
        if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // For example, a header, no footer and 5 items give a count of 6.
        int headerCount = hasHeader() ? 1 : 0;
        int footerCount = hasFooter() ? 1 : 0;

        if (mList != null) {
            return headerCount + footerCount + mList.size();
        }
        return headerCount + footerCount;
    }

    /**
     * Header
     */
    public abstract boolean hasHeader();

    public abstract RecyclerView.ViewHolder createHeader(ViewGroup parent, int type);

    public abstract void bindHeader(RecyclerView.ViewHolder holder, int position);

    protected boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    /**
     * Footer
     */
    public abstract boolean hasFooter();

    public abstract RecyclerView.ViewHolder createFooter(ViewGroup parent, int type);

    public abstract void bindFooter(RecyclerView.ViewHolder holder, int position);

    protected boolean isFooterPosition(int position) {
        // The footer is always the last adapter position, after every data row.
        return hasFooter() && position == getItemCount() - 1;
    }

    /**
     * Common item
     */
    public abstract RecyclerView.ViewHolder createItem(ViewGroup parent, int type);

    public abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    /**
     * The footer is not subtracted because it comes after the data. With a header, position 1 maps
     * to index 0, while position 0 would give -1, so call this only for item rows.
     */
    public int toDataPosition(int position) {
        return hasHeader() ? position - 1 : position;
    }

    /**
     * SimpleViewHolder
     */
    protected class SimpleViewHolder extends RecyclerView.ViewHolder {
        protected SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
