/*
 * Holds one app-wide listener for My Deals navigation events and forwards the static calls to it.
 * setMyDealsStatusListener replaces any listener set before, and each forwarding method does
 * nothing while no listener is set, so events raised earlier are dropped and not queued. Callers
 * use the static methods and never need to hold the listener themselves. doClickMyDealsListItem
 * has a default empty body, so listeners may ignore list-item clicks.
 */
package com.zalrolix;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.mydeaslib.HolidaySource;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;

public class MyDealStatusManager {
    public enum GoBackUpSellType {PCU,PCA,BC_WELCOME};
    public enum GoBackActionType {GET_APP , NO_THANKS};
    public interface MyDealsStatusListener {
        void goBack(GoBackUpSellType type,GoBackActionType actionType);
        void noThanks(FragmentActivity activity);
        void goNext(FragmentActivity activity,boolean paypalID);
        void goFPUpsell(MD_UPSELL_TYPE type, HolidaySource source, boolean fromUserTapOnDrawer, COME_FROM comeFrom);
        default void doClickMyDealsListItem(MD_UPSELL_TYPE item){}
    }
    /**
     * Static, so it outlives any one screen; setting null stops all forwarding.
     */
    private static MyDealsStatusListener myDealsStatusListener;
    public static void setMyDealsStatusListener(MyDealsStatusListener listener){

        myDealsStatusListener = listener;
    }
    public static MyDealsStatusListener getMyDealsStatusListener() {
        return myDealsStatusListener;
    }
    public static void myDealsBack(GoBackUpSellType type, GoBackActionType actionType){

        if(myDealsStatusListener!=null){
            myDealsStatusListener.goBack(type,actionType);
        }
    }
    public static void myDealsNoThanks(FragmentActivity activity){
        if(myDealsStatusListener!=null){
            myDealsStatusListener.noThanks(activity);
        }
    }
    public static void myDealsCheckOut(FragmentActivity activity,boolean paypalID){
        if(myDealsStatusListener!=null){
            myDealsStatusListener.goNext(activity,paypalID);
        }
    }

    public static void myDealsGoFPUpsell(MD_UPSELL_TYPE type, HolidaySource source, boolean fromUserTapOnDrawer, COME_FROM comeFrom){
        if(myDealsStatusListener!=null){
            myDealsStatusListener.goFPUpsell(type,source,fromUserTapOnDrawer,comeFrom);
        }
    }

    public static void doClickMyDealsListItem(MD_UPSELL_TYPE item){
        if(myDealsStatusListener!=null){
            myDealsStatusListener.doClickMyDealsListItem(item);
        }
    }
}
