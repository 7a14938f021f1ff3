package cn.bmob.v3.listener;

import org.json.JSONArray;

/** Stand-in for the Bmob SDK's FindCallback: the rows BmobQuery.findObjects() found, as JSON, on the main thread. */
public abstract class FindCallback {

    public abstract void onSuccess(JSONArray array);

    public abstract void onFailure(int code, String msg);
}
