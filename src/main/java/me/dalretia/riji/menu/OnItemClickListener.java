/*
 * Callback that receives the view that was clicked.
 */
package me.dalretia.riji.menu;

import android.view.View;

public interface OnItemClickListener {

	public void onClick(View view);
}
