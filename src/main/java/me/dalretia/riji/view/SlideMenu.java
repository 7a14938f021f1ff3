/*
 * A frame layout whose last child acts as an overlay menu: toggle flips that child between VISIBLE
 * and GONE, and isMenuShowing reads that state back.
 */
package me.dalretia.riji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：最后一个子View是菜单，盖在内容之上，toggle() 显示或收起它
 */
public class SlideMenu extends FrameLayout {

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View getMenu() {
        // Needs at least one child, and the most recently added child counts as the menu.
        return getChildAt(getChildCount() - 1);
    }

    public boolean isMenuShowing() {
        return getMenu().getVisibility() == View.VISIBLE;
    }

    public void toggle() {
        getMenu().setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
    }
}
