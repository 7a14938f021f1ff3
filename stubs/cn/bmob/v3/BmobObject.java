/*
 * Keeps each object as a row of a JSON table file in the app's files directory, unlike the Bmob
 * SDK, which stores objects on its cloud service. Each save, update and delete answers its
 * listener later on the main thread.
 */
package cn.bmob.v3;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

/**
 * Stand-in for the Bmob SDK's BmobObject: an object is a row of its table in LocalStore, its fields
 * (those of the subclasses, up to this class) the row's columns.
 */
public class BmobObject {

    private String objectId;
    private String createdAt;
    private String updatedAt;
    private String tableName;
    private final Map<String, Number> increments = new HashMap<String, Number>();

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /** 下次 save/update 时在存的数上加 n */
    public void increment(String key, Number n) {
        increments.put(key, n);
    }

    public void save(Context ctx, final SaveListener l) {
        try {
            insert(ctx);
            LocalStore.post(() -> l.onSuccess());
        } catch (Exception e) {
            LocalStore.post(() -> l.onFailure(9015, e.toString()));
        }
    }

    public void update(Context ctx, String objectId, UpdateListener l) {
        this.objectId = objectId;
        update(ctx, l);
    }

    public void update(Context ctx, final UpdateListener l) {
        final Object[] err = change(ctx, false);
        LocalStore.post(() -> {
            if (err == null) {
                l.onSuccess();
            } else {
                l.onFailure((Integer) err[0], (String) err[1]);
            }
        });
    }

    public void delete(Context ctx, final DeleteListener l) {
        final Object[] err = change(ctx, true);
        LocalStore.post(() -> {
            if (err == null) {
                l.onSuccess();
            } else {
                l.onFailure((Integer) err[0], (String) err[1]);
            }
        });
    }

    /** 改写或删除 objectId 那一行；成功为 null，否则 {错误码, 消息} */
    private Object[] change(Context ctx, boolean delete) {
        try {
            synchronized (LocalStore.class) {
                JSONArray rows = LocalStore.rows(ctx, table());
                int i = LocalStore.indexOf(rows, objectId);
                if (i < 0) {
                    return new Object[] {101, "object not found for " + objectId};
                }
                if (delete) {
                    rows.remove(i);
                } else {
                    String time = LocalStore.now();
                    fill(ctx, rows.getJSONObject(i));
                    rows.getJSONObject(i).put("updatedAt", time);
                    updatedAt = time;
                }
                LocalStore.write(ctx, table(), rows);
                return null;
            }
        } catch (Exception e) {
            return new Object[] {9015, e.toString()};
        }
    }

    /** 新建一行，给出 objectId 和时间 */
    void insert(Context ctx) throws Exception {
        synchronized (LocalStore.class) {
            JSONArray rows = LocalStore.rows(ctx, table());
            JSONObject row = new JSONObject();
            String id = LocalStore.newId();
            String time = LocalStore.now();
            fill(ctx, row);
            row.put("objectId", id);
            row.put("createdAt", time);
            row.put("updatedAt", time);
            rows.put(row);
            LocalStore.write(ctx, table(), rows);
            objectId = id;
            createdAt = time;
            updatedAt = time;
        }
    }

    /** 把非空字段写进行：关联加 id，指针存 objectId，文件存 url，自增加在存的数上 */
    private void fill(Context ctx, JSONObject row) throws Exception {
        for (Field f : columns(getClass())) {
            Object v = f.get(this);
            if (v == null || increments.containsKey(f.getName())) {
                continue;
            }
            if (v instanceof BmobRelation) {
                JSONArray ids = row.optJSONArray(f.getName());
                if (ids == null) {
                    ids = new JSONArray();
                }
                for (BmobObject o : ((BmobRelation) v).getObjects()) {
                    if (!ids.toString().contains("\"" + o.getObjectId() + "\"")) {
                        ids.put(o.getObjectId());
                    }
                }
                row.put(f.getName(), ids);
            } else if (v instanceof BmobObject) {
                row.put(f.getName(), ((BmobObject) v).getObjectId());
            } else if (v instanceof BmobFile) {
                row.put(f.getName(), ((BmobFile) v).getFileUrl(ctx));
            } else {
                row.put(f.getName(), v);
            }
        }
        for (Map.Entry<String, Number> e : increments.entrySet()) {
            Object old = row.opt(e.getKey());
            Number n = e.getValue();
            Number sum;
            if (old instanceof Double || n instanceof Double || n instanceof Float) {
                sum = (old instanceof Number ? ((Number) old).doubleValue() : 0) + n.doubleValue();
            } else {
                sum = (old instanceof Number ? ((Number) old).longValue() : 0) + n.longValue();
            }
            row.put(e.getKey(), sum);
            for (Field f : columns(getClass())) {
                if (f.getName().equals(e.getKey())) {
                    f.set(this, value(f.getType(), sum));
                }
            }
        }
        increments.clear();
    }

    /** 对象的表名：setTableName 给的，否则按类 */
    String table() {
        return tableName != null ? tableName : tableOf(getClass());
    }

    static String tableOf(Class<?> c) {
        return BmobUser.class.isAssignableFrom(c) ? "_User" : c.getSimpleName();
    }

    /** 子类直到 BmobObject 的实例字段 */
    static List<Field> columns(Class<?> c) {
        List<Field> list = new ArrayList<Field>();
        for (; c != BmobObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    /** 由一行做出对象 */
    static <T> T fromRow(JSONObject row, Class<T> c, String table) throws Exception {
        T o = c.getDeclaredConstructor().newInstance();
        BmobObject b = (BmobObject) o;
        b.objectId = row.optString("objectId", null);
        b.createdAt = row.optString("createdAt", null);
        b.updatedAt = row.optString("updatedAt", null);
        b.tableName = table;
        for (Field f : columns(c)) {
            Object v = row.opt(f.getName());
            if (v != null && v != JSONObject.NULL && f.getType() != BmobRelation.class
                    && f.getType() != BmobFile.class) {
                f.set(o, value(f.getType(), v));
            }
        }
        return o;
    }

    private static Object value(Class<?> t, Object v) throws Exception {
        if (t == int.class || t == Integer.class) {
            return ((Number) v).intValue();
        } else if (t == long.class || t == Long.class) {
            return ((Number) v).longValue();
        } else if (t == double.class || t == Double.class) {
            return ((Number) v).doubleValue();
        } else if (t == float.class || t == Float.class) {
            return ((Number) v).floatValue();
        } else if (BmobObject.class.isAssignableFrom(t)) {
            // 指针：只有 objectId
            BmobObject p = (BmobObject) t.getDeclaredConstructor().newInstance();
            p.objectId = v.toString();
            return p;
        } else if (t == String.class) {
            return v.toString();
        }
        return v;
    }
}
