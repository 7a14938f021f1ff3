/*
 * Eases animation progress with the centred cubic 0.5*((2x-1)^3+1), so 0, 0.5 and 1 map to
 * themselves.
 */
package me.dalretia.riji.menu;

import android.view.animation.Interpolator;

public class HesitateInterpolator implements Interpolator {
	
	@Override
	public float getInterpolation(float input) {
		
		float output = ( 2 * input - 1 ) * ( 2 * input - 1 ) * ( 2 * input - 1 ) + 1;
		output = 0.5f * output;
		return output;
	}
}
