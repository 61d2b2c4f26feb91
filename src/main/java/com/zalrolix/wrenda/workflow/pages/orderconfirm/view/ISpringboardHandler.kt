/*
 * Contract that the ink and PT springboard handlers implement: hooks for visibility, the label,
 * the subtitle and the height, plus an install check. The two defaults read a persisted clicked
 * flag, which is false when never stored, and an account free count, keyed by appClickKeyName and
 * appName.
 */
package com.zalrolix.wrenda.workflow.pages.orderconfirm.view

import com.zalrolix.wrenda.info.Account
import com.zalrolix.wrenda.tools.PersistData

interface ISpringboardHandler {

    val appName: String

    val appClickKeyName: String

    fun isSpringboardVisible(): Boolean

    fun handleNewIconVisibility()

    fun handleSpringBoardHeight()

    fun handleTitle()

    fun handleSubTitle()

    fun handleSpringBoardVisibility()

    fun isAppInstalled(): Boolean

    fun isItemClicked(): Boolean {
        return PersistData.instance().getBoolean(appClickKeyName, false)
    }

    fun getFreeCount(): Int {
        return Account.getAppFreeCount(appName)
    }
}
