/*
 * A bare View subclass that has only the one-context constructor and draws nothing of its own.
 */
package me.dalretia.riji.view;

import android.content.Context;
import android.view.View;

/**
 * 加载中的视图（代码里只作字段类型）
 */
public class AutoLoading extends View {

    public AutoLoading(Context context) {
        super(context);
    }
}
