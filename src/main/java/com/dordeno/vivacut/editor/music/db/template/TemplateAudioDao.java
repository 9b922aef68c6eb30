/*
 * Declares the storage operations for template audio records: saving or replacing one or many
 * records, deleting by key, and reading records by name, file path, music type or local flag.
 */
package com.dordeno.vivacut.editor.music.db.template;

import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;

import java.util.List;

public interface TemplateAudioDao {

    void save(DBTemplateAudioInfo audioInfo);

    void insertOrReplaceInTx(Iterable<DBTemplateAudioInfo> entities);

    void deleteByKey(String key);

    void deleteByKeyInTx(Iterable<String> keys);

    List<DBTemplateAudioInfo> searchByName(String name);

    DBTemplateAudioInfo findByFilePath(String filePath);

    @Deprecated
    List<DBTemplateAudioInfo> loadAll();

    List<DBTemplateAudioInfo> listByType(int type);

    /**
     * Returns records that match both the type and the local flag.
     */
    List<DBTemplateAudioInfo> listByTypeAndLocal(int type, int local);

    List<DBTemplateAudioInfo> listByLocal(int local);

}
