/*
 * Keeps the selection and position bookkeeping of an adapter view, including the saved sync state
 * that finds the selection again after the data changes. The adapter's observer records each
 * change, saves or clears the selection and requests a layout. handleDataChanged then settles the
 * new selection through findSyncPosition. checkSelectionChanged fires the selection listener, or
 * posts it while a layout is under way. The public addView and removeView calls all throw.
 */
package com.dordeno.vivacut.editor.trim.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * An adapter-backed view group (the trim gallery's base): it keeps the adapter's item count, the
 * first shown position, the selected and next-selected positions, and tells the listeners when the
 * selection or the data changes. Subclasses lay out the children.
 */
public abstract class VeAdapterView<T extends Adapter> extends ViewGroup {

    /**
     * Sync modes: follow the selected item, or follow the first shown item when nothing is
     * selected.
     */
    static final int SYNC_SELECTED_POSITION = 0;
    static final int SYNC_FIRST_POSITION = 1;
    /**
     * The time limit, in uptime milliseconds, on the id search in findSyncPosition.
     */
    static final int SYNC_MAX_DURATION_MILLIS = 100;

    public static final int INVALID_POSITION = -1;
    /**
     * The row id for no item, used each time a selection is cleared.
     */
    public static final long INVALID_ROW_ID = Long.MIN_VALUE;

    /**
     * Position of the first child shown.
     */
    int mFirstPosition = 0;
    /**
     * The top of the synced child, saved by rememberSyncState.
     */
    int mSpecificTop;
    int mSyncPosition;
    /**
     * The row id to look for after a data change. INVALID_ROW_ID turns the search off.
     */
    long mSyncRowId = INVALID_ROW_ID;
    long mSyncHeight;
    /**
     * Set when rememberSyncState has saved a position that handleDataChanged should restore.
     */
    boolean mNeedSync = false;
    int mSyncMode;
    private int mLayoutHeight;
    /**
     * While this is true, selection notices are posted instead of fired at once.
     */
    boolean mInLayout = false;

    OnItemSelectedListener mOnItemSelectedListener;
    OnItemClickListener mOnItemClickListener;
    OnItemLongClickListener mOnItemLongClickListener;

    /**
     * Set by the data observer. While it is true, posted selection notices keep posting themselves
     * again.
     */
    boolean mDataChanged;
    /**
     * The selection being moved to. getSelectedItemPosition reports this one, not
     * mSelectedPosition.
     */
    int mNextSelectedPosition = INVALID_POSITION;
    long mNextSelectedRowId = INVALID_ROW_ID;
    int mSelectedPosition = INVALID_POSITION;
    long mSelectedRowId = INVALID_ROW_ID;
    int mItemCount;
    int mOldItemCount;
    /**
     * The last selection announced to the listener, compared in checkSelectionChanged.
     */
    int mOldSelectedPosition = INVALID_POSITION;
    long mOldSelectedRowId = INVALID_ROW_ID;

    private View mEmptyView;
    private boolean mBlockLayoutRequests = false;
    private SelectionNotifier mSelectionNotifier;

    public VeAdapterView(Context context) {
        super(context);
    }

    public VeAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VeAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnItemClickListener {
        void onItemClick(VeAdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(VeAdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(VeAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(VeAdapterView<?> parent);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /**
     * Plays the click sound and calls the click listener; false when there is none.
     */
    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener != null) {
            playSoundEffect(android.view.SoundEffectConstants.CLICK);
            mOnItemClickListener.onItemClick(this, view, position, id);
            return true;
        }
        return false;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        // Item long clicks need the view to be long-clickable, so that flag is switched on here.
        if (!isLongClickable()) {
            setLongClickable(true);
        }
        mOnItemLongClickListener = listener;
    }

    public final OnItemLongClickListener getOnItemLongClickListener() {
        return mOnItemLongClickListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public final OnItemSelectedListener getOnItemSelectedListener() {
        return mOnItemSelectedListener;
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract View getSelectedView();

    public abstract void setSelection(int position);

    @Override
    public void addView(View child) {
        // Children are supplied by the subclass from the adapter, so direct adds fail. The same
        // holds for every add and remove override below.
        throw new UnsupportedOperationException("addView(View) is not supported in VeAdapterView");
    }

    @Override
    public void addView(View child, int index) {
        throw new UnsupportedOperationException("addView(View, int) is not supported in VeAdapterView");
    }

    @Override
    public void addView(View child, LayoutParams params) {
        throw new UnsupportedOperationException("addView(View, LayoutParams) is not supported in VeAdapterView");
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        throw new UnsupportedOperationException("addView(View, int, LayoutParams) is not supported in VeAdapterView");
    }

    @Override
    public void removeView(View child) {
        throw new UnsupportedOperationException("removeView(View) is not supported in VeAdapterView");
    }

    @Override
    public void removeViewAt(int index) {
        throw new UnsupportedOperationException("removeViewAt(int) is not supported in VeAdapterView");
    }

    @Override
    public void removeAllViews() {
        throw new UnsupportedOperationException("removeAllViews() is not supported in VeAdapterView");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only the height is recorded here, for rememberSyncState; laying out the children is left
        // to the subclass.
        mLayoutHeight = getHeight();
    }

    public int getSelectedItemPosition() {
        // Reports the pending selection, so callers see it before the next layout applies it.
        return mNextSelectedPosition;
    }

    public long getSelectedItemId() {
        return mNextSelectedRowId;
    }

    public Object getSelectedItem() {
        T adapter = getAdapter();
        int selection = getSelectedItemPosition();
        if (adapter != null && adapter.getCount() > 0 && selection >= 0) {
            return adapter.getItem(selection);
        }
        return null;
    }

    public int getCount() {
        return mItemCount;
    }

    /**
     * Adapter position of a child view (or of a view inside it), or INVALID_POSITION.
     */
    public int getPositionForView(View view) {
        View listItem = view;
        try {
            View v;
            // Walks up the parents to the direct child of this view. A parent that is not a View
            // throws ClassCastException, and a view that is not inside this one reaches a null
            // parent and throws NullPointerException; both give INVALID_POSITION.
            while (!(v = (View) listItem.getParent()).equals(this)) {
                listItem = v;
            }
        } catch (ClassCastException e) {
            return INVALID_POSITION;
        } catch (NullPointerException e) {
            return INVALID_POSITION;
        }
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i).equals(listItem)) {
                // The child index plus the first shown position: child 2 with mFirstPosition 10 is
                // position 12.
                return mFirstPosition + i;
            }
        }
        return INVALID_POSITION;
    }

    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    public int getLastVisiblePosition() {
        // With no children this is mFirstPosition - 1.
        return mFirstPosition + getChildCount() - 1;
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        final T adapter = getAdapter();
        // A null adapter counts as empty.
        final boolean empty = ((adapter == null) || adapter.isEmpty());
        updateEmptyStatus(empty);
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    @Override
    public void setFocusable(boolean focusable) {
        final T adapter = getAdapter();
        final boolean empty = adapter == null || adapter.getCount() == 0;
        // While the adapter is empty the view stays unfocusable, whatever is asked for.
        super.setFocusable(focusable && !empty);
    }

    @Override
    public void setFocusableInTouchMode(boolean focusable) {
        final T adapter = getAdapter();
        final boolean empty = adapter == null || adapter.getCount() == 0;
        super.setFocusableInTouchMode(focusable && !empty);
    }

    void checkFocus() {
        final T adapter = getAdapter();
        final boolean empty = adapter == null || adapter.getCount() == 0;
        final boolean focusable = !empty;
        // super is called directly, so the flags are exactly whether the adapter has items.
        super.setFocusableInTouchMode(focusable);
        super.setFocusable(focusable);
        if (mEmptyView != null) {
            updateEmptyStatus((adapter == null) || adapter.isEmpty());
        }
    }

    private void updateEmptyStatus(boolean empty) {
        if (empty) {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.VISIBLE);
                // An empty view, if one is set, takes this view's place. Without one, this view
                // stays visible.
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
            if (mDataChanged) {
                // After a data change, onLayout is called directly, because the view may now be
                // GONE and get no layout pass.
                this.onLayout(false, getLeft(), getTop(), getRight(), getBottom());
            }
        } else {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
            setVisibility(View.VISIBLE);
        }
    }

    public Object getItemAtPosition(int position) {
        T adapter = getAdapter();
        // Negative positions such as INVALID_POSITION give null and never reach the adapter.
        return (adapter == null || position < 0) ? null : adapter.getItem(position);
    }

    public long getItemIdAtPosition(int position) {
        T adapter = getAdapter();
        return (adapter == null || position < 0) ? INVALID_ROW_ID : adapter.getItemId(position);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        throw new RuntimeException("Don't call setOnClickListener for a VeAdapterView. "
                + "You probably want setOnItemClickListener instead");
    }

    @Override
    protected void dispatchSaveInstanceState(android.util.SparseArray<Parcelable> container) {
        // Only this view's own state is saved and restored; the children's state is neither saved
        // nor restored.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(android.util.SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    /**
     * Follows the adapter: a change keeps the selection (synced by row id), an invalidation clears
     * it; both request a layout.
     */
    class AdapterDataSetObserver extends DataSetObserver {

        /**
         * This view's saved state, kept from an invalidation until the adapter has items again.
         */
        private Parcelable mInstanceState = null;

        @Override
        public void onChanged() {
            mDataChanged = true;
            mOldItemCount = mItemCount;
            mItemCount = getAdapter().getCount();
            // With stable ids, data that comes back after an invalidation (count 0, then more)
            // restores the saved state. Otherwise the current selection is remembered so it can be
            // synced.
            if (VeAdapterView.this.getAdapter().hasStableIds() && mInstanceState != null
                    && mOldItemCount == 0 && mItemCount > 0) {
                VeAdapterView.this.onRestoreInstanceState(mInstanceState);
                mInstanceState = null;
            } else {
                rememberSyncState();
            }
            checkFocus();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            if (VeAdapterView.this.getAdapter().hasStableIds()) {
                // Saved before the selection is cleared below, so the restore in onChanged brings
                // it back.
                mInstanceState = VeAdapterView.this.onSaveInstanceState();
            }
            mOldItemCount = mItemCount;
            mItemCount = 0;
            mSelectedPosition = INVALID_POSITION;
            mSelectedRowId = INVALID_ROW_ID;
            mNextSelectedPosition = INVALID_POSITION;
            mNextSelectedRowId = INVALID_ROW_ID;
            mNeedSync = false;
            // Announces that nothing is selected if something was.
            checkSelectionChanged();
            checkFocus();
            requestLayout();
        }

        public void clearSavedState() {
            mInstanceState = null;
        }
    }

    private class SelectionNotifier implements Runnable {
        @Override
        public void run() {
            if (mDataChanged) {
                if (getAdapter() != null) {
                    // While the data is changing, the notice is posted again for a later turn of
                    // the message queue, until mDataChanged is false. With no adapter it is
                    // dropped.
                    post(this);
                }
            } else {
                fireOnSelected();
            }
        }
    }

    void selectionChanged() {
        if (mOnItemSelectedListener != null) {
            // During layout the listener is called later from the message queue, so it never runs
            // in the middle of a layout pass.
            if (mInLayout || mBlockLayoutRequests) {
                if (mSelectionNotifier == null) {
                    mSelectionNotifier = new SelectionNotifier();
                }
                post(mSelectionNotifier);
            } else {
                fireOnSelected();
            }
        }
    }

    private void fireOnSelected() {
        if (mOnItemSelectedListener == null) {
            return;
        }
        // Uses the pending position. A negative one means nothing is selected.
        int selection = this.getSelectedItemPosition();
        if (selection >= 0) {
            View v = getSelectedView();
            mOnItemSelectedListener.onItemSelected(this, v, selection, getAdapter().getItemId(selection));
        } else {
            mOnItemSelectedListener.onNothingSelected(this);
        }
    }

    @Override
    protected boolean canAnimate() {
        return super.canAnimate() && mItemCount > 0;
    }

    void handleDataChanged() {
        final int count = mItemCount;
        boolean found = false;
        if (count > 0) {
            int newPos;
            // First try the remembered row id. The position found is kept only if it is selectable
            // as it stands.
            if (mNeedSync) {
                mNeedSync = false;
                newPos = findSyncPosition();
                if (newPos >= 0) {
                    int selectablePos = lookForSelectablePosition(newPos, true);
                    if (selectablePos == newPos) {
                        setNextSelectedPositionInt(newPos);
                        found = true;
                    }
                }
            }
            if (!found) {
                newPos = getSelectedItemPosition();
                // Otherwise the old position is clamped into range: position 7 with 5 items
                // becomes 4, and -1 becomes 0.
                if (newPos >= count) {
                    newPos = count - 1;
                }
                if (newPos < 0) {
                    newPos = 0;
                }
                int selectablePos = lookForSelectablePosition(newPos, true);
                // Searches downwards first, then upwards.
                if (selectablePos < 0) {
                    selectablePos = lookForSelectablePosition(newPos, false);
                }
                if (selectablePos >= 0) {
                    setNextSelectedPositionInt(selectablePos);
                    checkSelectionChanged();
                    found = true;
                }
            }
        }
        // Empty data, or no selectable item, clears both selections and the sync.
        if (!found) {
            mSelectedPosition = INVALID_POSITION;
            mSelectedRowId = INVALID_ROW_ID;
            mNextSelectedPosition = INVALID_POSITION;
            mNextSelectedRowId = INVALID_ROW_ID;
            mNeedSync = false;
            checkSelectionChanged();
        }
    }

    void checkSelectionChanged() {
        // Announces only a real change of the applied position or id, then records it as
        // announced.
        if ((mSelectedPosition != mOldSelectedPosition) || (mSelectedRowId != mOldSelectedRowId)) {
            selectionChanged();
            mOldSelectedPosition = mSelectedPosition;
            mOldSelectedRowId = mSelectedRowId;
        }
    }

    /**
     * Looks for the item whose id is the remembered one, searching outwards from the remembered
     * position for at most SYNC_MAX_DURATION_MILLIS.
     */
    int findSyncPosition() {
        int count = mItemCount;
        if (count == 0) {
            return INVALID_POSITION;
        }
        long idToMatch = mSyncRowId;
        int seed = mSyncPosition;
        if (idToMatch == INVALID_ROW_ID) {
            return INVALID_POSITION;
        }
        // The seed is clamped into range: a remembered 12 with 8 items starts at 7.
        seed = Math.max(0, seed);
        seed = Math.min(count - 1, seed);
        long endTime = SystemClock.uptimeMillis() + SYNC_MAX_DURATION_MILLIS;
        long rowId;
        int first = seed;
        int last = seed;
        // next alternates the search between one step down and one step up, spreading out from the
        // seed.
        boolean next = false;
        boolean hitFirst;
        boolean hitLast;
        T adapter = getAdapter();
        if (adapter == null) {
            return INVALID_POSITION;
        }
        // The time limit stops a long adapter from stalling. Running out of time returns
        // INVALID_POSITION, the same as not finding the id.
        while (SystemClock.uptimeMillis() <= endTime) {
            rowId = adapter.getItemId(seed);
            if (rowId == idToMatch) {
                return seed;
            }
            hitLast = last == count - 1;
            hitFirst = first == 0;
            // When both ends have been reached, every item has been checked.
            if (hitLast && hitFirst) {
                break;
            }
            // With seed 5 of 10 items the order is 5, 4, 6, 3, 7 and so on. Once one end is
            // reached, only the other side is walked.
            if (hitFirst || (next && !hitLast)) {
                last++;
                seed = last;
                next = false;
            } else if (hitLast || (!next && !hitFirst)) {
                first--;
                seed = first;
                next = true;
            }
        }
        return INVALID_POSITION;
    }

    int lookForSelectablePosition(int position, boolean lookDown) {
        // Every position is accepted as given, so both searches in handleDataChanged return their
        // starting position.
        return position;
    }

    void setSelectedPositionInt(int position) {
        mSelectedPosition = position;
        mSelectedRowId = getItemIdAtPosition(position);
    }

    void setNextSelectedPositionInt(int position) {
        mNextSelectedPosition = position;
        mNextSelectedRowId = getItemIdAtPosition(position);
        // In selected-position mode, a pending sync follows the new selection, so the later search
        // looks for that item.
        if (mNeedSync && mSyncMode == SYNC_SELECTED_POSITION && position >= 0) {
            mSyncPosition = position;
            mSyncRowId = mNextSelectedRowId;
        }
    }

    /**
     * Remembers the selected item (or the first shown one) so that a data change keeps it.
     */
    void rememberSyncState() {
        // Nothing is remembered while there are no children, so a data change before the first
        // layout syncs nothing.
        if (getChildCount() > 0) {
            mNeedSync = true;
            mSyncHeight = mLayoutHeight;
            if (mSelectedPosition >= 0) {
                // The child index is the adapter position minus the first shown one. A selection
                // that is off screen gives null, and mSpecificTop is left as it is.
                View v = getChildAt(mSelectedPosition - mFirstPosition);
                // Syncs on the pending selection, not the applied one.
                mSyncRowId = mNextSelectedRowId;
                mSyncPosition = mNextSelectedPosition;
                if (v != null) {
                    mSpecificTop = v.getTop();
                }
                mSyncMode = SYNC_SELECTED_POSITION;
            } else {
                View v = getChildAt(0);
                T adapter = getAdapter();
                // A first position outside the adapter saves View.NO_ID (-1) as the id to look
                // for.
                if (mFirstPosition >= 0 && mFirstPosition < adapter.getCount()) {
                    mSyncRowId = adapter.getItemId(mFirstPosition);
                } else {
                    mSyncRowId = View.NO_ID;
                }
                mSyncPosition = mFirstPosition;
                if (v != null) {
                    mSpecificTop = v.getTop();
                }
                mSyncMode = SYNC_FIRST_POSITION;
            }
        }
    }
}
