// Replacement for ActiveAndroid's Configuration (ActiveAndroid is not served on Maven Central):
// the database name and version and the model classes whose tables ActiveAndroid.initialize creates.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Configuration {
    /** The database file the app works with (MyCarApplication deletes it by this name). */
    static final String DEFAULT_DATABASE_NAME = "myCar.db";

    final Context context;
    final String databaseName;
    final int databaseVersion;
    final List<Class<? extends Model>> modelClasses;

    private Configuration(Builder builder) {
        context = builder.context;
        // Only addModelClasses counts here; ActiveAndroid can also find models through AA_MODELS
        // meta-data or a class scan.
        modelClasses = builder.modelClasses;
        // As with the library, the manifest's AA_DB_NAME / AA_DB_VERSION meta-data may name them.
        Bundle meta = null;
        try {
            meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        String name = meta == null ? null : meta.getString("AA_DB_NAME");
        // With no AA_DB_NAME meta-data this falls back to myCar.db, whereas ActiveAndroid's
        // Configuration falls back to Application.db.
        databaseName = name == null ? DEFAULT_DATABASE_NAME : name;
        databaseVersion = meta == null ? 1 : meta.getInt("AA_DB_VERSION", 1);
    }

    public static final class Builder {
        private final Context context;
        private final List<Class<? extends Model>> modelClasses = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        @SafeVarargs
        public final Builder addModelClasses(Class<? extends Model>... classes) {
            modelClasses.addAll(Arrays.asList(classes));
            return this;
        }

        public Configuration create() {
            return new Configuration(this);
        }
    }
}
