/*
 * Shows each adjustment as a full row with a name, an icon, the current value and an
 * AdjustSeekLayout slider, backed by a list of AdjustBigScreenModel objects. setNewData replaces
 * the list and rebinds every row; a later notify with an Integer payload moves one slider without
 * a full rebind. Slider movement is written back into the model and the value label. It is also
 * reported through the AdjustProgressListener: every change goes to onSeekValueChanged, and the
 * end of a drag goes to onSeekProgress along with the progress at drag start.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.AdjustStage2;
import com.dordeno.vivacut.editor.widget.AdjustSeekLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class AdjustBigScreenAdapter extends RecyclerView.Adapter {

    @NotNull
    private final Context context;

    @NotNull
    private final LayoutInflater layoutInflater;

    private AdjustProgressListener progressListener;

    @NotNull
    private ArrayList<AdjustBigScreenModel> dataList;

    public AdjustBigScreenAdapter(@NotNull Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.dataList = new ArrayList();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The adapter is declared with a raw type, so the holder arrives as
        // RecyclerView.ViewHolder and must be cast; onCreateViewHolder always builds an
        // AdjustBigScreenHolder.
        bindItem((AdjustBigScreenHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List list) {
        bindItemWithPayloads((AdjustBigScreenHolder) holder, position, list);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @NonNull
    public final ArrayList<AdjustBigScreenModel> getDataList() {
        // Returns the live list; changing it directly needs a matching notify call.
        return this.dataList;
    }

    public final void setProgressListener(@Nullable AdjustProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Nullable
    public final AdjustProgressListener getProgressListener() {
        return this.progressListener;
    }

    public final void setNewData(@NotNull List<AdjustBigScreenModel> list) {
        // Contents are copied into the existing list object, so a reference taken from getDataList
        // stays current.
        this.dataList.clear();
        this.dataList.addAll(list);
        this.notifyDataSetChanged();
    }

    public AdjustBigScreenHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // With the parent given and attachToRoot false, the root's layout_ attributes are applied,
        // and RecyclerView attaches the view itself.
        View view = this.layoutInflater.inflate(R.layout.editor_adjust_big_screen_item, parent, false);
        return new AdjustBigScreenHolder(view);
    }

    public void bindItem(AdjustBigScreenHolder holder, final int position) {
        final Object data = this.dataList.get(position);
        AdjustBigScreenModel model = (AdjustBigScreenModel) data;
        holder.getNameView().setText(this.context.getResources().getString(model.getTitleRes()));
        holder.getValueView().setText(String.valueOf(model.getValue()));
        holder.getIcon().setImageResource(model.getIconRes());
        // Only the NOISE mode puts its slider in center mode. Every other mode turns it off again,
        // which matters because holders are recycled across modes.
        if (model.getMode() == AdjustMode.NOISE.getId()) {
            holder.getSeekBar().setCenterMode(true);
        } else {
            holder.getSeekBar().setCenterMode(false);
        }
        holder.getSeekBar().setColorArray(AdjustStage2.getColorArray(model.getMode()));
        holder.getSeekBar().setProgress(model.getValue(), false);
        // A new listener replaces the old one on every bind, so a recycled holder never writes
        // into a previous row's model.
        holder.getSeekBar().setOnProgressChanged(new AdjustSeekLayout.ProgressListener() {
            private int startProgress;

            @Override
            public void onProgressChanged(int progress, boolean fromUser) {
                // The listener is read on every event, so setProgressListener takes effect without
                // a rebind.
                AdjustProgressListener listener = getProgressListener();
                if (listener != null) {
                    // This call runs before model.setValue, so inside the callback
                    // model.getValue() still holds the previous value.
                    listener.onSeekValueChanged(progress, fromUser, model);
                }
                model.setValue(progress);
                holder.getValueView().setText(String.valueOf(progress));
            }

            @Override
            public void onTrackingStart(int progress) {
                // Kept per row listener and read at onTrackingStop; a stop with no prior start
                // reports 0.
                startProgress = progress;
            }

            @Override
            public void onTrackingStop(int progress) {
                AdjustProgressListener listener = getProgressListener();
                if (listener != null) {
                    listener.onSeekProgress(progress, this.startProgress, model);
                }
            }
        });
    }

    // Only the first payload is used; an Integer payload moves the seek bar to that value.
    public void bindItemWithPayloads(@NonNull AdjustBigScreenHolder holder, int position, @NonNull List payloads) {
        if (!payloads.isEmpty()) {
            Object payload = payloads.get(0);
            if (payload instanceof Integer) {
                // The slider moves first, then the model is updated. getOrNull returns null for an
                // out-of-range position, which skips the model step.
                holder.getSeekBar().setProgress(((Number) payload).intValue(), false);
                AdjustBigScreenModel model = CollectionsKt.getOrNull(this.dataList, position);
                if (model != null) {
                    model.setValue(((Number) payload).intValue());
                }
            }
        } else {
            this.bindItem(holder, position);
        }
    }

    /**
     * Returns the index of the first model with this mode, or -1.
     */
    public final int indexOfMode(int mode) {
        int size = this.dataList.size();
        for (int i = 0; i < size; i++) {
            if (this.dataList.get(i).getMode() == mode) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }
}
