package com.dordeno.vivacut.editor.db;

import java.util.List;

/**
 * The store of one entity type in an editor database: what DbManager.getDao hands out.
 */
public interface EntityStore<T> {

    long insert(Object item);

    List<T> getAll();

    void saveAll(List items);
}
