package cn.bmob.v3.listener;

/** Stand-in for the Bmob SDK's GetListener: the object BmobQuery.getObject() read, on the main thread. */
public abstract class GetListener<T> {

    public abstract void onSuccess(T object);

    public abstract void onFailure(int code, String msg);
}
