/*
 * Holds app-wide constants: intent extra keys, line-item labels, preference file names and build
 * switches. WALLET_ENVIRONMENT is computed once, when the class loads, from
 * Preference.serverKind(). A later change of server kind does not update it.
 */
package com.zalrolix.wrenda.tools;

import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.zalrolix.wrenda.info.Preference;

public class Constants {

	public final static String MERCHANT_NAME = "AlnoRo";
	
	public static final String EXTRA_ORDER_INFO = "OrderSummary";

    public static final String DESCRIPTION_LINE_ITEM_TAX = "Tax";
    public static final String DESCRIPTION_LINE_ITEM_SHIPPING = "Shipping";
    
    // View MaskedWallet
    public static final String EXTRA_MASKED_WALLET = "EXTRA_MASKED_WALLET";

    // ViewFullWallet
    public static final String EXTRA_FULL_WALLET = "EXTRA_FULL_WALLET";

	public static final String PREFERENCE_FILE_NMAE = "purlerain_perferences";

	public static final String SECURE_PREFERENCE_FILE_NMAE = "secure_purlerain_perferences";

	// Wallet environment: 3 = test (stage server), 1 = production
	public static final int WALLET_ENVIRONMENT = Preference.serverKind() == SERVER_KIND.STAGE ? 3 : 1;

    /**
     * These are compile-time constants, so any code they guard is fixed for the build.
     */
    public static final boolean DEVELOPMENT_MODE = false;
	public static final boolean FORCE_FP_ONLY = true;

    public static final boolean DISABLE_HARDWARE_ACCELERATION = true;

}
