/*
 * Lazily creates a single factory, and on init opens "template_audio.db" through EditorDaoMaster
 * and wraps the session in TemplateAudioDaoImpl. Callers must call init before
 * getTemplateAudioDao, because until then the DAO field is null.
 */
package com.dordeno.vivacut.editor.music.db;

import android.content.Context;

import com.dordeno.vivacut.editor.db.EditorDaoMaster;
import com.dordeno.vivacut.editor.db.EditorDaoSession;
import com.dordeno.vivacut.editor.music.db.template.TemplateAudioDao;
import com.dordeno.vivacut.editor.music.db.template.impl.TemplateAudioDaoImpl;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the music library's database once (EditorApplicationImpl calls init at start-up) and hands
 * out its audio DAO. Until init has run, getTemplateAudioDao returns null.
 */
public class TemplateDBFactory {

    /**
     * The field is volatile so that the double-checked creation in getInstance never hands another
     * thread a partly built instance.
     */
    private static volatile TemplateDBFactory instance;

    private TemplateAudioDao templateAudioDao;

    public static TemplateDBFactory getInstance() {
        if (instance == null) {
            synchronized (TemplateDBFactory.class) {
                if (instance == null) {
                    instance = new TemplateDBFactory();
                }
            }
        }
        return instance;
    }

    private TemplateDBFactory() {
    }

    public synchronized void init(Context context) {
        // init is synchronized and returns early once the DAO exists, so repeated calls open the
        // database only once.
        if (templateAudioDao != null) {
            return;
        }
        // getWritableDb creates the file on first use, and OpenHelper.onCreate then creates both
        // editor tables in it.
        Database db = new TemplateOpenHelper(context, "template_audio.db").getWritableDb();
        EditorDaoSession daoSession = new EditorDaoMaster(db).createSession();
        templateAudioDao = new TemplateAudioDaoImpl(daoSession);
    }

    public TemplateAudioDao getTemplateAudioDao() {
        return templateAudioDao;
    }

    static class TemplateOpenHelper extends EditorDaoMaster.OpenHelper {

        TemplateOpenHelper(Context context, String name) {
            super(context, name);
        }
    }
}
