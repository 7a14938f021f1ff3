package com.bmob.pay.tool;

/** Stand-in for Bmob pay's PayListener. */
public interface PayListener {

    void succeed();

    void fail(int code, String reason);

    void orderId(String orderId);

    void unknow();
}
