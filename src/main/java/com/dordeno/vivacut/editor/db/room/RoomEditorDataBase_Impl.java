/*
 * Implements the database class for Room by creating, validating and dropping its single
 * subtitle_style_inherit table, tracking changes to it, and handing out one shared DAO.
 * createOpenHelper wires a RoomOpenHelper delegate whose hooks run as the SQLite file is created,
 * opened or migrated. The identity hash written into room_master_table lets Room tell whether a
 * stored file matches this schema. Each statement runs through the instrumentation wrapper when
 * the database is a framework SQLiteDatabase, and through SupportSQLiteDatabase.execSQL otherwise.
 */
package com.dordeno.vivacut.editor.db.room;

import android.database.sqlite.SQLiteDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.huawei.agconnect.apms.instrument.SQLiteInstrumentation;
import com.dordeno.vivacut.editor.db.room.a.SubtitleStyleInheritDao;
import com.dordeno.vivacut.editor.db.room.a.SubtitleStyleInheritDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class RoomEditorDataBase_Impl extends RoomEditorDataBase {
   /**
    * Created lazily in getSubtitleStyleInheritDao; it is volatile so that method's unlocked read
    * sees a fully built object.
    */
   private volatile SubtitleStyleInheritDao subtitleStyleInheritDao;

   @Override
   protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
      // The 1 is the schema version, and the two hash strings after the delegate are the current
      // and legacy identity hashes that Room checks against room_master_table when it opens an
      // existing file.
      final RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
         @Override
         public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
            boolean isFrameworkDb = (Object) supportSQLiteDatabase instanceof SQLiteDatabase;
            if (isFrameworkDb) {
               // projectId is the primary key, so each project has at most one row; style_json
               // cannot be null and defaults to an empty string.
               SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) supportSQLiteDatabase, "CREATE TABLE IF NOT EXISTS `subtitle_style_inherit` (`projectId` INTEGER NOT NULL, `style_json` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`projectId`))");
            } else {
               supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `subtitle_style_inherit` (`projectId` INTEGER NOT NULL, `style_json` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`projectId`))");
            }

            if (isFrameworkDb) {
               SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) supportSQLiteDatabase, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            } else {
               supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            }

            if (isFrameworkDb) {
               // The single row keyed 42 holds the identity hash, and INSERT OR REPLACE overwrites
               // it rather than adding a second row.
               SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) supportSQLiteDatabase, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d0609fc7d1cd2a1aa82f58aee8205b3')");
            } else {
               supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d0609fc7d1cd2a1aa82f58aee8205b3')");
            }

         }

         @Override
         public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
            // Only the entity table is dropped, not room_master_table, and each registered
            // callback is then told that a destructive migration happened.
            if ((Object) supportSQLiteDatabase instanceof SQLiteDatabase) {
               SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) supportSQLiteDatabase, "DROP TABLE IF EXISTS `subtitle_style_inherit`");
            } else {
               supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `subtitle_style_inherit`");
            }

            if (RoomEditorDataBase_Impl.this.mCallbacks != null) {
               int size = RoomEditorDataBase_Impl.this.mCallbacks.size();

               for(int i = 0; i < size; ++i) {
                  ((RoomDatabase.Callback)RoomEditorDataBase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
               }
            }

         }

         @Override
         protected void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
            if (RoomEditorDataBase_Impl.this.mCallbacks != null) {
               int size = RoomEditorDataBase_Impl.this.mCallbacks.size();

               for(int i = 0; i < size; ++i) {
                  ((RoomDatabase.Callback)RoomEditorDataBase_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
               }
            }

         }

         @Override
         public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
            // The open database is stored before the invalidation tracker is set up and before the
            // callbacks run, so both can use it.
            RoomEditorDataBase_Impl.this.mDatabase = supportSQLiteDatabase;
            RoomEditorDataBase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
            if (RoomEditorDataBase_Impl.this.mCallbacks != null) {
               int size = RoomEditorDataBase_Impl.this.mCallbacks.size();

               for(int i = 0; i < size; ++i) {
                  ((RoomDatabase.Callback)RoomEditorDataBase_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
               }
            }

         }

         @Override
         public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
         }

         @Override
         public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            // Removes any full-text-search sync triggers before Room migrates the file.
            DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
         }

         @Override
         protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
            HashMap<String, TableInfo.Column> columns = new HashMap<>(2);
            // The arguments give the name, the type, whether the column is not-null and its
            // position in the primary key, where 1 marks projectId as the key and 0 leaves
            // style_json out of it; the default value follows.
            columns.put("projectId", new TableInfo.Column("projectId", "INTEGER", true, 1, (String)null, 1));
            columns.put("style_json", new TableInfo.Column("style_json", "TEXT", true, 0, "''", 1));
            HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
            HashSet<TableInfo.Index> indices = new HashSet<>(0);
            TableInfo expected = new TableInfo("subtitle_style_inherit", columns, foreignKeys, indices);
            TableInfo existing = TableInfo.read(supportSQLiteDatabase, "subtitle_style_inherit");
            // If the table in the file differs in any column, type, nullability, key or default,
            // validation fails with both versions in the message, and Room refuses to use the
            // file.
            if (!expected.equals(existing)) {
               StringBuilder message = new StringBuilder();
               message.append("subtitle_style_inherit(com.dordeno.vivacut.editor.db.room.subtitle.SubtitleStyleInherit).\n Expected:\n");
               message.append(expected);
               message.append("\n Found:\n");
               message.append(existing);
               return new RoomOpenHelper.ValidationResult(false, message.toString());
            } else {
               return new RoomOpenHelper.ValidationResult(true, (String)null);
            }
         }
      }, "5d0609fc7d1cd2a1aa82f58aee8205b3", "ec0918e2f0b4925ee33e320ca05be8ec");
      // Name and context come from the configuration built in RoomEditorDataBase.buildDatabase,
      // and the factory in that configuration makes the actual helper.
      SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
      return config.sqliteOpenHelperFactory.create(helperConfig);
   }

   @Override
   protected InvalidationTracker createInvalidationTracker() {
      HashMap<String, String> shadowTablesMap = new HashMap<>(0);
      HashMap<String, Set<String>> viewTables = new HashMap<>(0);
      // Only subtitle_style_inherit is watched for changes, since there are no shadow tables or
      // views.
      return new InvalidationTracker(this, shadowTablesMap, viewTables, "subtitle_style_inherit");
   }

   @Override
   public void clearAllTables() {
      // Throws if called on the main thread, because the delete and VACUUM below block on disk
      // work.
      super.assertNotMainThread();
      SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();

      try {
         super.beginTransaction();
         if ((Object) writableDatabase instanceof SQLiteDatabase) {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) writableDatabase, "DELETE FROM `subtitle_style_inherit`");
         } else {
            writableDatabase.execSQL("DELETE FROM `subtitle_style_inherit`");
         }

         super.setTransactionSuccessful();
      } finally {
         super.endTransaction();
         // After the delete commits, a full WAL checkpoint writes the changes into the main file
         // and VACUUM then shrinks it. VACUUM is skipped while an outer transaction is still open,
         // because SQLite cannot vacuum inside one.
         writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
         if (!writableDatabase.inTransaction()) {
            if ((Object) writableDatabase instanceof SQLiteDatabase) {
               SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) writableDatabase, "VACUUM");
            } else {
               writableDatabase.execSQL("VACUUM");
            }
         }

      }
   }

   @Override
   public SubtitleStyleInheritDao getSubtitleStyleInheritDao() {
      // The unlocked read serves the common case, and the second check inside synchronized(this)
      // makes sure only one DaoImpl is ever created.
      if (this.subtitleStyleInheritDao != null) {
         return this.subtitleStyleInheritDao;
      } else {
         synchronized(this) {
            if (this.subtitleStyleInheritDao == null) {
               this.subtitleStyleInheritDao = new SubtitleStyleInheritDaoImpl(this);
            }

            return this.subtitleStyleInheritDao;
         }
      }
   }
}
