/*
 * A vertical block that inflates the comparison table layout into itself and shows the rows in a
 * RecyclerView fed by ProHomeComparisonAdapter. All setup happens once in the constructor.
 * bindData later passes the rows of a ComparisonList to the adapter.
 */
package com.dordeno.vivacut.iap.home.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.home.adapter.ProHomeComparisonAdapter;
import com.dordeno.vivacut.iap.home.bean.ComparisonList;

import java.util.List;

public class ComparisonsTableView extends LinearLayout {

    private ProHomeComparisonAdapter comparisonAdapter;
    private RecyclerView contentRecycler;

    public ComparisonsTableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComparisonsTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Inflating with this view as root attaches the layout directly, which lets
        // rcv_table_content be found on the next line.
        LayoutInflater.from(getContext()).inflate(R.layout.iap_pro_home_comparison_table_layout, this);
        contentRecycler = findViewById(R.id.rcv_table_content);
        contentRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        comparisonAdapter = new ProHomeComparisonAdapter(getContext());
        contentRecycler.setAdapter(comparisonAdapter);
        // Adds 1dp above and below every row, so adjacent rows sit 2dp apart.
        contentRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The pixel size is recomputed on each offset query from a fixed 1dp.
                int space = DensityUtils.dipToPxRounded(getContext(), 1f);
                outRect.set(0, space, 0, space);
            }
        });
    }

    public void bindData(ComparisonList list) {
        // A null list or null data leaves the adapter's current rows untouched.
        if (list != null && list.getData() != null) {
            // The raw List cast passes the data through without checking element types.
            comparisonAdapter.setData((List) list.getData());
        }
    }
}
