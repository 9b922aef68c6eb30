package com.dordeno.vivacut.editor.db;

import android.content.Context;

/**
 * One editor database file: opened once by init, it hands out the store of each entity type it
 * holds.
 */
public abstract class DbProvider {

    protected Context context;

    protected void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public abstract <T> EntityStore<T> getDao(Class<? extends T> clazz);
}
