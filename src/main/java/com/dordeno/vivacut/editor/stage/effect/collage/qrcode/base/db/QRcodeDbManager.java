/*
 * Keeps a local SQLite store of QR-code records, both presets bundled as asset JSON and codes the
 * user adds, behind a lazily created singleton. init opens qrcode.db once, builds the DAO, then
 * imports each of three preset families (animator, parameter-adjust, plugins) whose asset versions
 * have not yet been recorded in EditorPreferences. Presets and user codes both become QRcodeInfo
 * rows carrying a payload JSON, a type string and a description, which is generated from the date
 * and a per-day counter when absent. Every query and insert goes through getDao, so init must run
 * before any other method. Backup writes all rows as a JSON array to a file under the private
 * storage path, and restore merges rows from that file back in, skipping payloads already stored;
 * both do nothing without storage permission.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.agconnect.apms.instrument.SQLiteInstrumentation;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.db.EditorDaoMaster;
import com.dordeno.vivacut.editor.db.EditorDaoSession;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.adjust.LocalParamAdjustQRcodeModelList;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.LocalAnimatorQRcodeModelList;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.plugin.LocalPluginsQRcodeModelList;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.editor.util.QrAnimationUtils;
import com.dordeno.vivacut.editor.util.Utils;
import com.dordeno.vivacut.explorer.c.StoragePaths;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.jallarix.sdk.editor.qrcode.AnimatorQRcodeModel;
import com.dordeno.jallarix.sdk.editor.qrcode.ParamAdjustModel;
import com.dordeno.jallarix.sdk.editor.qrcode.PluginsQRcodeModel;
import com.dordeno.jallarix.sdk.editor.qrcode.QRcodeModelBase;
import com.dordeno.jallarix.sdk.editor.qrcode.QRcodeType;
import com.elnerex.db.annotation.TableMigrator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.database.Database;
import org.json.JSONObject;

/**
 * Stores preset and user QR codes in a local database.
 */
public class QRcodeDbManager {

    /**
     * Created lazily by getInstance; volatile so that a fully constructed instance is visible to
     * threads that read the field.
     */
    private static volatile QRcodeDbManager instance;

    private EditorDaoSession daoSession;
    /**
     * Assigned only in initDao during init; it stays null until then, and every query, insert and
     * backup path reads it through getDao.
     */
    private QRcodeInfoDao qrcodeDao;

    private QRcodeOpenHelper openHelper;

    /**
     * Set to true inside the lock in init before the database is opened, so later calls return
     * without reopening the database or re-importing presets.
     */
    private boolean initialized;

    /**
     * Both the method and the inner block synchronize, so at most one instance is built; the
     * constructor does no work, leaving all setup to init.
     */
    public static synchronized QRcodeDbManager getInstance() {
        if (instance == null) {
            synchronized (QRcodeDbManager.class) {
                if (instance == null) {
                    instance = new QRcodeDbManager();
                }
            }
        }
        return instance;
    }

    private QRcodeDbManager() {
    }

    /**
     * Can be called repeatedly: the flag is rechecked under the lock, so only the first caller
     * opens qrcode.db, builds the DAO and runs the preset imports. The DAO is created before the
     * three loaders run because each one inserts its rows through getDao.
     */
    public void init(Context context) {
        if (initialized) {
            return;
        }
        synchronized (this) {
            if (initialized) {
                return;
            }
            initialized = true;
            openHelper = new QRcodeOpenHelper(context, "qrcode.db");
            Database db = openHelper.getWritableDb();
            daoSession = new EditorDaoMaster(db).createSession();
            initDao(daoSession);

            loadAnimatorPresets();
            loadParamAdjustPresets();
            loadPluginsPresets();
        }
    }

    // Loads the preset asset files whose versions have not been imported yet.
    private void loadAnimatorPresets() {
        // The stored version defaults to 1, and the asset version is 1, or 2 on the dome flavor.
        // On the dome flavor, a first run has the flag false, so the loop reads v1 and then v2. If
        // v1 was already imported (stored 1, flag true), the start becomes 2 and only v2 is read.
        // Once the stored version is 2 with the flag set, nothing is read.
        int dataVersion = EditorPreferences.getInstance().getInt("qrcode_local_data_loaded_version", 1);
        int assetVersion = 1;
        String assetAnimatorQRcodeData = "jallarix/qrcode/local_abroad_animator_qrcode_v";
        if (DeviceHelper.isDomeFlavor()) {
            assetVersion = 2;
            assetAnimatorQRcodeData = "jallarix/qrcode/local_dome_animator_qrcode_v";
        }

        boolean isStickerLoaded = EditorPreferences.getInstance().getBoolean("qrcode_local_data_loaded", false);
        if (dataVersion != assetVersion || !isStickerLoaded) {
            int startVersion = dataVersion;
            if (isStickerLoaded) {
                startVersion = dataVersion + 1;
            }
            for (int i = startVersion; i <= assetVersion; i++) {
                String current = assetAnimatorQRcodeData + i + ".json";
                String json = Utils.getJson(current, AppHolder.getApplication());
                // A null or empty result skips parsing for that version, but the version and flag
                // below are recorded regardless, so that file is not read again on later starts.
                if (!TextUtils.isEmpty(json)) {
                    parseAnimatorJson(json);
                }
            }
            // Stores the asset version even when the stored one was higher, so the next start sees
            // them equal and skips the import.
            EditorPreferences.getInstance().setInt("qrcode_local_data_loaded_version", assetVersion);
            EditorPreferences.getInstance().setBoolean("qrcode_local_data_loaded", true);
        }
    }

    private void loadParamAdjustPresets() {
        int dataVersion = EditorPreferences.getInstance().getInt("qrcode_param_local_data_loaded_version", 1);
        // The asset version is fixed at 1, so with the stored version at its default of 1 the
        // import runs only while the loaded flag is false, reading v1 once.
        int assetVersion = 1;
        String assetAnimatorQRcodeData = "jallarix/qrcode/local_abroad_param_qrcode_v";
        if (DeviceHelper.isDomeFlavor()) {
            assetAnimatorQRcodeData = "jallarix/qrcode/local_dome_param_qrcode_v";
        }

        boolean isStickerLoaded = EditorPreferences.getInstance().getBoolean("qrcode_param_local_data_loaded", false);
        if (dataVersion != assetVersion || !isStickerLoaded) {
            int startVersion = dataVersion;
            if (isStickerLoaded) {
                startVersion = dataVersion + 1;
            }
            for (int i = startVersion; i <= assetVersion; i++) {
                String current = assetAnimatorQRcodeData + i + ".json";
                String json = Utils.getJson(current, AppHolder.getApplication());
                if (!TextUtils.isEmpty(json)) {
                    parseParamAdjustJson(json);
                }
            }
            EditorPreferences.getInstance().setInt("qrcode_param_local_data_loaded_version", assetVersion);
            EditorPreferences.getInstance().setBoolean("qrcode_param_local_data_loaded", true);
        }
    }

    private void loadPluginsPresets() {
        int dataVersion = EditorPreferences.getInstance().getInt("qrcode_plugins_local_data_loaded_version", 1);
        // Uses the same scheme as the parameter-adjust loader: with the asset version at 1, only a
        // start that finds the flag false reads v1.
        int assetVersion = 1;
        String assetAnimatorQRcodeData = "jallarix/qrcode/local_abroad_plugins_qrcode_v";
        if (DeviceHelper.isDomeFlavor()) {
            assetAnimatorQRcodeData = "jallarix/qrcode/local_dome_plugins_qrcode_v";
        }

        boolean isStickerLoaded = EditorPreferences.getInstance().getBoolean("qrcode_plugins_local_data_loaded", false);
        if (dataVersion != assetVersion || !isStickerLoaded) {
            int startVersion = dataVersion;
            if (isStickerLoaded) {
                startVersion = dataVersion + 1;
            }
            for (int i = startVersion; i <= assetVersion; i++) {
                String current = assetAnimatorQRcodeData + i + ".json";
                String json = Utils.getJson(current, AppHolder.getApplication());
                if (!TextUtils.isEmpty(json)) {
                    parsePluginsJson(json);
                }
            }
            EditorPreferences.getInstance().setInt("qrcode_plugins_local_data_loaded_version", assetVersion);
            EditorPreferences.getInstance().setBoolean("qrcode_plugins_local_data_loaded", true);
        }
    }

    /**
     * Each model is serialized again on its own, so a row's json holds a single animator rather
     * than the whole asset list. Rows are marked as presets and typed as animator, then added in
     * one batch.
     */
    private void parseAnimatorJson(String json) {
        Gson gson = new Gson();
        LocalAnimatorQRcodeModelList localAnimatorQRcodeModelList =
                gson.fromJson(json, LocalAnimatorQRcodeModelList.class);
        List<QRcodeInfo> qRcodeInfoList;
        qRcodeInfoList = new ArrayList<>();

        for (AnimatorQRcodeModel animatorQRcodeModel : localAnimatorQRcodeModelList.getAnimators()) {
            QRcodeInfo qRcodeInfo = new QRcodeInfo();
            qRcodeInfo.desc = animatorQRcodeModel.getDescription();
            qRcodeInfo.name = animatorQRcodeModel.getUserName();
            qRcodeInfo.json = gson.toJson(animatorQRcodeModel);
            qRcodeInfo.type = QRcodeType.TYPE_ANIMATOR.getType();
            qRcodeInfo.preset = true;
            qRcodeInfoList.add(qRcodeInfo);
        }
        insertQRcodes(qRcodeInfoList);
    }

    /**
     * Mirrors parseAnimatorJson for parameter-adjust models, tagging each row with the
     * param-adjust type before the batch insert.
     */
    private void parseParamAdjustJson(String json) {
        Gson gson = new Gson();
        LocalParamAdjustQRcodeModelList localParamAdjustQRcodeModelList =
                gson.fromJson(json, LocalParamAdjustQRcodeModelList.class);
        List<QRcodeInfo> qRcodeInfoList;
        qRcodeInfoList = new ArrayList<>();

        for (ParamAdjustModel paramAdjustModel : localParamAdjustQRcodeModelList.getParamAdjustModels()) {
            QRcodeInfo qRcodeInfo = new QRcodeInfo();
            qRcodeInfo.desc = paramAdjustModel.getDescription();
            qRcodeInfo.name = paramAdjustModel.getUserName();
            qRcodeInfo.json = gson.toJson(paramAdjustModel);
            qRcodeInfo.type = QRcodeType.TYPE_PARAM_ADJUST.getType();
            qRcodeInfo.preset = true;
            qRcodeInfoList.add(qRcodeInfo);
        }
        insertQRcodes(qRcodeInfoList);
    }

    /**
     * Mirrors parseAnimatorJson for plugin models, tagging each row with the plugins type.
     */
    private void parsePluginsJson(String json) {
        Gson gson = new Gson();
        LocalPluginsQRcodeModelList localPluginsQRcodeModelList =
                gson.fromJson(json, LocalPluginsQRcodeModelList.class);
        List<QRcodeInfo> qRcodeInfoList;
        qRcodeInfoList = new ArrayList<>();

        for (PluginsQRcodeModel pluginsQRcodeModel : localPluginsQRcodeModelList.getPlugins()) {
            QRcodeInfo qRcodeInfo = new QRcodeInfo();
            qRcodeInfo.desc = pluginsQRcodeModel.getDescription();
            qRcodeInfo.name = pluginsQRcodeModel.getUserName();
            qRcodeInfo.json = gson.toJson(pluginsQRcodeModel);
            qRcodeInfo.type = QRcodeType.TYPE_PLUGINS.getType();
            qRcodeInfo.preset = true;
            qRcodeInfoList.add(qRcodeInfo);
        }
        insertQRcodes(qRcodeInfoList);
    }

    /**
     * Returns the DAO's rows in the reverse of the order queryAll yields; the list is reversed in
     * place before it is returned.
     */
    public List<QRcodeInfo> getAllQRcodes() {
        List<QRcodeInfo> qRcodeInfos = getDao().queryAll();
        Collections.reverse(qRcodeInfos);
        return qRcodeInfos;
    }

    /**
     * Applies the same reversal as getAllQRcodes, limited to rows whose type matches.
     */
    public List<QRcodeInfo> getQRcodesByType(String type) {
        List<QRcodeInfo> qRcodeInfos = getDao().queryByType(type);
        Collections.reverse(qRcodeInfos);
        return qRcodeInfos;
    }

    public QRcodeInfo getQRcodeByName(String qrcodeName) {
        return getDao().findByName(qrcodeName);
    }

    /**
     * Looks up a row by exact payload text; restoreFromBackup uses it to skip entries already
     * stored.
     */
    public QRcodeInfo getQRcodeByJson(String qrcodeJson) {
        return getDao().findByJson(qrcodeJson);
    }

    /**
     * Reverses the caller's list in place before adding it, so the caller's list is left reordered
     * after the call.
     */
    public boolean insertQRcodes(List<QRcodeInfo> QRcodeInfos) {
        Collections.reverse(QRcodeInfos);
        return getDao().addAll(QRcodeInfos);
    }

    /**
     * Null input returns false without touching the DAO. A blank description is filled by
     * generateDescription, which also advances the day's counter. The row is inserted as a
     * one-item list, which bypasses the reversal in insertQRcodes.
     */
    public boolean addQRcode(QRcodeInfo qRcodeInfo) {
        if (qRcodeInfo == null) {
            return false;
        }
        List<QRcodeInfo> QRcodeInfoList;
        QRcodeInfoList = new ArrayList<>();
        if (TextUtils.isEmpty(qRcodeInfo.getDesc())) {
            qRcodeInfo.desc = generateDescription();
        }
        QRcodeInfoList.add(qRcodeInfo);
        return getDao().addAll(QRcodeInfoList);
    }

    /**
     * Builds a row from a raw payload and stores it. Returns null for null input, unparsable JSON,
     * an animator payload with neither a keyframe collection nor a motion tile, or a failed
     * insert.
     */
    public QRcodeInfo createQRcodeFromJson(String json, String source) {
        if (json == null) {
            return null;
        }
        QRcodeInfo qRcodeInfo = new QRcodeInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A payload without a type field is treated as an animator, the same default the type
            // column gets in the version-1 upgrade.
            String type = jsonObject.optString("type", QRcodeType.TYPE_ANIMATOR.getType());

            Gson gson = new Gson();
            QRcodeModelBase qRcodeModelBase = gson.fromJson(json, QRcodeModelBase.class);
            // Only animator payloads are checked for content; payloads of other types are accepted
            // as long as they parse.
            if (type.equals(QRcodeType.TYPE_ANIMATOR.getType())) {
                AnimatorQRcodeModel animatorQRcodeModel = gson.fromJson(json, AnimatorQRcodeModel.class);
                if (animatorQRcodeModel.getKeyframecollection() == null && animatorQRcodeModel.getMotiontile() == null) {
                    return null;
                }
            }
            // Stores the payload text as received, unlike the preset path, which serializes each
            // model again; the source string goes into url.
            qRcodeInfo.json = json;
            qRcodeInfo.url = source;
            if (TextUtils.isEmpty(qRcodeModelBase.getDescription())) {
                qRcodeInfo.desc = generateDescription();
            } else {
                qRcodeInfo.desc = qRcodeModelBase.getDescription();
            }
            qRcodeInfo.name = qRcodeModelBase.getUserName();
            qRcodeInfo.type = type;

        } catch (Exception e) {
            return null;
        }
        List<QRcodeInfo> QRcodeInfoList;
        QRcodeInfoList = new ArrayList<>();
        QRcodeInfoList.add(qRcodeInfo);
        // The row is returned only when the DAO reports a successful add.
        if (getDao().addAll(QRcodeInfoList)) {
            return qRcodeInfo;
        }
        return null;
    }

    // Builds a description of the form MMdd + per-day counter (three digits).
    private String generateDescription() {
        // Example: if MMdd formats as 1107 and two codes were already numbered that day, the
        // stored count becomes 3 and the result is 1107003. The counter key carries the full
        // yyyyMMdd, so the count restarts each day and does not collide across years. The new
        // count is saved before returning, and counts past 999 print four digits. Locale.US keeps
        // the digits ASCII.
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MMdd", Locale.US);
        SimpleDateFormat sdfYmd = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String today = sdf.format(now);
        String YmdString = sdfYmd.format(now);
        int todayNum = EditorPreferences.getInstance().getInt("qrcode_today_add_count" + YmdString, 0) + 1;
        EditorPreferences.getInstance().setInt("qrcode_today_add_count" + YmdString, todayNum);
        return today + String.format(Locale.US, "%03d", todayNum);
    }

    private void initDao(final EditorDaoSession daoSession) {
        qrcodeDao = new QRcodeDaoImpl(daoSession);
    }

    /**
     * Returns null until init has run, so any query or insert must come after init.
     */
    public QRcodeInfoDao getDao() {
        return qrcodeDao;
    }

    /**
     * Does nothing without storage permission. Writes all rows, in getAllQRcodes order, as one
     * JSON array to backup_qrcode.json in the db folder under the private path, replacing any
     * earlier file. Write failures are only printed.
     */
    public void backupToSdcard() {
        if (!hasStoragePermission()) {
            return;
        }
        List<QRcodeInfo> qRcodeInfoList = getAllQRcodes();

        Gson gson = new Gson();
        String databaseStr = gson.toJson(qRcodeInfoList);
        String dbDir = StoragePaths.getInstance().getPrivatePath() + "db/";
        File file_dir = new File(dbDir);

        try {
            if (!file_dir.exists()) {
                file_dir.mkdirs();
            }
            File fileTmp = new File(file_dir, "backup_qrcode.json");
            OutputStream out = new FileOutputStream(fileTmp);
            try {
                out.write(databaseStr.getBytes());
            } finally {
                // Closing in finally releases the file handle even when the write throws; the
                // outer catch then handles that exception.
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges rows from the backup file rather than replacing the table. Entries with no payload,
     * or whose payload text already exists, are skipped. Every other entry goes through addQRcode,
     * which fills in a blank description.
     */
    public void restoreFromBackup() {
        if (!hasStoragePermission()) {
            return;
        }
        try {
            String dbDir = StoragePaths.getInstance().getPrivatePath() + "db/";
            String databaseStr = QrAnimationUtils.readFileText(dbDir, "backup_qrcode.json");
            List<QRcodeInfo> oldQRcodeInfos = new Gson().fromJson(databaseStr, new TypeToken<List<QRcodeInfo>>() {
            }.getType());

            for (QRcodeInfo qRcodeInfo : oldQRcodeInfos) {
                if (qRcodeInfo.json != null
                        && getQRcodeByJson(qRcodeInfo.json) == null) {
                    addQRcode(qRcodeInfo);
                }
            }
            // Reached only when reading, parsing and every insert finished without throwing. Any
            // exception, such as a missing file, is swallowed and leaves this flag unset.
            EditorPreferences.getInstance().setBoolean("qrcode_db_back_up_loaded", true);
        } catch (Exception e) {
        }
    }

    /**
     * Returns false when no permission component is registered, which turns backup and restore
     * into silent no-ops.
     */
    private boolean hasStoragePermission() {
        IPermissionDialog iPermissionDialog = ComponentManager.getComponent(IPermissionDialog.class);
        if (iPermissionDialog != null) {
            return iPermissionDialog.hasSdcardPermission();
        }
        return false;
    }

    class QRcodeOpenHelper extends EditorDaoMaster.OpenHelper {

        public QRcodeOpenHelper(Context context, String name) {
            super(context, name);
        }

        /**
         * A database from a newer schema is not migrated down: every table is dropped and
         * recreated, losing all stored rows, presets included.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            EditorDaoMaster.dropAllTables(wrap(db), true);
            onCreate(db);
        }

        @Override
        public void onCreate(Database db) {
            super.onCreate(db);
        }

        /**
         * Handles only an old version of 1, by migrating the QRcodeInfo table through
         * TableMigrator; other old versions pass through with no change.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            switch (oldVersion) {
                case 1:
                    TableMigrator.migrate(db, QRcodeInfo.class);
                    break;
            }
        }

        /**
         * Overload of the same upgrade that takes the framework database type. From version 1 it
         * adds the type column with default 'animator', so rows written before the column existed
         * read as animator codes.
         */
        @Override
        public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            switch (oldVersion) {
                case 1:
                    if (!(db instanceof android.database.sqlite.SQLiteDatabase)) {
                        db.execSQL("alter table QRcodeInfos add column type text default 'animator' ");
                    } else {
                        SQLiteInstrumentation.execSQL(db, "alter table QRcodeInfos add column type text default 'animator' ");
                    }

            }
        }
    }
}
