package com.tandong.sa.verifi;

import android.content.Context;
import android.widget.EditText;

/** Stand-in for SmartAndroid's NotEmptyVerifior: an empty field gets an error and fails. */
public class NotEmptyVerifior {

    public NotEmptyVerifior(Context context) {
    }

    boolean verify(EditText et) {
        if (et.getText().toString().trim().length() == 0) {
            et.setError("不能为空");
            return false;
        }
        return true;
    }
}
