/*
 * Loads the whole local table file and filters, sorts and pages the rows in memory, unlike the
 * Bmob SDK, which runs queries on its server.
 */
package cn.bmob.v3;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.listener.FindCallback;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;

/**
 * Stand-in for the Bmob SDK's BmobQuery: filters, orders and pages the rows of a LocalStore table.
 * The table is the one given to the constructor, else that of the listener's type argument.
 */
public class BmobQuery<T> {

    public enum CachePolicy {
        CACHE_ELSE_NETWORK, NETWORK_ELSE_CACHE
    }

    private String table;
    private final List<Object[]> wheres = new ArrayList<Object[]>();
    private String relatedKey;
    private BmobPointer relatedTo;
    private String order;
    private int limit = -1;
    private int skip;

    public BmobQuery() {
    }

    public BmobQuery(String tableName) {
        table = tableName;
    }

    public void addWhereEqualTo(String key, Object value) {
        wheres.add(new Object[] {"=", key, value});
    }

    public void addWhereContains(String key, String value) {
        wheres.add(new Object[] {"~", key, value});
    }

    public void addWhereGreaterThanOrEqualTo(String key, Object value) {
        wheres.add(new Object[] {">=", key, value});
    }

    public void addWhereLessThanOrEqualTo(String key, Object value) {
        wheres.add(new Object[] {"<=", key, value});
    }

    /** 只要 pointer 那一行的关联 key 里的行 */
    public void addWhereRelatedTo(String key, BmobPointer pointer) {
        relatedKey = key;
        relatedTo = pointer;
    }

    /** "字段" 升序，"-字段" 降序 */
    public void order(String order) {
        this.order = order;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    /** 本地存储没有缓存：不起作用 */
    public void setCachePolicy(CachePolicy policy) {
    }

    public void findObjects(Context ctx, final FindListener<T> l) {
        try {
            Class<T> c = typeOf(l);
            String t = table != null ? table : BmobObject.tableOf(c);
            final List<T> list = new ArrayList<T>();
            for (JSONObject row : find(ctx, t)) {
                list.add(BmobObject.fromRow(row, c, t));
            }
            LocalStore.post(() -> l.onSuccess(list));
        } catch (Exception e) {
            LocalStore.post(() -> l.onError(9015, e.toString()));
        }
    }

    public void findObjects(Context ctx, final FindCallback l) {
        try {
            final JSONArray array = new JSONArray(find(ctx, table));
            LocalStore.post(() -> l.onSuccess(array));
        } catch (Exception e) {
            LocalStore.post(() -> l.onFailure(9015, e.toString()));
        }
    }

    public void getObject(Context ctx, final String objectId, final GetListener<T> l) {
        try {
            Class<T> c = typeOf(l);
            String t = table != null ? table : BmobObject.tableOf(c);
            JSONArray rows = LocalStore.rows(ctx, t);
            int i = LocalStore.indexOf(rows, objectId);
            if (i < 0) {
                LocalStore.post(() -> l.onFailure(101, "object not found for " + objectId));
            } else {
                final T o = BmobObject.fromRow(rows.getJSONObject(i), c, t);
                LocalStore.post(() -> l.onSuccess(o));
            }
        } catch (Exception e) {
            LocalStore.post(() -> l.onFailure(9015, e.toString()));
        }
    }

    /** 监听器的类型参数，如 new FindListener<Mood>() {...} 的 Mood */
    @SuppressWarnings("unchecked")
    private static <T> Class<T> typeOf(Object listener) {
        ParameterizedType p = (ParameterizedType) listener.getClass().getGenericSuperclass();
        return (Class<T>) p.getActualTypeArguments()[0];
    }

    private List<JSONObject> find(Context ctx, String t) throws Exception {
        JSONArray rows = LocalStore.rows(ctx, t);
        Set<String> related = null;
        if (relatedTo != null) {
            related = new HashSet<String>();
            BmobObject owner = relatedTo.getTarget();
            JSONArray ownerRows = LocalStore.rows(ctx, owner.table());
            int i = LocalStore.indexOf(ownerRows, owner.getObjectId());
            JSONArray ids = i < 0 ? null : ownerRows.getJSONObject(i).optJSONArray(relatedKey);
            for (int j = 0; ids != null && j < ids.length(); j++) {
                related.add(ids.getString(j));
            }
        }
        final List<JSONObject> hits = new ArrayList<JSONObject>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if ((related == null || related.contains(row.optString("objectId"))) && matches(row)) {
                row.put("#", i);
                hits.add(row);
            }
        }
        if (order != null) {
            final String key = order.replace("-", "");
            final int sign = order.startsWith("-") ? -1 : 1;
            // 相等时按存入的先后
            Collections.sort(hits, (a, b) -> {
                int r = compare(a.opt(key), b.opt(key));
                return sign * (r != 0 ? r : a.optInt("#") - b.optInt("#"));
            });
        }
        List<JSONObject> page = new ArrayList<JSONObject>();
        for (int i = skip; i < hits.size() && (limit < 0 || i < skip + limit); i++) {
            hits.get(i).remove("#");
            page.add(hits.get(i));
        }
        return page;
    }

    private boolean matches(JSONObject row) {
        for (Object[] w : wheres) {
            Object v = row.opt((String) w[1]);
            if (v == null || v == JSONObject.NULL) {
                return false;
            }
            int r = compare(v, w[2]);
            boolean ok = w[0].equals("=") ? r == 0
                    : w[0].equals("~") ? v.toString().contains(w[2].toString())
                    : w[0].equals(">=") ? r >= 0 : r <= 0;
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** 数按数比，其余按字符串比；缺的排在前 */
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a.toString().compareTo(b.toString());
    }
}
