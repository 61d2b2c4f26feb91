package com.zalrolix.views.pageindicator;

public interface GiftPagerAttach<T> {

	/**
	 * Attaches the provided pager indicator to the given target.
	 */
	public void attachPager(GiftPagerIndicator pager, T vg);

	/**
	 * Reverses attachPager.
	 */
	public void detachFromPager();

}
