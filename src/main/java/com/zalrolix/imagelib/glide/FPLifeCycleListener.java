/*
 * Declares onStart, onStop and onDestroy callbacks with no arguments or results.
 */
package com.zalrolix.imagelib.glide;

public interface FPLifeCycleListener {
	 public void onStart();

     public void onStop();

	public void onDestroy();
}
