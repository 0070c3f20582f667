// Replacement for ActiveAndroid's query.Select (ActiveAndroid is not served on Maven Central):
// starts "SELECT [DISTINCT] * FROM table ..." as a From.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    private boolean distinct;

    public Select all() {
        distinct = false;
        return this;
    }

    public Select distinct() {
        distinct = true;
        return this;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, distinct ? "SELECT DISTINCT *" : "SELECT *", true);
    }
}
