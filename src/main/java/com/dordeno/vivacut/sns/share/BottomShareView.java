/*
 * Hosts a horizontal RecyclerView of share icons and builds its BottomShareAdapter. Callers first
 * choose a list with setShareTypeList or setIsAboard, then call setupAdapter, and only after that
 * pass shareType, paths and shareInfo, because those setters forward to the current adapter and do
 * nothing before one exists. ShareActionListener lets a host intercept item taps and learn when a
 * share begins.
 */
package com.dordeno.vivacut.sns.share;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.sns.R;

/**
 * Discription:ShareView
 */
public class BottomShareView extends RelativeLayout {

    private RecyclerView shareList;
    private BottomShareAdapter shareAdapter;
    private int[] shareTypes;
    /**
     * Chooses the built-in list when no explicit list is set: true selects defaultShareTypes,
     * false selects abroadShareTypes.
     */
    private boolean isAboard = true;
    private Context mContext;

    //国外版 分享item排模式
    private static final int[] defaultShareTypes = new int[]{
            54,
            31,
            32,
            26,
            28,
            33,
            100
    };

    //国内版 分享item排模式
    private static final int[] abroadShareTypes = new int[]{
            50,
            7,
            11,
            10,
            1,
            100};

    public BottomShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public BottomShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        layoutInflater.inflate(R.layout.layout_bottom_share_view, this, true);

        shareList = findViewById(R.id.rv_share);
        LinearLayoutManager llm = new LinearLayoutManager(mContext.getApplicationContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        shareList.setLayoutManager(llm);
    }

    /**
     * @param frontShareKey 需要排在最前面的key
     */
    public void setupAdapter(BottomShareView.ShareActionListener listener, String frontShareKey, String tipText) {
        // A list given through setShareTypeList always wins over both built-in lists.
        int[] items = shareTypes != null ? shareTypes : (isAboard ? defaultShareTypes : abroadShareTypes);
        int[] finalItem = items;
        // Reordering happens only when tipText is non-empty, matching the adapter, which shows the
        // tip only on the first item. The copy also leaves an array given through setShareTypeList
        // unchanged.
        if (!TextUtils.isEmpty(tipText)) {
            finalItem = filterShareTypes(items.clone(), frontShareKey);
        }

        // Each call builds a new adapter, so shareType, paths and shareInfo set on the previous
        // one are dropped and must be set again.
        shareAdapter = new BottomShareAdapter(mContext, finalItem, listener, tipText);
        shareList.setAdapter(shareAdapter);

    }

    public void setIsAboard(boolean isAboard) {
        this.isAboard = isAboard;
    }

    public void setShareTypeList(int[] shareTypes) {
        this.shareTypes = shareTypes;
    }

    public void setShareType(int shareType) {
        // Called before setupAdapter this is dropped, leaving the adapter's default shareType of
        // 1.
        if (shareAdapter != null) {
            shareAdapter.setShareType(shareType);
        }
    }

    /**
     * Swaps the matching id into slot 0 of the given array, in place; setupAdapter passes a copy,
     * so the built-in lists keep their order. For example, {54,31,32} with key "32" becomes
     * {32,31,54}. A null or non-numeric key returns null, which leaves the list empty.
     */
    public int[] filterShareTypes(int[] items, String frontShareKey) {
        try {
            int frontIndex = Integer.parseInt(frontShareKey);
            // With no matching id the array comes back unchanged.
            for (int i = 0; i < items.length; i++) {
                if (items[i] == frontIndex) {
                    int t = items[0];
                    items[0] = items[i];
                    items[i] = t;
                }
            }
            return items;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Like the two setters below, ignored until setupAdapter has run.
     */
    public void setShareImagePath(String imagePath) {
        if (shareAdapter != null) {
            shareAdapter.setImagePath(imagePath);
        }
    }

    public void setShareVideoPath(String videoPath) {
        if (shareAdapter != null) {
            shareAdapter.setVideoPath(videoPath);
        }
    }

    public void setShareInfo(ShareContent shareInfo) {
        if (shareAdapter != null) {
            shareAdapter.setShareInfo(shareInfo);
        }
    }

    /**
     * onShareClick receives the adapter so the host can call performShare on it later, for example
     * after an asynchronous check.
     */
    public interface ShareActionListener {
        //Item点击事件
        void onShareClick(int snsId, BottomShareAdapter adapter);

        //真正开始分享
        void onShareStarted(int snsId);

    }

}
