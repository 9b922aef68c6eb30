/*
 * Provides one lazily built, process-wide Room database stored in the file "room_editor.db",
 * through which callers reach the subtitle style DAO. Callers go through getDatabase, which builds
 * the database on first use under a lock on the class object and keeps it in sInstance, so later
 * calls return that same object.
 */
package com.dordeno.vivacut.editor.db.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dordeno.vivacut.editor.db.room.a.SubtitleStyleInheritDao;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public abstract class RoomEditorDataBase extends RoomDatabase {
    /**
     * Volatile so that a thread seeing a non-null value in the unlocked check in getDatabase also
     * sees a fully built database.
     */
    private static volatile RoomEditorDataBase sInstance;

    /*工程内字幕样式*/
    public abstract SubtitleStyleInheritDao getSubtitleStyleInheritDao();

    public static final RoomEditorDataBase getInstance() {
        return sInstance;
    }

    /**
     * Replaces the shared instance directly, without taking the lock that getDatabase uses.
     */
    public static final void setInstance(RoomEditorDataBase value) {
        sInstance = value;
    }

    public static final Companion Companion = new Companion(null);

    public static final RoomEditorDataBase getDatabase(Context context) {
        return Companion.getDatabase(context);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final RoomEditorDataBase getDatabase(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // The outer check skips the lock once the database exists, and the inner check stops
            // two racing threads from each building one.
            if (getInstance() == null) {
                synchronized (RoomEditorDataBase.class) {
                    if (getInstance() == null) {
                        setInstance(RoomEditorDataBase.Companion.buildDatabase(context));
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            return getInstance();
        }

        private final RoomEditorDataBase buildDatabase(Context context) {
            // The application context is passed so the long-lived database does not hold the
            // caller's possibly short-lived context.
            RoomDatabase build = Room.databaseBuilder(context.getApplicationContext(), RoomEditorDataBase.class, "room_editor.db")
                    .build();
            Intrinsics.checkNotNullExpressionValue(build, "Room.databaseBuilder(con\u2026BASE_NAME)\n      .build()");
            return (RoomEditorDataBase) build;
        }
    }
}
