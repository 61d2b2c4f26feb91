/*
 * Chooses which promo code source is sent with a promo request, and updates that choice as
 * requests fail or a payment completes. preSetPromoCode fills CartManager's deep-link,
 * notification and overlay slots by priority: a code already on the cart comes first, then the
 * deep link, then the notification, with the overlay last, so at most one slot ends up non-empty.
 * processPromoCodeFailed either marks the failing source as used in its controller or sets one
 * skip flag, so the next preSetPromoCode call falls through to the next source.
 * RemovePromoAfterPayment clears the per-launch codes and the logging record, and marks the
 * overlay as consumed.
 */
package com.zalrolix.wrenda.utilities.networking;

import com.alnoro.jallator.BaseCart;
import com.alnoro.jallator.CartManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.wrenda.DeepLinkController;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.SelfServiceCart;

public class PromoCodeStrategy {
    private final static String TAG = "PromoCodeStrategy";
    /**
     * Set by processPromoCodeFailed when a deep-link code fails with a reason other than 5, so the
     * next preSetPromoCode empties the deep-link slot; reset to false when another source fails
     * that way instead.
     */
    public boolean skipDeepLinkCode = false;
    /**
     * Same role for the notification source: while true, preSetPromoCode empties the notification
     * slot.
     */
    public boolean skipNotificationCode = false;
    /**
     * Same role for the overlay source; canApplyPromoOverlayPromoCode also returns false while it
     * is set.
     */
    public boolean skipOverlayCode = false;

    public PromoCodeStrategy() {

    }

    /**
     * Static, so it reads none of an instance's skip flags and changes only the shared singletons.
     * Outside self-service it empties the overlay logging record, calls the deep-link controller's
     * update and save methods, drops the notification code, and then may mark the overlay applied.
     */
    public static void RemovePromoAfterPayment()
    {
        // self-service carts leave the promo state untouched
        if (SelfServiceCart.INSTANCE.isSelfService())
            return;

        PromoOverlayLoggingInfo.getInstance().removeLoggingInfo();

        boolean hasApplied = false;
        String promo = DeepLinkController.sharedController().promoCodeAppliedCurrentLaunch;
        if(null != promo && promo.length() > 0)
            hasApplied = true;

        // position to next
        DeepLinkController.sharedController().setAllDeepLinkApplied();
        DeepLinkController.sharedController().removeCompainValue();
        // Persists the deep-link state changed by the two calls above.
        DeepLinkController.sharedController().save();

        DeepLinkController.sharedController().promoCodeAppliedCurrentLaunch = "";

        NotificationPromoManager.sharedController().removePromoCode();

        // Marks the overlay consumed only when no deep-link code was applied this launch and the
        // overlay was eligible and in use but not yet applied. Both flags are set together, so the
        // current overlay and the current launch are both covered.
        if(false == hasApplied
                && PromoOverlayController.getInstance().isActiveForApply()
                && CartManager.getInstance().isUsingPromoOverlay()
                && !PromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay()
                && !PromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch()
                )
        {
            PromoOverlayController.getInstance().setHasAppliedCurrentPromoOverlay(true);
            PromoOverlayController.getInstance().setHasAppliedPromoOverlayOnCurrentLaunch(true);
        }

        // Independent of the check above: outside the MyDeals workflow, a first launch or a new
        // customer also marks the overlay applied, even when a deep-link code was used.
        if (!MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow()) {
            if (PromoOverlayController.getInstance().isFirstLaunch() || PromoOverlayController.getInstance().isNewCustomer()) {
                PromoOverlayController.getInstance().setHasAppliedCurrentPromoOverlay(true);
                PromoOverlayController.getInstance().setHasAppliedPromoOverlayOnCurrentLaunch(true);
            }
        }
    }

    /**
     * set promo code before request promo code
     */
    public void preSetPromoCode()
    {
        // self-service carts leave the promo state untouched
        if (SelfServiceCart.INSTANCE.isSelfService())
            return;

        BaseCart.PromoCode cartCode = CartManager.getInstance().getPromoCode();
        // A cart code counts only if it is non-null with a non-empty code; when it counts, the
        // deep-link, notification and overlay slots are all emptied below. Example: a cart code of
        // "" gives false, so the deep link may fill its slot.
        boolean cartHasPromoCode = cartCode != null && CartManager.getInstance().getPromoCode().getCode().length() > 0;

        boolean deepLinkPromoCodeApplied;
        // check deep link
        if(skipDeepLinkCode == false && !cartHasPromoCode && DeepLinkController.sharedController().hasActivePromoCode())
        {
            CartManager.getInstance().setDeepLinkPromoCode(DeepLinkController.sharedController().getPromoCode());
            DeepLinkController.sharedController().promoCodeAppliedCurrentLaunch = DeepLinkController.sharedController().getPromoCode();
        }
        else
        {
            CartManager.getInstance().setDeepLinkPromoCode("");
            DeepLinkController.sharedController().promoCodeAppliedCurrentLaunch = "";
        }
        // Derived from the field just written rather than from the branch taken, so a deep link
        // whose active code is empty counts as not applied and lets the notification source run.
        deepLinkPromoCodeApplied = (DeepLinkController.sharedController().promoCodeAppliedCurrentLaunch != null) && DeepLinkController.sharedController().promoCodeAppliedCurrentLaunch.length() > 0;

        boolean notificationPromoCodeApplied;
        // check notification code
        if(skipNotificationCode == false
                && !cartHasPromoCode
                && !deepLinkPromoCodeApplied
                && NotificationPromoManager.sharedController().hasActivePromoCode())
        {
            CartManager.getInstance().setNotificationPromoCode(NotificationPromoManager.sharedController().getPromoCode());
            NotificationPromoManager.sharedController().promoCodeAppliedCurrentLaunch = NotificationPromoManager.sharedController().getPromoCode();
        }
        else
        {
            CartManager.getInstance().setNotificationPromoCode("");
        }
        // Read from the manager's field, which the else branch above leaves untouched, so a
        // notification code recorded by an earlier call still blocks the overlay.
        notificationPromoCodeApplied = (NotificationPromoManager.sharedController().promoCodeAppliedCurrentLaunch != null) && NotificationPromoManager.sharedController().promoCodeAppliedCurrentLaunch.length() > 0;

        // If either of these is true, the overlay code stays out even when every other condition
        // holds.
        boolean isWaitingForUserActiveApp = DeepLinkController.sharedController().hasLaunchedOverlay();
        boolean isOverrideNewUser = DeepLinkController.sharedController().isOverrideNewUser();

        // In the MyDeals workflow the overlay slot is cleared before any overlay eligibility check
        // runs.
        if(true == MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow()) {
            CartManager.getInstance().setPromoOverlayCode("");
        }
        else {
            // The overlay is the lowest priority. It needs no cart, deep-link or notification
            // code, no skip flag, an overlay active for apply, and no earlier apply for the
            // current overlay or this launch.
            if (skipOverlayCode == false
                    && !cartHasPromoCode
                    && !deepLinkPromoCodeApplied
                    && !notificationPromoCodeApplied
                    && PromoOverlayController.getInstance().isActiveForApply()
                    && !PromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay()
                    && !PromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch()
                    && !isWaitingForUserActiveApp
                    && !isOverrideNewUser) {
                CartManager.getInstance().setPromoOverlayCode(PromoOverlayController.getInstance().getPromoCode());
            } else {
                CartManager.getInstance().setPromoOverlayCode("");
            }
        }

    }

    /**
     * Clears only the code on PBCart's cart; the deep-link, notification and overlay slots and the
     * skip flags stay as they are.
     */
    public void processUserPromoCodeFailed()
    {
        // remove user input promo code
        PBCart.getInstance().getPromoCode().setCode("");
    }

    /**
     * Used by processPromoCodeFailed after a reason-5 deep-link failure. Unlike preSetPromoCode's
     * overlay check, it tests display eligibility and also requires that the overlay was not yet
     * shown, and it ignores the cart code and deep-link state.
     */
    public boolean canApplyPromoOverlayPromoCode()
    {
        if (true == MyDealsSDKManager.getInstance().isEnterMyDealsWorkflow())
            return false;

        boolean notificationPromoCodeApplied = (NotificationPromoManager.sharedController().promoCodeAppliedCurrentLaunch != null) && NotificationPromoManager.sharedController().promoCodeAppliedCurrentLaunch.length() > 0;
        boolean isWaitingForUserActiveApp = DeepLinkController.sharedController().hasLaunchedOverlay();
        boolean isOverrideNewUser = DeepLinkController.sharedController().isOverrideNewUser();

        return (skipOverlayCode == false
                && !notificationPromoCodeApplied
                && PromoOverlayController.getInstance().isActiveForDisplay()
                && !PromoOverlayController.getInstance().hasShownCurrentPromoOverlay()
                && !PromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay()
                && !PromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch()
                && !isWaitingForUserActiveApp
                && !isOverrideNewUser);
    }

    /**
     *
     * @param errorReason   error code of the failed request
     * @param redundantCode source of the failed promo code
     * @return 0   continue the STEP request promo
     *         1   abort this request
     *         2   will resume request
     *         3   will activate promo from overlay
     */
    public int processPromoCodeFailed(int errorReason, String redundantCode)
    {
        // Reason 5 marks the failing source as used in its own controller so it is not picked
        // again. Any other reason keeps the source but sets a skip flag for the next
        // preSetPromoCode. redundantCode must be non-null because equalsIgnoreCase is called on
        // it, and matching ignores case, so "DeepLink" also matches.
        if (5 == errorReason)
        {
            if(redundantCode.equalsIgnoreCase("deeplink"))
            {
                // skip current deep link code, will use next one
                DeepLinkController.sharedController().setCurrentDeepLinkApplied();
                DeepLinkController.sharedController().save();

                // Example: reason 5 with "deeplink", an overlay that is displayable and unshown,
                // no notification code and no skip flag returns 3; if any of these differs, the
                // result is 0.
                DeepLinkController.sharedController().promoCodeAppliedCurrentLaunch = "";

                if (canApplyPromoOverlayPromoCode() == true)
                {
                    return 3;
                }
                else {
                    return 0;
                }
            }
            else if(redundantCode.equalsIgnoreCase("notification_promocode"))
            {
                // set notification promo code applied
                NotificationPromoManager.sharedController().setCurrentPromoCodeApplied();
                NotificationPromoManager.sharedController().save();
                return 0;
            }
            else if(redundantCode.equalsIgnoreCase("overlay"))
            {
                // revoke the promo overlay
                PromoOverlayController.getInstance().revokePromoOverlay();
                return 0;
            }
            // Reason 5 with an unrecognised source returns 2, while any other reason with an
            // unrecognised source returns 1 below.
            return 2;
        }
        else
        {
            if (redundantCode.equalsIgnoreCase("deeplink"))
            {
                // Each branch empties the failing source's slot and makes it the only skipped
                // source by clearing the other two flags. Example: the overlay fails with a reason
                // other than 5, which gives an empty overlay slot, skipOverlayCode true, the other
                // two flags false and a return of 0.
                CartManager.getInstance().setDeepLinkPromoCode("");
                skipDeepLinkCode = true;
                skipOverlayCode = false;
                skipNotificationCode = false;
                return 0;
            }
            else if(redundantCode.equalsIgnoreCase("notification_promocode"))
            {
                CartManager.getInstance().setNotificationPromoCode("");
                skipDeepLinkCode = false;
                skipOverlayCode = false;
                skipNotificationCode = true;
                return 0;
            }
            else if(redundantCode.equalsIgnoreCase("overlay"))
            {
                CartManager.getInstance().setPromoOverlayCode("");
                skipDeepLinkCode = false;
                skipOverlayCode = true;
                skipNotificationCode = false;
                return 0;
            }
            return 1;
        }
    }
}
