/*
 * Caption slot for the back-cover dedication text, carrying separate light and dark colors on top
 * of the inherited slot fields. The static factory turns a BackCoverConfig's dedication section
 * into a slot with the fixed name "dedication", single-line layout, no rotation and the Normal
 * caption type.
 */
package com.zalrolix.wrenda.mode;

import com.zalrolix.wrenda.info.BackCoverConfig;

public class WDDedicationCaptionSlot extends WDCaptionSlot {

    public static final String DEDICATION_SLOT_NAME = "dedication";

    /**
     * Both colors come from the config, and this class keeps them without choosing between them.
     */
    private String lightColor;
    private String darkColor;

    public String getLightColor() {
        return lightColor;
    }

    public void setLightColor(String lightColor) {
        this.lightColor = lightColor;
    }

    public String getDarkColor() {
        return darkColor;
    }

    public void setDarkColor(String darkColor) {
        this.darkColor = darkColor;
    }
    /**
     * Returns null only when the config is null. The dedication section, its area and its color
     * object are dereferenced without checks, so each must be present. Alignment strings go
     * through the WDCaption enums' fromString, and the bean's max_h becomes maxFontScale.
     */
    public static WDDedicationCaptionSlot getDedicationSlot(BackCoverConfig backCoverConfig){
        if(null!=backCoverConfig){
            WDDedicationCaptionSlot dedicationCaptionSlot;
            dedicationCaptionSlot = new WDDedicationCaptionSlot();
            dedicationCaptionSlot.pslotName = DEDICATION_SLOT_NAME;
            BackCoverConfig.DedicationBean dedicationBean = backCoverConfig.getDedication();
            dedicationCaptionSlot.xslot = dedicationBean.getArea().getX();
            dedicationCaptionSlot.yslot = dedicationBean.getArea().getY();
            dedicationCaptionSlot.wslot = dedicationBean.getArea().getW();
            dedicationCaptionSlot.hslot = dedicationBean.getArea().getH();
            dedicationCaptionSlot.isMultiLine = false;
            dedicationCaptionSlot.maxFontScale = dedicationBean.getMax_h();
            dedicationCaptionSlot.rotateAngle = 0.0f;
            dedicationCaptionSlot.AlignType = WDCaption.Algin.fromString(dedicationBean.getAlign());
            dedicationCaptionSlot.captionType = CaptionType.Normal;
            dedicationCaptionSlot.font_face = dedicationBean.getFace();
            dedicationCaptionSlot.VerticalAlignType = WDCaption.VerticalAlign.fromString(dedicationBean.getVerticalAlignment());
            dedicationCaptionSlot.place_holder = dedicationBean.getPlace_holder();
            dedicationCaptionSlot.setLightColor(dedicationBean.getColor().getLight());
            dedicationCaptionSlot.setDarkColor(dedicationBean.getColor().getDark());
            return dedicationCaptionSlot;
        }
        return null;
    }
}
