/*
 * Callbacks fired when an animation starts and when it ends.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook;

public interface IWDAnimationListener {
	void OnAnimationStart();
	void OnAnimationEnd();
}
