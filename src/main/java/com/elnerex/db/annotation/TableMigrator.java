package com.elnerex.db.annotation;

import com.elnerex.db.migration.MigrationHelper;

import org.greenrobot.greendao.database.Database;

/**
 * The migration of a model's table by its annotations; the work is {@link MigrationHelper}'s.
 */
public final class TableMigrator {
    private TableMigrator() {
    }

    public static void migrate(Database db, Class<?> model) {
        MigrationHelper.migrate(db, model);
    }
}
