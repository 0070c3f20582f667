// Replacement for ActiveAndroid's query.From (ActiveAndroid is not served on Maven Central): the
// rest of a Select or Delete statement. Values given to where(clause, args...) are bound as
// parameters; the clause text itself is used as given.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final String head;
    private final boolean select;
    private String where;
    private Object[] arguments = new Object[0];
    private String groupBy;
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type, String head, boolean select) {
        this.type = type;
        this.head = head;
        this.select = select;
    }

    /**
     * A second where replaces the earlier clause and its arguments; ActiveAndroid's From appends
     * it with AND and keeps the earlier arguments.
     */
    public From where(String clause, Object... args) {
        where = clause;
        arguments = args;
        return this;
    }

    public From groupBy(String group) {
        groupBy = group;
        return this;
    }

    public From orderBy(String order) {
        orderBy = order;
        return this;
    }

    public From limit(String limit) {
        this.limit = limit;
        return this;
    }

    public String toSql() {
        StringBuilder sql = new StringBuilder(head).append(" FROM \"")
                .append(TableInfo.of(type).getTableName()).append('"');
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (groupBy != null) {
            sql.append(" GROUP BY ").append(groupBy);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    /** The matching rows of a Select; a Delete removes its rows and returns null. */
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (!select) {
            Object[] args = new Object[arguments.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = TableInfo.toSql(arguments[i]);
            }
            db.execSQL(toSql(), args);
            return null;
        }
        String[] args = new String[arguments.length];
        for (int i = 0; i < args.length; i++) {
            Object value = TableInfo.toSql(arguments[i]);
            args[i] = value == null ? null : value.toString();
        }
        try (Cursor cursor = db.rawQuery(toSql(), args)) {
            return TableInfo.of(type).read(cursor);
        }
    }

    /** The first matching row of a Select, or null. */
    public <T extends Model> T executeSingle() {
        if (select) {
            limit = "1";
        }
        List<T> rows = execute();
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }
}
