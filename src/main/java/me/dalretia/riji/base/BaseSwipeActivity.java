package me.dalretia.riji.base;

/**
 * 可滑动返回的界面的基类
 */
public class BaseSwipeActivity extends BaseActivity {
}
