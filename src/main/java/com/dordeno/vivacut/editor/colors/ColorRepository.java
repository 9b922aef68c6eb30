/*
 * Wraps the greenDAO ColorDao as an EntityStore. insert casts its argument to Color and goes
 * through save, and every write uses insert-or-replace, so a row whose key already exists is
 * overwritten rather than duplicated.
 */
package com.dordeno.vivacut.editor.colors;

import com.dordeno.vivacut.editor.db.ColorDao;
import com.dordeno.vivacut.editor.db.EntityStore;

import java.util.List;

public class ColorRepository implements EntityStore {
    private ColorDao colorDao;


    @Override
    public long insert(Object o) {
        Color color = (Color) o;

        return save(color);
    }

    public ColorRepository(ColorDao colorDao) {
        this.colorDao = colorDao;
    }

    @Override
    public List<Color> getAll() {
        // An unfiltered query, so every stored Color row comes back.
        return colorDao.queryBuilder().build().list();
    }

    public long save(Color item) {
        return colorDao.insertOrReplace(item);
    }

    @Override
    public void saveAll(List items) {
        colorDao.insertOrReplaceInTx(items);
    }
}
