/*
 * A LinearLayout panel that inflates the filter layout into itself and keeps a reference to its
 * RecyclerView; both constructors route through initView. It also stores a panel listener and a
 * source type through setters, and can build a TemplateConditionModel from its layout mode.
 */
package com.dordeno.vivacut.editor.widget.filtergroup.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.jallarix.sdk.model.TemplateConditionModel;

public class FilterPanelLayout extends LinearLayout {

    private RecyclerView mRecyclerView;

    private EffectPanelListener panelListener;

    private int fromType;
    private Context mContext;
    private int mLayoutMode;

    public interface EffectPanelListener {

    }

    public FilterPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);

    }

    private void initView(Context context) {
        mContext = context;
        // With attachToRoot true, inflate returns this layout itself, so findViewById below
        // searches the inflated children added to it.
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.editor_clipedit_filter_layout,
                this,
                true);
        mRecyclerView = contentView.findViewById(R.id.filter_recycler);

    }

    private TemplateConditionModel getFilterCond() {
        // Builds a fresh condition on every call, so callers may change it without touching the
        // panel.
        TemplateConditionModel eItem = new TemplateConditionModel();
        eItem.mLayoutMode = mLayoutMode;
        eItem.isPhoto = false;
        return eItem;
    }

    public void setEffectPanelListener(EffectPanelListener src){
        this.panelListener = src;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;

    }
}
