/*
 * Bottom share panel: a horizontal RecyclerView of platform buttons plus a separate button whose
 * handler, onTiktokClick, shares type 26. setup must run before the setters, since setShareType,
 * setShareImagePath, setShareVideoPath and setShareInfo only forward to the adapter that setup
 * creates. setup copies the type list (custom or default) and may move a promoted type to the
 * front. It also decides whether the tip text goes on the first item or on the separate button's
 * label.
 */
package com.dordeno.vivacut.sns.share;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.sns.R;

/**
 * 底部分享框
 */

public class BottomAbroadShareView extends RelativeLayout {

    public interface ShareListener {
        void onShareItem(int type, BottomAbroadShareAdapter adapter);
        void onShareButtonClick(int type);
    }

    private Context mContext;
    private RecyclerView recyclerView;
    private TextView buttonText;
    private View buttonTextContainer;

    private static final int[] DEFAULT_SHARE_TYPES = new int[]{
            31,
            32,
            26,
            28,
            33,
            100
    };

    /**
     * Custom list from setShareTypeList; it takes effect only at the next setup call.
     */
    private int[] shareTypes;
    private BottomAbroadShareAdapter adapter;

    public BottomAbroadShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public BottomAbroadShareView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_abroad_bottom_share_view, this, true);
        recyclerView = findViewById(R.id.rv_share);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext.getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        findViewById(R.id.view_bottom_share_to_tiktok).setOnClickListener(new AbroadShareClickListener(this));
        buttonText = findViewById(R.id.tv_sns_btn_text);
        buttonTextContainer = findViewById(R.id.fl_sns_btn_text);
    }

    public void setup(ShareListener shareListener, final String promoteType, String tipText) {
        // Cloned because promoteShareType reorders the array in place, which would otherwise
        // change DEFAULT_SHARE_TYPES or the caller's list.
        int[] theShareTypes = (shareTypes == null ? DEFAULT_SHARE_TYPES : shareTypes).clone();
        boolean showTip = false;
        // With empty tipText both branches are skipped: the label keeps its current visibility and
        // no item is promoted.
        if (!TextUtils.isEmpty(tipText)){
            boolean isShowPro = false;
            // Promote type 54 puts the tip on the button label and leaves the order unchanged. Any
            // other type hides the label and shows the tip on the first item only if that type was
            // found and moved.
            if (Integer.toString(54).equals(promoteType)) {
                buttonTextContainer.setVisibility(VISIBLE);
                buttonText.setText(tipText);
                isShowPro = false;
            } else {
                buttonTextContainer.setVisibility(GONE);
                isShowPro = promoteShareType(theShareTypes, promoteType);
                showTip = isShowPro;
            }
        }

        adapter = new BottomAbroadShareAdapter(mContext, theShareTypes, shareListener, tipText, showTip);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Without a listener the click shares type 26 directly; with one, the listener decides. Before
     * setup, adapter is null and the click does nothing.
     */
    final void onTiktokClick(View view) {
        if(adapter != null){
            BottomAbroadShareView.ShareListener listener = adapter.getListener();
            if (listener == null){
                adapter.shareToPlatform(26);
            }else{
                listener.onShareItem(26, adapter);
            }
        }
    }

    public void setShareTypeList(int[] shareTypeList) {
        shareTypes = shareTypeList;
    }
    public void setShareType(int shareType) {
        if (adapter != null) {
            adapter.setShareType(shareType);
        }
    }

    /**
     * Swaps each matching entry into index 0 and returns true if any matched. Example:
     * {31,32,26,28,33,100} with "26" becomes {26,32,31,28,33,100}. A null or non-numeric type
     * makes parseInt throw, which is caught and yields false.
     */
    public boolean promoteShareType(int[] typeList, String type) {
        try {
            int promoteType = Integer.parseInt(type);
            boolean isTikTokPro = false;
            for (int j = 0; j < typeList.length; j++) {
                if (typeList[j] == promoteType) {
                    int temp = typeList[0];
                    typeList[0] = typeList[j];
                    typeList[j] = temp;
                    isTikTokPro = true;
                }
            }
            return isTikTokPro;
        } catch (Exception e) {
            return false;
        }
    }

    public void setShareImagePath(String imagePath){
        if (adapter != null) {
            adapter.setImagePath(imagePath);
        }
    }

    public void setShareVideoPath(String videoPath){
        if (adapter != null) {
            adapter.setVideoPath(videoPath);
        }
    }

    public void setShareInfo(ShareContent shareInfo) {
        if (adapter != null) {
            adapter.setShareInfo(shareInfo);
        }
    }
}
