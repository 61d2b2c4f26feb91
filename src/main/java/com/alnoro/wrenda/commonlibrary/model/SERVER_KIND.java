package com.alnoro.wrenda.commonlibrary.model;

public enum SERVER_KIND {
    STAGE, PRE, LIVE, CUSTOM;

    /**
     * Matching is exact and case-sensitive, so "live" or null gives CUSTOM.
     */
    public static SERVER_KIND getServerKind(String name) {
        // Any name that is not STAGE, PRE or LIVE falls back to CUSTOM.
        SERVER_KIND result = CUSTOM;
        if (STAGE.name().equals(name)) {
            result = STAGE;
        }
        else if (PRE.name().equals(name)) {
            result = PRE;
        }
        else if (LIVE.name().equals(name)) {
            result = LIVE;
        }
        return result;
    }

    /**
     * This is not a constant name, so getServerKind returns CUSTOM for this string.
     */
    public static final String HCCUSTOM = "HOLIDAYCARD CUSTOM";
}
