/*
 * Lets the user either browse external storage and pick media folders or files to hand to
 * MediaScanner.scanPaths, or start a quick scan through MediaScanner.startScan; when the scanner
 * reports it has finished, the activity closes. onCreate reads the file-type code from the intent,
 * builds the scanner and adapter, then enters custom-scan mode at the external storage root.
 * openDirectory lists a folder, and showFiles filters its entries through the scanner's skip rule
 * and the type's extension list, sorts folders and files separately, and gives the combined list
 * to the adapter. allItems is that same list, so selection flags set here, by the adapter or by
 * select-all are what getSelectedPaths reads.
 */
package com.dordeno.vivacut.explorer.file;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck;
import com.dordeno.vivacut.explorer.ExplorerFileTypes;
import com.dordeno.vivacut.explorer.R;
import com.dordeno.vivacut.explorer.b.MediaScanner;
import com.dordeno.vivacut.explorer.c.StoragePaths;
import com.dordeno.vivacut.router.app.IAppService;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 文件浏览器
 */
public class FileExplorerActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewStateCheck {

    /**
     * Passed by reference to the adapter in showFiles, so list positions from onItemClick index it
     * directly and flag changes are seen by both sides.
     */
    private List<FileItem> allItems = new ArrayList<>();
    /**
     * Scratch lists cleared and refilled on every showFiles; they are sorted separately so folders
     * always come before files in allItems.
     */
    private List<FileItem> fileItems = new ArrayList<>();
    private List<FileItem> dirItems = new ArrayList<>();
    /**
     * The folder being shown; every FileItem path is stored relative to it, so it must be updated
     * before the list is rebuilt.
     */
    private File currentDir = Environment.getExternalStorageDirectory();
    private final File rootDir = Environment.getExternalStorageDirectory();
    private FileListAdapter adapter;

    private View backButton;
    private View backItemLayout;
    private ListView fileListView;
    private TextView backFileName;
    private ImageView backFileIcon;
    private Button scanButton;
    private Button quickScanButton;
    private Button customScanButton;
    private RelativeLayout scanTypeSelectLayout;
    private RelativeLayout customScanLayout;
    private ImageView iconView;
    private TextView titleView;

    private CheckBox selectAllCheckBox;
    /**
     * Mirrors the select-all checkbox so its click can toggle; cleared whenever the folder
     * changes.
     */
    private boolean allSelected = false;

    // 1: music, 2: video, 4: photo, 6: video and photo
    private int fileType = 1;
    /**
     * Built in onCreate with finishListener; besides scanning, it supplies the skip rule used
     * while listing folders.
     */
    private MediaScanner manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        // getExtras() is dereferenced directly, so the intent must carry extras; a missing key
        // falls back to 1 (music).
        fileType = getIntent().getExtras().getInt("key_explorer_file_type", 1);
        // Created before any listing, because switchToCustomScan below reaches showFiles, which
        // calls manager.shouldSkip.
        manager = new MediaScanner(this, fileType, finishListener);

        setContentView(R.layout.explorer_com_file_explorer_layout);
        ComponentManager.getComponent(IAppService.class).fitSystemUi(this, null);
        backButton = findViewById(R.id.jallarix_com_btn_left);
        backButton.setOnClickListener(this);

        fileListView = findViewById(R.id.file_listview);
        fileListView.setOnItemClickListener(this);

        backItemLayout = findViewById(R.id.layout_back_item);
        backItemLayout.setOnClickListener(this);
        backFileName = findViewById(R.id.back_file_name);
        backFileIcon = findViewById(R.id.back_file_icon);

        scanButton = findViewById(R.id.btn_scan);
        scanButton.setOnClickListener(this);

        quickScanButton = findViewById(R.id.btn_qucik_scan);
        customScanButton = findViewById(R.id.btn_custom_scan);
        quickScanButton.setOnClickListener(this);
        customScanButton.setOnClickListener(this);

        scanTypeSelectLayout = findViewById(R.id.scan_type_select_layout);
        customScanLayout = findViewById(R.id.custom_scan_layout);
        customScanLayout.setVisibility(View.INVISIBLE);

        titleView = findViewById(R.id.title);

        selectAllCheckBox = findViewById(R.id.select_all);
        selectAllCheckBox.setOnClickListener(this);
        iconView = findViewById(R.id.img_icon);
        // Must exist before switchToCustomScan, since openDirectory ends in adapter.setItems.
        adapter = new FileListAdapter(this,selectionListener);

        // The screen starts in custom-scan mode showing the external storage root.
        switchToCustomScan();

        // Type 1 gets the music header icon; every other code gets the clip icon.
        if (fileType == 1) {
            iconView.setImageResource(R.drawable.explorer_com_music_icon_big);
        } else {
            iconView.setImageResource(R.drawable.explorer_com_clip_icon_big);
        }
        AppInstrumentation.onActivityCreateEnd();
    }

    /**
     * Rebuilds absolute paths by prepending currentDir to each flagged row's relative path, e.g.
     * /storage/emulated/0 plus /Music gives /storage/emulated/0/Music. Flagged folders are
     * included as well as files, and only rows of the current listing count.
     */
    private List<String> getSelectedPaths(){
        List<String>pathList=new ArrayList<>();
        for(FileItem item:allItems){
            if(item.isSelectable()) {
                pathList.add(currentDir.getAbsolutePath() + item.getFilePath());
            }
        }
        return pathList;
    }

    private void startQuickScan(){
        manager.startScan();
    }

    /**
     * Closes the activity once the scanner reports completion, after either a quick or a custom
     * scan.
     */
    private MediaScanner.ScanListener finishListener=new MediaScanner.ScanListener() {
        @Override
        public void onScanFinished() {
            finish();
        }
    };

    private void startCustomScan(){
        manager.scanPaths(getSelectedPaths());
    }


    /**
     * Resets select-all first; at the filesystem root getParent() is null and the listing stays as
     * it is.
     */
    private void goToParentDir() {
        allSelected = false;
        selectAllCheckBox.setChecked(allSelected);
        if (currentDir.getParent() != null) {
            openDirectory(currentDir.getParentFile());
        }
    }

    /**
     * A non-directory is ignored silently. If listFiles() returns null (for example, when read
     * access is refused), a toast is shown and currentDir and the list stay unchanged. currentDir
     * is assigned before showFiles because showFiles derives relative paths and the back-row state
     * from it.
     */
    private void openDirectory(File dir) {
        if (!dir.isDirectory()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null) {
            ToastUtils.showToastWithDuration(this, getString(R.string.explorer_permission_deny_tip),
                    Toast.LENGTH_SHORT);
            return;
        }

        setTitle(dir.getAbsolutePath());

        currentDir = dir;
        showFiles(files);
        selectAllCheckBox.setChecked(false);
        allSelected = false;
    }


    /**
     * Going up stops at the filesystem root and at the app root path from StoragePaths, compared
     * as exact path strings.
     */
    private boolean canGoUp() {
        String appRootDir = StoragePaths.getInstance().getRootPath();
        return currentDir.getParent() != null && !currentDir.getPath().equals(appRootDir);
    }

    /**
     * With a null array it shows the permission toast and steps up to the parent instead of
     * rebuilding the list.
     */
    private void showFiles(File[] files) {
        if (files == null) {
            ToastUtils.showToastWithDuration(this, getString(R.string.explorer_permission_deny_tip),
                    Toast.LENGTH_SHORT);
            goToParentDir();
            return;
        }
        allItems.clear();
        dirItems.clear();
        fileItems.clear();
        // Uses the same test as onKeyUp, so the back row is enabled exactly when the back key
        // would step up rather than finish.
        if (canGoUp() && hasAccessibleParent()) {
            backItemLayout.setEnabled(true);
            backFileIcon.setVisibility(View.VISIBLE);
            backFileIcon.setEnabled(true);
            backFileName.setEnabled(true);
        } else {
            backItemLayout.setEnabled(false);
            backFileIcon.setVisibility(View.GONE);
            backFileIcon.setEnabled(false);
            backFileName.setEnabled(false);
        }
        String s = currentDir.getAbsolutePath();
        backFileName.setText(s);

        // Skipped entries are dropped first; folders are always listed, while files must match the
        // current type's extensions.
        for (File file : files) {
            if (shouldSkip(file)) {
                continue;
            }
            if (file.isDirectory()) {
                Drawable icon = getResources().getDrawable(R.drawable.explorer_com_file_explorer_file_icon);
                // Strips currentDir's absolute path as a prefix, so /storage/emulated/0/DCIM under
                // /storage/emulated/0 is stored as /DCIM.
                int startPos = currentDir.getAbsolutePath().length();
                String filePath = file.getAbsolutePath().substring(startPos);
                dirItems.add(new FileItem(filePath, icon, FileItem.ItemType.DIREC_OR_FILE));
            } else {
                String fileName = file.getName();
                if (matchesType(fileName, fileType)) {
                    Drawable icon = getTypeIcon(fileName, fileType);
                    // getTypeIcon returns null only for codes that matchesType already rejects, so
                    // in practice this check does not drop matched files.
                    if (icon != null) {
                        int startPos = currentDir.getAbsolutePath().length();
                        String filePath = file.getAbsolutePath().substring(startPos);
                        fileItems.add(new FileItem(filePath, icon, FileItem.ItemType.DIREC_OR_FILE));
                    }
                }
            }
        }

        //根据文件名排序
        Comparator fileComparator = new FileNameComparator();
        // Each group is ordered by display name with a Chinese-locale collator.
        Collections.sort(dirItems, fileComparator);
        Collections.sort(fileItems, fileComparator);

        allItems.addAll(dirItems);
        allItems.addAll(fileItems);

        // The adapter keeps a reference to allItems and resets its selected count; the adapter is
        // set again so the list view picks up the new rows.
        adapter.setItems(allItems);
        fileListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The parent counts as accessible whenever it can be listed, even if it is empty; this is
     * checked by listing the whole parent each time.
     */
    private boolean hasAccessibleParent() {
        File parentDir = currentDir.getParentFile();
        boolean isAccessible = false;
        if (parentDir != null) {
            File[] files = parentDir.listFiles();
            if (files != null) {
                isAccessible = true;
            }
        }
        return isAccessible;
    }

    /**
     * Type 6 accepts either a photo or a video extension; an unknown code returns false.
     */
    private boolean matchesType(String fileName, int fileType) {
        switch (fileType) {
            case 6:
                return matchesExtension(fileName, ExplorerFileTypes.getPhotoExtensions())
                        || matchesExtension(fileName, ExplorerFileTypes.getVideoExtensions());

            case 2:
                return matchesExtension(fileName, ExplorerFileTypes.getVideoExtensions());

            case 4:
                return matchesExtension(fileName, ExplorerFileTypes.getPhotoExtensions());

            case 1:
                return matchesExtension(fileName, ExplorerFileTypes.getMusicExtensions());
        }

        return false;
    }

    /**
     * For type 6 it recurses once with a single-type code: the video icon if the name has a video
     * extension, otherwise the photo icon.
     */
    private Drawable getTypeIcon(String fileName, int fileType) {
        switch (fileType) {
            case 6:
                if (matchesType(fileName, 2)) {
                    return getTypeIcon(fileName, 2);
                } else {
                    return getTypeIcon(fileName, 4);
                }
            case 2:
                return getResources().getDrawable(R.drawable.explorer_com_file_explorer_video_icon);

            case 4:
                return getResources().getDrawable(R.drawable.explorer_com_file_explorer_pic_icon);

            case 1:
                return getResources().getDrawable(R.drawable.explorer_com_file_explorer_music_icon);
        }

        return null;
    }

    /**
     * A name whose extension is null or empty never matches; otherwise the extension is compared
     * case-insensitively, so MP3 matches an mp3 entry.
     */
    private boolean matchesExtension(String fileName, String[] extensions) {
        final String fileExtension = FileUtils.getFileExtension(fileName);
        if (TextUtils.isEmpty(fileExtension)) {
            return false;
        }

        for (String ext : extensions) {
            if (fileExtension.equalsIgnoreCase(ext)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Raw Comparator that casts both arguments to FileItem and fetches a Chinese-locale Collator
     * on every comparison.
     */
    class FileNameComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareItems((FileItem) lhs, (FileItem) rhs);
        }

        public int compareItems(FileItem f1, FileItem f2) {
            return Collator.getInstance(Locale.CHINA).compare(f1.getFileName(), f2.getFileName());
        }
    }

    /**
     * Delegating to the scanner makes the browser hide the same entries that the scanner skips.
     */
    private boolean shouldSkip(File file) {
       return manager.shouldSkip(file);
    }


    /**
     * A folder row navigates into that folder. A file row has its flag flipped and is redrawn;
     * this path does not go through the adapter's checkbox counter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileItem item = allItems.get(position);
        if (item.getItemType() == FileItem.ItemType.LAST_DIR) {
            goToParentDir();
            return;
        }

        // Rebuilds the absolute path from currentDir and the row's relative path, as
        // getSelectedPaths does.
        File chosenFile = new File(currentDir.getAbsolutePath() + allItems.get(position).getFilePath());
        if (chosenFile.isDirectory()) {
            openDirectory(chosenFile);
            return;
        }

        if (adapter != null) {
            FileItem fileItem = (FileItem) adapter.getItem(position);
            fileItem.setSelectable(!fileItem.isSelectable());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // In quick-scan mode the back key keeps its default handling. In custom mode it steps up
        // when allowed and otherwise closes, and the key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isQuickScanMode) {
            if (canGoUp() && hasAccessibleParent()) {
                goToParentDir();
                return true;
            } else {
                finish();
                return true;
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Called by the adapter after each checkbox tap, so the select-all box follows the adapter's
     * count comparison.
     */
    private FileListAdapter.SelectionListener selectionListener=new FileListAdapter.SelectionListener() {
        @Override
        public void onSelectionChanged() {
            if (adapter != null&&selectAllCheckBox!=null) {
                allSelected=adapter.isAllSelected();
                selectAllCheckBox.setChecked(allSelected);
            }
        }
    };

    /**
     * Starts as true, but onCreate switches to custom mode and sets it to false before any key can
     * arrive.
     */
    private Boolean isQuickScanMode = true;

    @Override
    public void onClick(View v) {
        if (v.equals(scanButton)) {
            // Logs the analytics event before starting the scan of the currently flagged paths.
            UserBehaviourHelper.onKVEvent("Dev_Event_music_scan_do_customScan", null);
            startCustomScan();
        } else if (v.equals(backButton)) {
            finish();
        } else if (v.equals(backItemLayout)) {
            goToParentDir();
        } else if (v.equals(quickScanButton)) {
            // The UI is switched before the scan starts, so the back key is already left to
            // default handling while the scan runs.
            switchToQuickScan();
            startQuickScan();
        } else if (v.equals(customScanButton)) {
            switchToCustomScan();
        } else if (v.equals(selectAllCheckBox)) {
            // Flips every row except LAST_DIR rows, including folders, and then makes the
            // adapter's count match so that later checkbox taps compare correctly.
            allSelected = !allSelected;
            for (FileItem fileItem : allItems) {
                if (fileItem.getItemType() == FileItem.ItemType.LAST_DIR) {
                    continue;
                }
                fileItem.setSelectable(allSelected);
            }
            if (adapter != null) {
                // This keeps the adapter's selected count equal to the count of
                // checkable rows, so isAllSelected() agrees with the checkbox.
                adapter.setAllSelected(allSelected);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * An unknown code keeps the generic pick title.
     */
    private void updateTitle(int fileType){
        int resId=R.string.explorer_file_pick;
        switch (fileType){
            case 1:{
                resId=R.string.explorer_scan_music_title;
            }
            break;
            case 2:{
                resId=R.string.explorer_scan_video_title;
            }
            break;
            case 4:{
                resId=R.string.explorer_scan_photo_title;
            }
            break;
            case 6:{
                resId=R.string.explorer_scan_video_photo_title;
            }
            break;
        }

        titleView.setText(resId);
    }

    private void switchToQuickScan() {
        updateTitle(fileType);
        isQuickScanMode = true;
        scanTypeSelectLayout.setVisibility(View.VISIBLE);
        customScanLayout.setVisibility(View.INVISIBLE);
        selectAllCheckBox.setVisibility(View.INVISIBLE);
    }

    /**
     * Always reopens the external storage root, which discards the previous folder and any flags.
     */
    private void switchToCustomScan() {
        titleView.setText(R.string.explorer_file_pick);
        isQuickScanMode = false;
        scanTypeSelectLayout.setVisibility(View.INVISIBLE);
        customScanLayout.setVisibility(View.VISIBLE);
        openDirectory(Environment.getExternalStorageDirectory());
        selectAllCheckBox.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserBehaviourHelper.onPause(this);
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        UserBehaviourHelper.onResume(this);
        AppInstrumentation.onActivityResumeEnd();
    }

    /**
     * All three ViewStateCheck queries report false.
     */
    @Override
    public boolean canStart() {
        return false;
    }

    @Override
    public boolean canStop() {
        return false;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    protected void onRestart() {
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
