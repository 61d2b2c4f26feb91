/*
 * Builds the rectangle where a logo sits on a photobook page. The rectangle comes either from the
 * logo area of a back cover config or from fixed fallback values that are flagged as an old logo.
 * copy duplicates the geometry of another logo slot into this one.
 */
package com.zalrolix.wrenda.mode;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.info.BackCoverConfig;

public class WDLogoSlot extends WDSlot {
    public static final String LOGO_SLOT_NAME = "fp_photobook_logo";

    public String pslotName = "";
    public boolean isOldLogo = false;

    public WDLogoSlot() {

    }

    public WDLogoSlot(WDLogoSlot slot) {
        copy(slot);
    }

    public void reset() {
    }

    /**
     * Copies the name, position, size, overlap slot name and rotation from the source slot. A null
     * source is only logged, and this slot is left unchanged.
     */
    public void copy(WDLogoSlot slot) {
        if (slot == null) {
            Log.e("WDPhotoSlot", "copy--->slot==null!");
            return;
        }

        pslotName = slot.pslotName;
        xslot = slot.xslot;
        yslot = slot.yslot;
        wslot = slot.wslot;
        hslot = slot.hslot;
        overlapSlotName = slot.overlapSlotName;
        rotateAngle = slot.rotateAngle;
    }

    /**
     * Returns null when the config or its logo entry is missing. Otherwise x, y, w and h come
     * unchanged from the logo's area.
     */
    public static WDLogoSlot getLogoSlot(BackCoverConfig backCoverConfig) {
        if (null != backCoverConfig) {
            BackCoverConfig.LogoBean logoBean = backCoverConfig.getLogo();
            if (null != logoBean) {
                WDLogoSlot logoSlot = new WDLogoSlot();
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

    /**
     * The fallback slot is centred horizontally, with 1.0 as the full width: x = (1 - 0.15) / 2 =
     * 0.425. It is vertically centred on 0.9: y = 0.9 - 0.04620853 / 2, which is about 0.8769.
     */
    public static WDLogoSlot getOldLogoSlot() {
        WDLogoSlot logoSlot = new WDLogoSlot();
        logoSlot.pslotName = LOGO_SLOT_NAME;
        logoSlot.wslot = 0.15f;
        logoSlot.hslot = 0.04620853f;
        logoSlot.xslot = (1.0f - logoSlot.wslot) / 2;
        logoSlot.yslot = 0.9f - (logoSlot.hslot / 2);
        logoSlot.isOldLogo = true;

        return logoSlot;
    }
}
