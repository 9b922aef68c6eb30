package com.dordeno.vivacut.editor.trim.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

/**
 * Base for spinner-like adapter views. It holds the adapter, selection padding and a
 * position-keyed recycler, and subclasses place children in layoutChildren.
 */
public abstract class VeAbsSpinner extends VeAdapterView<SpinnerAdapter> {
    SpinnerAdapter mAdapter;
    /**
     * The last specs given to onMeasure, stored at its end.
     */
    int heightMeasureSpec;
    int widthMeasureSpec;
    /**
     * Use with selectionPadding to hold padding to put space around selection
     */
    int mSelectionLeftPadding = 0;
    int mSelectionTopPadding = 0;
    int mSelectionRightPadding = 0;
    int mSelectionBottomPadding = 0;
    Rect selectionPadding = new Rect();
    /**
     * Temporary frame to hold a child View's frame rectangle.
     */
    private Rect hitRect;
    /**
     * The view for the current selection.
     */
    View selectedView = null;
    /**
     * The scrap heap used to recycle views.
     */
    VeAbsSpinner.RecycleBin recycler = new VeAbsSpinner.RecycleBin();
    /**
     * Set while assigning layout params to a child, so that its layout requests are ignored.
     */
    protected boolean blockLayoutRequests;
    /**
     * Data change observer registered on the adapter
     */
    private DataSetObserver mDataSetObserver;

    /**
     * Constructs a new VeAbsSpinner based on the given AttributeSet
     * constructor argument.
     *
     * @param context the Context the view is running in
     * @param attrs   the attributes of the XML tag that is inflating the view
     */
    public VeAbsSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructs a new VeAbsSpinner based on the given AttributeSet and
     * default style constructor argument.
     *
     * @param context  the Context the view is running in
     * @param attrs    the attributes of the XML tag that is inflating the view
     * @param defStyle an attribute in the current theme that contains a
     *                 reference to a style resource that supplies default values for
     *                 the view. Can be 0 to not look for defaults.
     */
    public VeAbsSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAbsSpinner();
    }

    /**
     * Common code for different constructor flavors.
     */
    private void initAbsSpinner() {
        setFocusable(true);
        setWillNotDraw(false);
    }

    /**
     * @param adapter the adapter to use to create this Spinner's content
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // The old observer is unregistered before the swap, so the old adapter stops notifying
        // this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            resetState();
        }

        mAdapter = adapter;

        mOldSelectedPosition = -1;
        mOldSelectedRowId = Long.MIN_VALUE;

        if (mAdapter != null) {
            // Saved before mItemCount is overwritten, so the old count stays available.
            mOldItemCount = mItemCount;
            mItemCount = adapter.getCount();
            checkFocus();

            mDataSetObserver = new AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);

            // The first item is selected when there are items, otherwise -1.
            int position = mItemCount > 0 ? 0 : -1;

            setSelectedPositionInt(position);
            setNextSelectedPositionInt(position);

            // With no items, the selection-changed check runs at once.
            if (mItemCount == 0) {
                checkSelectionChanged();
            }

        } else {
            checkFocus();
            resetState();
            checkSelectionChanged();
        }

        requestLayout();
    }

    /**
     * Clear out all views and reset the selection.
     */
    void resetState() {
        mDataChanged = false;
        mNeedSync = false;
        removeAllViewsInLayout();

        mOldSelectedPosition = -1;
        mOldSelectedRowId = Long.MIN_VALUE;

        setSelectedPositionInt(-1);
        setNextSelectedPositionInt(-1);

        invalidate();
    }

    /**
     * Makes the item at the supplied position selected.
     *
     * @param position Position to select
     */
    @Override
    public void setSelection(int position) {
        // Only the next position is recorded here, and a layout is requested to apply it.
        setNextSelectedPositionInt(position);
        requestLayout();
        invalidate();
    }

    /**
     * Return the view that is currently selected. If there is no selection, that will be null
     */
    @Override
    public View getSelectedView() {
        // The child index is relative to the first shown position: position 7 with mFirstPosition
        // 5 is child 2.
        if (mItemCount > 0 && mSelectedPosition >= 0) {
            return getChildAt(mSelectedPosition - mFirstPosition);
        } else {
            return null;
        }
    }

    /**
     * Ignores layout requests while blockLayoutRequests is set.
     */
    @Override
    public void requestLayout() {
        // Requests are dropped while a child gets default layout params. That child's request
        // would otherwise propagate here and schedule another pass.
        if (!blockLayoutRequests) {
            super.requestLayout();
        }
    }

    /**
     * @return The SpinnerAdapter associated with this Spinner
     */
    @Override
    public SpinnerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public int getCount() {
        return mItemCount;
    }

    /**
     * Scans from the last child so the one drawn on top wins where children overlap. Invisible
     * children are ignored, and -1 means no child contains the point. hitRect is reused across
     * calls.
     */
    public int pointToPosition(int x, int y) {
        Rect frame = hitRect;
        if (hitRect == null) {
            this.hitRect = new Rect();
            frame = hitRect;
        }

        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return mFirstPosition + i;
                }
            }
        }
        return -1;
    }

    /**
     * writeToParcel must write the fields in the order the Parcel constructor reads them.
     */
    static class SavedState extends BaseSavedState {
        long selectedId;
        int position;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            selectedId = in.readLong();
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeLong(selectedId);
            out.writeInt(position);
        }

        @Override
        public String toString() {
            return "VeAbsSpinner.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " selectedId=" + selectedId + " position=" + position + "}";
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize;
        int heightSize;

        final Rect selectionPadding = this.selectionPadding;
        // Each side uses the larger of the view's padding and the selection padding.
        selectionPadding.left = getPaddingLeft() > mSelectionLeftPadding ? getPaddingLeft() : mSelectionLeftPadding;
        selectionPadding.top = getPaddingTop() > mSelectionTopPadding ? getPaddingTop() : mSelectionTopPadding;
        selectionPadding.right = getPaddingRight() > mSelectionRightPadding ? getPaddingRight() : mSelectionRightPadding;
        selectionPadding.bottom = getPaddingBottom() > mSelectionBottomPadding ? getPaddingBottom() : mSelectionBottomPadding;

        if (mDataChanged) {
            handleDataChanged();
        }

        int preferredHeight = 0;
        int preferredWidth = 0;
        boolean needsMeasuring = true;

        int selectedPosition = getSelectedItemPosition();
        // The selected child is measured only when width is not EXACTLY and a selection exists.
        if (widthMode != MeasureSpec.EXACTLY && selectedPosition >= 0 && mAdapter != null) {
            // Try looking in the recycler. (Maybe we were measured once
            // already)
            View view = recycler.getScrapView(selectedPosition);
            // getScrapView removes what it returns, so the view is added back below for layout to
            // reuse.
            if (view == null) {
                // Make a new one
                view = mAdapter.getView(selectedPosition, null, this);
            }

            if (view != null) {
                // Put in recycler for re-measuring and/or layout
                recycler.addScrapView(selectedPosition, view);
            }

            if (view != null) {
                if (view.getLayoutParams() == null) {
                    // Set around setLayoutParams so the resulting layout request is ignored by
                    // requestLayout above.
                    blockLayoutRequests = true;
                    view.setLayoutParams(generateDefaultLayoutParams());
                    blockLayoutRequests = false;
                }
                measureChild(view, widthMeasureSpec, heightMeasureSpec);

                preferredHeight = getChildHeight(view) + selectionPadding.top + selectionPadding.bottom;
                preferredWidth = getChildWidth(view) + selectionPadding.left + selectionPadding.right;

                needsMeasuring = false;
            }
        }

        // Without a measured child, only padding counts. Padding sets the width only under
        // UNSPECIFIED; otherwise the suggested minimum decides.
        if (needsMeasuring) {
            // No views -- just use padding
            preferredHeight = selectionPadding.top + selectionPadding.bottom;
            if (widthMode == MeasureSpec.UNSPECIFIED) {


                preferredWidth = selectionPadding.left + selectionPadding.right;
            }
        }

        preferredHeight = Math.max(preferredHeight, getSuggestedMinimumHeight());
        preferredWidth = Math.max(preferredWidth, getSuggestedMinimumWidth());

        heightSize = resolveSize(preferredHeight, heightMeasureSpec);
        widthSize = resolveSize(preferredWidth, widthMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
        this.heightMeasureSpec = heightMeasureSpec;
        this.widthMeasureSpec = widthMeasureSpec;
    }

    int getChildHeight(View child) {
        return child.getMeasuredHeight();
    }

    int getChildWidth(View child) {
        return child.getMeasuredWidth();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        /*
         * Children fill the spinner's width and wrap their height
         */
        return new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Views are keyed by adapter position (mFirstPosition + i), matching how getScrapView looks
     * them up.
     */
    void recycleChildViews() {
        final int childCount = getChildCount();
        final VeAbsSpinner.RecycleBin recycleBin = this.recycler;

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            recycleBin.addScrapView(mFirstPosition + i, child);
        }
    }

    abstract void layoutChildren(int delta, boolean animate);

    @Override
    void handleDataChanged() {
        super.handleDataChanged();
    }

    /**
     * Holds at most one view per adapter position. Adding at a taken position replaces the earlier
     * view.
     */
    class RecycleBin {
        private SparseArray<View> scrapViews;

        RecycleBin() {
            scrapViews = new SparseArray<View>();
        }

        /**
         * Put a view into the scrap views list.
         *
         * @param position The view's position
         * @param v        The view to add
         */
        public void addScrapView(int position, View v) {
            scrapViews.put(position, v);
        }

        /**
         * @param position The position to retrieve for
         * @return The view that was stored in the scrap views, or null if there was none stored
         */
        View getScrapView(int position) {
            View result = scrapViews.get(position);
            if (result != null) {
                scrapViews.delete(position);
            }

            return result;
        }

        /**
         * Detaches every stored view from this group, then empties the map.
         */
        void clear() {
            final SparseArray<View> scrap = scrapViews;
            final int count = scrap.size();
            for (int i = 0; i < count; i++) {
                final View view = scrap.valueAt(i);
                if (view != null) {
                    removeDetachedView(view, true);
                }
            }
            scrap.clear();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Remember the selected VeAbsSpinner item by ID
        ss.selectedId = getSelectedItemId();
        // A position is kept only alongside a valid id.
        if (ss.selectedId >= 0) {
            // If there's a selection, also record the item's position within the adapter
            ss.position = getSelectedItemPosition();
        } else {
            // Otherwise use an invalid position
            ss.position = -1;
        }
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state was produced by onSaveInstanceState above.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Remember our selection
        if (ss.selectedId >= 0) {
            mDataChanged = true;
            mNeedSync = true;
            mSyncRowId = ss.selectedId;
            mSyncPosition = ss.position;
            mSyncMode = 0;
            requestLayout();
        }
    }
}
