/*
 * Drives a two-part caption editing menu for a page reached through ICaptionUpdated. It builds two
 * WDCaptionMenuTabView menus from the same options: a header-only strip with zero content height,
 * and a full menu whose tabs have content. It registers itself as both menus' tab listener and
 * caption listener. show() fills both menus from the page's current caption and presents the
 * strip. Choosing a non-text tab swaps the strip for the full menu, and choosing the text tab
 * swaps back. Each edit goes to the page first and is then mirrored into both menus.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.menu.ICaptionUpdated;
import com.zalrolix.screens.mydeals.upsell.menu.WDMenuViewAnimateController;
import com.zalrolix.screens.mydeals.upsell.menu.WDMenuViewBase;

import java.util.List;

public class WDCaptionMenuManager extends WDMenuViewBase 
									implements WDCaptionMenuTabView.OnMenuListener, WDCaptionMenuTabView.OnCaptionChangeListener{
	
	Activity m_activity = null;
	/**
	 * Full menu whose tabs hold content views; it is the only one that receives font lists.
	 */
	WDCaptionMenuTabView m_captionTabMenuView = null;
	/**
	 * Header-only strip: it is built with content height 0, so none of its tabs has a content
	 * view.
	 */
	WDCaptionMenuTabView m_captionMenuView = null;
	ICaptionUpdated m_pageFragment = null;
	boolean m_isSpine = false;
	/**
	 * Guards the setAlignMenuText calls, which need the align title view that only a built align
	 * tab creates.
	 */
	boolean mShowAlign = false;

	public interface OnLayoutChangedListener {
		void onLayoutChanged(int menuCurrentItem);
	}

	private OnLayoutChangedListener layoutChangedListener = null;


	public void setLayoutChangedListener(OnLayoutChangedListener layoutChangedListener) {
		this.layoutChangedListener = layoutChangedListener;
	}

	/**
	 * Milliseconds to wait before the strip is swapped for the full menu when a content tab is
	 * chosen.
	 */
	private int tabAnimDelayMillis = 240;

	public void setTabAnimDelayMillis(int tabAnimDelayMillis) {
		this.tabAnimDelayMillis = tabAnimDelayMillis;
	}

	public WDCaptionMenuManager(Context context){
		super(context);
	}
	
	public WDCaptionMenuManager(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public WDCaptionMenuManager(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	public WDCaptionMenuManager(Activity activity, int[] textColors, ICaptionUpdated page, boolean isCover, boolean isSpine, boolean isFoilText, boolean showAlign) {
		super(activity);
		m_activity = activity;
		m_pageFragment = page;
		m_isSpine = isSpine;
		// A spine's menus stop after the font tab, so they have no align tab even with showAlign.
		mShowAlign = showAlign && !isSpine;
		// The tab view keeps only whether this height is zero, replacing a nonzero value with its
		// own orientation default, though its adapter still reports the value passed.
		if (m_activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			m_captionTabMenuView = WDCaptionMenuTabView.createInstance(activity, textColors, WDCaptionMenuTabView.ViewContentHeight_Land_DIP, this, isCover, isSpine, isFoilText, showAlign);
		} else {
			m_captionTabMenuView = WDCaptionMenuTabView.createInstance(activity, textColors, WDCaptionMenuTabView.ViewContentHeight_DIP, this, isCover, isSpine, isFoilText, showAlign);
		}
		m_captionTabMenuView.setOnMenuListener(this);
		m_captionMenuView = WDCaptionMenuTabView.createInstance(activity, textColors, 0, this, isCover, isSpine, isFoilText, showAlign);
		m_captionMenuView.setOnMenuListener(this);
		
		setVisibility(View.GONE);
	}
	
	/**
	 * Defaults to no spine, no foil text and an align tab.
	 */
	public WDCaptionMenuManager(Activity activity, int[] textColors, ICaptionUpdated page, boolean isCover) {
		this(activity, textColors, page, isCover, false, false, true);
	}

	@Override
	public void show(Activity activity, boolean animated, WDMenuViewAnimateController.WDMenuViewAnimateListener listener) {
		if(m_captionTabMenuView.isMenuViewPresented()){
			m_captionTabMenuView.dissMiss(true);
		}
		m_captionMenuView.setSelectedIndex(0);
		if (!m_isSpine)
			m_captionTabMenuView.setColorMenuColor(CommonUtils.colorWithHexString(m_pageFragment.getCaptionColor()));
		m_captionTabMenuView.setFontMenuFont(m_pageFragment.getCaptionFont());
		if (!m_isSpine)
			m_captionTabMenuView.setSizeMenuSize(m_pageFragment.getCaptionSize());

		if (mShowAlign)
			m_captionTabMenuView.setAlignMenuText(m_pageFragment.getCaptionAlign());


		if (!m_isSpine)
			m_captionMenuView.setColorMenuColor(CommonUtils.colorWithHexString(m_pageFragment.getCaptionColor()));
		m_captionMenuView.setFontMenuFont(m_pageFragment.getCaptionFont());
		if (!m_isSpine)
			m_captionMenuView.setSizeMenuSize(m_pageFragment.getCaptionSize());

		if (mShowAlign)
			m_captionMenuView.setAlignMenuText(m_pageFragment.getCaptionAlign());

		m_captionMenuView.show(activity, animated, listener);
	}
	
	@Override
	public void dissMiss(boolean animated, WDMenuViewAnimateController.WDMenuViewAnimateListener listener){
		m_captionTabMenuView.dissMiss(animated, listener);
		m_captionMenuView.dissMiss(animated, listener);
	}

	@Override
	public void onItemMenuSelected(WDMenuViewBase menuView, int position) {
		if(position == 0){
			if(m_captionMenuView.isMenuViewPresented()){
				m_pageFragment.onClickText();
				if(m_captionMenuView.getSelectedIndex() != 0){
					m_captionMenuView.setSelectedIndex(0);
				}
			} else if(m_captionTabMenuView.isMenuViewPresented()){
				m_captionTabMenuView.dissMiss(true);
				// The strip is shown from a posted Runnable, so it runs after this dismissal call
				// has returned.
				AppInfo.getApplication().postInMainQuery(new Runnable() {
					
					@Override
					public void run() {
						m_captionMenuView.show(m_activity, true);
					}
				});
				if(m_captionMenuView.getSelectedIndex() != 0){
					m_captionMenuView.setSelectedIndex(0);
				}
				m_pageFragment.onClickText();
			}
			// Runs on every text-tab choice, even when neither menu was presented.
			m_captionTabMenuView.setVisibility(View.GONE);
		} else if(position == 1 || position == 2 || position == 3 || position == 4){
			m_pageFragment.hideViewSoftKeyboard();
			if(m_captionMenuView.isMenuViewPresented()){
				AppInfo.getApplication().postInMainQueryDelay(new Runnable() {
					@Override
					public void run() {
						m_captionMenuView.dissMiss(true);
						m_captionTabMenuView.show(m_activity, true);
					}
				}, tabAnimDelayMillis);

				// Set at once, before the delayed Runnable shows the full menu, so that menu opens
				// on the chosen tab.
				if(m_captionTabMenuView.getSelectedIndex() != position){
					m_captionTabMenuView.setSelectedIndex(position);
				}
			} else if(m_captionTabMenuView.isMenuViewPresented()){
				if(m_captionTabMenuView.getSelectedIndex() != position){
					m_captionTabMenuView.setSelectedIndex(position);
				}
			}
		}

		// Called for every position, including ones no branch above handles.
		if (layoutChangedListener != null) {
			layoutChangedListener.onLayoutChanged(position);
		}
	}

	@Override
	public void onTextColorChanged(String colorHex) {
		m_pageFragment.onClickTextColor(colorHex);
		m_captionTabMenuView.setColorMenuColor(CommonUtils.colorWithHexString(colorHex));
		m_captionMenuView.setColorMenuColor(CommonUtils.colorWithHexString(colorHex));
	}

	@Override
	public void onTextSizeChanged(MDBaseCaption.Size size) {
		m_pageFragment.onClickTextSize(size);
		m_captionTabMenuView.setSizeMenuSize(size);
		m_captionMenuView.setSizeMenuSize(size);
	}

	@Override
	public void onTextFontChanged(WDFont font, WDFont viewFont) {
		m_pageFragment.onClickTextName(font, viewFont);
		m_captionTabMenuView.setFontMenuFont(font);
		m_captionMenuView.setFontMenuFont(font);
	}

	@Override
	public void onTextAlignChanged(MDBaseCaption.Align align) {
		m_pageFragment.onClickTextAlign(align);
		m_captionTabMenuView.setAlignMenuText(align);
		m_captionMenuView.setAlignMenuText(align);

	}

	/**
	 * Rebuilds the tabs of both menus from new options, using the activity given to the
	 * constructor as their Context.
	 */
	public void update(int[] pColors, boolean isCover, boolean isSpine, boolean isFoilText, boolean showAlign) {
		m_captionTabMenuView.update(m_activity, pColors, isCover, isSpine, isFoilText, showAlign);
		m_captionMenuView.update(m_activity, pColors, isCover, isSpine, isFoilText, showAlign);
	}
	
	/**
	 * Only the full menu gets the list, since the strip's font tab has no content view to hold it.
	 */
	public void updateMenuFontList(List<WDFont> fontList) {
		m_captionTabMenuView.setFontMenuFontList(fontList);
	}
}
