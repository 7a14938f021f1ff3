package com.tandong.sa.verifi;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for SmartAndroid's Verifi: one field and its checks. */
public class Verifi {

    private final EditText et;
    private final List<NotEmptyVerifior> verifiors = new ArrayList<NotEmptyVerifior>();

    public Verifi(EditText et) {
        this.et = et;
    }

    public void addValidator(NotEmptyVerifior v) {
        verifiors.add(v);
    }

    boolean validate() {
        for (NotEmptyVerifior v : verifiors) {
            if (!v.verify(et)) {
                return false;
            }
        }
        return true;
    }
}
