/*
 * Keeps one process-wide McUtils instance that finds the current McActivityModel in a fixed order:
 * first a cache, then menu JSON held in memory and persisted under KEY_MC_MENU_MODEL, then
 * FPABTestRepository. Its methods answer questions about that model. Each gated static product
 * check, such as isMcRib or isMcDreamy, first passes a welcome gate. It then tries one or more
 * activity names through isMcMenuProduct and sometimes falls back to a data helper's add-another
 * flag. Deep-link state (the active link, the add-another link and EXTERNAL_MC_DEEPLINK) decides
 * whether an upsell belongs to the MC workflow. Remote results arrive through onUpdateSuccess or
 * onUpdateFailed, while clear and clearMcAddAnotherFlag reset parts of the shared state.
 */
package com.zalrolix.screens.mydeals.upsell.mc;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.GsonUtil;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.Utils;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.DeeplinkUtil;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.McDreamyDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.McMaskDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.mug.McShamRockDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.mc.McPopSocketDataHelper;

import java.util.HashMap;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc top class for McMenu
 */
public class McUtils {

    private static final String KEY_MC_COMMON_ACTIVITY = "key_mc_common_activity";
    /**
     * Persistence key under which onUpdateSuccess stores the menu JSON as a string;
     * getMcActivityModel reads it back lazily and onUpdateFailed removes it.
     */
    public static final String KEY_MC_MENU_MODEL = "key_mc_menu_model";
    /**
     * Created lazily by getInstance; every instance field below is shared by all callers in the
     * process.
     */
    private static McUtils instance;
    // menu json
    private JSONObject mcMenuJson = null;
    // normal deeplink
    private String activeDeepLink = null;
    // add another deep link
    private String addOtherDeepLink = null;
    // deeplink external
    public static String EXTERNAL_MC_DEEPLINK;

    // cached mcCommonModel, null after clear()
    private McActivityModel cacheMcActivityModel = null;
    // launchTime
    private long launchTime = 0L;

    /**
     * Nothing shown here resets this once it is true, so isLaunched3SecOrActivityResult stays true
     * after the first setActivityResultUpdated or onUpdateFailed.
     */
    private boolean activityResultUpdated = false; // flag current call triggered from ActivityResult

    /**
     * Changed only by setPreviousMcActivityApi and by clear, which sets it back to false.
     */
    private boolean isPreviousMcActivityApi = false;
    /**
     * Static snapshot of the model that was current just before the last onUpdateSuccess replaced
     * the menu JSON; null when no model existed then.
     */
    public static McActivityModel joinedActivityModel;

    private McUtils() {
    }

    public static McUtils getInstance() {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test stops two threads that both saw null from each building a McUtils.
        if (instance == null) {
            synchronized (McUtils.class) {
                if (instance == null) {
                    instance = new McUtils();
                }
            }
        }
        return instance;
    }

    public void setLaunchTime() {
        // Only the first call records a time, so later calls cannot push the threshold in
        // isLaunched3SecOrActivityResult further out.
        if (launchTime == 0) {
            launchTime = System.currentTimeMillis();
        }
    }

    public void setActivityResultUpdated() {
        activityResultUpdated = true;
    }

    public boolean isLaunched3SecOrActivityResult() {
        // The threshold is 3 * 1000 + 1000 = 4000 ms after setLaunchTime, so a launch at t asked
        // at t + 4001 gives true. If setLaunchTime was never called, launchTime is 0 and the
        // difference is the whole clock value, so the result is true.
        return (System.currentTimeMillis() - launchTime > 3 * 1000 + 1000) || activityResultUpdated;
    }

    public static boolean isWelcomeFinished() {
        // The default for a missing is_welcome_finished key depends on welcome_done. When
        // welcome_done is unset or false, a missing flag reads as unfinished; when it is true, a
        // missing flag reads as finished.
        if (needWelcome()) {
            return PersistData.instance().getBoolean("is_welcome_finished", false);
        } else {
            return PersistData.instance().getBoolean("is_welcome_finished", true);
        }
    }

    /**
     * Return true if the user didn't get any welcome video/images previously.
     */
    private static boolean needWelcome() {
        // If the welcome didn't run before, we should always show it.
        if (PersistData.instance().getBoolean("welcome_done", false)) {
            return false;
        }

        return true;
    }

    @Nullable
    public McActivityModel getMcActivityModel(String commonName) {
        McActivityModel commonActivity = null;
        // A cached model always wins over the stored menu and the repository. An empty name
        // returns it, a matching name returns it, and any other name returns null without looking
        // further.
        if (TextUtils.isEmpty(commonName) && cacheMcActivityModel != null) {
            return cacheMcActivityModel;
        } else if (!TextUtils.isEmpty(commonName) && cacheMcActivityModel != null) {
            if (TextUtils.equals(commonName, cacheMcActivityModel.getActivityName())) {
                return cacheMcActivityModel;
            } else {
                return null;
            }
        }
        // The persisted string is parsed only while mcMenuJson is null. An empty string or
        // malformed JSON leaves it null, so the next call tries again.
        if (mcMenuJson == null) {
            String menuCommonStr = PersistData.instance().getString(KEY_MC_MENU_MODEL, "");
            try {
                if (!TextUtils.isEmpty(menuCommonStr)) {
                    mcMenuJson = new JSONObject(menuCommonStr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // get activity form mcMenu json
        if (mcMenuJson != null) {
            // A new model is converted from the JSON on every call and marked as coming from the
            // menu API, so changes made to a returned model are not seen by later calls.
            commonActivity = convertJsonToModel(mcMenuJson);
            if (commonActivity != null) {
                commonActivity.setMcActivityApi(true);
            }
        }
        if (commonActivity != null) {
            // With a name given, a menu model whose activity name differs yields null instead of a
            // repository lookup. FPABTestRepository is consulted only when there is neither a
            // cached nor a menu model.
            if (!TextUtils.isEmpty(commonName)) {
                return TextUtils.equals(commonName, commonActivity.getActivityName()) ? commonActivity : null;
            }
            return commonActivity;
        }
        // get activity from local model
        commonActivity = FPABTestRepository.getMcActivityModel(commonName);
        if (commonActivity != null) {
            // Repository models are marked as not coming from the menu API; isMcActivityApi and
            // both deluxe fallbacks read this flag.
            commonActivity.setMcActivityApi(false);
        }
        return commonActivity;
    }

    public String getMcDeepLinkUrl() {
        // A null name takes the cached or menu model whatever its activity name.
        McActivityModel commonModel = getMcActivityModel(null);
        return commonModel != null ? commonModel.getDeepLinkUrl() : null;
    }

    /**
     * construct mcCommon
     *
     * @param activity
     */
    public void onUpdateSuccess(JSONObject activity) {
        // The old model must be read before mcMenuJson is replaced, or the lookup would convert
        // the new JSON; it is later stored in joinedActivityModel. A non-null cacheMcActivityModel
        // still takes precedence over the new JSON in later lookups.
        McActivityModel oldCommonActivity = getMcActivityModel(null);
        this.mcMenuJson = activity;
        if (this.mcMenuJson != null) {
            PersistData.instance().putString(KEY_MC_MENU_MODEL, this.mcMenuJson.toString());
            McActivityModel newCommonActivity = convertJsonToModel(this.mcMenuJson);
            if (newCommonActivity != null) {
                newCommonActivity.getHomeBannerUrl();
            }
        } else {
            // With a null update, both the persisted copy and mcMenuJson are gone, so later
            // uncached lookups fall through to FPABTestRepository.
            PersistData.instance().remove(KEY_MC_MENU_MODEL);
        }
        joinedActivityModel = oldCommonActivity;
    }

    /* update remote failed*/
    public void onUpdateFailed() {
        setActivityResultUpdated();
        // Only the persisted copy is removed. A menu JSON already loaded stays in memory and keeps
        // answering getMcActivityModel until it is replaced.
        PersistData.instance().remove(KEY_MC_MENU_MODEL);
    }

    private McActivityModel convertJsonToModel(JSONObject objectCommon) {
        McActivityModel mcActivityModel = null;
        if (objectCommon != null) {
            // The JSON is turned into a string for Gson, and the same string is kept on the model
            // through setJsonString.
            mcActivityModel = GsonUtil.getGsonInstance().fromJson(objectCommon.toString(), McActivityModel.class);
            mcActivityModel.setJsonString(objectCommon.toString());
        }
        return mcActivityModel;
    }

    public boolean isMcActivityApi() {
        // Returns the flag that getMcActivityModel set for menu and repository models, or whatever
        // a cached model carries; false when there is no model.
        McActivityModel mcActivityModel = getMcActivityModel(null);
        if (mcActivityModel != null) {
            return mcActivityModel.isMcActivityApi();
        }
        return false;
    }

    /**
     * START CHECK MC PRODUCTS
     * compare mcactivity api with input name for normal and abTest,
     * true if the name matches the activity, or matches the experiment and the AB result is not "A"
     */
    public boolean isMcMenuProduct(String activityName) {
        boolean result = false;
        // For a non-empty name, cache and menu models are returned only when their activity name
        // already equals it. The experiment-name branch below can therefore only match a model
        // from FPABTestRepository.
        McActivityModel commonActivity = getMcActivityModel(activityName);
        if (commonActivity != null) {
            if (TextUtils.equals(activityName, commonActivity.getActivityName())) {
                result = true;
            } else if (TextUtils.equals(activityName, commonActivity.getExperimentName())) {
                // An experiment match counts unless the AB result is A in either case. For
                // example, B or null gives true, and a gives false.
                result = !"A".equalsIgnoreCase(commonActivity.getAbResult());
            }
        }
        return result;
    }

    public boolean isPreviousMcActivityApi() {
        return isPreviousMcActivityApi;
    }

    public void setPreviousMcActivityApi(boolean previousMcActivityApi) {
        isPreviousMcActivityApi = previousMcActivityApi;
    }

    public boolean isMcMenuAddAnother(MDUpsellFrom upsellFrom, String deeplinkUrl) {
        // Requires a deep-link origin and an exact, case-sensitive match with the stored
        // add-another link.
        return MDUpsellFrom.isFromDeeplink(upsellFrom) && !TextUtils.isEmpty(deeplinkUrl) &&
                TextUtils.equals(deeplinkUrl, getAddOtherDeepLink());
    }

    /**
     * MC_MENU workflow
     *
     * @param deeplinkUrl
     */
    public boolean isMcMenuWorkFlow(MDUpsellFrom upsellFrom, String deeplinkUrl) {
        // The MC link comparison ignores case. When there is no model or link,
        // equalsIgnoreCase(null) is false, and only the add-another check can succeed.
        return MDUpsellFrom.isFromDeeplink(upsellFrom) && !TextUtils.isEmpty(deeplinkUrl)
                && (deeplinkUrl.equalsIgnoreCase(getMcDeepLinkUrl()) || isMcMenuAddAnother(upsellFrom, deeplinkUrl));
    }

    /***MC workFlow
     * return "from" of deeplink true,otherwise,false
     *
     * @param upsellFrom
     */
    public boolean isMcWorkflow(MDUpsellFrom upsellFrom) {
        // True only when the origin is a deep link and activeDeepLink carries a non-empty from
        // parameter.
        return MDUpsellFrom.isFromDeeplink(upsellFrom) && hasFrom();
    }

    public void setCacheMcActivityModel(McActivityModel cacheMcActivityModel) {
        // Once set, this model overrides the stored menu in getMcActivityModel until clear sets it
        // back to null.
        this.cacheMcActivityModel = cacheMcActivityModel;
    }

    public String getMcActivityName() {
        McActivityModel commonModel = getMcActivityModel(null);
        return commonModel != null ? commonModel.getActivityName() : null;
    }

    /**
     * track events
     *
     * @param event
     * @param screenId
     * @param eventFrom
     */
    public static void trackEvents(String event, String screenId, String eventFrom) {
        // The request always carries event; screen_id and event_from are added only when they are
        // non-empty.
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("event", event);
        if (!TextUtils.isEmpty(screenId)) {
            parameters.put("screen_id", screenId);
        }
        if (!TextUtils.isEmpty(eventFrom)) {
            parameters.put("event_from", eventFrom);
        }
        FPApiStores fpApiStores = ApiClient.getService(FPApiStores.class);
        // The request runs asynchronously and the callbacks only log, so callers get no result and
        // a failure is not retried.
        ApiClient.request(fpApiStores.trackEvents(parameters),
                new ApiCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        if (data != null) {
                            Log.i("trackEvents success", data + "");
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(String msg) {
                        Log.i("trackEvents failure", msg);
                    }
                });

    }
    //check whether use animator ui on home page
    public static boolean isHomeAnimatorUspell() {
        // Each check is stored in a local before the final OR, so every one runs even when an
        // earlier one is already true. isMcNotebook and isMcCardChristmasDay are not part of this
        // result.
        boolean isMcRib = isMcRib();
        boolean mcDeluxe = isMcRibDeluxe();
        boolean mcShamrock = isShamrock();
        boolean isMcCard = isMcCard() || isMcCardFatherDay();
        boolean isMcPT = isMcPT();
        boolean isMcBook = isMcBook();
        boolean isMcBlanket = isMcBlanket();
        boolean isMcBlanketToGift = isMcBlanketToGift();
        boolean isMcMask = isMcMask();
        boolean isMcDreamy = isMcDreamy();
        boolean isMcGiftCard = isMcGiftCard();
        boolean isMcPopSocket = isMcPopSocket();
        boolean isMcMagnetBday = isMcMagnetBday();
        return isMcRib || mcDeluxe || mcShamrock || isMcCard || isMcPT || isMcBook || isMcBlanket || isMcBlanketToGift || isMcMask ||
                isMcDreamy || isMcGiftCard || isMcPopSocket || isMcMagnetBday;
    }

    /**
     * check whether the rib menu product is active
     */
    public static boolean isMcRib() {
        // The guard below is repeated in each gated product check. While isWelcomeFinished is
        // false and EXTERNAL_MC_DEEPLINK is empty, the answer is false whatever the menu holds.
        boolean result = false;
        // 只要有外部deeplink进来，就不需要welcome流程
        if (!isWelcomeFinished() && TextUtils.isEmpty(EXTERNAL_MC_DEEPLINK)) {
            return result;
        }
        // The exp name is tried first and the new name only if it fails; either match makes the
        // product active.
        result = McUtils.getInstance().isMcMenuProduct("mcrib_exp_1902");
        if (!result) {
            result = McUtils.getInstance().isMcMenuProduct("mcrib_new_1902");
        }
        return result;
    }


    public static boolean isMcRibDeluxe() {
        boolean result = false;
        // 只要有外部deeplink进来，就不需要welcome流程
        if (!isWelcomeFinished() && TextUtils.isEmpty(EXTERNAL_MC_DEEPLINK)) {
            return result;
        }
        // Three names are tried in order, stopping at the first match, before the two fallbacks
        // below.
        result = McUtils.getInstance().isMcMenuProduct("deluxe_exp_1904");
        if (!result) {
            result = McUtils.getInstance().isMcMenuProduct("deluxe_new_1904");
        }
        if (!result) {
            result = McUtils.getInstance().isMcMenuProduct("fg_deluxe_2110");
        }
        // fall back to the mc menu api model with the deluxe canvas product id
        if (!result) {
            // The current model also counts as deluxe when it came from the menu API and its
            // product ID equals the string 52, whatever its activity name.
            McActivityModel mDeluxeRibNewModel = McUtils.getInstance().getMcActivityModel(null);
            if (mDeluxeRibNewModel != null && mDeluxeRibNewModel.isMcActivityApi() &&
                    String.valueOf(52).equals(mDeluxeRibNewModel.getMcProductID())) {
                result = true;
            }
        }
        if (!result) {
            // As a last resort, an add-another canvas flow kept by McRibDeluxeDataHelper also
            // makes the deluxe product active.
            result = McRibDeluxeDataHelper.getInstance().isAddAnotherCanvasWorkflow();
        }
        return result;
    }

    public static boolean isShamrock() {
        boolean result = false;
        // 只要有外部deeplink进来，就不需要welcome流程
        if (!isWelcomeFinished() && TextUtils.isEmpty(EXTERNAL_MC_DEEPLINK)) {
            return result;
        }
        // Three names are tried in order, stopping at the first match; there is no helper
        // fallback.
        result = McUtils.getInstance().isMcMenuProduct("shamrock_exp_1903");
        if (!result) {
            result = McUtils.getInstance().isMcMenuProduct("shamrock_new_1903");
        }
        if (!result) {
            result = McUtils.getInstance().isMcMenuProduct("shamrock_friday_1911");
        }
        return result;
    }


    public static boolean isMcCard() {
        boolean result = false;
        // 只要有外部deeplink进来，就不需要welcome流程
        if (!isWelcomeFinished() && TextUtils.isEmpty(EXTERNAL_MC_DEEPLINK)) {
            return result;
        }
        // US devices check only the ink name, other locales check the exp and new names, and all
        // locales then try the Christmas name.
        if (Localize.isUS()) {
            result = McUtils.getInstance().isMcMenuProduct("mcink_1907");
        } else {
            result = McUtils.getInstance().isMcMenuProduct("mccard_exp_1904");
            if (!result) {
                result = McUtils.getInstance().isMcMenuProduct("mccard_new_1904");
            }
        }
        if (!result) {
            result = McUtils.getInstance().isMcMenuProduct("mccard_christmas_1911");
        }
        if (result) {
            // A match is switched off again if the locale's companion app is installed:
            // Utils.isInkUSInstalled for the US, Utils.isFCUKInstalled for the UK. Other locales
            // are not suppressed.
            if (Localize.isUS() && Utils.isInkUSInstalled(AppInfo.getApplication())) {
                result = false;
            } else if (Localize.isUK() && Utils.isFCUKInstalled(AppInfo.getApplication())) {
                result = false;
            }
        }
        return result;
    }

    public static boolean isMcCardFatherDay() {
        boolean result = false;
        // 只要有外部deeplink进来，就不需要welcome流程
        if (!isWelcomeFinished() && TextUtils.isEmpty(EXTERNAL_MC_DEEPLINK)) {
            return result;
        }
        result = McUtils.getInstance().isMcMenuProduct("mccard_father_1906");
        // Applies the same installed-app suppression as isMcCard, but to the single father name.
        if (result) {
            if (Localize.isUS() && Utils.isInkUSInstalled(AppInfo.getApplication())) {
                result = false;
            } else if (Localize.isUK() && Utils.isFCUKInstalled(AppInfo.getApplication())) {
                result = false;
            }
        }
        return result;
    }
    public static boolean isMcCardChristmasDay() {
        // Unlike the other card checks, this one has no welcome gate and no installed-app
        // suppression.
        return McUtils.getInstance().isMcMenuProduct("mccard_christmas_1911");
    }



    public static boolean isMcPT() {
        boolean result = false;
        // 只要有外部deeplink进来，就不需要welcome流程
        if (!isWelcomeFinished() && TextUtils.isEmpty(EXTERNAL_MC_DEEPLINK)) {
            return result;
        }
        result = McUtils.getInstance().isMcMenuProduct("mctiles_1907");
        if (!result) {
            result = McUtils.getInstance().isMcMenuProduct("mcpt_new_1904");
        }
        // Turned off when Utils.isPTInstalled reports true, even though a name matched.
        if (result && Utils.isPTInstalled(AppInfo.getApplication())) {
            result = false;
        }
        return result;
    }

    public static boolean isMcBook() {
        boolean result = false;
        // 只要有外部deeplink进来，就不需要welcome流程
        if (!isWelcomeFinished() && TextUtils.isEmpty(EXTERNAL_MC_DEEPLINK)) {
            return result;
        }
        result = McUtils.getInstance().isMcMenuProduct("mcbooks_1907");
        // Turned off when Utils.isPBInstalled reports true.
        if (result && Utils.isPBInstalled(AppInfo.getApplication())) {
            result = false;
        }
        return result;
    }

    public static boolean isMcBlanket() {
        boolean result = false;
        // 只要有外部deeplink进来，就不需要welcome流程
        if (!isWelcomeFinished() && TextUtils.isEmpty(EXTERNAL_MC_DEEPLINK)) {
            return result;
        }
        result = McUtils.getInstance().isMcMenuProduct("mcblanket_1907");
        if (!result) {
            result = McUtils.getInstance().isMcMenuProduct("mcblanket_new_1907");
        }
        if (!result) {
            // An add-another flow flagged in McBlanketDataHelper also makes the blanket product
            // active.
            result = McBlanketDataHelper.getInstance().isAddAnotherWorkflow();
        }
        return result;
    }

    public static boolean isMcBlanketToGift() {
        boolean result = false;
        // 只要有外部deeplink进来，就不需要welcome流程
        if (!isWelcomeFinished() && TextUtils.isEmpty(EXTERNAL_MC_DEEPLINK)) {
            return result;
        }
        // A single name decides, with no data-helper fallback.
        return McUtils.getInstance().isMcMenuProduct("mcfg_202006");
    }

    public static boolean isMcMagnetBday() {
        boolean result = false;
        // 只要有外部deeplink进来，就不需要welcome流程
        if (!isWelcomeFinished() && TextUtils.isEmpty(EXTERNAL_MC_DEEPLINK)) {
            return result;
        }
        result = McUtils.getInstance().isMcMenuProduct("mcmagnet_bday");
        return result;
    }

    public static boolean isMcMask() {
        boolean result = false;
        if (!isWelcomeFinished() && TextUtils.isEmpty(EXTERNAL_MC_DEEPLINK)) {
            return result;
        }
        result = McUtils.getInstance().isMcMenuProduct("mcmask_2006");
        if (!result) {
            result = McUtils.getInstance().isMcMenuProduct("mcmask_2107");
        }
        if (!result) {
            // An add-another flow flagged in McMaskDataHelper also counts.
            result = McMaskDataHelper.getInstance().isAddAnotherWorkflow();
        }
        return result;
    }
    public static boolean isMcNotebook() {
        boolean result = false;
        if (!isWelcomeFinished() && TextUtils.isEmpty(EXTERNAL_MC_DEEPLINK)) {
            return result;
        }
        result = McUtils.getInstance().isMcMenuProduct("mcnotebook_2105");
        if (!result) {
            // Falls back to the same McMaskDataHelper add-another flag that isMcMask reads, so
            // that flag makes both checks true.
            result = McMaskDataHelper.getInstance().isAddAnotherWorkflow();
        }
        return result;
    }


    public static boolean isMcPopSocket() {
        boolean result = false;
        if (!isWelcomeFinished() && TextUtils.isEmpty(EXTERNAL_MC_DEEPLINK)) {
            return result;
        }
        result = McUtils.getInstance().isMcMenuProduct("mcpopsocket_2006");
        if (!result) {
            // An add-another flow flagged in McPopSocketDataHelper also counts.
            result = McPopSocketDataHelper.getInstance().isAddAnotherWorkflow();
        }
        return result;
    }

    public static boolean isMcDreamy() {
        boolean result = false;
        // 只要有外部deeplink进来，就不需要welcome流程
        if (!isWelcomeFinished() && TextUtils.isEmpty(EXTERNAL_MC_DEEPLINK)) {
            return result;
        }
        // Three names are tried in order before the McDreamyDataHelper add-another flag.
        result = McUtils.getInstance().isMcMenuProduct("mcdreamy_1909");
        if (!result) {
            result = McUtils.getInstance().isMcMenuProduct("mcdreamy_new_1909");
        }
        if (!result) {
            result = McUtils.getInstance().isMcMenuProduct("mcdreamy_1911");
        }
        if (!result) {
            result = McDreamyDataHelper.getInstance().isAddAnotherWorkflow();
        }
        return result;
    }

    /**
     * compare with different configs,return the current activity config to get abtest info
     */
    public static McActivityModel getMcDreamyABTestModel() {
        // Uses the same name order as isMcDreamy but without the welcome gate or the helper
        // fallback, so it can return null while isMcDreamy is true.
        McActivityModel mcDreamyActivity = McUtils.getInstance().getMcActivityModel("mcdreamy_1909");
        if (mcDreamyActivity == null) {
            mcDreamyActivity = McUtils.getInstance().getMcActivityModel("mcdreamy_new_1909");
        }
        if (mcDreamyActivity == null) {
            mcDreamyActivity = McUtils.getInstance().getMcActivityModel("mcdreamy_1911");
        }
        return mcDreamyActivity;
    }

    public static boolean isMcGiftCard() {
        boolean result = false;
        if (!isWelcomeFinished() && TextUtils.isEmpty(EXTERNAL_MC_DEEPLINK)) {
            return result;
        }
        // The plain name is tried first and the new name second.
        result = McUtils.getInstance().isMcMenuProduct("mcgiftcard");
        if (!result) {
            result = McUtils.getInstance().isMcMenuProduct("mcgiftcard_new");
        }
        return result;
    }

    /* show mc upsell? only for mug/pillow/blanket/mask/popsocket*/
    public static boolean isMcUI(MD_UPSELL_TYPE upsellType) {
        // Every product also needs the upsell manager's current origin to be a deep link. For
        // example, MUG with McShamRockDataHelper.isMcShamRock true gives true, while PILLOW with
        // only the shamrock flag set gives false.
        boolean hasFrom = MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getMdUpsellFrom());
        boolean isMcMug = upsellType == MD_UPSELL_TYPE.MUG && McShamRockDataHelper.getInstance().isMcShamRock();
        boolean isMcBlanket = upsellType == MD_UPSELL_TYPE.BLANKET && McBlanketDataHelper.getInstance().isMcBlanket();
        boolean isMcPillow = upsellType == MD_UPSELL_TYPE.PILLOW && McDreamyDataHelper.getInstance().isMcDreamy();
        boolean isMcMask = upsellType == MD_UPSELL_TYPE.MASK && McMaskDataHelper.getInstance().isMcMask();
        boolean isMcPopSocket = upsellType == MD_UPSELL_TYPE.POPSOCKET && McPopSocketDataHelper.getInstance().isMcPopSocket();
        return hasFrom && (isMcMug || isMcBlanket || isMcPillow || isMcMask || isMcPopSocket);
    }

    public String getActiveDeepLink() {
        return activeDeepLink;
    }

    public void setActiveDeepLink(String activeDeepLink) {
        this.activeDeepLink = activeDeepLink;
    }

    public String getAddOtherDeepLink() {
        return addOtherDeepLink;
    }

    public void setAddOtherDeepLink(String addAnotherDeepLink) {
        this.addOtherDeepLink = addAnotherDeepLink;
    }

    /**
     * @param experiment
     */
    public static McActivityModel getShamrockModel(boolean experiment) {
        // true tries the exp name and false the new name; either way, the friday name is the
        // fallback.
        McActivityModel shamrockActivity = McUtils.getInstance().getMcActivityModel(experiment ? "shamrock_exp_1903" : "shamrock_new_1903");
        if (shamrockActivity == null) {
            shamrockActivity = McUtils.getInstance().getMcActivityModel("shamrock_friday_1911");
        }
        return shamrockActivity;
    }

    /**
     * compare with different configs,return the current activity config to get abtest info
     */
    public static McActivityModel getMcRibDeluxeModel() {
        McActivityModel deluxeActivity = McUtils.getInstance().getMcActivityModel("deluxe_exp_1904");
        if (deluxeActivity == null) {
            deluxeActivity = McUtils.getInstance().getMcActivityModel("deluxe_new_1904");
        }
        if (deluxeActivity == null) {
            deluxeActivity = McUtils.getInstance().getMcActivityModel("fg_deluxe_2110");
        }
        // fall back to the mc menu api model with the deluxe canvas product id
        if (deluxeActivity == null) {
            // Mirrors the product-ID fallback of isMcRibDeluxe but returns the model. The
            // add-another canvas flag is not consulted, so this can be null while isMcRibDeluxe is
            // true.
            McActivityModel mDeluxeRibNewModel = McUtils.getInstance().getMcActivityModel(null);
            if (mDeluxeRibNewModel != null && mDeluxeRibNewModel.isMcActivityApi() &&
                    String.valueOf(52).equals(mDeluxeRibNewModel.getMcProductID())) {
                deluxeActivity = mDeluxeRibNewModel;
            }
        }
        return deluxeActivity;
    }

    public static McActivityModel getMcBlanketModel() {
        // Same name order as isMcBlanket, without the gate or the add-another fallback.
        McActivityModel blanketActivity = McUtils.getInstance().getMcActivityModel("mcblanket_1907");
        if (blanketActivity == null) {
            blanketActivity = McUtils.getInstance().getMcActivityModel("mcblanket_new_1907");
        }
        return blanketActivity;
    }

    public static McActivityModel getMcGiftCardModel() {
        // Same name order as isMcGiftCard, without the welcome gate.
        McActivityModel giftCardAct = McUtils.getInstance().getMcActivityModel("mcgiftcard");
        if (giftCardAct == null) {
            giftCardAct = McUtils.getInstance().getMcActivityModel("mcgiftcard_new");
        }
        return giftCardAct;
    }

    /**
     * clear activity
     */
    public void clear() {
        // Only the cache, the active link and the previous-API flag are reset. mcMenuJson, the
        // add-another link, the launch time and activityResultUpdated keep their values.
        this.cacheMcActivityModel = null;
        this.activeDeepLink = null;
        this.isPreviousMcActivityApi = false;
    }

    /**
     * check whether it has 'from' for deeplink
     */
    public boolean hasFrom() {
        // For example, an active link with from=home gives true, while one whose from value is
        // empty gives false.
        HashMap<String, String> params = CommonUtils.urlGetParameters(activeDeepLink);
        if (params != null && !params.isEmpty()) {
            return !TextUtils.isEmpty(params.get("from"));
        }
        return false;
    }

    /**
     * clear add another and other mc addAnother flag
     */
    public void clearMcAddAnotherFlag() {
        // Resets the add-another link here, the add-another flags in five product data helpers,
        // and the add-another flag in CALPhotoBookManager.
        setAddOtherDeepLink(null);
        McRibDeluxeDataHelper.getInstance().setAddAnotherCanvasWorkflow(false);
        McBlanketDataHelper.getInstance().setAddAnotherWorkflow(false);
        McMaskDataHelper.getInstance().setAddAnotherWorkflow(false);
        McDreamyDataHelper.getInstance().setAddAnotherWorkflow(false);
        McPopSocketDataHelper.getInstance().setAddAnotherWorkflow(false);
        CALPhotoBookManager.getInstance().setAddAnother(false);
    }

    /**
     * is activity free?
     */
    public boolean isDynamicActivityFree() {
        boolean isFreeActivity = false;
        // The name comes from the default model and is then looked up again. Without a name, the
        // result is false.
        String activityName = getMcActivityName();
        if (!TextUtils.isEmpty(activityName)) {
            McActivityModel activityModel = getMcActivityModel(activityName);
            if (activityModel != null) {
                isFreeActivity = activityModel.isHasFree();
            }
        }
        return isFreeActivity;
    }

    public boolean isMcSocks() {
        boolean isMcSocks = false;
        String mcDeepLinkUrl = getMcDeepLinkUrl();
        // Nothing is parsed until MDProductFactory reports its SKU map ready and the MC link is
        // non-empty; otherwise the answer is false.
        if (MDProductFactory.getInstance().isSkuMapReady() && !TextUtils.isEmpty(mcDeepLinkUrl)) {
            HashMap<String, String> params = NetworkUtil.urlGetParameters(mcDeepLinkUrl);
            if (params != null && params.size() > 0) {
                String products = params.get("products");
                // Only the first parsed product key decides. A key whose SKU has configuration
                // socks gives true, and a key with no SKU gives false.
                String[] skuPros = DeeplinkUtil.parseProducts(products);
                if (skuPros != null && skuPros.length > 0) {
                    MDProductFactory.MDSKUInfo skuInfo = MDProductFactory.getInstance().getSkuByKey(skuPros[0]);
                    if (skuInfo == null) {
                        return false;
                    }
                    isMcSocks = TextUtils.equals(skuInfo.getConfiguration(), "socks");
                }
            }
        }
        return isMcSocks;
    }

    public boolean isTMobileUser() {
        McActivityModel mcActivityModel = getMcActivityModel(null);
        if (mcActivityModel != null) {
            String deepLinkUrl = mcActivityModel.getDeepLinkUrl();
            // A plain substring test on the model's deep link, so teresa=1 anywhere counts; even
            // xteresa=10 contains it.
            return !TextUtils.isEmpty(deepLinkUrl) && deepLinkUrl.contains("teresa=1");
        }
        return false;
    }


}
