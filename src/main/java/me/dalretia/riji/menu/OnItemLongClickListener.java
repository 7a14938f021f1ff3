/*
 * Callback that receives the view that was long-pressed.
 */
package me.dalretia.riji.menu;

import android.view.View;

public interface OnItemLongClickListener {

	public void onLongClick(View view);
}
