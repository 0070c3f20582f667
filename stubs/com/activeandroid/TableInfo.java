// Part of the replacement for ActiveAndroid (not served on Maven Central): the table layout read
// from a model class's @Table/@Column annotations, and the mapping between fields and SQLite values.
// Column types: int/long/boolean (and boxed), Date (milliseconds) and Model subclasses (the
// referenced row's Id) are INTEGER; double/float REAL; String and enums (by name) TEXT; byte[] BLOB.
// A field of any other type has no column and is not stored.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> INFOS = new HashMap<>();

    private final Class<? extends Model> type;
    private final String tableName;
    private final String idName;
    private final List<Field> fields = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        tableName = table != null ? table.name() : type.getSimpleName();
        idName = table != null ? table.id() : Table.DEFAULT_ID_NAME;
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            INFOS.put(type, info);
        }
        return info;
    }

    public String getTableName() {
        return tableName;
    }

    public String getIdName() {
        return idName;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
                || t == Boolean.class || t == Date.class || Model.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == String.class || t.isEnum()) {
            return "TEXT";
        }
        // So a short, byte, char or Calendar field gets no column and is silently skipped,
        // although ActiveAndroid maps these types too.
        return t == byte[].class ? "BLOB" : null;
    }

    @SuppressWarnings("unchecked")
    List<String> createSql() {
        List<String> sql = new ArrayList<>();
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName)
                .append("\" (\"").append(idName).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            Column column = field.getAnnotation(Column.class);
            create.append(", \"").append(column.name()).append("\" ").append(sqlType(field.getType()));
            if (column.notNull()) {
                create.append(" NOT NULL");
            }
            if (column.unique()) {
                create.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict());
            }
            if (Model.class.isAssignableFrom(field.getType())) {
                TableInfo ref = of((Class<? extends Model>) field.getType());
                create.append(" REFERENCES \"").append(ref.tableName).append("\"(\"").append(ref.idName)
                        .append("\") ON DELETE ").append(column.onDelete().name().replace('_', ' '))
                        .append(" ON UPDATE ").append(column.onUpdate().name().replace('_', ' '));
            }
            if (column.index()) {
                sql.add("CREATE INDEX IF NOT EXISTS \"index_" + tableName + "_" + column.name() + "\" ON \""
                        + tableName + "\" (\"" + column.name() + "\")");
            }
        }
        sql.add(0, create.append(")").toString());
        return sql;
    }

    /** The value a field or a query argument is stored as. */
    public static Object toSql(Object value) {
        if (value instanceof Model) {
            return ((Model) value).getId();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        return value;
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                String name = field.getAnnotation(Column.class).name();
                Object value = toSql(field.get(model));
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Builds one model per cursor row; a foreign-key field loads its referenced row at once. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Model> List<T> read(Cursor cursor) {
        List<T> rows = new ArrayList<>();
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = (T) constructor.newInstance();
                model.setId(cursor.getLong(cursor.getColumnIndex(idName)));
                for (Field field : fields) {
                    int i = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                    Class<?> t = field.getType();
                    if (i < 0 || (cursor.isNull(i) && t.isPrimitive())) {
                        continue;
                    }
                    Object value;
                    if (cursor.isNull(i)) {
                        value = null;
                    } else if (t == int.class || t == Integer.class) {
                        value = cursor.getInt(i);
                    } else if (t == long.class || t == Long.class) {
                        value = cursor.getLong(i);
                    } else if (t == boolean.class || t == Boolean.class) {
                        value = cursor.getLong(i) != 0;
                    } else if (t == double.class || t == Double.class) {
                        value = cursor.getDouble(i);
                    } else if (t == float.class || t == Float.class) {
                        value = cursor.getFloat(i);
                    } else if (t == Date.class) {
                        value = new Date(cursor.getLong(i));
                    } else if (t.isEnum()) {
                        value = Enum.valueOf((Class<Enum>) t, cursor.getString(i));
                    } else if (t == byte[].class) {
                        value = cursor.getBlob(i);
                    } else if (Model.class.isAssignableFrom(t)) {
                        // Referenced rows load eagerly through Model.load with no entity cache, so
                        // two rows pointing at the same row get separate objects; ActiveAndroid
                        // reuses its cached instance.
                        value = Model.load((Class<? extends Model>) t, cursor.getLong(i));
                    } else {
                        value = cursor.getString(i);
                    }
                    field.set(model, value);
                }
                rows.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + type.getName(), e);
        }
        return rows;
    }
}
