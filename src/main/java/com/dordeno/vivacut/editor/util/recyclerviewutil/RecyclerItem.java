/*
 * Base for one row of CustomRecyclerViewAdapter, holding its context, optional data and the view
 * it was last bound to. The adapter calls bind or bindWithPayloads, which record the holder's view
 * and tag it with this item before calling the subclass hooks.
 */
package com.dordeno.vivacut.editor.util.recyclerviewutil;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class RecyclerItem<Data> {


    private Data mData;
    private Context mContext;
    /**
     * This is set on each bind, and the adapter compares it to decide whether a recycle concerns
     * this item.
     */
    protected View itemView;
    protected int viewMode = 0;

    public RecyclerItem(Context context) {
        mContext = context;
    }

    public RecyclerItem(Context context, Data data) {
        mContext = context;
        this.mData = data;
    }

    public View getItemView() {
        return itemView;
    }

    void attachHolder(BaseHolder holder, int position) {
        if (holder != null && holder.itemView != null) {
            itemView = holder.itemView;
            itemView.setTag(this);
        }
        onBindItem(holder, position);
    }

    void bindWithPayloads(BaseHolder holder, int position, List<Object> payloads) {
        if (holder != null && holder.itemView != null) {
            itemView = holder.itemView;
            itemView.setTag(this);
        }
        onBindItemWithPayloads(holder, position, payloads);
    }

    void bind(BaseHolder holder, int position,int viewMode) {
        // viewMode is stored before attachHolder, so onBindItem already sees the mode for this
        // bind.
        this.viewMode = viewMode;
        attachHolder(holder, position);
    }

    protected void onBindItemWithPayloads(BaseHolder holder, int position, List<Object> payloads) {

    }

    protected abstract void onBindItem(BaseHolder holder, int position);

    protected abstract int getLayoutId();

    public final Context getContext() {
        return mContext;
    }

    protected final Activity getActivity() {
        // This returns null when the context is not an Activity.
        if (mContext instanceof Activity) {
            return (Activity) mContext;
        }
        return null;
    }

    protected void onAttachedToWindow() {

    }

    /**
     * The adapter's grid span lookup reads this, and the default fills one span.
     */
    protected int getSpanSize() {
        return 1;
    }

    public void onRecycled() {

    }

    public Data getData() {
        return mData;
    }
}
