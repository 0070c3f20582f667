// Replacement for ActiveAndroid's Model (ActiveAndroid is not served on Maven Central): the base
// class of the app's tables, kept as a small working ORM over android.database.sqlite. A subclass
// carries @Table and @Column fields and needs a no-argument constructor; rows are keyed by the
// "Id" column (Table.id), which getId() returns.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

public abstract class Model implements Serializable {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /** Inserts the row, or updates it once it has an id; returns the id (-1 when the insert failed). */
    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mId == null) {
            mId = db.insert("\"" + info.getTableName() + "\"", null, info.toValues(this));
        } else {
            db.update("\"" + info.getTableName() + "\"", info.toValues(this),
                    "\"" + info.getIdName() + "\" = ?", new String[]{mId.toString()});
        }
        return mId;
    }

    public final void delete() {
        TableInfo info = TableInfo.of(getClass());
        ActiveAndroid.getDatabase().delete("\"" + info.getTableName() + "\"",
                "\"" + info.getIdName() + "\" = ?", new String[]{String.valueOf(mId)});
    }

    /** The row with this id, or null. */
    public static <T extends Model> T load(Class<T> type, long id) {
        // Each call builds a new object from the row; ActiveAndroid's Model.load first returns the
        // instance it has cached for that id.
        return new Select().from(type).where("\"" + TableInfo.of(type).getIdName() + "\" = ?", id).executeSingle();
    }

    /** The rows of another table whose foreignKey column holds this row's id. */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where("\"" + foreignKey + "\" = ?", getId()).execute();
    }

    /** Two models are equal when they are saved rows of the same table with the same id. */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof Model && mId != null && mId.equals(((Model) obj).mId)
                && TableInfo.of(getClass()).getTableName().equals(TableInfo.of(((Model) obj).getClass()).getTableName());
    }

    @Override
    public int hashCode() {
        return mId == null ? super.hashCode() : 31 * TableInfo.of(getClass()).getTableName().hashCode() + mId.hashCode();
    }
}
