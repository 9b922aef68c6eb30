/*
 * Shows each SurveyOption of a list as a row with a checkbox icon and its text. The list is the
 * question's own items list, so setItemSelected writes the flag straight into the option that the
 * dialog later reads and reports. It then asks RecyclerView to rebind that row, and bindItem draws
 * the row from the flag.
 */
package com.dordeno.vivacut.app.survey;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.app.R;

import java.util.List;

class UserSurveyAdapter extends RecyclerView.Adapter<UserSurveyAdapter.ViewHolder>  {
    List<SurveyQuestion.SurveyOption> mData;
    int index = 0;


    public UserSurveyAdapter(List<SurveyQuestion.SurveyOption> mData) {
        this.mData = mData;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.app_user_survey_item_view, parent, false);
        return new ViewHolder(view);
    }

    public void setItemSelected(int position, boolean selected) {
        SurveyQuestion.SurveyOption option = mData.get(position);
        // A null entry is skipped and its row is left unchanged.
        if (option != null) {
            option.selected = selected;
            // Passing a payload asks for a partial rebind; since only the two-argument
            // onBindViewHolder is overridden, bindItem redraws the whole row.
            notifyItemChanged(position, this);
        }
    }

    public void bindItem(UserSurveyAdapter.ViewHolder holder, int position) {
        SurveyQuestion.SurveyOption option = mData.get(position);

        // The icon is set on both branches because holders are recycled and can still show a
        // previous row's state.
        if (option.selected) {
            holder.selectedStatusIcon.setImageResource(R.drawable.user_survey_choose_slc);
        } else {
            holder.selectedStatusIcon.setImageResource(R.drawable.baser_checkbox_uncheck);
        }
        holder.contentText.setText(option.content);
    }

    @Override public int getItemCount() {
        // A null list yields zero rows.
        return mData == null ? 0 : mData.size(); }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedStatusIcon;
        TextView contentText;

        public ViewHolder(View holderView) {
            super(holderView);
            selectedStatusIcon = holderView.findViewById(R.id.nps_item_selected_status);
            contentText = holderView.findViewById(R.id.nps_item_content);
        }
    }
}
