package com.talsavia.rc.controller;

/**
 * Receives pointer down, up and move reports as parallel id and coordinate arrays.
 */
public interface PointerListener {
	
	void onPointerChanged(int action, int[] pointerIds, int[] x, int[] y);

}
