package com.zalrolix.wrenda.workflow.pages.upsell;

/**
 * Post-purchase offer of the large hardcover upgrade (UPSELL_LARGEHARD_UPGRADE and its square
 * variant). The screen is the small hardcover one: the upgrade it applies is the SKU's upgrade
 * print type from UpsellManager's product info, which the server sends for the large upgrade.
 */
public class WDLargeHardUpsellActivity extends WDSmallHardUpsellActivity {
}
