/*
 * Holds the position and size of the calendar logo slot. The slot is built either from the
 * back-cover configuration or from a fixed fallback placement.
 */
package com.zalrolix.calendar.mode;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.info.CALBackCoverConfig;

/**
 * to save logo info
 */
public class CALLogoSlot extends CALSlot {

	/**
	 * should use this name as logo slot's name
	 */
	public static final String LOGO_SLOT_NAME = "fp_calendar_logo";

	public String pslotName = "";
	public boolean isOldLogo = false;// true for the fixed-position slot from getOldLogoSlot

	public CALLogoSlot () {
		super();
	}

	public CALLogoSlot(CALLogoSlot one) {
		copy(one);
	}

	/**
	 * Copies the name, rectangle, overlap name and rotation; isOldLogo is not copied, so an
	 * instance made by the copy constructor keeps false. A null source is logged and leaves every
	 * field unchanged.
	 */
	public void copy(CALLogoSlot one) {
		if (one == null) {
			Log.e("WDPhotoSlot", "copy--->slot==null!");
			return;
		}
		pslotName = one.pslotName;
		xslot = one.xslot;
		yslot = one.yslot;
		wslot = one.wslot;
		hslot = one.hslot;

		overlapSlotName = one.overlapSlotName;
		rotateAngle = one.rotateAngle;
	}

	/**
	 * Returns null when the config or its logo entry is absent; otherwise the slot rectangle is
	 * taken straight from the logo area.
	 */
	public static CALLogoSlot getLogoSlot(CALBackCoverConfig calBackCoverConfig) {
		if (calBackCoverConfig != null) {
			CALBackCoverConfig.LogoBean logoBean = calBackCoverConfig.getLogo();
			if (logoBean != null) {
				CALLogoSlot logoSlot = new CALLogoSlot();
				logoSlot.pslotName = LOGO_SLOT_NAME;
				logoSlot.xslot = logoBean.getArea().getX();
				logoSlot.yslot = logoBean.getArea().getY();
				logoSlot.wslot = logoBean.getArea().getW();
				logoSlot.hslot = logoBean.getArea().getH();
				logoSlot.isOldLogo = false;

				return logoSlot;
			}
		}
		return null;
	}

	public static CALLogoSlot getOldLogoSlot() {
		CALLogoSlot logoSlot = new CALLogoSlot();
		logoSlot.pslotName = LOGO_SLOT_NAME;
		logoSlot.wslot = 0.150000f;
		logoSlot.hslot = 0.04620853f;
		// Worked values: x = (1 - 0.15) / 2 = 0.425, which centres a 0.15-wide slot across a width
		// of 1. y = 0.9 - 0.0231 ≈ 0.8769, so y plus half the height equals 0.9.
		logoSlot.xslot = (1.0F - logoSlot.wslot) / 2.0F;
		logoSlot.yslot= 0.9f - logoSlot.hslot / 2.0F;
		logoSlot.isOldLogo = true;
		return logoSlot;
	}

	public void reset() {

	}

}
