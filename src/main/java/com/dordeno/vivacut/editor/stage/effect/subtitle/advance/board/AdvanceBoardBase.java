/*
 * Base for the advanced subtitle boards, giving each a main-thread coroutine scope, a throttled
 * collapse arrow and a cache for view lookups. initView must run first: it creates the scope that
 * subclasses reach through getScope and that onDetachedFromWindow cancels, and it wires the arrow
 * to hide the board. On wide screens the arrow is hidden and showIfNotTablet does nothing, so
 * there the board appears only through direct calls to show. Cancelling the board forwards to the
 * host's cancelEdit.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.board;

import android.content.Context;
import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard;
import com.dordeno.vivacut.ui.util.ScreenUtils;

import java.util.HashMap;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public abstract class AdvanceBoardBase extends BaseStageBoard<AdvanceBoardCallback> {
    /**
     * Replaced by a fresh MainScope on each initView call and cancelled when the view detaches.
     */
    protected CoroutineScope scope;
    /**
     * Maps a view id, boxed as Integer, to the View found for it; created lazily by
     * findCachedView.
     */
    private HashMap viewCache;

    public AdvanceBoardBase(Context context, AdvanceBoardCallback advanceBoardCallback) {
        super(context, advanceBoardCallback);
    }

    protected final CoroutineScope getScope() {
        return scope;
    }

    protected final void setScope(CoroutineScope scope) {
        this.scope = scope;
    }

    @Override
    public void initView() {
        scope = CoroutineScopeKt.MainScope();
        View findViewById = findViewById(R.id.fl_arrow_down);
        // Taps on the arrow are throttled; the generic onClick casts its argument to View and then
        // hides the board.
        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener() {
            @Override
            public void onClick(Object o) {
                onClick((View) o);
            }

            public final void onClick(View v) {
                hide(false);
            }
        }, new View[]{findViewById});
        // Wide screens hide the arrow, matching showIfNotTablet, which skips show there.
        if (ScreenUtils.isWideScreen(getContext())) {
            findViewById.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCancel() {
        host.cancelEdit();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CoroutineScopeKt.cancel(scope, null);
    }

    public final void showIfNotTablet() {
        if (!ScreenUtils.isWideScreen(getContext())) {
            show();
        }
    }

    public void setArrowDownVisible(boolean visible) {
        View findViewById = findViewById(R.id.fl_arrow_down);
        if (visible) {
            findViewById.setVisibility(View.VISIBLE);
        } else {
            findViewById.setVisibility(View.GONE);
        }
    }

    public void refreshLayout() {

    }

    public void onDismiss() {
    }

    /**
     * A found view is stored and returned on later calls without searching the tree again. An id
     * that resolves to null is not stored, so it is searched again on the next call and null is
     * returned.
     */
    public View findCachedView(int id) {
        View findViewById;
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(id));
        if (view == null && (findViewById = findViewById(id)) != null) {
            viewCache.put(Integer.valueOf(id), findViewById);
            return findViewById;
        }
        return view;
    }
}
