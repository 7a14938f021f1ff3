package com.bmob.pay.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for Bmob pay's BmobPay: no billing here, every payment answers unpaid (fail). */
public class BmobPay {

    public BmobPay(Context context) {
    }

    public void pay(double price, String productName, final PayListener l) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.fail(-1, "未支付");
            }
        });
    }
}
