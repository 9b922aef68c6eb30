/*
 * Keeps one catalog database per process and hands out the four stores built on it. getInstance
 * only creates the empty holder, and init opens the database and fills the stores, so every getter
 * returns null until init has run once. All four stores are built on one greenDAO session over the
 * writable database.
 */
package com.dordeno.mobile.platform.template.db;

import android.content.Context;

import com.dordeno.mobile.platform.template.db.a.CollectStore;
import com.dordeno.mobile.platform.template.db.a.CollectStoreImpl;
import com.dordeno.mobile.platform.template.db.a.TemplateInfoStore;
import com.dordeno.mobile.platform.template.db.a.TemplateInfoStoreImpl;
import com.dordeno.mobile.platform.template.db.a.TemplateLockStore;
import com.dordeno.mobile.platform.template.db.a.TemplateLockStoreImpl;
import com.dordeno.mobile.platform.template.db.a.TemplatePackageStore;
import com.dordeno.mobile.platform.template.db.a.TemplatePackageStoreImpl;
import com.dordeno.mobile.templatex.db.TemplateDaoMaster;
import com.dordeno.mobile.templatex.db.TemplateDaoSession;

/**
 * The template catalog database (greenDAO, {@link TemplateDaoMaster}) and its four stores: template
 * infos, packages (groups), collects and locks. The stores are null until {@link #init(Context)}
 * has opened the database; later calls of init keep the open one.
 */
public class TemplateDatabase {
    private static final String DB_NAME = "template_db";

    /**
     * volatile, so a thread that finds instance non-null through the unlocked check also sees the
     * holder fully built.
     */
    private static volatile TemplateDatabase instance;

    private TemplateInfoStore templateInfoStore;
    private TemplatePackageStore templatePackageStore;
    private CollectStore collectStore;
    private TemplateLockStore templateLockStore;

    private TemplateDatabase() {
    }

    public static TemplateDatabase getInstance() {
        // Checked first without the lock for the common path, then again under it, so threads
        // racing on the first call still create only one holder.
        if (instance == null) {
            synchronized (TemplateDatabase.class) {
                if (instance == null) {
                    instance = new TemplateDatabase();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context) {
        // templateInfoStore is set last, so a non-null value means all four stores exist. A later
        // init, with any Context, returns here and keeps the first database.
        if (templateInfoStore != null) {
            return;
        }
        // The application context keeps the helper from holding on to the caller's Activity.
        TemplateDaoMaster.TemplateOpenHelper helper =
                new TemplateDaoMaster.TemplateOpenHelper(context.getApplicationContext(), DB_NAME) {
                };
        // getWritableDb opens or creates the DB_NAME file on the calling thread; the one session
        // made here is shared by all four stores.
        TemplateDaoSession session = new TemplateDaoMaster(helper.getWritableDb()).newSession();
        templatePackageStore = new TemplatePackageStoreImpl(session);
        collectStore = new CollectStoreImpl(session);
        templateLockStore = new TemplateLockStoreImpl(session);
        templateInfoStore = new TemplateInfoStoreImpl(session);
    }

    public TemplateInfoStore getTemplateInfoStore() {
        return templateInfoStore;
    }

    public TemplatePackageStore getTemplatePackageStore() {
        return templatePackageStore;
    }

    public CollectStore getCollectStore() {
        return collectStore;
    }

    public TemplateLockStore getTemplateLockStore() {
        return templateLockStore;
    }
}
