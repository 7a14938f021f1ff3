/*
 * Callback that receives a long-pressed view together with its int position.
 */
package me.dalretia.riji.menu;

import android.view.View;

public interface OnMenuItemLongClickListener {

	public void onMenuItemLongClick(View view, int position);
}
