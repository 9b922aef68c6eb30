/*
 * Horizontal color strip with an editor item in front, configured from XML attributes and
 * reporting to a ColorSelectListener. The constructor reads whether to show the editor and an
 * optional head resource. onFinishInflate then inflates the layout, and init() builds the list
 * from those values, so the attributes are in place before any view is created. Taps on colors
 * report the color and position, a data clear reports onReset, and an editor tap reports the
 * editor's selected color. The public setters reach views found in init(), so they need inflation
 * to have finished.
 */
package com.dordeno.vivacut.ui.colorlwheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.ui.R;
import com.dordeno.vivacut.ui.rcvwraper.listener.OnItemActionListener;

import java.util.List;

public class ColorSelectorView extends ConstraintLayout {

    private ColorsAdapter colorsAdapter;
    private ColorSelectListener colorCallback;
    private RecyclerView recyclerView;
    private ColorStatusItem editorItem;

    private boolean showEditor = true;
    private int headResId = 0;

    /**
     * Item taps report the color and position, onDataCleared becomes onReset on the callback, and
     * long clicks are ignored.
     */
    private OnItemActionListener<ColorWheelItem> itemClickListener = new OnItemActionListener<ColorWheelItem>() {
        @Override
        public void onItemClick(int position, ColorWheelItem data, View itemRootView) throws CloneNotSupportedException {
            if (colorCallback != null) {
                colorCallback.onColorSelected(data.color, position);
            }
        }

        @Override
        public void onItemLongClick(int position, ColorWheelItem data, View itemRootView) {

        }

        @Override
        public void onDataCleared() {
            if (colorCallback != null) {
                colorCallback.onReset();
            }
        }
    };

    public ColorSelectorView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        // showEdit defaults to true and headResId to 0 when the attribute is absent; recycle
        // releases the TypedArray once it has been read.
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.ColorSelectorView);
        showEditor = ta.getBoolean(R.styleable.ColorSelectorView_showEdit, true);
        headResId = ta.getResourceId(R.styleable.ColorSelectorView_headResId, 0);
        ta.recycle();
    }

    public ColorSelectorView(Context context, AttributeSet attributeSet) {
        // Delegates with defStyleAttr 0, so both constructors read the same attributes.
        this(context, attributeSet, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflated here, after the constructor has stored the attribute values that init() uses.
        LayoutInflater.from(getContext()).inflate(R.layout.color_pannel_layout, this, true);

        init();
    }

    private void init() {
        editorItem = findViewById(R.id.editor);
        // A hidden editor still gets its throttled click handler below; GONE only removes it from
        // layout and touch.
        if (showEditor == false) {
            editorItem.setVisibility(GONE);
        }
        ClickThrottle.throttleClicks(new SelectorViewClickHandler(this), editorItem);

        recyclerView = findViewById(R.id.selector);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // headResId is passed to the adapter, and is 0 when the attribute was not given.
        colorsAdapter = new ColorsAdapter(headResId);
        colorsAdapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(colorsAdapter);
        recyclerView.setHasFixedSize(true);
        // With no item animator, setColors updates appear without the default add, remove or
        // change animations.
        recyclerView.setItemAnimator(null);
    }

    /**
     * Reports the editor's current selected color through onIndexSelected, not an index from the
     * list.
     */
    final void onEditorClick(View view) {
        if (colorCallback != null) {
            colorCallback.onIndexSelected(editorItem.getSelectedColor());
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setColors(List<ColorWheelItem> colors) {
        colorsAdapter.setItems(colors);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        recyclerView.addOnScrollListener(onScrollListener);
    }

    public void smoothScrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void setColorCallback(ColorSelectListener callback) {
        colorCallback = callback;
    }

    /**
     * Sets both drawables, plus the selected color that a later editor tap reports.
     */
    public void setEditorAppearance(Drawable backgroud, Drawable foreground, int color) {
        editorItem.setBackgroudDrawable(backgroud);
        editorItem.setForegroundDrawable(foreground);
        editorItem.setSelectedColor(color);
    }

    public void setIgnoreColor(boolean ignoreColor) {
        editorItem.setIgnoreColor(ignoreColor);
    }
}
