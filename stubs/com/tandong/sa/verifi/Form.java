package com.tandong.sa.verifi;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for SmartAndroid's Form: checks all its fields, each failing one shows its error. */
public class Form {

    private final List<Verifi> verifis = new ArrayList<Verifi>();

    public void addValidates(Verifi v) {
        verifis.add(v);
    }

    public boolean validate() {
        boolean ok = true;
        for (Verifi v : verifis) {
            ok &= v.validate();
        }
        return ok;
    }
}
