// Replacement for ActiveAndroid's query.Delete (ActiveAndroid is not served on Maven Central):
// starts "DELETE FROM table ..." as a From.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, "DELETE", false);
    }
}
