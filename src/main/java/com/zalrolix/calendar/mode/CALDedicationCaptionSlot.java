/*
 * Builds a caption slot for the dedication from a back-cover configuration. It copies the area,
 * maximum height, alignments, face, placeholder and the light and dark colors, and fixes the
 * layout as single-line with no rotation.
 */
package com.zalrolix.calendar.mode;

import com.zalrolix.calendar.info.CALBackCoverConfig;

public class CALDedicationCaptionSlot extends CALCaptionSlot {

    /**
     * Every slot built by getDedicationSlot gets this slot name.
     */
    public static final String DEDICATION_SLOT_NAME = "dedication";

    /**
     * The two text colors are taken from the configuration's color entry; this class only stores
     * them.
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
     * 从封底配置获取Dedication槽位信息
     *
     * @param backCoverConfig 封底配置
     * @return Dedication槽位对象，如果配置为空则返回null
     */
    public static CALDedicationCaptionSlot getDedicationSlot(CALBackCoverConfig backCoverConfig) {
        if (backCoverConfig == null) {
            return null;
        }

        CALDedicationCaptionSlot slot = new CALDedicationCaptionSlot();
        // The slot fields are inherited from the caption slot and are filled directly here rather
        // than through setters.
        slot.pslotName = DEDICATION_SLOT_NAME;

        // 从封底配置中获取位置和尺寸信息
        CALBackCoverConfig.DedicationBean config = backCoverConfig.getDedication();

        // 位置信息
        slot.xslot = config.getArea().getX();
        slot.yslot = config.getArea().getY();

        // 尺寸信息
        slot.wslot = config.getArea().getW();
        slot.hslot = config.getArea().getH();

        // 其他属性
        slot.isMultiLine = false;
        // The configuration's max_h value becomes the maximum font scale.
        slot.maxFontScale = config.getMax_h();
        slot.rotateAngle = 0.0F;

        // 根据配置中的align设置对齐方式
        slot.AlignType = com.zalrolix.calendar.mode.CALCaption.Algin.fromString(config.getAlign());
        slot.captionType = CaptionType.Normal;
        slot.font_face = config.getFace();

        slot.VerticalAlignType = CALCaption.VerticalAlign.fromString(config.getVerticalAlignment());
        slot.place_holder = config.getPlace_holder();

        // 设置颜色信息
        slot.lightColor = config.getColor().getLight();
        slot.darkColor = config.getColor().getDark();

        return slot;
    }

}
