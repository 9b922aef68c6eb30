/*
 * Adapts a ProHomePageStyleListAdapter.CommentHolder to the banner's ItemViewFactory. Every banner
 * page view is built by the holder's createCommentView from the page position and that page's
 * model.
 */
package com.dordeno.vivacut.iap.home.adapter;

import android.view.View;

import com.dordeno.vivacut.iap.home.bean.CommentList;
import com.dordeno.vivacut.ui.banner.ItemViewFactory;

class BannerItemViewCreator implements ItemViewFactory {

    private final ProHomePageStyleListAdapter.CommentHolder pageStyleListener;

    public BannerItemViewCreator(ProHomePageStyleListAdapter.CommentHolder listener) {
        this.pageStyleListener = listener;
    }

    @Override
    public View createItemView(int position, Object model) {
        // The model must be a CommentList.CommentItem; any other type throws ClassCastException at
        // this cast.
        return pageStyleListener.createCommentView(position, (CommentList.CommentItem) model);
    }
}
