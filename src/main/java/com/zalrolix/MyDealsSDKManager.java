/*
 * Gives a host app a single entry point into the deals and upsell module. Most methods forward to
 * other singletons: MDUpsellManager, MDProductFactory, MDCart, the repositories and the calendar
 * and photo-library managers, so nearly all shared state lives there rather than on this object. A
 * host calls init first, then configures FPLib and user info, feeds checkout or cart data, and
 * opens the deals list, upsell or calendar screens through the goto and jump methods. Calendar
 * entry points build a product from a SKU list, register it with MDUpsellManager and store a
 * converted, month-sorted CALSKU list in CALDeveloperPreferences before starting a calendar
 * screen. Exit clears the listener, cart, deals, source and upsell mode.
 */
package com.zalrolix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.alnoro.wrenda.commonlibrary.view.SecretLabPopupWindow;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.libcallback.CALStatusManager;
import com.zalrolix.calendar.libcallback.ICALCallback;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDShippingAddress;
import com.zalrolix.fplib.FPAccount;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.FPLibConfig;
import com.zalrolix.fplib.FPLibInterface;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.repository.AccountRepository;
import com.zalrolix.repository.ActionRepository;
import com.zalrolix.repository.MyDealsRepository;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.MDLoadingActivity;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellSourceKt;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.screens.upload.MDNetTaskDispatcher;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     MyDealsSDKManager是一个单例类  负责MyDeals的能力提供
 *          调用该类的方法  MyDeals会执行对应的动作
 * </pre>
 */
public class MyDealsSDKManager {

    /**
     * The order-complete title and message stay null until setOrderCompleteMsg runs. The getters
     * return whatever was last stored, null included, and exit does not reset them.
     */
    private String orderCompleteTitle = null;
    private String orderCompleteMSg = null;
    private boolean isShowMyDealsSalesBanner = true;
    /**
     * Created lazily by getInstance. The constructor is private, so getInstance is the only way to
     * get this object.
     */
    private static MyDealsSDKManager instance;

    private MyDealsSDKManager() {

    }

    /**
     * Checks for null, takes a class-level lock, then checks again. Two threads racing on the
     * first call therefore construct only one instance, and later calls return without locking.
     */
    public static MyDealsSDKManager getInstance(){
        if (instance == null){
            synchronized (MyDealsSDKManager.class){
                if (instance==null) {
                    instance = new MyDealsSDKManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化基本信息
     */
    public MyDealsSDKManager init(BaseApplication application, APP_NAME appName, COUNTRY country) {
        // 需要在MyDeals的application.onCreate中初始化
        AppInfo.init(application, appName);
        // The country is set after AppInfo.init has received the application. initFPLibInterface
        // and setFPLibConfig later read AppInfo.getApplication, so they belong after this call.
        AppInfo.setCountry(country);
        // Stores the CALENDAR upsell type's value as the calendar product name. This ties the
        // calendar module to the same MD_UPSELL_TYPE.CALENDAR key that getCartItemData tests when
        // merging carts.
        CALDeveloperPreferences.setCalendarProductName(MD_UPSELL_TYPE.CALENDAR.getValue());

        // Returns the singleton so setup can be chained, for example getInstance().init(app, name,
        // country).setThemeColor(color).
        return instance;
    }


    /**
     * This and each static type check that follows passes the string unchanged to the
     * MDProductFactory check of the same purpose and returns its answer; none adds logic of its
     * own.
     */
    public static boolean isPhotoBookUpsellType(String upsellTypeForApp){
        return MDProductFactory.getInstance().isPhotoBookUpsellType(upsellTypeForApp);
    }

    public static boolean isPhotoBookGifUpsellType(String upsellTypeForApp){
        return MDProductFactory.getInstance().isPhotoBookGifUpsellType(upsellTypeForApp);
    }

    public static boolean isPhotoTileUpsellType(String upsellTypeForApp){
        return MDProductFactory.getInstance().isPhotoTileUpsellType(upsellTypeForApp);
    }

    public static boolean isPhotoTileGifUpsellType(String upsellTypeForApp){
        return MDProductFactory.getInstance().isPhotoTileGifUpsellType(upsellTypeForApp);
    }

    public static boolean isComboPbPtPCAUpsellType(String upsellTypeForApp){
        return MDProductFactory.getInstance().isComboPbPtPCAUpsellType(upsellTypeForApp);
    }

    public static boolean isINKUpsellType(String upsellTypeForApp){
        return MDProductFactory.getInstance().isINKUpsellType(upsellTypeForApp);
    }

    public static boolean isFCUpsellType(String upsellTypeForApp){
        return MDProductFactory.getInstance().isFCUpsellType(upsellTypeForApp);

    }

    public static boolean isInkStampUpsellType(String upsellTypeForApp){
        return MDProductFactory.getInstance().isInkStampUpsellType(upsellTypeForApp);

    }

    public static boolean isGiftPCAType(String upsellTypeForApp){
        return MDProductFactory.getInstance().isGiftPCAType(upsellTypeForApp);

    }

    public static boolean isGiftGifPCAType(String upsellTypeForApp){
        return MDProductFactory.getInstance().isGiftGifPCAType(upsellTypeForApp);

    }


    /**
     * Face detection is initialised with the application context taken from AppInfo, so this must
     * run after init. The recent-source and face-detect callbacks are then stored on the FPLib
     * singleton.
     */
    public void initFPLibInterface(FPLibInterface.IRecentSourceInterface iRecentSourceInterface, FPLibInterface.IFaceDetectInterface iFaceDetectInterface){
        FaceDetectController.getInstance().init(AppInfo.getApplication().getApplicationContext());
        FPLib.getInstance().setRecentSourceInterface(iRecentSourceInterface);
        FPLib.getInstance().setFaceDetectInterface(iFaceDetectInterface);
    }

    /**
     * Each initFPLib…Interface method stores one host callback on FPLib and does nothing else.
     */
    public void initFPLibSelectPhotoCommonInterface(FPLibInterface.ISelectPhotoCommonInterface iSelectPhotoCommonInterface){
        FPLib.getInstance().setSelectPhotoCommonInterface(iSelectPhotoCommonInterface);
    }

    public void initFPLibCommonInterface(FPLibInterface.ICommonInterface iCommonInterface){
        FPLib.getInstance().setCommonInterface(iCommonInterface);
    }

    public void initFPLibAmplitudeInterface(FPLibInterface.IAmplitudeInterface iAmplitudeInterface){
        FPLib.getInstance().setAmplitudeInterface(iAmplitudeInterface);
    }

    public void initFPLibSelectPhotoPhotoBookInterface(FPLibInterface.ISelectPhotoPhotoBookInterface iSelectPhotoPhotoBookInterface){
        FPLib.getInstance().setSelectPhotoPhotoBookInterface(iSelectPhotoPhotoBookInterface);
    }

    /**
     * Does more than keep the config: it calls FPLib.init with the application held by AppInfo, so
     * init must have run first.
     */
    public void setFPLibConfig(FPLibConfig fpLibConfig){
        FPLib.getInstance().init(AppInfo.getApplication(),fpLibConfig);
    }

    /**
     * 传入theme color 并在MyDeals单例中保留
     */
    public MyDealsSDKManager setThemeColor(int themeColor) {
        // The colour is kept in AppInfo, not on this object. The singleton is returned for
        // chaining, as init does.
        AppInfo.setThemeColor(themeColor);
        return instance;
    }

    /**
     * 设置通用产品Accout信息
     */

    public void setUserInfo(String sessionKey, String userID, String userName, String email,String autoLoginHash) {
        // Login state depends on the session key alone. A null or empty key marks FPAccount as
        // logged out; for example, setUserInfo("", id, name, mail, hash) still passes every field
        // to AccountRepository but reports no login.
        FPAccount.setHasLogin(!TextUtils.isEmpty(sessionKey));
        AccountRepository.getInstance().setUserInfo(sessionKey, userID, userName, email, autoLoginHash);
    }

    public void getPreference() {
        // Starts the preference request through PreferencesRepository. isProductListReady later
        // checks that repository's SKU map readiness.
        PreferencesRepository.getInstance().getPreferenceFromService();
    }

    public void setMyDealsStatusListener(MyDealStatusManager.MyDealsStatusListener listener) {
        // The listener is held statically by MyDealStatusManager, so it outlives any one screen.
        // exit clears it by passing null.
        MyDealStatusManager.setMyDealsStatusListener(listener);
    }

    public void logout() {
        // Only the account repository is told to log out. Cart, deals and upsell mode are left as
        // they are; exit and clearCart handle those.
        AccountRepository.getInstance().logout();
    }

    public boolean isProductListReady(){
        // Both the account and the preference SKU map must report ready. If either is not ready
        // the result is false.
        return AccountRepository.getInstance().isReady() && PreferencesRepository.getInstance().isSKuMapReady();
    }

    public boolean isDrawerListReady(){
        JSONObject jsonObject = MyDealsRepository.getInstance().loadMyDealsFromDrawerInfo();
        // True only when the cached drawer info has a non-empty "list" array. A null object, a
        // missing or non-array "list" and an empty array all give false.
        return jsonObject != null && jsonObject.optJSONArray("list")!=null && jsonObject.optJSONArray("list").length() > 0;
    }

    public boolean isEnterMyDealsWorkflow(){
        // Several methods below branch on this flag, including initMyDealsData(JSONArray),
        // getExcludeStates, isRealFinalizeOrder and isEnterSeriesPCUWorkflow.
        return MDUpsellManager.getInstance().isMyDealsWorkflow();
    }

    public boolean isEnterSeriesPCUWorkflow(){
        // Checks run left to right: the deals workflow must be active, a product must exist, and
        // its PCU name must pass isSeriesUpsellType. The null check stops getPcuName from being
        // called when there is no product.
        return getInstance().isEnterMyDealsWorkflow() && MDUpsellManager.getInstance().getProductInfo() != null && isSeriesUpsellType(MDUpsellManager.getInstance().getProductInfo().getPcuName());
    }

    public String getMyDealsType(){
        // Maps the upsell source to a tracking label: "drawer" for drawer sources, "pcu_deeplink"
        // for deeplink sources, "bc" for the three before-checkout normal sources and "pcu" for
        // NORMAL_POST_PCU. Any other source, including a normal one not listed, leaves the empty
        // string.
        String myDealsType = "";
        MDUpsellFrom mdUpsellFrom = MDUpsellManager.getInstance().getMdUpsellFrom();
        // The drawer test comes before the deeplink and normal tests, so a source that matched
        // more than one category would get the first label.
        if (MDUpsellFrom.isFromDrawer(mdUpsellFrom)){
            myDealsType = "drawer";
        }else if (MDUpsellFrom.isFromDeeplink(mdUpsellFrom)){
            myDealsType = "pcu_deeplink";
        }else if (MDUpsellFrom.isNormal(mdUpsellFrom)){
            if (MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT == mdUpsellFrom || MDUpsellFrom.DEALS_AFTER_CART == mdUpsellFrom || MDUpsellFrom.DEALS_BEFORE_CHECKOUT == mdUpsellFrom){
                myDealsType = "bc";
            }else if (MDUpsellFrom.NORMAL_POST_PCU == mdUpsellFrom){
                myDealsType = "pcu";
            }
        }
        return myDealsType;
    }


    public String getSessionKey(){
        return AccountRepository.getInstance().getSessionKey();
    }

    public String getDeviceId(){
        // The device id is the install id kept in AppInfo.
        return AppInfo.getInstallId();
    }

    public String getAutoLoginHash(){
        return AccountRepository.getInstance().getAutoLoginHash();
    }

    public final void initMyDealsData(JSONObject upsellData) {
        // The JSONObject overload always passes its data on. The JSONArray overload below ignores
        // cart data while the deals workflow is active, so deals set for a running workflow are
        // not replaced by a later cart update.
        MDUpsellManager.getInstance().setMyDealsFromCheckout(upsellData);
    }

    public final void initMyDealsData(JSONArray cartData) {
        if (isEnterMyDealsWorkflow()) {
            return;
        }
        MDUpsellManager.getInstance().setMyDealsFromCheckout(cartData);
    }


    public final boolean hasMyDealsData(){
        // A null deals list and an empty one both count as no data.
        return MDUpsellManager.getInstance().getMyDeals() != null && !MDUpsellManager.getInstance().getMyDeals().isEmpty();
    }

    public void jumpToLoadingPage(Activity activity, MyDealStatusManager.MyDealsStatusListener listener, String cartId) {
        // Short form with no target upsell type and no calendar SKUs; both of those extras are
        // then put as null.
        jumpToLoadingPage(activity, listener, cartId, null, null);
    }

    public void jumpToLoadingPage(Activity activity, MyDealStatusManager.MyDealsStatusListener listener, String cartId,
                                  MD_UPSELL_TYPE upsellType, ArrayList<CALSKU> caSkuWithCountList) {
        // The listener is set as a static on MDLoadingActivity rather than placed in the Intent,
        // so whichever loading screen starts next uses the listener from the most recent call.
        MDLoadingActivity.setMyDealsStatusListener(listener);

        Intent intent = new Intent(activity, MDLoadingActivity.class);
        // The source is always DEALS_FROM_DRAWER here, whatever the caller. The extra key strings
        // must match those that MDLoadingActivity reads.
        intent.putExtra("PARAM_FROM", MDUpsellFrom.DEALS_FROM_DRAWER);
        intent.putExtra("PARAM_NORMAL_CART_ID", cartId);
        intent.putExtra("PARAM_TARGET_UPSELL_TYPE", upsellType);
        intent.putExtra("PARAM_CALENDAR_SKUS", caSkuWithCountList);

        activity.startActivity(intent);
    }

    /**
     * 打开mydeals
     * 需要在init方法调用之后
     */
    public void gotoDrawerMyDealsList(Activity activity) {
        // Here and in every other goto method, upsell mode is entered before any screen is
        // started.
        MDUpsellManager.getInstance().enterUpsellMode();
        MDUpsellManager.getInstance().gotoMyDealsFromDrawer(activity);
    }


    /**
     * 跳转日历
     */
    public void gotoCalendar(Activity activity, final ArrayList<CALSKU> skuWithCountList) {

        // Any open calendar book is closed before a new calendar product is set up.
        CALPhotoBookManager.getInstance().closeCurrentPhotoBook();

        // Builds {"products": [keys]} from the caller's SKUs; for example, keys a and b give
        // {"products":["a","b"]}. With a null or empty list the object stays {} and createProduct
        // receives an empty object.
        JSONObject jsonObject = new JSONObject();
        JSONArray skuList = new JSONArray();
        if (skuWithCountList != null) {
            for (int i = 0; i < skuWithCountList.size(); i++){
                skuList.put(skuWithCountList.get(i).getKey());
            }
        }
        if (skuList.length() > 0) {
            try {
                jsonObject.put("products", skuList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The product is used without a null check, so the lines below require createProduct to
        // return a product with at least one SKU.
        MDProductFactory.MDProductInfo productInfo = MDProductFactory.getInstance().createProduct(jsonObject);

        // The deals overlay is turned off before the product is stored.
        MDUpsellManager.getInstance().setShowMyDealsOverlay(false);
        // The first SKU of the built product becomes the selected SKU, whereas initSaSku uses the
        // caller's last-used SKU instead.
        String sku = productInfo.getSkus().get(0).getKey();
        MD_UPSELL_TYPE upsellTypeForApp = productInfo.getType();
        MDUpsellManager.getInstance().setProduct(upsellTypeForApp, productInfo, sku);

        fetchCalendarTemplate(activity, skuWithCountList);
    }

    /**
     * 透传日历SA sku 和尺寸给FP
     */
    public void initSaSku(final ArrayList<CALSKU> skuWithCountList, String skuLastTime){
        // Repeats gotoCalendar's SKU-to-product steps but opens no screen and closes no book. It
        // only prepares upsell state, calendar templates and calendar preferences.
        JSONObject jsonObject = new JSONObject();
        JSONArray skuList = new JSONArray();
        if (skuWithCountList != null) {
            for (int i = 0; i < skuWithCountList.size(); i++){
                skuList.put(skuWithCountList.get(i).getKey());
            }
        }
        if (skuList.length() > 0) {
            try {
                jsonObject.put("products", skuList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        MDProductFactory.MDProductInfo productInfo = MDProductFactory.getInstance().createProduct(jsonObject);

        MDUpsellManager.getInstance().setShowMyDealsOverlay(false);
        MD_UPSELL_TYPE upsellTypeForApp = productInfo.getType();
        MDUpsellManager.getInstance().setProduct(upsellTypeForApp, productInfo, skuLastTime);

        // Requests calendar layout templates with the same arguments that fetchCalendarTemplate
        // uses.
        CALLayoutTemplateManager.getInstance().updateFromServer(false,null);

        // Reads the product back from MDUpsellManager, so it depends on setProduct above having
        // stored it. The converted list carries the caller's prices and variant ids.
        CALDeveloperPreferences.setSkusWithCountList(convertMDSKUInfo2CALSKU(
                MDUpsellManager.getInstance().getProductInfo().getSkus(),skuWithCountList));
    }

    /**
     * Works in a fixed order: request templates, register the checkout callback, enter upsell
     * mode, store the converted SKUs, then start the size screen last.
     */
    private void fetchCalendarTemplate(Activity activity,final ArrayList<CALSKU> skuWithCountList) {
        // Download template data from server
        CALLayoutTemplateManager.getInstance().updateFromServer(false, null);

        // Initialize calendar callback
        CALStatusManager.setCallback(new ICALCallback() {
            // The calendar module's checkout is sent to MyDealStatusManager with false.
            // editCalendar registers an identical callback on the same static CALStatusManager
            // slot.
            @Override
            public void checkout(FragmentActivity activity) {
                MyDealStatusManager.myDealsCheckOut(activity, false);
            }
        });

        MDUpsellManager.getInstance().enterUpsellMode();
        CALDeveloperPreferences.setSkusWithCountList(convertMDSKUInfo2CALSKU(
                MDUpsellManager.getInstance().getProductInfo().getSkus(),skuWithCountList));
        CALCalendarSizeActivity.start(activity);
    }

    public static List<CALSKU> convertMDSKUInfo2CALSKU(List<MDProductFactory.MDSKUInfo> skuInfoList,ArrayList<CALSKU> skuWithCountList) {
        // Makes one CALSKU per product SKU, with its month count and the single price from
        // PreferencesRepository. It then takes price and variant id from any caller entry with the
        // same key, where the last match wins because the loop does not break. Caller entries
        // whose key matches no product SKU are ignored. Example: product SKUs m12 (12 months) and
        // m6 (6 months), with a caller entry for m6 at 9.99, give [m6 at 9.99, m12 at its
        // preference price].
        List<CALSKU> caSkuList = new ArrayList<>();
        for (MDProductFactory.MDSKUInfo skuInfo:skuInfoList) {
            CALSKU caSku = new CALSKU(skuInfo.getKey(),skuInfo.getCalendarMonthCount()
                    ,PreferencesRepository.getInstance().getSinglePrice(skuInfo.getKey()));
            caSkuList.add(caSku);
            if (skuWithCountList != null){
                for (CALSKU sku:skuWithCountList){
                    if (TextUtils.equals(sku.getKey(),skuInfo.getKey())){
                        caSku.setPrice(sku.getPrice());
                        caSku.setVariantId(sku.getVariantId());
                    }
                }
            }
        }
        // Kotlin's sortBy sorts the list in place by ascending month count and is stable, so SKUs
        // with equal month counts keep the product's order.
        CollectionsKt.sortBy(caSkuList, new Function1<CALSKU, Integer>() {
            @Override
            public Integer invoke(CALSKU calsku) {
                return calsku.getCalendarMonthCount();
            }
        });
        return caSkuList;
    }


    /**
     * 再定制一个 添加另一本
     */
    public void addAnotherCalendar(Activity activity, ArrayList<CALSKU> skuWithCountList) {

        // Rebuilds the SKU list from the product already set by gotoCalendar or initSaSku, so one
        // of those must have run. The open book is then closed and the size screen starts with
        // both flags true.
        CALDeveloperPreferences.setSkusWithCountList(convertMDSKUInfo2CALSKU(
                MDUpsellManager.getInstance().getProductInfo().getSkus(),skuWithCountList));

        CALPhotoBookManager.getInstance().closeCurrentPhotoBook();
        CALCalendarSizeActivity.start(activity, true, true);
    }


    /**
     * 编辑日历 日历设计页
     */
    public void editCalendar(Activity activity, String photoBookId, String saCartItemId) {

        // Loads the book with this id as the current one, then stores the cart item id on it and
        // saves it. If no book is found that step is skipped, but the design screen still opens.
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().loadCurrentPhotoBook(photoBookId);
        if (photoBook != null) {
            photoBook.setSaCartItemId(saCartItemId);
            photoBook.save();
        }

        // Initialize calendar callback
        CALStatusManager.setCallback(new ICALCallback() {
            @Override
            public void checkout(FragmentActivity activity) {
                MyDealStatusManager.myDealsCheckOut(activity, false);
        }
    });

        // Upsell mode is entered before the design screen starts, as in the other calendar entry
        // points.
        MDUpsellManager.getInstance().enterUpsellMode();
        CALDesignPhotoBookActivity.start(activity, true);
    }

    public String getCalendarSACartItemId(String localCalendarId) {
        // Returns null when no book has this local id.
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getPhotoBook(localCalendarId);
        if (photoBook != null) {
            return photoBook.getSaCartItemId();
        } else {
            return null;
        }
    }

    public void closeCurrentBook(){
        CALPhotoBookManager.getInstance().closeCurrentPhotoBook();
    }

    public void deleteCalendar(String photoBookId){
        CALPhotoBookManager.getInstance().deletePhotoBook(photoBookId);
    }

    public String copyCalendar(String photoBookId){
        // Returns the copy's UUID, or null when copyPhotoBook returns no book.
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().copyPhotoBook(photoBookId);
        if (photoBook != null) {
            return photoBook.getUUID();
        } else {
            return null;
        }
    }

    public String getCalendarCoverSnapshotPath(String sACartItemId){
        // A null or empty cart item id returns null without asking CALPhotoBook.
        if (!TextUtils.isEmpty(sACartItemId)) {
            return CALPhotoBook.getCoverSnapshotPathForSA(sACartItemId);
        } else {
           return null;
        }
    }

    public void gotoBCMyDealsList(Activity activity){
        // Same steps as gotoDrawerMyDealsList, but navigation goes through gotoMyDealsBC.
        MDUpsellManager.getInstance().enterUpsellMode();
        MDUpsellManager.getInstance().gotoMyDealsBC(activity);
    }

    /**
     * 打开mydeals
     * 需要在init方法调用之后
     */
    public final void gotoMyDealsList(Activity activity) {
        MDUpsellManager.getInstance().enterUpsellMode();
        MDUpsellManager.getInstance().gotoMyDeals(activity);
    }

    public final void jumpToMyDealsPage(final Activity activity) {
        // Passes the current product to adjustLastPurchasedItem, turns the banner on and cleans
        // saved instance state. With FLAG_ACTIVITY_CLEAR_TOP, an existing MyDealsListActivity in
        // the task comes to the front and the activities above it finish; the opening uses a short
        // fade.
        MDUpsellManager.getInstance().adjustLastPurchasedItem(MDUpsellManager.getInstance().getProductInfo());
        MDUpsellManager.getInstance().setShowMyDealsBanner(true);
        MDUpsellManager.getInstance().cleanInstanceState();
        Intent intent = new Intent(activity, MyDealsListActivity.class);
        // Only this path sends "show_back_" as false. jumpMyDealsPage sends no such extra.
        intent.putExtra("show_back_", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(com.zalrolix.mydeaslib.R.anim.fade_in_short, com.zalrolix.mydeaslib.R.anim.no_animation);
    }

    /**
     * Unlike jumpToMyDealsPage, the banner flag comes from the caller and instance state is not
     * cleaned.
     */
    public final void jumpMyDealsPage(final Activity activity,boolean backVisibility) {
        MDUpsellManager.getInstance().adjustLastPurchasedItem(MDUpsellManager.getInstance().getProductInfo());
        MDUpsellManager.getInstance().setShowMyDealsBanner(backVisibility);
        Intent intent = new Intent(activity, MyDealsListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(com.zalrolix.mydeaslib.R.anim.fade_in_short, com.zalrolix.mydeaslib.R.anim.no_animation);
    }

    public void removeMyDealsItem(MDProductFactory.MDProductInfo productInfo){
        // Removal goes through adjustLastPurchasedItem, the same call the jump methods make with
        // the current product.
        MDUpsellManager.getInstance().adjustLastPurchasedItem(productInfo);
    }

    /**
     * 为指定的PCU打开进入upsellType filter和直接添加到cart的页面
     */
    public void gotoUpsell(Activity activity, JSONObject jsonObject) {
        MDUpsellManager.getInstance().enterUpsellMode();
        // Without a source, the two-argument gotoUpsell on MDUpsellManager is used; the overload
        // below passes the caller's source ahead of the JSON.
        MDUpsellManager.getInstance().gotoUpsell(activity, jsonObject);
    }

    /**
     * 为指定的PCU打开进入upsellType filter和直接添加到cart的页面
     * 在外面指定mydeals的来源
     */
    public void gotoUpsell(Activity activity, JSONObject jsonObject, MDUpsellFrom from) {
        MDUpsellManager.getInstance().enterUpsellMode();
        MDUpsellManager.getInstance().gotoUpsell(activity, from, jsonObject);
    }

    /**
     * 从BC跳转Upsell页面
     */
    public void gotoUpsellBC(Activity activity) {
        MDUpsellManager.getInstance().enterUpsellMode();
        // Uses the before-checkout source together with the post-upsell BC info cached in
        // MyDealsRepository. clearPostUpsellBCrInfo clears that cache after use.
        MDUpsellManager.getInstance().gotoUpsell(activity, MDUpsellFrom.POST_PCU_BEFORE_CHECKOUT, MyDealsRepository.getInstance().loadPostUpsellBCInfo());
    }

    public final void jumpToSeriesUpsell(final Activity activity){
        // Clears dynamic items and saved state, then opens the template screen for the DYNAMIC
        // type with the cart's shipping method.
        DynamicItemManager.getInstance().clearDynamicItems();
        MDUpsellManager.getInstance().cleanInstanceState();
        Intent intent = new Intent(activity, MDUpsellTemplateActivity.class);
        intent.putExtra("ShippingMethod", MDCart.getInstance().getShippingMethod());
        intent.putExtra("INTENT_PARAM_PRODUCT", MD_UPSELL_TYPE.DYNAMIC);
        // The from-deals flag is true only for products tagged "2ndPcu" by
        // insert2ndPcuToMyDealsList. getProductInfo must be non-null at this point, because its
        // result is read without a check.
        if ("2ndPcu".equals(MDUpsellManager.getInstance().getProductInfo().getInsertBy())) {
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
        }else {
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", false);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(intent);
        activity.overridePendingTransition(com.zalrolix.mydeaslib.R.anim.fade_in_short, com.zalrolix.mydeaslib.R.anim.no_animation);
    }


    /**
     * 设置订单完成页文案
     */
    public void setOrderCompleteMsg(String title,String msg){
        this.orderCompleteTitle = title;
        this.orderCompleteMSg = msg;
    }

    public String getOrderCompleteTitle(){
        return orderCompleteTitle;
    }

    public String getOrderCompleteMSg(){
        return orderCompleteMSg;
    }

    public void donePurchased() {
    }

    public void splitOrder() {
    }

    /**
     * 退出MyDeals 清除监听、购物车和upsell状态
     */
    public void exit() {
        // Teardown runs in this order: drop the listener, clear the in-memory cart, clear cart
        // data and file through clearCart, reset deals, source and upsell mode, then stop the
        // network task dispatcher.
        MyDealStatusManager.setMyDealsStatusListener(null);
        MDCart.getInstance().clear();
        getInstance().clearCart();
        MDUpsellManager.getInstance().cleanMyDeals();
        MDUpsellManager.getInstance().resetUpsellFrom();
        MDUpsellManager.getInstance().leaveUpsellMode();
        MDNetTaskDispatcher.sharedInstance().stop();
    }

    /**
     * 创建PCU信息 MDProductInfo  后续使用创建出来的PCU信息可以进入之前的PCU页面
     */
    public MDProductFactory.MDProductInfo createPostUpsellProduct(final JSONObject postUpsellObj) {

        // A null result means no product could be built from the object; hasPostUpsellProduct and
        // isPostUpsellGiftBox both test for that.
        return MDUpsellManager.getInstance().createPostUpsellProduct(postUpsellObj);

    }

    /**
     * 设置服务器下发的需要被跟踪的DeepLink数据
     */
    public void setDeepLinkJson(JSONObject deepLinkJson){
        MDUpsellSourceKt.setDeeplinkJson(deepLinkJson);
    }

    /**
     * 设置下发的DeepLink的入口信息
     */
    public void setDeeplinkEntrance(String deeplinkEntrance){
        MDUpsellSourceKt.setDeeplinkEntrance(deeplinkEntrance);
    }

    /**
     * 创建MDProductInfo 传入的参数如存在PCU 则可以跳转到PCU页面
     */
    public void createUpsell(JSONObject postUpsellObj) {
        // Builds the product from JSON and registers it with the factory in one step.
        MDProductFactory.getInstance().createUpsell(createPostUpsellProduct(postUpsellObj));
    }

    /**
     * 创建一个Upsell参数准备 传入的参数如存在PCU 则可以跳转到PCU页面
     * 想要初始化一个指定的upsell参数的话 可以通过该方法手动生成一个MDProductInfo
     */
    public void createUpsell(MDProductFactory.MDProductInfo productInfo) {
        MDProductFactory.getInstance().createUpsell(productInfo);
    }

    /**
     * 是否有PostUpsell的跳转
     */
    public boolean hasPostUpsellProduct(JSONObject postUpsellObj) {
        // True when a product can be built from the object. The product itself is discarded.
        MDProductFactory.MDProductInfo productInfo = createPostUpsellProduct(postUpsellObj);
        return productInfo != null;
    }

    /**
     * PostUpsell是否为一个GiftBox
     */
    public boolean isPostUpsellGiftBox(JSONObject postUpsellObj) {
        MDProductFactory.MDProductInfo productInfo = createPostUpsellProduct(postUpsellObj);
        // A gift box is judged by the first SKU's key, not by the product type. No product, no SKU
        // list or an empty list gives false.
        return productInfo != null && productInfo.getSkus() != null && productInfo.getSkus().size() > 0 && isGiftBoxUpsellType(productInfo.getSkus().get(0).getKey());
    }

    public void addShippingAddress(MDShippingAddress shippingAddress){
        MDCart.getInstance().addAddressToCartJson(shippingAddress);
    }

    public JSONArray getSubmittedPCUData(){
        // Collects the type value of every product MDUpsellManager reports as checked out, in its
        // order. For example, two checked-out products give a two-string array.
        ArrayList<MDProductFactory.MDProductInfo> allCheckoutPCUs = MDUpsellManager.getInstance().getAllCheckoutPCUs();
        JSONArray jsonArray = new JSONArray();
        for (MDProductFactory.MDProductInfo themeInfo:allCheckoutPCUs){
            jsonArray.put(themeInfo.getType().getValue());
        }
        return jsonArray;
    }


    public void setMyDealsPOUrl(String myDealsPOUrl){
        MDUpsellManager.getInstance().setPOUrlfromLastCheckout(myDealsPOUrl);
    }


    public void setLastOrderId(String lastOrderId){
        MDUpsellManager.getInstance().setOriginalOrderId(lastOrderId);
    }


    /**
     * 是否存在MyDeals的SalesBanner
     */
    public boolean hasMyDealsSalesBanner() {
        // A null or empty banner string counts as no banner.
        return !TextUtils.isEmpty(MDUpsellManager.getInstance().getMyDealsSalesBanner());
    }

    /**
     * 在后台缓存模板的全部图片资源
     */
    public static void cachePreLoadList(){
        // The caching is posted through the application's postInBackground, so this returns
        // without waiting for the images.
        AppInfo.getApplication().postInBackground(() -> TemplateManager.getInstance().cacheAllImageAssets());
    }

    public String getCartVersion(){
        // The version is a static field on MDCart, not a per-cart value.
        return MDCart.vCartVersion;
    }

    public String getCartId(){
        return MDCart.getInstance().getGuid();
    }

    public JSONObject getCartItemData(){
        // With several PCUs, the first type that yields JSON becomes the base, and each later
        // type's "items" are appended to the base's "items". Example: items [a1] then [b1,b2] give
        // [a1,b1,b2]. With one PCU, the current product's cart JSON is used. The result is
        // converted to org.json; null comes back when no JSON was found or conversion fails.
        org.json.simple.JSONObject mydealsCartJson = null;
        if (MDCart.getInstance().hasMultiPCUs()){
            for (MD_UPSELL_TYPE upsellType:MDCart.getInstance().getAllUpsellItemTypes()) {
                if (mydealsCartJson == null) {
                    mydealsCartJson = MDCart.getInstance().getMydealsCartJson(upsellType);
                }else {
                    org.json.simple.JSONObject json = MDCart.getInstance().getMydealsCartJson(upsellType);
                    if (json == null) {
                        continue;
                    }
                    // Only "items" are merged, so a calendar type's "calendars" value is copied
                    // onto the base explicitly.
                    if (upsellType == MD_UPSELL_TYPE.CALENDAR) {
                        mydealsCartJson.put("calendars", json.get("calendars"));
                    }
                    org.json.simple.JSONArray temp = (org.json.simple.JSONArray) json.get("items");
                    org.json.simple.JSONArray result = (org.json.simple.JSONArray) mydealsCartJson.get("items");
                    // If either side lacks an "items" array, that type's items are skipped.
                    if (result != null && temp != null){
                        result.addAll(temp);
                    }
                }
            }
        }else {
            mydealsCartJson = MDCart.getInstance().getMydealsCartJson(MDUpsellManager.getInstance().getProduct());
        }
        if (mydealsCartJson != null) {
            try {
                // Converts from the json-simple type to org.json by writing it out as a string and
                // parsing that string.
                return new JSONObject(mydealsCartJson.toJSONString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public boolean hasMultiPCUs(){
        return MDCart.getInstance().hasMultiPCUs();
    }


    public List<JSONObject> getMyDealsCartItemJsonList(){
        // Exports each cart item to JSON in cart order; an empty cart gives an empty list.
        List<MDCart.MDCartItem> items = MDCart.getInstance().getItems();
        List<JSONObject> itemsJson = new ArrayList<>();
        for (MDCart.MDCartItem item:items){
            itemsJson.add(item.exportJSONObject());
        }
        return itemsJson;
    }

    public JSONObject getFPCartData(){
        return MDCart.getInstance().getCartJson();
    }

    public JSONObject getFPCartData(MD_UPSELL_TYPE type){
        return MDCart.getInstance().getCartJson(type);
    }

    public JSONObject getFPCalendarCartData(String localCalendarId){
        return MDCart.getInstance().getCalendarCartJson(localCalendarId);
    }

    /**
     * 获取平台的指定path cartJson数据
     * @return cartJson存储文件的path
     */
    public String getCartJSONFilePath() {
        // The path is for the cart JSON of the product that MDUpsellManager currently holds.
        return MDCart.getInstance().toJSONFilePath(MDUpsellManager.getInstance().getProduct());
    }

    public JSONObject getUpsellTypeData(){
        return MyDealsRepository.getInstance().getUpsellTypeJsonObject();
    }


    public void cleanSelectedItem(){
        MDUpsellManager.getInstance().cleanSelectedItem();
    }


    public MDUpsellManager.IUpsellAddAndRemoveListener getUpsellAddAndRemoveListener(){
        return MDUpsellManager.getInstance().getUpsellAddAndRemoveListener();
    }

    public void setUpsellAddAndRemoveListener(MDUpsellManager.IUpsellAddAndRemoveListener addAndRemoveListener){
        // The setter forwards to setCleanChoseUpsellListener, while the getter above reads
        // getUpsellAddAndRemoveListener; both methods belong to MDUpsellManager.
        MDUpsellManager.getInstance().setCleanChoseUpsellListener(addAndRemoveListener);
    }


    /**
     * 清除MydealsBC信息  使用数据之后需要清除MyDealsBC的相关信息
     */
    public void clearMyDealsBCInfo(){
        MyDealsRepository.getInstance().clearMyDealsBCInfo();
    }

    /**
     * 清除Upsell的BC相关信息  使用数据之后需要清除Upsell BC相关的信息
     */
    public void clearPostUpsellBCrInfo() {
        MyDealsRepository.getInstance().clearPostUpsellBCrInfo();
    }

    /**
     * 更新一个新的CartId
     */
    public void refreshCartId(){
        MDCart.getInstance().refreshCartGUID();
    }

    /**
     * 创建一个全新的CartId
     */
    public void generateNewCartId(){
        MDCart.getInstance().generateNewCartGUID();
    }

    /**
     * 清除缓存的Cart数据
     */
    public void clearCart(){
        // Clears the cart's data and its file; exit calls this after MDCart.clear.
        MDCart.getInstance().cleanCartDataAndFile();
    }

    /**
     * 重设所有的Mydeals的状态为默认状态
     */
    public void resetAllStatus() {
        MDUpsellManager.getInstance().resetAllStatus();
    }

    /**
     * 把普通订单的所有item信息传入到这里做统一缓存
     */
    public boolean putNormalOrderItems(ArrayList<NormalItemInfo> items) {

        // A null or empty list leaves the stored normal items untouched and returns false.
        // Otherwise the previous normal items are cleared, every given item is added and true is
        // returned.
        if (items != null && !items.isEmpty()) {
            MDCart.getInstance().cleanNormalOrderItems();
            for (NormalItemInfo itemInfo : items) {
                // Each NormalItemInfo becomes a cart item whose selected photo carries the upload
                // time and source. Face fields are copied as given, so unset ones arrive as a null
                // face and -1 eye centres.
                MDCart.MDCartItem item = new MDCart.MDCartItem();
                item.setItemID(itemInfo.itemId);
                item.setPreview(itemInfo.url);
                item.setWidthHeight(itemInfo.imageWidth, itemInfo.imageHeight, false);
                MDCart.SelectedPhoto photo = new MDCart.SelectedPhoto();
                photo.uploadedCompleteTime = itemInfo.itemUploadTime;
                photo.setSource(itemInfo.photoSource);
                item.setSelectedPhoto(photo);
                item.setTotalFace(itemInfo.totalFace);
                item.setEyeCenterX(itemInfo.eyeCenterX);
                item.setEyeCenterY(itemInfo.eyeCenterY);
                item.setFaces(itemInfo.allFaces);
                MDCart.getInstance().addNormalOrderItems(item);
            }
            return true;
        }
        return false;
    }

    public void putNormalCartId(String cartId){
        MDCart.getInstance().putNormalCartId(cartId);
        // Points each existing upsell item's selected photo at the new normal cart id, so each
        // such item must have a selected photo. Items added after this call are not updated by it.
        if (!MDCart.getInstance().getUpsellItems().isEmpty()){
            for (MDCart.MDCartItem mdCartItem : MDCart.getInstance().getUpsellItems()){
                mdCartItem.getSelectedPhoto().cartID = cartId;
            }
        }
    }

    public Bitmap getPreviewBitmap(){
        return MDCart.getInstance().getPreviewBitmap();
    }

    public String getSnapBitmapPath(){
        return MDCart.getInstance().getPreviewPath();
    }

    public void cleanDeeplinkTrackingSource(){
        // Clears tracking by storing an empty JSON object and an empty entrance, not nulls.
        setDeepLinkJson(new JSONObject());
        setDeeplinkEntrance("");
    }

    public void openDebugMenu(FragmentActivity activity){
        // Creates a new popup on each call and shows it over the given activity.
        SecretLabPopupWindow secretLabWindow = new SecretLabPopupWindow(activity);
        secretLabWindow.show();
    }

    public LiveData<MyDealsAction> getMyDealAction(){
        // Exposes the LiveData from ActionRepository so the host can observe deals actions with
        // its own lifecycle owner.
        return ActionRepository.getInstance().getActionLiveData();
    }

    public void setSplitNewOrder(boolean splitNewOrder){
        MDUpsellManager.getInstance().setSplitNewOrder(splitNewOrder);
    }

    public boolean isMyDealsEnable(){
        return MDUpsellManager.getInstance().isMyDealsEnable();
    }

    public MD_UPSELL_TYPE getUpSellType(){
        return MDUpsellManager.getInstance().getUpSellType();
    }

    public ArrayList<MDProductFactory.MDProductInfo> getMyDeals(){
        return MDUpsellManager.getInstance().getMyDeals();
    }

    public void setShowMyDealsBanner(boolean showMyDealsBanner) {
        MDUpsellManager.getInstance().setShowMyDealsBanner(showMyDealsBanner);
    }

    public void setShowMyDealsOverlay(boolean showMyDealsOverlay){
        MDUpsellManager.getInstance().setShowMyDealsOverlay(showMyDealsOverlay);
    }

    public boolean isSplitOrderDisabled(MD_UPSELL_TYPE upsellType){
        return MDUpsellManager.getInstance().isSplitOrderDisabled(upsellType);
    }

    public boolean isRealFinalizeOrder(){
        // Returns true only outside the deals workflow. isEnterSeriesPCUWorkflow is tested first,
        // which guarantees getProductInfo is non-null before getInsertBy is read on the right side
        // of the OR.
        if (isEnterSeriesPCUWorkflow() && (MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.NORMAL_POST_PCU ||
                "2ndPcu".equals(MDUpsellManager.getInstance().getProductInfo().getInsertBy()))){
            return false;
        }
        return !isEnterMyDealsWorkflow();
    }


    /**
     * 获取PCU详细信息
     */
    public MDProductFactory.MDProductInfo getProductInfo(){
        return MDUpsellManager.getInstance().getProductInfo();
    }

    /**
     * 获取address的state 过滤参数   banned state
     */
    public ArrayList<String> getExcludeStates(){
        // Returns null outside the deals workflow or when the product has no SKUs. Otherwise only
        // the first SKU's excluded-state list is returned.
        if (isEnterMyDealsWorkflow()){
            MDProductFactory.MDProductInfo productInfo = getInstance().getProductInfo();
            if (productInfo != null && productInfo.getSkus() != null && productInfo.getSkus().size() > 0){
                return productInfo.getSkus().get(0).getExcludeState();
            }
        }else {
            return null;
        }
        return null;
    }

    /**
     * 根据对应的订单号来判断是否是一个新的upsell 订单
     */
    public boolean newUpsellOrderIfNeeded(String currentOrderNo){
        // MDCart decides from the order number; resetNewUpsellOrder is the matching reset.
        return MDCart.getInstance().newUpsellOrderIfNeed(currentOrderNo);
    }

    public void resetNewUpsellOrder(){
        MDCart.getInstance().resetNewUpsellOrder();
    }


    /**
     * Plain holder that the host fills and putNormalOrderItems reads. Eye centres default to -1
     * and face fields to null when no face data is supplied.
     */
    public static class NormalItemInfo {
        // The SelectedPhoto uuid
        public String itemId;
        // The SelectedPhoto's url
        public String url;
        // The SelectedPhoto size
        public int imageWidth;
        public int imageHeight;
        // When finished uploading this SelectedPhoto
        public String itemUploadTime;
        // Where does this SelectedPhoto come from
        public Source photoSource = null;
        // Face info of this SelectedPhoto
        public WDFace totalFace = null;
        // Eye center x
        public double eyeCenterX = -1;
        // Eye center y
        public double eyeCenterY = -1;
        // All available detected faces of this SelectedPhoto
        public List<WDFace> allFaces = null;
    }




    /**
     * This check and the similar ones below wrap the factory call in an if that returns the same
     * boolean.
     */
    public static boolean isSeriesUpsellType(String pcuName){
        if (MDProductFactory.getInstance().isSeriesUpsellType(pcuName)) {
            return true;
        }
        return false;
    }

    public static boolean isFrameUpsellType(String pcuName){
        if (MDProductFactory.getInstance().isFrameUpsellType(pcuName)) {
            return true;
        }
        return false;
    }

    public static boolean isEaselUpsellType(String pcuName){
        if (MDProductFactory.getInstance().isEaselUpsellType(pcuName)) {
            return true;
        }
        return false;
    }

    public static boolean isGiftBoxUpsellType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isGiftBoxUpsellType(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    public static boolean isCanvasUpsellType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isCanvasUpsellType(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    public static boolean isTShirtUpsellType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isTShirtUpsellType(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    public static boolean isPillowUpsellType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isPillowUpsellType(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    public static boolean isPlateUpsellType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isPlateUpsellType(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    public static boolean isWallFrameUpsellType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isWallFrameUpsellType(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    public static boolean isPosterUpsellType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isPosterUpsellType(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    public static boolean isToteUpsellType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isToteUpsellType(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    public static boolean isMugUpsellType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isMugUpsellType(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    public static boolean isAcrylicUpsellType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isAcrylicUpsellType(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    public static boolean isOrnamentUpsellType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isOrnamentUpsellType(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    public static boolean isWoodenHeartType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isWoodenHeartType(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    public static boolean isPhotoBundleType(String upsellTypeForApp) {
        return MDProductFactory.getInstance().isPhotoBundleType(upsellTypeForApp);
    }
    
    public static boolean isJournalUpsellType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isJournalUpsellType(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    public static boolean isGroceryUpsellType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isGroceryUpsellType(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    public static boolean isPuzzleUpsellType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isPuzzleUpsellType(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    public static boolean isMagnetUpsellType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isMagnetUpsellType(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    public static boolean isCalendarUpsellType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isCalendarUpsellType(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    public static boolean isBlanketUpsellType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isBlanketUpsellType(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    public static boolean isMaskUpsellType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isMaskUpsellType(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    /**
     * Calls the factory's isDynamicUpsellTypeForApp, whose name differs from the pattern of the
     * other checks.
     */
    public static boolean isDynamicUpsellType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isDynamicUpsellTypeForApp(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    public static boolean isPopSocketUpsellType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isPopSocketUpsellType(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    public static boolean isFreeTileUpsellType(String upsellTypeForApp){
        if (MDProductFactory.getInstance().isFreeTileUpsellType(upsellTypeForApp)) {
            return true;
        }
        return false;
    }

    public static boolean isHolidayCardUpsellType(String upsellTypeForApp){
        return MDProductFactory.getInstance().isHolidayCardUpsellType(upsellTypeForApp);
    }

    public String getSKUDisplayName(String sku) {
        // Looks up the display name for the SKU key through MDProductFactory.
        return MDProductFactory.getInstance().getDisplayName(sku);
    }

    public MD_UPSELL_TYPE getUpsellType(String productName) {
        return MDProductFactory.getInstance().getUpsellTypeForApp(productName);
    }

    public boolean isUpsellType(String productName, MD_UPSELL_TYPE type) {
        return MDProductFactory.getInstance().isUpsellType(productName, type);
    }


    /************* MyDeals来源 ************/
    public void setMdUpsellFrom(MDUpsellFrom from) {
        // The two setters call different MDUpsellManager methods; getMyDealsType and getUpsellFrom
        // read the source that either one stores.
        MDUpsellManager.getInstance().setMdUpsellFrom(from);
    }

    public void setMdUpsellFromNoNeedCleanItems(MDUpsellFrom from) {
        MDUpsellManager.getInstance().setMdUpsellFromNoNeedCleanItems(from);
    }

    public MDUpsellFrom getUpsellFrom() {
        return MDUpsellManager.getInstance().getMdUpsellFrom();
    }


    /************* 通用的 DynamicPCU 设计为适配不同的PCU（Series等）***************/
    // designer页是否显示add another
    public boolean isHasAddAnotherPCU() {
        // Requires a dynamic PCU, a "designer" UI cell whose "add_another_po" param is shown, and
        // a first SKU with a non-empty add-another PO. Any missing piece gives false.
        if (DynamicPCUManager.getInstance().getDynamicPCU() == null) {
            return false;
        }
        DynamicUiCell uiCell = DynamicPCUManager.getInstance().getUiCell("designer");
        if (uiCell == null) {
            return false;
        }
        DynamicUiCell.ViewParam addAnotherParam = uiCell.viewParams.get("add_another_po");
        // getProductInfo is read without a null check, so a current product must exist whenever a
        // dynamic PCU is set.
        MDProductFactory.MDSKUInfo firstSku = MDUpsellManager.getInstance().getProductInfo().getFirstSku();
        return addAnotherParam != null && addAnotherParam.show && firstSku != null && !TextUtils.isEmpty(firstSku.getAddAnotherPo());
    }

    // 购物车是否显示add another
    public boolean isHasAddAnotherShoppingCartPCU() {
        // Same lookup on the "shopping_cart" cell, but only the "add_another_shopping_cart"
        // param's show flag matters here; no SKU is checked.
        if (DynamicPCUManager.getInstance().getDynamicPCU() == null) {
            return false;
        }
        DynamicUiCell uiCell = DynamicPCUManager.getInstance().getUiCell("shopping_cart");
        if (uiCell == null) {
            return false;
        }
        DynamicUiCell.ViewParam addAnotherParam = uiCell.viewParams.get("add_another_shopping_cart");
        return addAnotherParam != null && addAnotherParam.show;
    }

    // 订单确认页是否显示add another
    public boolean isHasAddAnotherOrderConfirmPCU() {
        // Same lookup on the "order_summary" cell with the "add_another_order_confirm" param.
        if (DynamicPCUManager.getInstance().getDynamicPCU() == null) {
            return false;
        }
        DynamicUiCell uiCell = DynamicPCUManager.getInstance().getUiCell("order_summary");
        if (uiCell == null) {
            return false;
        }
        DynamicUiCell.ViewParam addAnotherParam = uiCell.viewParams.get("add_another_order_confirm");
        return addAnotherParam != null && addAnotherParam.show;
    }

    // 购物车是否显示数量选择
    public boolean isHasQuantityInShoppingCart() {
        if (DynamicPCUManager.getInstance().getDynamicPCU() == null) {
            return false;
        }
        // Reads the "qty_picker_shopping_cart" param from the shopping-cart cell; a missing cell
        // or param gives false.
        DynamicUiCell uiCell = DynamicPCUManager.getInstance().getUiCell("shopping_cart");
        if (uiCell == null) {
            return false;
        }
        DynamicUiCell.ViewParam addAnotherParam = uiCell.viewParams.get("qty_picker_shopping_cart");
        return addAnotherParam != null && addAnotherParam.show;
    }

    /************* 把second_post_upsell插入mydeals列表 ************/
    public void insert2ndPcuToMyDealsList(JSONObject jsonObject) {
        // Reads "second_post_upsell" from the given object; a null input or a missing key returns
        // without changes.
        JSONObject pcuObject = null;
        if (jsonObject != null){
            pcuObject = jsonObject.optJSONObject("second_post_upsell");
        }
        if (pcuObject == null){
            return;
        }
        String skuId = pcuObject.optString("pcu_name");
        MDProductFactory.MDProductInfo productInfo;
        // Series PCUs are built with createFakeProduct and null as the second argument, other PCUs
        // with createProduct. A null result from either adds nothing to the deals list.
        if (MDProductFactory.getInstance().isSeriesUpsellType(skuId)){
            productInfo = MDProductFactory.getInstance().createFakeProduct(pcuObject,null);
        }else {
            productInfo = MDProductFactory.getInstance().createProduct(pcuObject);
        }
        if (productInfo != null) {
            // jumpToSeriesUpsell and isRealFinalizeOrder test for this "2ndPcu" tag.
            productInfo.setInsertBy("2ndPcu");
            MDUpsellManager.getInstance().addMyDealsItem(productInfo);
        }
    }


}
