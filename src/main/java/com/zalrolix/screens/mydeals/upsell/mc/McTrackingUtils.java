/*
 * Builds and sends analytics events for the upsell product flows, using three channels:
 * TrackRepository views and events, a direct API post, and Amplitude through AmplitudeEventHelper.
 * Most public track methods first call getMcParam or getMcParamByMcType to fill a McTrackingParam.
 * That step chooses between a fixed event key for the mc menu and the name the caller supplied,
 * and attaches an activity_name map and any dynamic PCU parameters. The choice reads shared
 * singleton state at call time (McUtils, MDUpsellManager, DynamicPCUManager, MyDealsSDKManager),
 * so the same call can send different names as that state changes. Nothing is sent when the chosen
 * name is empty, and every callback ignores its result, so tracking never blocks or alters the
 * calling flow.
 */
package com.zalrolix.screens.mydeals.upsell.mc;

import android.text.TextUtils;

import com.alnoro.jallator.workflow.pages.upsell.McType;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.McDreamyDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.McMaskDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.mc.McPopSocketDataHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and constants, so callers use it without an instance; its behaviour
 * depends on the global state of the singletons it queries.
 */
public class McTrackingUtils {

    /**
     * Event keys used as the tracking name when the mc menu branch of getMcParam or
     * getMcParamByMcType is taken; otherwise the caller's default name is sent instead.
     */
    private static final String MC_EVENT_NAME_HOME_VIEW = "home_mcproduct";
    private static final String MC_EVENT_NAME_HOME_PAINTED = "home_mcproduct_painted";
    /**
     * Public, unlike its neighbours, so code in other classes can refer to this painted-event name
     * directly.
     */
    public static final String MC_EVENT_NAME_HOME_DELUXE_PAINTED = "home_deluxe_painted";
    private static final String MC_EVENT_NAME_NORMAL_HOME_CLICK = "click_normal_home";
    private static final String MC_EVENT_NAME_HOME_PO_VIEW = "home_mcproduct_po";
    private static final String MC_EVENT_NAME_HOME_PO_CLICK = "click_mcproduct_po";
    private static final String MC_EVENT_NAME_PO_CLOSE = "close_mcproduct";
    private static final String MC_EVENT_NAME_HOME_CLICK_NORMAL_PRINT = "click_normal_print_of_mcproduct";
    private static final String MC_EVENT_NAME_BUYMORE_PO_SHOW = "mcproduct_buymore_po_show";
    private static final String MC_EVENT_NAME_BUYMORE_PO_ADD_ANOTHER_CLICK = "click_buymore_po_add_another";
    private static final String MC_EVENT_NAME_BUYMORE_PO_NOTHANKS_CLICK = "click_buymore_po_nothanks";
    private static final String MC_EVENT_NAME_BANNER_CLICK = "click_mcproduct";
    private static final String MC_EVENT_NAME_DRAWER_CLICK = "click_drawer_mcproduct";
    private static final String MC_EVENT_NAME_DESIGN_VIEW = "design_mcproduct";
    private static final String MC_EVENT_NAME_CHANGE_LAYOUT_VIEW = "change_layout_mcproduct";
    private static final String MC_EVENT_NAME_DESIGN_SIZE_VIEW = "design_mcproduct_size";
    private static final String MC_EVENT_NAME_DESIGN_DEPTH_VIEW = "design_mcproduct_depth";
    private static final String MC_EVENT_NAME_TEMPLATE_VIEW = "template_mcproduct";
    private static final String MC_EVENT_NAME_ADDRESS_VIEW = "create_address_mcproduct";
    private static final String MC_EVENT_NAME_PAYMENT_VIEW = "payment_mcproduct";
    private static final String MC_EVENT_NAME_FINALIZE_ORDER = "mcproduct_finalize_order";
    private static final String MC_EVENT_NAME_ORDER_SUMMARY = "mcproduct_order_summary";
    private static final String MC_EVENT_NAME_ADD_ANOTHER = "click_add_another_mcproduct";


    /**
     * Maps a product type to the screen id string for its home screen. Paired types share one id,
     * for example McDreamy and McDreamyUK both give "home_mcdreamy". Any type without a case falls
     * to "home". A null argument throws NullPointerException, because a Java switch on an enum
     * dereferences it.
     */
    public static String getScreenId(McType mcType) {
        switch (mcType) {
            case McMug:
                return "home_shamrock";
            case McPT:
                return "home_mctiles";
            case McBook:
                return "home_mcbooks";
            case McCanvas:
                return "home_mcrib";
            case McCanvasDeluxe:
                return "home_deluxe";
            case McBlanket:
                return "home_mcblanket";
            case McBlanketFG:
                return "home_mcfg";
            case McInk:
                return "home_mcink";
            case McCard:
                return "home_mccard";
            case McCardChristmas:
                return "home_mccard_christmas";
            case McCardFatherDay:
                return "home_mccard_father";
            case McGiftCard:
            case McGiftCardNewYear:
                return "home_claim_mcgiftcard";
            case McDreamy:
            case McDreamyUK:
                return "home_mcdreamy";
            case McMask:
                return "home_mcmask";
            case McPopSocket:
                return "home_mcpopsocket";
            case McPOTomorrow:
            case McPOToday:
                return "home_mcpo";
            case McDynamic:
                return "home_dynamic";
            case McMenuOthersPCU:
                return "home_mcproduct";
            default:
                return "home";
        }
    }

    /**
     * Builds the normal-print click name from the same suffix that getScreenId uses, so McCanvas
     * gives "click_normal_print_of_mcrib" to go with "home_mcrib". Types without a case return
     * "CallToAction". As with getScreenId, a null type throws.
     */
    public static String getHomeClickEventName(McType mcType) {
        switch (mcType) {
            case McMug:
                return "click_normal_print_of_shamrock";
            case McPT:
                return "click_normal_print_of_mctiles";
            case McBook:
                return "click_normal_print_of_mcbooks";
            case McCanvas:
                return "click_normal_print_of_mcrib";
            case McCanvasDeluxe:
                return "click_normal_print_of_deluxe";
            case McBlanket:
                return "click_normal_print_of_mcblanket";
            case McBlanketFG:
                return "click_normal_print_of_mcfg";
            case McInk:
                return "click_normal_print_of_mcink";
            case McCard:
                return "click_normal_print_of_mccard";
            case McCardChristmas:
                return "click_normal_print_of_mccard_christmas";
            case McCardFatherDay:
                return "click_normal_print_of_mccard_father";
            case McGiftCard:
            case McGiftCardNewYear:
                return "click_normal_print_of_mcgiftcard";
            case McDreamy:
            case McDreamyUK:
                return "click_normal_print_of_mcdreamy";
            case McMask:
                return "click_normal_print_of_mcmask";
            case McPopSocket:
                return "click_normal_print_of_mcpopsocket";
            case McPOTomorrow:
            case McPOToday:
                return "click_normal_print_of_mcpo";
            case McDynamic:
                return "click_normal_print_of_dynamic";
            case McMenuOthersPCU:
                return "click_normal_print_of_mcproduct";
            default:
                return "CallToAction";
        }
    }

    /**
     * Banner click names follow the pattern "click_" plus the same suffix, so McCanvasDeluxe gives
     * "click_deluxe". Types without a case return the bare "click", and a null type throws.
     */
    public static String getBannerClickEventName(McType mcType) {
        switch (mcType) {
            case McMug:
                return "click_shamrock";
            case McPT:
                return "click_mctiles";
            case McBook:
                return "click_mcbooks";
            case McCanvas:
                return "click_mcrib";
            case McCanvasDeluxe:
                return "click_deluxe";
            case McBlanket:
                return "click_mcblanket";
            case McBlanketFG:
                return "click_mcfg";
            case McInk:
                return "click_mcink";
            case McCard:
                return "click_mccard";
            case McCardChristmas:
                return "click_mccard_christmas";
            case McCardFatherDay:
                return "click_mccard_father";
            case McGiftCard:
            case McGiftCardNewYear:
                return "click_mcgiftcard";
            case McDreamy:
            case McDreamyUK:
                return "click_mcdreamy";
            case McMask:
                return "click_mcmask";
            case McPopSocket:
                return "click_mcpopsocket";
            case McPOTomorrow:
            case McPOToday:
                return "click_mcpo";
            case McDynamic:
                return "click_dynamic";
            case McMenuOthersPCU:
                return "click_mcproduct";
            default:
                return "click";
        }
    }

    /**
     * Posts the map unchanged through the FPApiStores trackEvents endpoint via ApiClient.request.
     * The PO helpers at the end of the class use it because they bypass TrackRepository. The
     * outcome is only logged: a failure is not retried or reported to the caller.
     */
    public static void trackEvents(HashMap<String, Object> eventData) {
        FPApiStores apiStores = ApiClient.getService(FPApiStores.class);
        ApiClient.request(apiStores.trackEvents(eventData), new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // Guards toString, because a successful call may still deliver a null body.
                if (result != null) {
                    Log.i("trackEvents success", result.toString());
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.i("trackEvents failure", msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Result of the parameter resolvers. A trackingName still null or empty makes the calling
     * method skip the send. dynamicParam stays "" unless PCU parameters were found. mcMenuParam is
     * the map sent as extra properties.
     */
    private static class McTrackingParam {
        public String trackingName = null;
        public String dynamicParam = "";
        public HashMap<String, Object> mcMenuParam = null;
    }

  /*
  Mc Tracking for new flow
   */

    /**
     * Home View Track Event
     *
     * @param mcType        MC Product Type
     * @param defaultString Normal Tracking usefull for dynamic product.
     */
    public static void trackMcMenuHomeView(final McType mcType, final String defaultString) {
        // isDynamic is false, so when the activity API is on, the fixed key "home_mcproduct" is
        // used without checking the mc menu workflow. This overload of trackView takes no
        // dynamicParam, so any PCU parameters resolved for McDynamic are not passed on here.
        McTrackingParam mcTrackingParam = getMcParamByMcType(mcType, false, defaultString, MC_EVENT_NAME_HOME_VIEW, new HashMap<String, Object>());
        // On the default branch the name is the caller's defaultString, so a null or empty one
        // means no view is recorded.
        if (!TextUtils.isEmpty(mcTrackingParam.trackingName)) {
            TrackRepository.getInstance().trackView(mcTrackingParam.trackingName, mcTrackingParam.mcMenuParam, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Home Normal print Click Track Event
     *
     * @param mcType        MC Product Type
     * @param defaultString Normal Tracking usefull for dynamic product.
     */
    public static void trackMcMenuHomeClick(final McType mcType, final String defaultString) {
        // Same resolution as the home view, but reported with trackEvent as a click, under
        // "click_normal_print_of_mcproduct" when the mc menu branch applies.
        McTrackingParam mcTrackingParam = getMcParamByMcType(mcType, false, defaultString, MC_EVENT_NAME_HOME_CLICK_NORMAL_PRINT, new HashMap<String, Object>());
        if (!TextUtils.isEmpty(mcTrackingParam.trackingName)) {
            TrackRepository.getInstance().trackEvent(mcTrackingParam.trackingName, mcTrackingParam.mcMenuParam, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Home View Painted Event
     *
     * @param mcType        MC Product Type
     * @param defaultString Normal Tracking usefull for dynamic product.
     * @param eventValue    event value
     */
    public static void trackMcMenuHomePainted(final McType mcType, final String defaultString, final String eventValue) {
        // Resolves like the home view, and then passes eventValue through as the event's value
        // alongside the name and the activity_name map.
        McTrackingParam mcTrackingParam = getMcParamByMcType(mcType, false, defaultString, MC_EVENT_NAME_HOME_PAINTED, new HashMap<String, Object>());
        if (!TextUtils.isEmpty(mcTrackingParam.trackingName)) {
            TrackRepository.getInstance().trackEvent(mcTrackingParam.trackingName, eventValue, mcTrackingParam.mcMenuParam, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Normal Home Click
     *
     * @param mcType        MC Product Type
     * @param defaultString Normal Tracking usefull for dynamic product.
     */
    public static void trackNormalHomeClick(final McType mcType, final String defaultString) {
        // The mc menu key here is the generic "click_normal_home", not the product-specific print
        // click, so the two home click methods report different names on that branch.
        McTrackingParam mcTrackingParam = getMcParamByMcType(mcType, false, defaultString, MC_EVENT_NAME_NORMAL_HOME_CLICK, new HashMap<String, Object>());
        if (!TextUtils.isEmpty(mcTrackingParam.trackingName)) {
            TrackRepository.getInstance().trackEvent(mcTrackingParam.trackingName, mcTrackingParam.mcMenuParam, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Buy More PO show
     *
     * @param defaultTracking Tracking, Dynamic Product use.
     */
    public static void trackMcMenuBuyMorePOShow(final String defaultTracking) {
        // isDynamic is true, so the fixed key is used only when the activity API is on and
        // isMcMenuWorkFlow accepts the current upsell source and active deep link; otherwise
        // defaultTracking is sent with any PCU parameters.
        McTrackingParam mcTrackingParam = getMcParam(defaultTracking, true, MC_EVENT_NAME_BUYMORE_PO_SHOW, new HashMap<String, Object>());
        if (!TextUtils.isEmpty(mcTrackingParam.trackingName)) {
            TrackRepository.getInstance().trackView(mcTrackingParam.trackingName, mcTrackingParam.dynamicParam, mcTrackingParam.mcMenuParam, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Buy More PO Selection Screen Add Another Click
     *
     * @param defaultTracking Tracking, Dynamic Product use.
     */
    public static void trackMcMenuBuyMorePOAddAnotherClick(final String defaultTracking) {
        McTrackingParam mcTrackingParam = getMcParam(defaultTracking, true, MC_EVENT_NAME_BUYMORE_PO_ADD_ANOTHER_CLICK, new HashMap<String, Object>());
        if (!TextUtils.isEmpty(mcTrackingParam.trackingName)) {
            // Uses the trackEvent overload that also carries dynamicParam, passing null in its
            // second slot. dynamicParam is "" on the mc menu branch and may hold PCU parameters on
            // the default branch.
            TrackRepository.getInstance().trackEvent(mcTrackingParam.trackingName, null, mcTrackingParam.dynamicParam, mcTrackingParam.mcMenuParam, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }


    /**
     * Buy More PO Selection Screen No Thank you Click
     *
     * @param defaultTracking Tracking, Dynamic Product use.
     */
    public static void trackMcMenuBuyMorePONoThanksClick(final String defaultTracking) {
        McTrackingParam mcTrackingParam = getMcParam(defaultTracking, true, MC_EVENT_NAME_BUYMORE_PO_NOTHANKS_CLICK, new HashMap<String, Object>());
        if (!TextUtils.isEmpty(mcTrackingParam.trackingName)) {
            // Mirrors the add-another click above, with only the mc menu key differing.
            TrackRepository.getInstance().trackEvent(mcTrackingParam.trackingName, null, mcTrackingParam.dynamicParam, mcTrackingParam.mcMenuParam, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Banner Click Page to Mc Menu track
     *
     * @param mcType        MC Product Type
     * @param defaultString Normal Tracking usefull for dynamic product.
     */
    public static void trackMcMenuBannerClick(final McType mcType, final String defaultString, final HashMap<String, Object> bannerClickParam) {
        // The caller's bannerClickParam becomes the map that is sent. getMcParamByMcType adds
        // activity_name to it in place, so the caller's map is changed. A null map is replaced by
        // a new one rather than causing a failure.
        McTrackingParam mcTrackingParam = getMcParamByMcType(mcType, false, defaultString, MC_EVENT_NAME_BANNER_CLICK, bannerClickParam);
        if (!TextUtils.isEmpty(mcTrackingParam.trackingName)) {
            TrackRepository.getInstance().trackEvent(mcTrackingParam.trackingName, mcTrackingParam.mcMenuParam, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Mc Menu Drawer Click
     *
     * @param mcType        MC Product Type
     * @param defaultString Normal Tracking usefull for dynamic product.
     */
    public static void trackMcMenuDrawerClick(final McType mcType, final String defaultString) {
        McTrackingParam mcTrackingParam = getMcParamByMcType(mcType, false, defaultString, MC_EVENT_NAME_DRAWER_CLICK, new HashMap<String, Object>());
        if (!TextUtils.isEmpty(mcTrackingParam.trackingName)) {
            // Although named a click, this is sent with trackView, and it includes dynamicParam,
            // which the home view omits.
            TrackRepository.getInstance().trackView(mcTrackingParam.trackingName, mcTrackingParam.dynamicParam, mcTrackingParam.mcMenuParam, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Mc Menu Design View Track Event
     *
     * @param defaultTracking Tracking, Dynamic Product use.
     */
    public static void trackMcMenuDesignView(final String defaultTracking) {
        McTrackingParam mcTrackingParam;
        // The design, layout, size, depth and template views below share one shape: dynamic
        // resolution, then trackView with dynamicParam. Only the mc menu key differs between them.
        mcTrackingParam = getMcParam(defaultTracking, true, MC_EVENT_NAME_DESIGN_VIEW, new HashMap<String, Object>());

        if (!TextUtils.isEmpty(mcTrackingParam.trackingName)) {
            TrackRepository.getInstance().trackView(mcTrackingParam.trackingName, mcTrackingParam.dynamicParam, mcTrackingParam.mcMenuParam, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Change Layout Design View
     *
     * @param defaultTracking Tracking, Dynamic Product use.
     */
    public static void trackChangeLayoutView(final String defaultTracking) {
        McTrackingParam mcTrackingParam;
        // Same pattern as the design view, keyed "change_layout_mcproduct" on the mc menu branch.
        mcTrackingParam = getMcParam(defaultTracking, true, MC_EVENT_NAME_CHANGE_LAYOUT_VIEW, new HashMap<String, Object>());
        if (!TextUtils.isEmpty(mcTrackingParam.trackingName)) {
            TrackRepository.getInstance().trackView(mcTrackingParam.trackingName, mcTrackingParam.dynamicParam, mcTrackingParam.mcMenuParam, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Mc Menu Design Size View
     *
     * @param defaultTracking Tracking, Dynamic Product use.
     */
    public static void trackMcMenuDesignSizeView(final String defaultTracking) {
        McTrackingParam mcTrackingParam;
        // Same pattern, keyed "design_mcproduct_size" on the mc menu branch.
        mcTrackingParam = getMcParam(defaultTracking, true, MC_EVENT_NAME_DESIGN_SIZE_VIEW, new HashMap<String, Object>());
        if (!TextUtils.isEmpty(mcTrackingParam.trackingName)) {
            TrackRepository.getInstance().trackView(mcTrackingParam.trackingName, mcTrackingParam.dynamicParam, mcTrackingParam.mcMenuParam, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Mc Menu Design Depth View
     *
     * @param defaultTracking Tracking, Dynamic Product use.
     */
    public static void trackMcMenuDesignDepthView(final String defaultTracking) {
        McTrackingParam mcTrackingParam;
        // Same pattern, keyed "design_mcproduct_depth" on the mc menu branch.
        mcTrackingParam = getMcParam(defaultTracking, true, MC_EVENT_NAME_DESIGN_DEPTH_VIEW, new HashMap<String, Object>());
        if (!TextUtils.isEmpty(mcTrackingParam.trackingName)) {
            TrackRepository.getInstance().trackView(mcTrackingParam.trackingName, mcTrackingParam.dynamicParam, mcTrackingParam.mcMenuParam, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Mc Menu Template View
     *
     * @param defaultTracking Tracking, Dynamic Product use.
     */
    public static void trackMcMenuTemplateView(final String defaultTracking) {
        McTrackingParam mcTrackingParam;
        // Same pattern, keyed "template_mcproduct" on the mc menu branch.
        mcTrackingParam = getMcParam(defaultTracking, true, MC_EVENT_NAME_TEMPLATE_VIEW, new HashMap<String, Object>());
        if (!TextUtils.isEmpty(mcTrackingParam.trackingName)) {
            TrackRepository.getInstance().trackView(mcTrackingParam.trackingName, mcTrackingParam.dynamicParam, mcTrackingParam.mcMenuParam, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Mc Menu Address View
     */
    public static void trackMcMenuAddressView() {
        // Starts as null, so if no branch below matches and the mc menu branch is not taken,
        // nothing is sent. For example, a PILLOW upsell whose data helper reports isMcDreamy false
        // records no address view on the default path.
        String defaultTracking = null;
        boolean isDynamic = true;
        // The upsell type comes from MyDealsSDKManager, while getMcParam reads the upsell source
        // from MDUpsellManager. The two sources are queried separately.
        MD_UPSELL_TYPE mdUpsellType = MyDealsSDKManager.getInstance().getUpSellType();
        // The branches are tested in order and the first match wins. Each non-dynamic branch needs
        // both the upsell type and that product's data helper flag, for example MASK with isMcMask
        // gives "create_address_mcmask".
        if (mdUpsellType == MD_UPSELL_TYPE.CANVAS_SHIP && McRibDeluxeDataHelper.getInstance().isDeluxe()) {
            defaultTracking = "create_address_deluxe";
        } else if (mdUpsellType == MD_UPSELL_TYPE.BLANKET && McBlanketDataHelper.getInstance().isMcBlanket()) {
            defaultTracking = "create_address_mcblanket";
        } else if (mdUpsellType == MD_UPSELL_TYPE.MASK && McMaskDataHelper.getInstance().isMcMask()) {
            defaultTracking = "create_address_mcmask";
        } else if (mdUpsellType == MD_UPSELL_TYPE.POPSOCKET && McPopSocketDataHelper.getInstance().isMcPopSocket()) {
            defaultTracking = "create_address_mcpopsocket";
        } else if (mdUpsellType == MD_UPSELL_TYPE.PILLOW && McDreamyDataHelper.getInstance().isMcDreamy()) {
            defaultTracking = "create_address_mcdreamy";
        } else if (mdUpsellType == MD_UPSELL_TYPE.DYNAMIC) {
            if (McUtils.getInstance().isMcWorkflow(MyDealsSDKManager.getInstance().getUpsellFrom())) {
                defaultTracking = "create_address_dynamic";
            }
        }
        McTrackingParam mcTrackingParam = getMcParam(defaultTracking, isDynamic, MC_EVENT_NAME_ADDRESS_VIEW, new HashMap<String, Object>());
        if (!TextUtils.isEmpty(mcTrackingParam.trackingName)) {
            TrackRepository.getInstance().trackView(mcTrackingParam.trackingName, mcTrackingParam.dynamicParam, mcTrackingParam.mcMenuParam, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Mc Menu Payment View
     */
    public static void trackMcMenuPaymentView(MD_UPSELL_TYPE mdUpsellType) {
        // Defaults to "payment", so unlike the address view, an unmatched upsell type still
        // records a payment view under the generic name.
        String defaultTracking = "payment";
        boolean isDynamic = true;
        // The product checks here use McUtils static helpers rather than the data helper
        // singletons. For CANVAS_SHIP, isMcRib is tested before isMcRibDeluxe, so if both were
        // true, "payment_mcrib" would win.
        if (mdUpsellType == MD_UPSELL_TYPE.CANVAS_SHIP && McUtils.isMcRib()) {
            defaultTracking = "payment_mcrib";
        } else if (mdUpsellType == MD_UPSELL_TYPE.CANVAS_SHIP && McUtils.isMcRibDeluxe()) {
            defaultTracking = "payment_deluxe";
        } else if (mdUpsellType == MD_UPSELL_TYPE.MUG && McUtils.isShamrock()) {
            defaultTracking = "payment_shamrock";
        } else if (mdUpsellType == MD_UPSELL_TYPE.BLANKET && McUtils.isMcBlanket()) {
            defaultTracking = "payment_mcblanket";
        } else if (mdUpsellType == MD_UPSELL_TYPE.MASK && McUtils.isMcMask()) {
            defaultTracking = "payment_mcmask";
        } else if (mdUpsellType == MD_UPSELL_TYPE.POPSOCKET && McUtils.isMcPopSocket()) {
            defaultTracking = "payment_mcpopsocket";
        } else if (mdUpsellType == MD_UPSELL_TYPE.PILLOW && McUtils.isMcDreamy()) {
            defaultTracking = "payment_mcdreamy";
        } else if (mdUpsellType == MD_UPSELL_TYPE.DYNAMIC) {
            if (McUtils.getInstance().isMcWorkflow(MyDealsSDKManager.getInstance().getUpsellFrom())) {
                defaultTracking = "payment_dynamic";
            }
        }

        McTrackingParam mcTrackingParam = getMcParam(defaultTracking, isDynamic, MC_EVENT_NAME_PAYMENT_VIEW, new HashMap<String, Object>());
        if (!TextUtils.isEmpty(mcTrackingParam.trackingName)) {
            TrackRepository.getInstance().trackView(mcTrackingParam.trackingName, mcTrackingParam.dynamicParam, mcTrackingParam.mcMenuParam, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Track finalize order view
     */
    public static void trackMcMenuFinalizeOrder(String defaultTracking) {
        McTrackingParam mcTrackingParam;
        // Sent as a view with dynamicParam, keyed "mcproduct_finalize_order" on the mc menu
        // branch.
        mcTrackingParam = getMcParam(defaultTracking, true, MC_EVENT_NAME_FINALIZE_ORDER, new HashMap<String, Object>());
        if (!TextUtils.isEmpty(mcTrackingParam.trackingName)) {
            TrackRepository.getInstance().trackView(mcTrackingParam.trackingName, mcTrackingParam.dynamicParam, mcTrackingParam.mcMenuParam, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Track order summary view, Auto detect
     */
    public static void trackMcMenuOrderSummary(String defaultTracking) {
        // Passes a null ForceMc, so the branch is detected from McUtils state only, as the other
        // dynamic views do.
        trackMcMenuOrderSummary(defaultTracking, null);
    }

    public static void trackMcMenuOrderSummary(String defaultTracking, ForceMc forceMc) {
        McTrackingParam mcTrackingParam;
        // A ForceMc with isForceMc true makes getMcParam take the mc menu branch even when the
        // activity API is off or the workflow check fails.
        mcTrackingParam = getMcParam(defaultTracking, true, MC_EVENT_NAME_ORDER_SUMMARY, new HashMap<String, Object>(), forceMc);
        if (!TextUtils.isEmpty(mcTrackingParam.trackingName)) {
            TrackRepository.getInstance().trackView(mcTrackingParam.trackingName, mcTrackingParam.dynamicParam, mcTrackingParam.mcMenuParam, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Carries an override for getMcParam. When forceMc is true, the mc menu key is used and
     * activityName is sent as activity_name in place of the McUtils value. The defaults, false and
     * "", leave the automatic detection in place.
     */
    public static class ForceMc {
        private boolean forceMc = false;
        private String activityName = "";

        public boolean isForceMc() {
            return forceMc;
        }

        public void setForceMc(boolean forceMc) {
            this.forceMc = forceMc;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }
    }

    /**
     * Track Add another button click
     */
    public static void trackMcMenuAddAnother(String defaultTracking) {
        McTrackingParam mcTrackingParam;
        // Resolved dynamically like the views, but sent with the trackEvent overload that takes no
        // dynamicParam, so PCU parameters are not attached.
        mcTrackingParam = getMcParam(defaultTracking, true, MC_EVENT_NAME_ADD_ANOTHER, new HashMap<String, Object>());
        if (!TextUtils.isEmpty(mcTrackingParam.trackingName)) {
            TrackRepository.getInstance().trackEvent(mcTrackingParam.trackingName, mcTrackingParam.mcMenuParam, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Convenience overload with no override; every caller except the order summary goes through
     * here.
     */
    private static McTrackingParam getMcParam(String defaultString, boolean isDynamic, String eventKey, HashMap<String, Object> menuParam) {
        return getMcParam(defaultString, isDynamic, eventKey, menuParam, null);
    }

    /**
     * Resolves the name and properties for the dynamic-style track methods. Example: with the
     * activity API on, isDynamic true and isMcMenuWorkFlow false, the else branch runs.
     * trackingName is then defaultString and dynamicParam is filled only when the mc workflow and
     * a PCU key are present.
     */
    private static McTrackingParam getMcParam(String defaultString, boolean isDynamic, String eventKey, HashMap<String, Object> menuParam, ForceMc forceMc) {
        McTrackingParam mcTrackingParam = new McTrackingParam();
        // The conditions short-circuit left to right. An active ForceMc decides alone. Otherwise
        // the activity API must be on, and a false isDynamic skips the workflow check entirely.
        if ((forceMc != null && forceMc.isForceMc()) || (McUtils.getInstance().isMcActivityApi() && (!isDynamic || McUtils.getInstance().isMcMenuWorkFlow(MDUpsellManager.getInstance().getMdUpsellFrom(), McUtils.getInstance().getActiveDeepLink())))) {  //mc menu, new value
            mcTrackingParam.trackingName = eventKey;
            // Cleared explicitly so the mc menu branch never carries PCU parameters.
            mcTrackingParam.dynamicParam = "";
            // Guards against a null map; the public methods here always pass a fresh map, so this
            // matters only for new callers.
            if (menuParam == null) {
                menuParam = new HashMap<>();
            }

            // activity_name comes from the override when forced, and from McUtils otherwise. It is
            // written into the caller's map, which is then returned as mcMenuParam.
            if (forceMc != null && forceMc.isForceMc()) {
                menuParam.put("activity_name", forceMc.getActivityName());
            } else {
                menuParam.put("activity_name", McUtils.getInstance().getMcActivityName());
            }
            mcTrackingParam.mcMenuParam = menuParam;
        } else { //default value
            // The default branch adds PCU parameters only when isMcWorkflow accepts
            // MDUpsellManager's upsell source and DynamicPCUManager has a non-empty config PCU
            // key. Otherwise dynamicParam keeps its "" default.
            if (McUtils.getInstance().isMcWorkflow(MDUpsellManager.getInstance().getMdUpsellFrom())) {
                if (!TextUtils.isEmpty(DynamicPCUManager.getInstance().getConfigPCUKey())) {
                    mcTrackingParam.dynamicParam = DynamicPCUManager.getInstance().getDynamicTrackingParams();
                }
            }

            // The default branch adds no activity_name, and passes the caller's map through
            // unchanged, even if it is null.
            mcTrackingParam.trackingName = defaultString;
            mcTrackingParam.mcMenuParam = menuParam;
        }
        return mcTrackingParam;
    }

    /**
     * Differs from getMcParam in three ways: it has no ForceMc override; PCU parameters depend on
     * mcType being McDynamic, not on the workflow check; and activity_name is added on both
     * branches, but only when the name is non-empty.
     */
    private static McTrackingParam getMcParamByMcType(McType mcType, boolean isDynamic, String defaultString, String eventKey, HashMap<String, Object> menuParam) {
        McTrackingParam mcTrackingParam = new McTrackingParam();
        // The callers all pass isDynamic false, so here the fixed key is chosen whenever the
        // activity API is on.
        if (McUtils.getInstance().isMcActivityApi() && (!isDynamic || McUtils.getInstance().isMcMenuWorkFlow(MDUpsellManager.getInstance().getMdUpsellFrom(), McUtils.getInstance().getActiveDeepLink()))) {
            mcTrackingParam.trackingName = eventKey;
        } else {
            // Only McDynamic gets PCU parameters, and only when a config PCU key exists. Other
            // types keep dynamicParam as "".
            if (mcType == McType.McDynamic) {
                if (!TextUtils.isEmpty(DynamicPCUManager.getInstance().getConfigPCUKey())) {
                    mcTrackingParam.dynamicParam = DynamicPCUManager.getInstance().getDynamicTrackingParams();
                }
            }
            mcTrackingParam.trackingName = defaultString;
        }
        if (menuParam == null) {
            menuParam = new HashMap<>();
        }
        // Unlike getMcParam, an empty or null activity name is left out of the map rather than
        // written into it.
        String activityName = McUtils.getInstance().getMcActivityName();
        if (!TextUtils.isEmpty(activityName)) {
            menuParam.put("activity_name", activityName);
        }
        mcTrackingParam.mcMenuParam = menuParam;
        return mcTrackingParam;
    }

  /*
  Mc Tracking for mc amplitude
   */

    /**
     * Amp Track Mc Home Displayed
     *
     * @param mcType MC Product Type
     */
    public static void ampTrackMcABHomeDisplayed(McType mcType) {
        // The AB Amplitude events fire only when the activity API is off, the opposite of the
        // McProduct events below. Only McMug maps to a key, so for any other type a null ampKey is
        // still passed to McABTracking.
        if (!McUtils.getInstance().isMcActivityApi()) {
            String ampKey = null;
            if (mcType == McType.McMug) {
                ampKey = AmpMcMugTracking.MDTrackEventNameHomeMugDisplay;
            }
            AmplitudeEventHelper.McABTracking(ampKey);
        }

    }

    /**
     * Amp Track Mc Home Banner Click
     *
     * @param mcType MC Product Type
     */
    public static void ampTrackMcABHomeBannerClick(McType mcType) {
        // Same rule as the home display: the mug key is used only for McMug, and it is sent only
        // with the activity API off.
        if (!McUtils.getInstance().isMcActivityApi()) {
            String ampKey = null;
            if (mcType == McType.McMug) {
                ampKey = AmpMcMugTracking.MDTrackEventNameHomeScreenMugButtonTapped;
            }
            AmplitudeEventHelper.McABTracking(ampKey);
        }
    }

    /**
     * Amp Track Mc Home Drawer Click
     *
     * @param mcType MC Product Type
     */
    public static void ampTrackMcABDrawerClick(McType mcType) {
        // Drawer counterpart of the two methods above, with the same McMug-only mapping.
        if (!McUtils.getInstance().isMcActivityApi()) {
            String ampKey = null;
            if (mcType == McType.McMug) {
                ampKey = AmpMcMugTracking.MDTrackEventNameDrawerMugButtonTapped;
            }
            AmplitudeEventHelper.McABTracking(ampKey);
        }
    }


    /**
     * Amp Track AB Order Placed when user comes from deeplink and the active deep link is not empty.
     *
     * @param eventKey event name
     */
    public static void ampTrackMcABOrderPlaced(String eventKey) {
        // Both parts must hold: the upsell source counts as a deep link, and the active deep link
        // is non-empty. The activity API state is not checked here, unlike
        // ampTrackMcMenuOrderPlaced.
        if (MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom()) && !TextUtils.isEmpty(McUtils.getInstance().getActiveDeepLink())) {
            AmplitudeEventHelper.McABTracking(eventKey);
        }
    }

    /**
     * Amp Track Shipping alert displayed
     */
    public static void ampTrackShippingAlertDisplayed() {
        // Sent with no condition, carrying the activity_name properties.
        AmplitudeEventHelper.sendAmplitudeEvent("Shipping.Alert.Displayed",getAmpMcMenuTrackingProperties());
    }

    /**
     * Amp Track Shipping alert dismissed
     */
    public static void ampTrackShippingAlertDismissed() {
        // Sent with no condition, like the displayed event.
        AmplitudeEventHelper.sendAmplitudeEvent("Shipping.Alert.Dismissed",getAmpMcMenuTrackingProperties());
    }

    /**
     * Amp Track AB Mc Menu Home Displayed
     */
    public static void ampTrackMcMenuHomeDisplayed() {
        // Requires the activity API, the reverse of the AB home display, so on each call at most
        // one of the two methods sends anything.
        if (McUtils.getInstance().isMcActivityApi()) {
            AmplitudeEventHelper.sendAmplitudeEvent("McProduct.Home.Displayed",getAmpMcMenuTrackingProperties());
        }

    }

    /**
     * Amp Track AB Mc Menu Home Banner Click
     */
    public static void ampTrackMcMenuHomeBannerClick() {
        if (McUtils.getInstance().isMcActivityApi()) {
            AmplitudeEventHelper.sendAmplitudeEvent("McProduct.Home.Click",getAmpMcMenuTrackingProperties());
        }
    }


    /**
     * Amp Track AB Mc Menu Drawer Click
     */
    public static void ampTrackMcMenuDrawerClick() {
        if (McUtils.getInstance().isMcActivityApi()) {
            AmplitudeEventHelper.sendAmplitudeEvent("McProduct.Drawer.Click",getAmpMcMenuTrackingProperties());
        }
    }

    /**
     * Amp Track Mc Menu PO Displayed
     */
    public static void ampTrackMcMenuPODisplayed() {
        // The PO events below are sent with no condition on the activity API or the workflow.
        AmplitudeEventHelper.sendAmplitudeEvent("McProduct.PO.Displayed",getAmpMcMenuTrackingProperties());
    }

    /**
     * Amp Track Mc Menu PO Clicked
     */
    public static void ampTrackMcMenuPOClicked() {
        AmplitudeEventHelper.sendAmplitudeEvent("McProduct.PO.Clicked",getAmpMcMenuTrackingProperties());
    }

    /**
     * Amp Track Mc Menu PO Dismissed
     */
    public static void ampTrackMcMenuPODismissed() {
        AmplitudeEventHelper.sendAmplitudeEvent("McProduct.PO.Dismissed",getAmpMcMenuTrackingProperties());
    }

    /**
     * Amp Track Mc Menu Buy More PO Displayed
     */
    public static void ampTrackMcMenuBuyMorePODisplayed() {
        AmplitudeEventHelper.sendAmplitudeEvent("McProduct.BuyMore.PO.Displayed",getAmpMcMenuTrackingProperties());
    }

    /**
     * Amp Track Mc Menu Address Selection Screen Displayed
     */
    public static void ampTrackMcMenuAddressSelectionScreenDisplayed() {
        // Needs both the mc menu workflow for the current upsell source and deep link and the
        // activity API; either check failing sends nothing.
        if (McUtils.getInstance().isMcMenuWorkFlow(MDUpsellManager.getInstance().getMdUpsellFrom(), McUtils.getInstance().getActiveDeepLink()) && McUtils.getInstance().isMcActivityApi()) {
            AmplitudeEventHelper.sendAmplitudeEvent("McProduct.AddressSelection.Screen.Displayed",getAmpMcMenuTrackingProperties());
        }
    }


    /**
     * Amp Track Mc Menu Payment Displayed
     */
    public static void ampTrackMcMenuPaymentDisplayed() {
        // Same two conditions as the address selection event.
        if (McUtils.getInstance().isMcMenuWorkFlow(MDUpsellManager.getInstance().getMdUpsellFrom(), McUtils.getInstance().getActiveDeepLink()) && McUtils.getInstance().isMcActivityApi()) {
            AmplitudeEventHelper.sendAmplitudeEvent("McProduct.Payment.Displayed",getAmpMcMenuTrackingProperties());
        }
    }

    /**
     * Amp Track Mc Menu Carousel View
     */
    public static void ampTrackMcMenuCarouselView() {
        // Within the mc menu workflow, the generic McProduct event is sent when the activity API
        // is on. Otherwise the mug AB key is sent when McUtils reports shamrock. Any other case
        // sends nothing.
        if (McUtils.getInstance().isMcMenuWorkFlow(MDUpsellManager.getInstance().getMdUpsellFrom(), McUtils.getInstance().getActiveDeepLink())) {
            if (McUtils.getInstance().isMcActivityApi()) {
                AmplitudeEventHelper.sendAmplitudeEvent("McProduct.Carousel.View",getAmpMcMenuTrackingProperties());
            } else if (McUtils.isShamrock()) {
                AmplitudeEventHelper.McABTracking(AmpMcMugTracking.MDTrackEventNameMugCarouselViewDisplay);
            }
        }
    }

    /**
     * Amp Track Mc Menu Designer View
     */
    public static void ampTrackMcMenuDesignView() {
        // A deluxe canvas is tested first and takes its own designer event, so the mc menu checks
        // never run for deluxe even inside that workflow.
        if (McRibDeluxeDataHelper.getInstance().isDeluxe()) { //deluxe
            AmplitudeEventHelper.mcCanvasDesignerView();
        } else {
            // Outside deluxe, this follows the same rules as the carousel view: generic event with
            // the activity API, mug AB key for shamrock otherwise.
            if (McUtils.getInstance().isMcMenuWorkFlow(MDUpsellManager.getInstance().getMdUpsellFrom(), McUtils.getInstance().getActiveDeepLink())) { //mc menu
                if (McUtils.getInstance().isMcActivityApi()) {
                    AmplitudeEventHelper.sendAmplitudeEvent("McProduct.Designer.View",getAmpMcMenuTrackingProperties());
                } else if (McUtils.isShamrock()) {
                    AmplitudeEventHelper.McABTracking(AmpMcMugTracking.MDTrackEventNameMugDesignViewDisplay);
                }
            }
        }

    }

    /**
     * Amp Track Mc Menu Size View
     */
    public static void ampTrackMcMenuSizeView() {
        // Deluxe takes precedence here as in the design view. Outside deluxe, the size event needs
        // both the workflow and the activity API, and there is no shamrock fallback.
        if (McRibDeluxeDataHelper.getInstance().isDeluxe()) { //deluxe
            AmplitudeEventHelper.mcCanvasSizeView();
        } else {
            if (McUtils.getInstance().isMcMenuWorkFlow(MDUpsellManager.getInstance().getMdUpsellFrom(), McUtils.getInstance().getActiveDeepLink()) && McUtils.getInstance().isMcActivityApi()) {
                AmplitudeEventHelper.sendAmplitudeEvent("McProduct.Size.View",getAmpMcMenuTrackingProperties());
            }
        }

    }

    /**
     * Amp Track Mc Menu Confirm View
     */
    public static void ampTrackMcMenuConfirmView() {
        // Same branching as the carousel view, but with the confirm event names.
        if (McUtils.getInstance().isMcMenuWorkFlow(MDUpsellManager.getInstance().getMdUpsellFrom(), McUtils.getInstance().getActiveDeepLink())) {
            if (McUtils.getInstance().isMcActivityApi()) {
                AmplitudeEventHelper.sendAmplitudeEvent("McProduct.Confirm.View",getAmpMcMenuTrackingProperties());
            } else if (McUtils.isShamrock()) {
                AmplitudeEventHelper.McABTracking(AmpMcMugTracking.MDTrackEventNameMugConfirmDisplay);
            }
        }
    }

    /**
     * Amp Track Mc Menu Order Placed event, when user comes from deeplink, the active deep link is not empty and the mc activity api is on.
     */
    public static void ampTrackMcMenuOrderPlaced() {
        // Adds the activity API check to the deep link conditions used by ampTrackMcABOrderPlaced,
        // so the two order events are gated differently.
        if (MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom()) && !TextUtils.isEmpty(McUtils.getInstance().getActiveDeepLink()) && McUtils.getInstance().isMcActivityApi()) {
            AmplitudeEventHelper.sendAmplitudeEvent("McProduct.Order.Placed",getAmpMcMenuTrackingProperties());
        }
    }


    /**
     * Amp Track Mc Menu Photo Added event, when user comes from deeplink, the active deep link is not empty and the mc activity api is on.
     */
    public static void ampTrackMcMenuPhotoAdded() {
        // Same three conditions as the order placed event above.
        if (MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom()) && !TextUtils.isEmpty(McUtils.getInstance().getActiveDeepLink()) && McUtils.getInstance().isMcActivityApi()) {
            AmplitudeEventHelper.sendAmplitudeEvent("McProduct.Photo.Added",getAmpMcMenuTrackingProperties());
        }
    }

    /**
     * Mc Menu amplitude event setting activity_name
     * @return tracking value for amplitude
     */
    private static JSONObject getAmpMcMenuTrackingProperties(){
        // Builds a fresh property object on each call, holding at most the single activity_name
        // entry.
        JSONObject props = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a missing activity name
            // yields empty properties rather than an error. A JSONException is printed and the
            // object is still returned.
            props.put("activity_name", McUtils.getInstance().getMcActivityName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return props;
    }

    /**
     * Mc Menu Home Track View Event(New)
     */
    public static void newTrackMcMenuHomeView() {
        // Builds the parameter string from a fixed source tag, the original order id and the
        // activity name, with null in the last slot. It is sent as an ItemView on the MC_Product
        // screen with no callback.
        String trackParam = TrackRepository.getInstance().getTrackParams("deeplink_from_mcmenu", MDUpsellManager.getInstance().getOriginalOrderId(), McUtils.getInstance().getMcActivityName(), null);
        TrackRepository.getInstance().trackEvent(TrackRepository.EVENT_NAME.ItemView, TrackRepository.SCREEN_ID.MC_Product, trackParam, null);
    }

    /**
     * Mc Menu Home Track Banner Click Event(New)
     */
    public static void newTrackMcMenuHomeBannerClick() {
        // Same parameters as the home view, but sent as an ItemClick.
        String trackParam = TrackRepository.getInstance().getTrackParams("deeplink_from_mcmenu", MDUpsellManager.getInstance().getOriginalOrderId(), McUtils.getInstance().getMcActivityName(), null);
        TrackRepository.getInstance().trackEvent(TrackRepository.EVENT_NAME.ItemClick, TrackRepository.SCREEN_ID.MC_Product, trackParam, null);
    }

    /**
     * MC Menu PO View
     */
    public static void trackMcPoView() {
        // Bypasses TrackRepository and the name resolvers. It sends a raw map through trackEvents
        // whose "event" value equals MC_EVENT_NAME_HOME_PO_VIEW, whatever the activity API or
        // workflow state.
        HashMap<String,Object> params = new HashMap<>();
        params.put("event", "home_mcproduct_po");
        String mcName = McUtils.getInstance().getMcActivityName();
        // activity_name is added only when non-empty, so the posted map may hold just the event
        // key.
        if (!TextUtils.isEmpty(mcName)) {
            params.put("activity_name", mcName);
        }
        trackEvents(params);
    }

    /**
     * MC Menu PO Close
     */
    public static void trackMCPoClose() {
        HashMap<String,Object> params = new HashMap<>();
        // The event value equals MC_EVENT_NAME_PO_CLOSE, and it is posted the same way as the PO
        // view.
        params.put("event", "close_mcproduct");
        String mcName = McUtils.getInstance().getMcActivityName();
        if (!TextUtils.isEmpty(mcName)) {
            params.put("activity_name", mcName);
        }
        trackEvents(params);
    }

    /**
     * MC Menu PO Click
     */
    public static void trackMcPoClick() {
        HashMap<String,Object> params = new HashMap<>();
        // The event value equals MC_EVENT_NAME_HOME_PO_CLICK, and it is posted the same way as the
        // PO view.
        params.put("event", "click_mcproduct_po");
        String mcName = McUtils.getInstance().getMcActivityName();
        if (!TextUtils.isEmpty(mcName)) {
            params.put("activity_name", mcName);
        }
        trackEvents(params);
    }

    /**
     * Amplitude event keys for the mug AB path. The methods above pass them to McABTracking when
     * the activity API is off or when McUtils reports shamrock.
     */
    public static class AmpMcMugTracking {
        public static final String MDTrackEventNameHomeMugDisplay = "McMug.Home.Displayed";
        public static final String MDTrackEventNameHomeScreenMugButtonTapped = "McMug.Home.Click";
        public static final String MDTrackEventNameDrawerMugButtonTapped = "McMug.Drawer.Click";
        public static final String MDTrackEventNameMugDesignViewDisplay = "McMug.Designer.View";
        public static final String MDTrackEventNameMugCarouselViewDisplay = "McMug.Carousel.View";
        public static final String MDTrackEventNameMugConfirmDisplay = "McMug.Confirm.View";
        public static final String MDTrackEventNameMugOrderDisplay = "McMug.Order.Placed";
    }
}
