package com.zalrolix.wrenda.info;

/**
 * One app of the sweepstakes drawer. name, link, img and need_show come from the server (Gson);
 * the rest is filled in by SweepstakesDrawerHelper.
 */
public class SweepStakeItem {
    public String name = "";
    public String link = "";
    public String img = "";
    /**
     * 1 shows the download icon, anything else the installed icon.
     */
    public int need_show;

    public String appName = "";
    public int localRes;
    public String subTitle = "";
    public boolean showSubTitle = false;
    public String imgFilePath = "";
}
