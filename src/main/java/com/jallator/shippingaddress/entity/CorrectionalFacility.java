package com.jallator.shippingaddress.entity;

import java.util.List;

/**
 * Settings for the correctional-facility (inmate) address page, read with Gson from the app's
 * configuration: the switch, the banner, the facility title and the check points the user must
 * confirm.
 */
public class CorrectionalFacility {

    public int switch_setting;

    public String title;

    public Banner banner;

    public List<String> check_points;

    public static class Banner {

        public String content;

        public String color;

        public String background_color;
    }
}
