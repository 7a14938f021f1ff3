package com.tandong.sa.view;

import android.app.Dialog;
import android.content.Context;

/** Stand-in for SmartAndroid's SmartDialog: a Dialog with the theme and layout given. */
public class SmartDialog extends Dialog {

    public SmartDialog(Context context, int theme, int layout) {
        super(context, theme);
        setContentView(layout);
    }
}
