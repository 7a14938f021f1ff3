package me.dalretia.riji.menu;

import android.app.DialogFragment;

/**
 * 上下文菜单对话框（代码里只作字段类型）
 */
public class ContextMenuDialogFragment extends DialogFragment {
}
