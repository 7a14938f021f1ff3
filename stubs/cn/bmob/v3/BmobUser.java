package cn.bmob.v3;

import android.content.Context;

import org.json.JSONArray;

/**
 * Stand-in for the Bmob SDK's BmobUser: an account, a row of table _User. Sign-in is a plain
 * stand-in: one local account, created on first use, the same instance on every later call.
 */
public class BmobUser extends BmobObject {

    private String password;
    private String email;

    private static BmobUser current;

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    /**
     * 本地账号：已在 _User 里就是那同一个对象；否则取 _User 的第一行，没有就新建一个。
     */
    public static synchronized <T> T getCurrentUser(Context ctx, Class<T> c) {
        try {
            JSONArray rows = LocalStore.rows(ctx, "_User");
            if (current == null || !c.isInstance(current)
                    || LocalStore.indexOf(rows, current.getObjectId()) < 0) {
                if (rows.length() > 0) {
                    current = (BmobUser) fromRow(rows.getJSONObject(0), c, "_User");
                } else {
                    current = (BmobUser) c.getDeclaredConstructor().newInstance();
                    current.insert(ctx);
                }
            }
            return c.cast(current);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
