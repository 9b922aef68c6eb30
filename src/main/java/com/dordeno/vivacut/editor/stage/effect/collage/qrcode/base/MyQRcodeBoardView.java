/*
 * Shows the saved QR code entries of one type string (mType) in a four-column grid, loading them
 * from QRcodeDbManager on the IO scheduler and applying results on the main thread. Tapping
 * position 0 asks for a permission and opens the gallery. Tapping any other entry sends it to the
 * host through onQRcodeSelected, along with the id of the adapter's last selected item. A manage
 * mode, switched by tv_manage and tv_done, shows a delete button that is enabled only while some
 * entry is selected; deleting removes the selected rows from the database and reloads the list.
 * Every subscription is added to compositeDisposable, which dismissBoard clears.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeDbManager;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.gallery.GalleryLauncher;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.jallarix.sdk.editor.qrcode.QRcodeType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class MyQRcodeBoardView extends BaseStageBoard<QRcodeBoardCallback> {

    private RecyclerView mRecyclerView;
    private MyQRcodeAdapter adapter;

    /**
     * Holds each subscription the board starts so dismissBoard can cancel them with clear(). It
     * stays null until initView runs, and a subscription started while it is null is never
     * tracked.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;

    private String mType;
    /**
     * True between showBoard and a successful dismissBoard. It makes dismissBoard do nothing and
     * return false when the board is not shown, so onBoardDismissed is reported at most once per
     * show.
     */
    private boolean shown;

    /**
     * Created lazily; maps a view id to whatever findViewById returned for it, and is filled only
     * by findCachedView.
     */
    private HashMap viewCache;

    /**
     * When bit value 4 of defaultMask is set, the given mType is ignored and the type string of
     * QRcodeType.TYPE_ANIMATOR is used instead; any other mask passes mType through unchanged.
     */
    public MyQRcodeBoardView(Context context, QRcodeBoardCallback callBack, String mType, int defaultMask, DefaultConstructorMarker marker) {
        this(context, callBack, (defaultMask & 4) != 0 ? QRcodeType.TYPE_ANIMATOR.getType() : mType);
    }

    /**
     * The grid is set up and the database load started before the click listeners are bound. Both
     * steps rely on findViewById finding their views once super returns.
     */
    public MyQRcodeBoardView(Context context, QRcodeBoardCallback callBack, String mType) {
        super(context, callBack);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callBack, "callBack");
        Intrinsics.checkNotNullParameter(mType, "mType");
        this.mType = mType;
        initRecyclerView();
        bindClickListeners();
    }

    public final io.reactivex.disposables.CompositeDisposable getCompositeDisposable() {
        return this.compositeDisposable;
    }

    public final String getMType() {
        return this.mType;
    }

    public final void setCompositeDisposable(io.reactivex.disposables.CompositeDisposable compositeDisposable) {
        this.compositeDisposable = compositeDisposable;
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_my_qrcode_select_board_layout;
    }

    @Override
    public void initView() {
        // Replaces any earlier container, so subscriptions added to a previous one are no longer
        // cleared by dismissBoard.
        this.compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    public final void setMType(String mType) {
        Intrinsics.checkNotNullParameter(mType, "<set-?>");
        this.mType = mType;
    }

    /**
     * Builds a four-column grid, creates the adapter, starts the asynchronous load and routes
     * adapter events to onItemAction. If the layout has no recycler_view, the layout manager,
     * spacing and adapter are never attached, though the adapter is still created and filled.
     */
    private final void initRecyclerView() {
        this.mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        Context context = getContext();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        RecyclerView recyclerView = this.mRecyclerView;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        Intrinsics.checkNotNullExpressionValue(context, "context");
        this.adapter = new MyQRcodeAdapter(context);
        // The result is delivered later on the main thread, so the adapter created just above
        // already exists when setNewData runs.
        getModelfromDB();
        MyQRcodeAdapter myQRcodeAdapter = this.adapter;
        if (myQRcodeAdapter != null) {
            myQRcodeAdapter.setCallback(new MyQRcodeAdapter.OnItemClickListener() {
                @Override
                public void onItemSelected(int position, int action) {
                    MyQRcodeBoardView.this.onItemAction(position, action);
                }
            });
        }
        if (recyclerView != null) {
            // Gives 16dp above the first row and 60dp below the last row, converted to pixels for
            // this context. The column count 4 passed below must match the grid span.
            int topSpacing = DensityUtils.dipToPxInt(getContext(), 16);
            int bottomSpacing = DensityUtils.dipToPxInt(getContext(), 60);
            recyclerView.addItemDecoration(new EvenItemDecoration(topSpacing, bottomSpacing, 4));
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(this.adapter);
        }
    }

    /**
     * Adds topSpacing above the first row of the grid and bottomSpacing below its last row,
     * whether that row is full or partial. All other offsets are left as they are.
     */
    public static final class EvenItemDecoration extends RecyclerView.ItemDecoration {
        private final int bottomSpacing;
        private final int column;
        private final int topSpacing;

        public EvenItemDecoration(int topSpacing, int bottomSpacing, int column) {
            this.topSpacing = topSpacing;
            this.bottomSpacing = bottomSpacing;
            this.column = column;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            int itemCount;
            Intrinsics.checkNotNullParameter(rect, "outRect");
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(recyclerView, "parent");
            Intrinsics.checkNotNullParameter(state, "state");
            int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                itemCount = adapter.getItemCount();
            } else {
                itemCount = 0;
            }
            // Positions 0 to column-1 form the first row.
            if (childAdapterPosition < this.column) {
                rect.top = this.topSpacing;
            }
            // Full last row: with itemCount 8, positions 4 to 7 satisfy position+1 > 4 and get
            // bottom spacing. The literal 4 here matches column only when column is 4.
            if (itemCount % this.column == 0 && childAdapterPosition + 1 > itemCount - 4) {
                rect.bottom = this.bottomSpacing;
            }
            int column = this.column;
            // Partial last row: with itemCount 10 and column 4, (10/4)*4 is 8, so positions 8 and
            // 9 (position+1 of 9 and 10) get bottom spacing.
            if (itemCount % column > 0) {
                int nextPosition = childAdapterPosition + 1;
                if (nextPosition > (itemCount / column) * column) {
                    rect.bottom = this.bottomSpacing;
                }
            }
        }
    }

    // action 0: an item was clicked (position 0 opens the gallery); action 1: the selection changed
    private final void onItemAction(int position, int action) {
        if (action == 0) {
            if (position == 0) {
                requestGalleryPermission();
                return;
            }
            QRcodeInfo qRcodeInfo = null;
            MyQRcodeAdapter myQRcodeAdapter = this.adapter;
            if (myQRcodeAdapter != null) {
                // The position is used directly as an index into getItems(). If the adapter or its
                // list is null, nothing is forwarded.
                List<QRcodeInfo> dataList = myQRcodeAdapter.getItems();
                if (dataList != null) {
                    qRcodeInfo = dataList.get(position);
                } else {
                    qRcodeInfo = null;
                }
            }
            if (qRcodeInfo != null) {
                onInfoClicked(qRcodeInfo);
                return;
            }
            return;
        } else if (action == 1) {
            MyQRcodeAdapter myQRcodeAdapter = this.adapter;
            List<QRcodeInfo> dataList = myQRcodeAdapter != null ? myQRcodeAdapter.getItems() : null;
            if (dataList != null) {
                // Scans every item; a single selected entry is enough to enable deleting.
                Iterator<QRcodeInfo> it = dataList.iterator();
                boolean hasSelected = false;
                while (it.hasNext()) {
                    if (it.next().isSelected) {
                        hasSelected = true;
                    }
                }
                // The enabled state uses white text and the share-style background. The disabled
                // branch below uses the same dimmed look that updateModeViews applies on entering
                // manage mode.
                if (hasSelected) {
                    Button deleteButton = (Button) findCachedView(R.id.btn_delete);
                    Intrinsics.checkNotNullExpressionValue(deleteButton, "btn_delete");
                    deleteButton.setEnabled(true);
                    Context context = getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "context");
                    deleteButton.setTextColor(context.getResources().getColor(R.color.white));
                    ((Button) findCachedView(R.id.btn_delete)).setBackgroundResource(R.drawable.app_share_bottom_shape_bg);
                    return;
                }
                Button deleteButton = (Button) findCachedView(R.id.btn_delete);
                Intrinsics.checkNotNullExpressionValue(deleteButton, "btn_delete");
                deleteButton.setEnabled(false);
                Context context = getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                deleteButton.setTextColor(context.getResources().getColor(R.color.opacity_3_white));
                ((Button) findCachedView(R.id.btn_delete)).setBackgroundResource(R.drawable.editor_shape_corner_363638_bg);
            }
        }
    }

    private final void onInfoClicked(QRcodeInfo qRcodeInfo) {
        setKeyFrameAnimator(qRcodeInfo);
    }

    /**
     * Reports "default_Index" to the tracker only when getPreset() equals Boolean TRUE; false or
     * null report "gallery". The entry then goes through MyQRcodeInfoSource, subscribed on the IO
     * scheduler and observed on the main thread, so the host callback runs on the main thread.
     */
    private final void setKeyFrameAnimator(QRcodeInfo qRcodeInfo) {
        String from = Intrinsics.areEqual(qRcodeInfo.getPreset(), Boolean.valueOf(true)) ? "default_Index" : "gallery";
        QRcodeTrackerHolder.TRACKER.reportImport(from, mType);
        Observable.create(new MyQRcodeInfoSource(qRcodeInfo)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onNext(Object value) {
                onInfoLoaded((QRcodeInfo) value);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                Intrinsics.checkNotNullParameter(d, "d");
                // Registers the subscription so dismissBoard can cancel it. The source never
                // completes, so it stays registered until cleared.
                io.reactivex.disposables.CompositeDisposable compositeDisposable = MyQRcodeBoardView.this.getCompositeDisposable();
                if (compositeDisposable != null) {
                    compositeDisposable.add(d);
                }
            }

            // Sends the entry with the _id of the adapter's last selected item. It sends -1 when
            // there is no adapter, no last selection or a null id. Errors from the chain are
            // dropped in onError.
            public void onInfoLoaded(QRcodeInfo info) {
                Intrinsics.checkNotNullParameter(info, "info");
                MyQRcodeAdapter currentAdapter = MyQRcodeBoardView.this.adapter;
                QRcodeInfo selectedInfo;
                Long selectedId;
                if (currentAdapter != null && (selectedInfo = currentAdapter.getLastSelectedItem()) != null) {
                    selectedId = selectedInfo._id;
                } else {
                    selectedId = null;
                }
                MyQRcodeBoardView.this.host.onQRcodeSelected(info, selectedId != null ? selectedId.longValue() : -1L);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
            }
        });
    }

    /**
     * Casts the board's context to Activity, so the board must live in an Activity context. Only
     * on grant is the gallery started, with the recycler view and the fixed values 2 and 102;
     * denial does nothing.
     */
    private final void requestGalleryPermission() {
        ComponentManager.getComponent(IPermissionDialog.class).checkPermission((Activity) getContext(), new PermissionCallback() {
            @Override
            public void onGrant() {
                GalleryLauncher.startGalleryWithMode((Activity) MyQRcodeBoardView.this.getContext(), 2, MyQRcodeBoardView.this.mRecyclerView, 102, "");
            }

            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * On the IO scheduler, collects every selected item, reports their count, deletes them through
     * the DAO and emits a fresh query for mType. On the main thread, the adapter receives that
     * list and the board returns to normal mode. With no adapter or item list, the chain only
     * completes and the UI is left unchanged.
     */
    private final void deleteSelectedItems() {
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public final void subscribe(ObservableEmitter emitter) {
                List<QRcodeInfo> list;
                Intrinsics.checkNotNullParameter(emitter, "it");
                MyQRcodeAdapter adapter = MyQRcodeBoardView.this.adapter;
                if (adapter != null) {
                    list = adapter.getItems();
                } else {
                    list = null;
                }
                ArrayList selectedInfos = new ArrayList();
                if (list != null) {
                    for (QRcodeInfo qRcodeInfo : list) {
                        if (qRcodeInfo.isSelected) {
                            selectedInfos.add(qRcodeInfo);
                        }
                    }
                    QRcodeTrackerHolder.TRACKER.reportImportDelete(selectedInfos.size(), MyQRcodeBoardView.this.getMType());
                    QRcodeDbManager dbManager = QRcodeDbManager.getInstance();
                    Intrinsics.checkNotNullExpressionValue(dbManager, "QEQRcodeFactory.getInstance()");
                    dbManager.getDao().deleteAll((List) selectedInfos);
                    // Re-querying after the delete makes the list shown come from the database,
                    // not from the in-memory items.
                    emitter.onNext(QRcodeDbManager.getInstance().getQRcodesByType(MyQRcodeBoardView.this.getMType()));
                    return;
                }
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
            }

            // Replaces the list first, then switches back to normal mode, which also hides the
            // delete button.
            public void onInfosLoaded(List<? extends QRcodeInfo> list) {
                Intrinsics.checkNotNullParameter(list, "infos");
                MyQRcodeAdapter adapter = MyQRcodeBoardView.this.adapter;
                if (adapter != null) {
                    adapter.setNewData(list);
                }
                MyQRcodeBoardView.this.updateModeViews(0);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                Intrinsics.checkNotNullParameter(d, "d");
                io.reactivex.disposables.CompositeDisposable compositeDisposable = MyQRcodeBoardView.this.getCompositeDisposable();
                if (compositeDisposable != null) {
                    compositeDisposable.add(d);
                }
            }

            @Override
            public void onNext(Object value) {
                onInfosLoaded((List) value);
            }
        });
    }

    /**
     * Loads the entries for the current mType on the IO scheduler and gives them to the adapter on
     * the main thread. The observable emits once and never completes.
     */
    private final void getModelfromDB() {
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public final void subscribe(ObservableEmitter emitter) {
                Intrinsics.checkNotNullParameter(emitter, "it");
                emitter.onNext(QRcodeDbManager.getInstance().getQRcodesByType(MyQRcodeBoardView.this.getMType()));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
            }

            public void onInfosLoaded(List<? extends QRcodeInfo> list) {
                Intrinsics.checkNotNullParameter(list, "infos");
                // Every entry starts unselected, so the first selection check in onItemAction
                // starts from a clean state.
                for (QRcodeInfo info : list) {
                    info.isSelected = false;
                }
                MyQRcodeAdapter adapter = MyQRcodeBoardView.this.adapter;
                if (adapter != null) {
                    adapter.setNewData(list);
                }
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                Intrinsics.checkNotNullParameter(d, "d");
                io.reactivex.disposables.CompositeDisposable compositeDisposable = MyQRcodeBoardView.this.getCompositeDisposable();
                if (compositeDisposable != null) {
                    compositeDisposable.add(d);
                }
            }

            @Override
            public void onNext(Object value) {
                onInfosLoaded((List) value);
            }
        });
    }

    /**
     * tv_manage enters manage mode, tv_done leaves it, btn_close dismisses with animation and
     * btn_delete deletes the selected entries.
     */
    private final void bindClickListeners() {
        ((TextView) findCachedView(R.id.tv_manage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MyQRcodeBoardView.this.updateModeViews(1);
            }
        });
        ((Button) findCachedView(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MyQRcodeBoardView.this.dismissBoard(true);
            }
        });
        ((Button) findCachedView(R.id.btn_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MyQRcodeBoardView.this.deleteSelectedItems();
            }
        });
        ((TextView) findCachedView(R.id.tv_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MyQRcodeBoardView.this.updateModeViews(0);
            }
        });
    }

    // mode 1: manage mode with multi-select delete; mode 0: normal mode
    private final void updateModeViews(int mode) {
        // Manage mode hides the manage, title and close controls and the bottom view. It shows
        // done plus a delete button that stays disabled until onItemAction sees a selection.
        if (mode == 1) {
            TextView manageText = (TextView) findCachedView(R.id.tv_manage);
            Intrinsics.checkNotNullExpressionValue(manageText, "tv_manage");
            manageText.setVisibility(View.GONE);
            TextView doneText = (TextView) findCachedView(R.id.tv_done);
            Intrinsics.checkNotNullExpressionValue(doneText, "tv_done");
            doneText.setVisibility(View.VISIBLE);
            TextView mineText = (TextView) findCachedView(R.id.tv_mine);
            Intrinsics.checkNotNullExpressionValue(mineText, "tv_mine");
            mineText.setVisibility(View.GONE);
            Button closeButton = (Button) findCachedView(R.id.btn_close);
            Intrinsics.checkNotNullExpressionValue(closeButton, "btn_close");
            closeButton.setVisibility(View.GONE);
            Button deleteButton = (Button) findCachedView(R.id.btn_delete);
            Intrinsics.checkNotNullExpressionValue(deleteButton, "btn_delete");
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(false);
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            deleteButton.setTextColor(context.getResources().getColor(R.color.opacity_3_white));
            ((Button) findCachedView(R.id.btn_delete)).setBackgroundResource(R.drawable.editor_shape_corner_363638_bg);
            View bottomView = findCachedView(R.id.view_bottom);
            Intrinsics.checkNotNullExpressionValue(bottomView, "view_bottom");
            bottomView.setVisibility(View.GONE);
        } else if (mode == 0) {
            TextView manageText = (TextView) findCachedView(R.id.tv_manage);
            Intrinsics.checkNotNullExpressionValue(manageText, "tv_manage");
            manageText.setVisibility(View.VISIBLE);
            TextView doneText = (TextView) findCachedView(R.id.tv_done);
            Intrinsics.checkNotNullExpressionValue(doneText, "tv_done");
            doneText.setVisibility(View.GONE);
            TextView mineText = (TextView) findCachedView(R.id.tv_mine);
            Intrinsics.checkNotNullExpressionValue(mineText, "tv_mine");
            mineText.setVisibility(View.VISIBLE);
            Button closeButton = (Button) findCachedView(R.id.btn_close);
            Intrinsics.checkNotNullExpressionValue(closeButton, "btn_close");
            closeButton.setVisibility(View.VISIBLE);
            Button deleteButton = (Button) findCachedView(R.id.btn_delete);
            Intrinsics.checkNotNullExpressionValue(deleteButton, "btn_delete");
            deleteButton.setVisibility(View.GONE);
            View bottomView = findCachedView(R.id.view_bottom);
            Intrinsics.checkNotNullExpressionValue(bottomView, "view_bottom");
            bottomView.setVisibility(View.VISIBLE);
        }
        // The adapter receives the mode for any value, even when neither branch above matched.
        MyQRcodeAdapter myQRcodeAdapter = this.adapter;
        if (myQRcodeAdapter != null) {
            myQRcodeAdapter.setMode(mode);
        }
    }

    public final void showBoard() {
        this.shown = true;
        show();
    }

    /**
     * Returns false and does nothing when the board is not shown. Otherwise it hides the board,
     * marks it not shown, clears pending subscriptions (clear leaves the container reusable,
     * unlike dispose) and notifies the host.
     */
    public final Boolean dismissBoard(boolean animated) {
        if (!this.shown) {
            return false;
        }
        hide(animated);
        this.shown = false;
        io.reactivex.disposables.CompositeDisposable disposable = this.compositeDisposable;
        if (disposable != null && !disposable.isDisposed()) {
            if (disposable != null) {
                disposable.clear();
            }
        }
        this.host.onBoardDismissed();
        return true;
    }

    /**
     * Adds the entry unless isDuplicate is set. It then searches the adapter list for the first
     * item whose _id equals the model's, where two null ids count as equal. A match is handled as
     * a tap through onItemAction(index, 0) and then passed to removeById; no match ends the
     * method.
     */
    public final void addOrSelect(QRcodeInfo qRcodeInfo) {
        Intrinsics.checkNotNullParameter(qRcodeInfo, "model");
        if (!qRcodeInfo.isDuplicate) {
            MyQRcodeAdapter myQRcodeAdapter = this.adapter;
            if (myQRcodeAdapter != null) {
                myQRcodeAdapter.addItem(qRcodeInfo);
            }
        }
        MyQRcodeAdapter myQRcodeAdapter = this.adapter;
        if (myQRcodeAdapter != null) {
            List<QRcodeInfo> dataList = myQRcodeAdapter.getItems();
            if (dataList != null) {
                Iterator<QRcodeInfo> it = dataList.iterator();
                int index = 0;
                // index counts the items already passed. For list [a, b] searched with b's id, a
                // fails, next() advances and index becomes 1, where b matches. A match at index 0
                // takes the position-0 branch of onItemAction, which requests the gallery
                // permission instead.
                while (true) {
                    if (!it.hasNext()) {
                        index = -1;
                        break;
                    } else if (Intrinsics.areEqual(dataList.get(index)._id, qRcodeInfo._id)) {
                        break;
                    } else {
                        it.next();
                        index++;
                    }
                }
                if (index != -1) {
                    onItemAction(index, 0);
                    removeById(qRcodeInfo._id);
                }
            }
        }
    }

    /**
     * Only calls the adapter's selectById with this id; nothing is removed here.
     */
    public final void removeById(Long id) {
        MyQRcodeAdapter myQRcodeAdapter = this.adapter;
        if (myQRcodeAdapter != null) {
            myQRcodeAdapter.selectById(id);
        }
    }

    /**
     * Returns the cached View for the id, or looks it up and caches the result. A cached null
     * counts as a miss, so findViewById runs again for ids that were not found.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View foundView = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), foundView);
        return foundView;
    }
}
