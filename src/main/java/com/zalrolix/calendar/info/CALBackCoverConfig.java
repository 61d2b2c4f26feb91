package com.zalrolix.calendar.info;

import java.io.Serializable;

/**
 * The back cover preference ("backcover_preference") read from the server with Gson: where the
 * logo sits, where and how the dedication caption is drawn, and the image (snipe) shown on the
 * rear cover. Areas are fractions of the page.
 */
public class CALBackCoverConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private LogoBean logo;
    private DedicationBean dedication;
    private String snipe;

    public LogoBean getLogo() {
        return logo;
    }

    public DedicationBean getDedication() {
        return dedication;
    }

    /**
     * URL of the image shown on the rear cover; may be empty.
     */
    public String getSnipe() {
        return snipe;
    }

    public static class AreaBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private float x;
        private float y;
        private float w;
        private float h;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getW() {
            return w;
        }

        public float getH() {
            return h;
        }
    }

    public static class ColorBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String light;
        private String dark;

        public String getLight() {
            return light;
        }

        public String getDark() {
            return dark;
        }
    }

    public static class LogoBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private AreaBean area;

        public AreaBean getArea() {
            return area;
        }
    }

    public static class DedicationBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private AreaBean area;
        private float max_h;
        private String align;
        private String verticalAlignment;
        private String face;
        private String place_holder;
        private ColorBean color;

        public AreaBean getArea() {
            return area;
        }

        public float getMax_h() {
            return max_h;
        }

        public String getAlign() {
            return align;
        }

        public String getVerticalAlignment() {
            return verticalAlignment;
        }

        public String getFace() {
            return face;
        }

        public String getPlace_holder() {
            return place_holder;
        }

        public ColorBean getColor() {
            return color;
        }
    }
}
