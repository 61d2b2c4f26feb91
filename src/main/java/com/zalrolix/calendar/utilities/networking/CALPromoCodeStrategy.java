/*
 * Picks which promo code source goes into the cart before an order request, and reacts when the
 * server rejects a code. A code already in the cart blocks all three sources. Otherwise the
 * deep-link code wins, then the notification code, then the overlay code, each only when no higher
 * source was applied in this launch. processPromoCodeFailed sets the skip flags, which keep a
 * source out on the next preSetPromoCode call. Sources communicate through the
 * promoCodeAppliedCurrentLaunch fields of the deep-link and notification singletons.
 */
package com.zalrolix.calendar.utilities.networking;

import com.alnoro.calendar.CALBaseCart;
import com.alnoro.calendar.CALCartManager;
import com.zalrolix.calendar.CALDeepLinkController;
import com.zalrolix.calendar.mode.CALPBCart;

public class CALPromoCodeStrategy {

	private static final String TAG = "CALPromoCodeStrategy";
	/**
	 * Instance fields, so a skip lasts as long as this strategy object does.
	 */
	public boolean skipDeepLinkCode = false;
	public boolean skipNotificationCode = false;
	public boolean skipOverlayCode = false;

	public void preSetPromoCode() {
		CALBaseCart.PromoCode promoCode = CALCartManager.getInstance().getPromoCode();
		// A cart code counts only when its text is non-empty.
		boolean hasCartPromoCode = promoCode != null
				&& CALCartManager.getInstance().getPromoCode().getCode().length() > 0;
		boolean hasDeepLinkCodeApplied;
		boolean hasNotificationCodeApplied;

		// When the deep link is not chosen, both the cart's deep-link code and the current-launch
		// record are reset to "".
		if (!skipDeepLinkCode && !hasCartPromoCode && CALDeepLinkController.sharedController().hasActivePromoCode()) {
			CALCartManager.getInstance().setDeepLinkPromoCode(CALDeepLinkController.sharedController().getPromoCode());
			CALDeepLinkController.sharedController().promoCodeAppliedCurrentLaunch =
					CALDeepLinkController.sharedController().getPromoCode();
		} else {
			CALCartManager.getInstance().setDeepLinkPromoCode("");
			CALDeepLinkController.sharedController().promoCodeAppliedCurrentLaunch = "";
		}

		// This is true only when the branch above stored a non-empty deep-link code.
		hasDeepLinkCodeApplied = CALDeepLinkController.sharedController().
				promoCodeAppliedCurrentLaunch != null
				&& CALDeepLinkController.sharedController().
				promoCodeAppliedCurrentLaunch.length() > 0;

		// The else branch clears only the cart's notification code. promoCodeAppliedCurrentLaunch
		// keeps any value set by an earlier call in this launch, so that earlier code still blocks
		// the overlay below.
		if (!skipNotificationCode && !hasCartPromoCode && !hasDeepLinkCodeApplied &&
				CALNotificationPromoManager.sharedController().hasActivePromoCode()) {
			CALCartManager.getInstance().setNotificationPromoCode(CALNotificationPromoManager.sharedController().getPromoCode());
			CALNotificationPromoManager.sharedController().promoCodeAppliedCurrentLaunch =
					CALNotificationPromoManager.sharedController().getPromoCode();
		} else {
			CALCartManager.getInstance().setNotificationPromoCode("");
		}

		hasNotificationCodeApplied = CALNotificationPromoManager.sharedController().promoCodeAppliedCurrentLaunch != null
				&& CALNotificationPromoManager.sharedController().promoCodeAppliedCurrentLaunch.length() > 0;

		// The overlay is also held back when the deep link launched its own overlay or overrides
		// the new-user state.
		boolean deeplinkHadOverlay = CALDeepLinkController.sharedController().hasLaunchedOverlay();
		boolean deeplinkOverrideNewUser = CALDeepLinkController.sharedController().isOverrideNewUser();

		if (!skipOverlayCode && !hasCartPromoCode && !hasDeepLinkCodeApplied &&
				!hasNotificationCodeApplied
				&& CALPromoOverlayController.getInstance().isActiveForApply() &&
				!CALPromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay() &&
				!CALPromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch() &&
				!(deeplinkHadOverlay
						|| deeplinkOverrideNewUser)) {
			// Overlay code requires active-for-apply, not applied for the current overlay, and not
			// applied in this launch.
			CALCartManager.getInstance().setPromoOverlayCode(
					CALPromoOverlayController.getInstance().getPromoCode());
		} else {
			CALCartManager.getInstance().setPromoOverlayCode("");
		}
	}


	public void processUserPromoCodeFailed() {
		// Clears the code held by the CALPBCart singleton.
		CALPBCart.getInstance().getPromoCode().setCode("");
	}

	// if deeplink failed, we will apply overlay promo code
	public boolean canApplyPromoOverlayPromoCode() {

		// Unlike preSetPromoCode, this ignores the cart code and the deep-link record. It checks
		// display rather than apply activity, and also requires that the current overlay was not
		// shown.
		boolean hasNotificationCodeApplied = CALNotificationPromoManager.sharedController().promoCodeAppliedCurrentLaunch != null
				&& CALNotificationPromoManager.sharedController().promoCodeAppliedCurrentLaunch.length() > 0;
		boolean deeplinkHadOverlay = CALDeepLinkController.sharedController().hasLaunchedOverlay();
		boolean deeplinkOverrideNewUser = CALDeepLinkController.sharedController().isOverrideNewUser();

		return
				!skipOverlayCode &&
						!hasNotificationCodeApplied &&
						CALPromoOverlayController.getInstance().isActiveForDisplay() &&
						!CALPromoOverlayController.getInstance().hasShownCurrentPromoOverlay()
						&& !CALPromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay()
						&& !CALPromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch()
						&& !(deeplinkHadOverlay || deeplinkOverrideNewUser);
	}

	// return 0: error handled
	// return 1: unknown source
	// return 2: unknown source for an invalid or used promo code
	// return 3: deeplink code invalid or used, overlay promo code can be applied
	public int processPromoCodeFailed(int internalCode, String sourceName) {
		// With code 5 each source is marked used in its own store, so it stays out of later
		// launches. Any other code only sets skip flags on this object.
		if (5 == internalCode) {
			if (sourceName.equalsIgnoreCase("deeplink")) {
				// The deep-link state is saved as applied, and its current-launch record is
				// cleared so the next preSetPromoCode sees no deep-link code.
				CALDeepLinkController.sharedController().setCurrentDeepLinkApplied();
				CALDeepLinkController.sharedController().save();
				CALDeepLinkController.sharedController().promoCodeAppliedCurrentLaunch = "";

				// we can apply overlay promo code when we get a invalid or used deeplink promo code
				if (canApplyPromoOverlayPromoCode()) {
					return 3;
				} else {
					return 0;
				}
			} else if (sourceName.equalsIgnoreCase("notification_promocode")) {
				// The flag is persisted right away, since setCurrentPromoCodeApplied only changes
				// memory.
				CALNotificationPromoManager.sharedController().setCurrentPromoCodeApplied();

				CALNotificationPromoManager.sharedController().save();

				return 0;
			} else if (sourceName.equalsIgnoreCase("overlay")) {
				CALPromoOverlayController.getInstance().revokePromoOverlay();
				return 0;
			} else {  //error: unknown source
				return 2;
			}
		} else {
			// The failed source is dropped from the cart and skipped, and the other two are
			// re-enabled. For example, after a deep-link failure the next preSetPromoCode stores
			// "" as the deep-link record, so the notification code may then be chosen.
			if (sourceName.equalsIgnoreCase("deeplink")) {
				CALCartManager.getInstance().setDeepLinkPromoCode("");
				skipDeepLinkCode = true;
				skipOverlayCode = false;
				skipNotificationCode = false;
				return 0; //error: deeplink error handler success
			} else if (sourceName.equalsIgnoreCase("notification_promocode")) {
				CALCartManager.getInstance().setNotificationPromoCode("");
				skipDeepLinkCode = false;
				skipOverlayCode = false;
				skipNotificationCode = true;
				return 0; //error: notification error handler success
			} else if (sourceName.equalsIgnoreCase("overlay")) {
				CALCartManager.getInstance().setPromoOverlayCode("");
				skipDeepLinkCode = false;
				skipOverlayCode = true;
				skipNotificationCode = false;
				return 0; //error: overlay error handler success
			} else {
				return 1; // unknown source
			}
		}
	}
}
