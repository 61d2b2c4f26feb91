package com.zalrolix.wrenda.info;

import java.util.ArrayList;
import java.util.List;

/**
 * What the drawer's sweepstakes view shows: the banner, its animation, the two state icons (their
 * URLs, cached file paths and bundled defaults) and the apps to install. SweepstakesDrawerHelper
 * fills it from the server's payload.
 */
public class SweepStake {
    public boolean showSweepstakes = false;
    public boolean isAllFileDownload = false;

    public String sweepstakesInfoPo = "";
    public String sweepstakesBanner = "";
    public String sweepstakesBannerAnimation = "";
    public String sweepstakesDownloadIcon = "";
    public String sweepstakesInstalledIcon = "";

    public String sweepstakesBannerPath = "";
    public String sweepstakesBannerAnimationPath = "";
    public String sweepstakesDownloadIconPath = "";
    public String sweepstakesInstalledIconPath = "";

    public String defaultSweepstakesBannerAnimation = "";
    public int defaultSweepstakesBannerRes;
    public int sweepstakesDownloadIconDefault;
    public int sweepstakesInstalledIconDefault;

    public List<SweepStakeItem> sweepStakeItemList = new ArrayList<>();

    public boolean isShowSweepstakes() {
        return showSweepstakes;
    }

    public int getSweepstakesDownloadIconDefault() {
        return sweepstakesDownloadIconDefault;
    }

    public int getSweepstakesInstalledIconDefault() {
        return sweepstakesInstalledIconDefault;
    }
}
