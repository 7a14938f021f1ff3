/*
 * Callback that receives a clicked view together with its int position.
 */
package me.dalretia.riji.menu;

import android.view.View;

public interface OnMenuItemClickListener {

	public void onMenuItemClick(View view, int position);
}
