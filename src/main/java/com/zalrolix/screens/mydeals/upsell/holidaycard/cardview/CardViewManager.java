/*
 * Lazily created singleton that builds holiday card and envelope views. Every method makes a new
 * view, calls its init with the template, size bounds, flags and listener, and returns it. The
 * shorter getView overloads pass false for both flags and, where none is given, a null listener.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.cardview;

import android.content.Context;

import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardAddressDesignTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;

public class CardViewManager {

    private static CardViewManager m_instance = null;

    private CardViewManager(){}

    /**
     * Created on the first call and returned on every later call; the manager keeps no other
     * state.
     */
    public static CardViewManager getInstance(){

        if(null == m_instance){
            m_instance = new CardViewManager();
        }
        return m_instance;
    }

    public CardView getView(Context context, MDHolidayCardTemplate holidayCardTemplate, int maxWidth, int maxHeight){

        return getView(context, holidayCardTemplate, maxWidth, maxHeight, false, false, null);
    }


    public CardView getView(Context context, MDHolidayCardTemplate holidayCardTemplate, int maxWidth, int maxHeight, CardView.PageLoadingListener pageLoadingListener ){

        return getView(context, holidayCardTemplate, maxWidth, maxHeight, false, false, pageLoadingListener);
    }

    /**
     * Each call builds a fresh CardView and runs init on it before returning; the view is not
     * added to any parent here.
     */
    public CardView getView(Context context, MDHolidayCardTemplate holidayCardTemplate, int maxWidth, int maxHeight, boolean isShowNoneSampleImage, boolean isReadOnly, CardView.PageLoadingListener pageLoadingListener){

        CardView view = new CardView(context);
        view.init(context, holidayCardTemplate, maxWidth, maxHeight, isShowNoneSampleImage, isReadOnly, pageLoadingListener);

        return view;

    }

    /**
     * isFrontSide arrives in EnvelopeFrameView.init as isShowNoneSampleImage: true loads the
     * background, front image and text slots, false loads only the mock-up image.
     */
    public EnvelopeFrameView getEnvelopFrameView(Context context, MDHolidayCardAddressDesignTemplate addressDesignTemplate, int maxWidth, int maxHeight, boolean isFrontSide, EnvelopeFrameView.PageLoadingListener pageLoadingListener ){
         EnvelopeFrameView frameView = new EnvelopeFrameView(context);
        frameView.init(context, addressDesignTemplate, maxWidth, maxHeight, isFrontSide, pageLoadingListener);
        return frameView;
    }


    /**
     * Builds and initializes a view the same way getEnvelopFrameView does.
     */
    public EnvelopeFrameView getEnvelopViewTemplate(Context context, MDHolidayCardAddressDesignTemplate addressDesignTemplate, int maxWidth, int maxHeight, boolean isFrontSide, EnvelopeFrameView.PageLoadingListener pageLoadingListener ){
        EnvelopeFrameView frameView = new EnvelopeFrameView(context);
        frameView.init(context, addressDesignTemplate, maxWidth, maxHeight, isFrontSide, pageLoadingListener);
        return frameView;
    }
}
