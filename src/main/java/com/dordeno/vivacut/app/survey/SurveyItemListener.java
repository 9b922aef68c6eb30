/*
 * Receives item taps and long presses from ItemClickDecorator, along with the item's layout
 * position, the list and the item view.
 */
package com.dordeno.vivacut.app.survey;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface SurveyItemListener {
    boolean onItemClick(int position, RecyclerView recyclerView, View view);

    boolean onItemLongClick(int position, RecyclerView recyclerView, View view);
}
