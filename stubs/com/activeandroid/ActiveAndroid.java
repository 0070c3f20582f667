// Replacement for ActiveAndroid's entry point (ActiveAndroid is not served on Maven Central): opens
// the SQLite database named by the Configuration and creates the tables of its model classes.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {
    private static SQLiteOpenHelper helper;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Configuration configuration) {
        // A repeat call here closes the open database and reopens it under the new configuration;
        // ActiveAndroid's own initialize returns at once when it is already initialized.
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(configuration.context, configuration.databaseName, null,
                configuration.databaseVersion) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                // Foreign-key columns declare ON DELETE / ON UPDATE actions; SQLite applies them only
                // with this on.
                db.setForeignKeyConstraintsEnabled(true);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Every table is created if missing, so a model class added later gets its table too.
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Class<? extends Model> type : configuration.modelClasses) {
            for (String sql : TableInfo.of(type).createSql()) {
                db.execSQL(sql);
            }
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}
