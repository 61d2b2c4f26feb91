/*
 * Holds one link per app-zone product type and uses emptiness as the visibility rule: a type is
 * shown only when its link is non-empty. The links start empty, are filled by setLink and cleared
 * together by resetLink. jumpToApp reads a link, records a click event tagged with the type, then
 * opens the link in an external view activity.
 */
package com.zalrolix.wrenda.workflow.pages.orderconfirm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alnoro.jallator.utilities.networking.JallaTorAPI;

public class AppZoneDataHelper {

    public enum EAppZoneType {
        FP,
        PB,
        PT,
        FC,
        INK,
        GIFT,
    };

    /**
     * Empty string means the type is hidden; these start empty and resetLink restores that state.
     */
    private String mPtLink = "";
    private String mPBLink = "";
    private String mFcLink = "";
    private String mFpLink = "";
    private String mInkLink = "";
    private String mGiftLink = "";

    public AppZoneDataHelper() {
    }

    /**
     * True when at least one type has a non-empty link, so one filled link is enough to show the
     * zone.
     */
    public boolean isAppZoneVisible() {
        return (isAppVisible(EAppZoneType.PB) ||
                isAppVisible(EAppZoneType.PT) ||
                isAppVisible(EAppZoneType.FC) ||
                isAppVisible(EAppZoneType.FP) ||
                isAppVisible(EAppZoneType.INK) ||
                isAppVisible(EAppZoneType.GIFT));
    }

    /**
     * A null link counts as empty here, and a null type matches no branch and returns false.
     */
    public boolean isAppVisible(EAppZoneType type) {
        if (type == EAppZoneType.FC) {
            return !TextUtils.isEmpty(mFcLink);
        } else if (type == EAppZoneType.PT) {
            return !TextUtils.isEmpty(mPtLink);
        } else if (type == EAppZoneType.PB) {
            return !TextUtils.isEmpty(mPBLink);
        } else if (type == EAppZoneType.FP) {
            return !TextUtils.isEmpty(mFpLink);
        } else if (type == EAppZoneType.INK) {
            return !TextUtils.isEmpty(mInkLink);
        } else if (type == EAppZoneType.GIFT) {
            return !TextUtils.isEmpty(mGiftLink);
        }
        return false;
    }

    public void setLink(EAppZoneType type, String link ) {
        // A null type is ignored; a null or empty link hides that type from isAppVisible.
        if (type == null) return;
        if (type == EAppZoneType.PB) {
            mPBLink = link;
        } else if (type == EAppZoneType.PT) {
            mPtLink = link;
        } else if (type == EAppZoneType.FC) {
            mFcLink = link;
        } else if (type == EAppZoneType.FP) {
            mFpLink = link;
        } else if (type == EAppZoneType.INK) {
            mInkLink = link;
        } else if (type == EAppZoneType.GIFT) {
            mGiftLink = link;
        }
    }

    public void resetLink() {
        mFcLink = "";
        mPtLink = "";
        mPBLink = "";
        mFpLink = "";
        mInkLink = "";
        mGiftLink = "";
    }

    public String getLink(EAppZoneType type) {
        if (type == EAppZoneType.PB) {
            return mPBLink;
        } else if (type == EAppZoneType.PT) {
            return mPtLink;
        } else if ( type == EAppZoneType.FC) {
            return mFcLink;
        } else if (type == EAppZoneType.FP) {
            return mFpLink;
        } else if (type == EAppZoneType.INK) {
            return mInkLink;
        } else if (type == EAppZoneType.GIFT) {
            return mGiftLink;
        }
        // Reached only for a null type, so callers get an empty string rather than null in that
        // case.
        return "";
    }

    public void jumpToApp(Context context, EAppZoneType type) {
        if (type == null || context == null) {
            return;
        }

        String link = getLink(type);
        // Nothing is tracked or opened for a hidden type, so click events are only recorded when
        // there is a link to follow.
        if (TextUtils.isEmpty(link)) {
            return;
        }

        String tag = "";
        switch (type) {
            case FP:
                tag = "click_fp_order_summary";
                break;
            case FC:
                tag = "click_fc_order_summary";
                break;
            case PB:
                tag = "click_pb_order_summary";
                break;
            case PT:
                tag = "click_pt_order_summary";
                break;
            case INK:
                tag = "click_ink_order_summary";
                break;
            case GIFT:
                tag = "click_gift_order_summary";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(tag)) {
            // The event is sent before the intent starts, so it is recorded even if no activity
            // can open the link.
            JallaTorAPI.getsInstance().trackCustomEvent(tag, null, null);
        }

        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            Uri ltu = Uri.parse(link);
            browserIntent.setData(ltu);
            // NEW_TASK lets the intent start from a non-Activity context such as the application
            // context.
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
