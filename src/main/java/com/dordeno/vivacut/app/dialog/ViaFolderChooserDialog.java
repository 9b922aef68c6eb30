/*
 * Lets the user browse directories and pick one, shown as a MaterialDialog inside a
 * DialogFragment. Builder settings travel in the fragment arguments under "builder", and the
 * folder on screen is kept both in parentFolder and in the "current_path" argument. onCreateDialog
 * lists the start folder's subdirectories, and FolderAdapter renders getItemNames(), which puts an
 * optional parent entry at row 0. A row click reaches onItemSelected, which moves parentFolder up
 * or down and calls reload. The host activity or parent fragment must implement FolderCallback,
 * which gates and receives the choice.
 */
package com.dordeno.vivacut.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.vivacut.app.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件夹选择器
 */
public class ViaFolderChooserDialog extends DialogFragment implements MaterialDialog.ListCallback {
    /**
     * Implemented by the host found in onAttach: canChooseFolder decides whether the positive
     * button accepts the current folder, onFolderChosen receives it, and onDismissed is called
     * from the fragment's onDismiss.
     */
    public interface FolderCallback {
        void onFolderChosen(ViaFolderChooserDialog dialog, File folder);

        void onDismissed(ViaFolderChooserDialog dialog);

        boolean canChooseFolder(File folder);
    }

    /**
     * Sorted subdirectories of parentFolder, or null when it cannot be listed; while
     * hasParentEntry is true, row indices are one higher than indices in this array.
     */
    private File[] subFolders;
    private FolderAdapter adapter;
    private File parentFolder;
    /**
     * Set in onAttach to the activity or parent fragment; onAttach throws when neither implements
     * FolderCallback.
     */
    private FolderCallback callback;
    /**
     * True when row 0 is the entry that moves up to the parent folder.
     */
    private boolean hasParentEntry = false;

    /**
     * Caches the views of one md_file_chooser_item row.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView backButton;
        TextView nameView;
        RelativeLayout rootLayout;

        ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.icon);
            backButton = (ImageView) itemView.findViewById(R.id.back);
            nameView = (TextView) itemView.findViewById(R.id.name);
            rootLayout = itemView.findViewById(R.id.rl_root);
        }
    }

    /**
     * Raw-typed adapter, so holders are cast to ItemViewHolder on bind. Row text and count come
     * from getItemNames on every call, so they follow subFolders and hasParentEntry after each
     * reload.
     */
    class FolderAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindHolder((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ViaFolderChooserDialog.ItemViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.md_file_chooser_item, parent, false);
            return new ViaFolderChooserDialog.ItemViewHolder(view);
        }

        public void bindHolder(final ViaFolderChooserDialog.ItemViewHolder holder, int position) {
            // Row 0 gets the back-button look with icon and name hidden when it is the parent
            // entry. Every other row shows icon and name.
            if (hasParentEntry && position == 0) {
                holder.image.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.GONE);
                holder.backButton.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.backButton.setVisibility(View.GONE);
            }
            final String name = getItemNames()[position];
            holder.nameView.setText(name);

            // Each bind attaches a new listener holding this position, replacing the one from the
            // row's previous use.
            holder.rootLayout.setOnClickListener(new FolderItemClickListener(this, position));
        }

        /**
         * Hands the row position to the enclosing dialog, which owns the navigation state.
         */
        final void onItemClicked(int position, View view) {
            ViaFolderChooserDialog.this.onItemSelected(position);
        }

        @Override
        public int getItemCount() {
            // Rebuilds the name array on every call, so the count always matches the current
            // folder.
            return getItemNames().length;
        }

        /**
         * Private, so only the enclosing dialog creates the adapter.
         */
        private FolderAdapter() {
        }
    }

    /**
     * Row labels: the parent entry name first when hasParentEntry is true, then the subfolder
     * names. With the default "..." and subfolders a and b, the result is ["...", "a", "b"]; with
     * no subfolder list it is ["..."] or empty.
     */
    String[] getItemNames() {
        if (subFolders == null) {
            if (hasParentEntry) {
                return new String[]{getBuilder().parentEntryName};
            } else {
                return new String[]{};
            }
        }
        // One extra slot is reserved for the parent entry when it is shown.
        final String[] names = new String[subFolders.length + (hasParentEntry ? 1 : 0)];
        if (hasParentEntry) {
            names[0] = getBuilder().parentEntryName;
        }
        for (int i = 0; i < subFolders.length; i++) {
            names[hasParentEntry ? i + 1 : i] = subFolders[i].getName();
        }
        return names;
    }

    /**
     * Keeps only directories from parentFolder, sorted by name.
     */
    File[] listFiles() {
        File[] contents = parentFolder.listFiles();
        final List<File> results = new ArrayList<>();
        if (contents != null) {
            for (File fi : contents) {
                if (fi.isDirectory()) {
                    results.add(fi);
                }
            }
            // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
            Collections.sort(results, new FileNameComparator());
            return results.toArray(new File[results.size()]);
        }
        // Reached when File.listFiles returns null, for instance when the path is not a readable
        // directory; getItemNames then shows no subfolders.
        return null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Builder must be in the arguments, which Builder.create guarantees.
        if (getArguments() == null || !getArguments().containsKey("builder")) {
            throw new IllegalStateException("You must create a FolderChooserDialog using the Builder.");
        }
        // current_path is filled from initialPath only when it is absent; reload overwrites it, so
        // a recreated fragment reopens at the folder last shown.
        if (!getArguments().containsKey("current_path")) {
            getArguments().putString("current_path", getBuilder().initialPath);
        }
        parentFolder = new File(getArguments().getString("current_path"));
        // hasParentEntry must be set before the adapter is used, because row count and row 0's
        // look depend on it.
        updateHasParentEntry();
        subFolders = listFiles();
        adapter = new FolderAdapter();
        // autoDismiss(false) keeps the buttons from closing the dialog themselves: the positive
        // button dismisses only when the callback accepts the folder, and the negative one always
        // dismisses.
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .typeface(getBuilder().positiveText, getBuilder().negativeText)
                .title(parentFolder.getAbsolutePath())
                .adapter(adapter, new LinearLayoutManager(getActivity()))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (callback.canChooseFolder(parentFolder)) {
                            dialog.dismiss();
                            callback.onFolderChosen(ViaFolderChooserDialog.this, parentFolder);
                        }
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .autoDismiss(false)
                .positiveColor(getResources().getColor(R.color.main_color))
                .negativeColor(getResources().getColor(R.color.main_color))
                .positiveText(getBuilder().positiveResId)
                .negativeText(getBuilder().negativeResId);
        // The neutral button for creating a folder exists only when allowNewFolder is set.
        if (getBuilder().allowNewFolder) {
            builder.neutralText(getBuilder().newFolderTitleResId);
            builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    ViaFolderChooserDialog.this.createFolder();
                }
            });
        }

        // The check uses the builder's initialPath, not current_path. The adapter reads
        // hasParentEntry only when binding, so changing it after the adapter is created still
        // takes effect.
        if ("/".equals(getBuilder().initialPath)) {
            hasParentEntry = false;
        }

        return builder.build();
    }

    /**
     * Reports every dismissal to the host, whether by the buttons or otherwise.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onDismissed(this);
        }
    }

    /**
     * Opens a second dialog for a name and creates it as one directory under parentFolder with
     * mkdir. A name that already exists, or whose intermediate folders are missing, fails and
     * shows a long toast; success calls reload so the new folder appears.
     */
    private void createFolder() {
        new MaterialDialog.Builder(getActivity())
                .title(getBuilder().newFolderTitleResId)
                .input(0, 0, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, @NonNull CharSequence input) {
                            File newFolder = new File(parentFolder, input.toString());
                            boolean result = newFolder.mkdir();
                            if (!result) {
                                String msg = "Unable to create folder " + newFolder.getAbsolutePath() +
                                        ", make sure you have the WRITE_EXTERNAL_STORAGE permission or root permissions.";
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            } else {
                                reload();
                            }
                    }
                }).show();
    }

    /**
     * ListCallback entry point; it takes the same path as a row click.
     */
    @Override
    public void onSelection(@NonNull MaterialDialog dialog, View view, int position, CharSequence text) {
        onItemSelected(position);
    }

    /**
     * Row 0 with a parent entry moves up; any other row descends into the matching subfolder.
     * Either way reload then relists, retitles and stores the new path.
     */
    private void onItemSelected(int position) {
        if (hasParentEntry && position == 0) {
            // Going up skips /storage/emulated: from /storage/emulated/0 the result is /storage.
            parentFolder = parentFolder.getParentFile();
            if ("/storage/emulated".equals(parentFolder.getAbsolutePath())) {
                parentFolder = parentFolder.getParentFile();
            }
            // At the filesystem root getParent() is null, so no parent entry is shown there.
            hasParentEntry = !(parentFolder.getParent() == null);
        } else {
            if (hasParentEntry) {
                // Removes the parent-entry offset: with a parent entry, row 2 refers to
                // subFolders[1].
                position--;
            }
            // A position outside subFolders leaves parentFolder unchanged, but the reload below
            // still runs.
            if (subFolders.length > 0 && subFolders.length > position) {
                parentFolder = subFolders[position];
            }
            // After descending, a parent entry is always shown.
            hasParentEntry = true;
            // Entering /storage/emulated, for example by choosing "emulated" under /storage, jumps
            // to the external storage directory.
            if ("/storage/emulated".equals(parentFolder.getAbsolutePath())) {
                parentFolder = Environment.getExternalStorageDirectory();
            }
        }
        reload();
    }

    /**
     * A path with a component after splitting on "/" has a parent entry: "/sdcard" splits into
     * ["", "sdcard"], length 2, giving true, while "/" splits into an empty array, giving false.
     */
    private void updateHasParentEntry() {
        try {
            hasParentEntry = parentFolder.getPath().split("/").length > 1;
        } catch (IndexOutOfBoundsException e) {
            hasParentEntry = false;
        }
    }

    /**
     * Needs the dialog built by onCreateDialog, since it retitles it; storing the path in the
     * arguments lets recreation restore the folder.
     */
    private void reload() {
        subFolders = listFiles();
        ((MaterialDialog) getDialog()).setTitle(parentFolder.getAbsolutePath());
        getArguments().putString("current_path", parentFolder.getAbsolutePath());
        adapter.notifyDataSetChanged();
    }

    /**
     * The activity is checked first, then the parent fragment; a host implementing neither makes
     * attaching fail.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof FolderCallback) {
            callback = (FolderCallback) getActivity();
        } else if (getParentFragment() instanceof FolderCallback) {
            callback = (FolderCallback) getParentFragment();
        } else {
            throw new IllegalStateException("ViaFolderChooserDialog needs to be shown from an Activity/Fragment implementing FolderCallback.");
        }
    }

    public void showFromActivity(FragmentActivity activity) {
        showIn(activity.getSupportFragmentManager());
    }

    /**
     * Any fragment already registered under the builder's tag is dismissed and removed first, so
     * at most one chooser is shown under that tag. An IllegalStateException from these calls is
     * ignored.
     */
    public void showIn(FragmentManager fm) {
        try {
            String tag = getBuilder().tag;
            Fragment frag = fm.findFragmentByTag(tag);
            if (frag != null) {
                ((DialogFragment) frag).dismiss();
                fm.beginTransaction().remove(frag).commit();
            }
            show(fm, tag);
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Raw Comparator over File objects, comparing only the last path component.
     */
    private static class FileNameComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareFiles((File) o1, (File) o2);
        }

        public int compareFiles(File file1, File file2) {
            return file1.getName().compareTo(file2.getName());
        }
    }

    /**
     * Read from the arguments on every call instead of being cached in a field.
     */
    private ViaFolderChooserDialog.Builder getBuilder() {
        return (ViaFolderChooserDialog.Builder) getArguments().getSerializable("builder");
    }

    @SuppressWarnings("WeakerAccess")
    public static class Builder implements Serializable {

        String initialPath;
        boolean allowNewFolder;
        String positiveText;
        String negativeText;
        int positiveResId, newFolderTitleResId;
        int negativeResId;
        String tag;
        String parentEntryName;

        /**
         * Transient, so the context is not written when the Builder is serialized.
         */
        final transient Context context;

        /**
         * Defaults: Cancel for the negative label, "..." for the parent entry, and the external
         * storage directory as the start folder.
         */
        public Builder(@NonNull Context context) {
            this.context = context;
            this.negativeResId = android.R.string.cancel;
            this.parentEntryName = "...";
            this.initialPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }


        public ViaFolderChooserDialog.Builder setPositiveResId(@StringRes int text) {
            this.positiveResId = text;
            return this;
        }

        public ViaFolderChooserDialog.Builder setNegativeResId(@StringRes int text) {
            this.negativeResId = text;
            return this;
        }

        /**
         * Returns a new fragment whose arguments carry this Builder under "builder", the key
         * onCreateDialog requires.
         */
        public ViaFolderChooserDialog create() {
            final ViaFolderChooserDialog dialog = new ViaFolderChooserDialog();
            final Bundle args = new Bundle();
            args.putSerializable("builder", this);
            dialog.setArguments(args);
            return dialog;
        }

    }
}
