package com.tandong.sa.bv;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/** Stand-in for SmartAndroid's BottomView: a full-width dialog at the bottom of the screen. */
public class BottomView {

    private final Dialog dialog;
    private final View view;
    private int animation;

    public BottomView(Context context, int theme, int layout) {
        dialog = new Dialog(context, theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = LayoutInflater.from(context).inflate(layout, null);
        dialog.setContentView(view);
    }

    public void setAnimation(int style) {
        animation = style;
    }

    public void showBottomView(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(animation);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public View getView() {
        return view;
    }

    public void dismissBottomView() {
        dialog.dismiss();
    }
}
