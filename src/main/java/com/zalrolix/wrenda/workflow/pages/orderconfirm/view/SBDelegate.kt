package com.zalrolix.wrenda.workflow.pages.orderconfirm.view

class SBDelegate {
    companion object {
        /**
         * The handler at companion level holds the one passed to the latest create; each
         * SBDelegate made by create keeps its own. Reading it before the first create throws
         * UninitializedPropertyAccessException.
         */
        lateinit var handler: ISpringboardHandler

        @JvmStatic
        fun create(handler: ISpringboardHandler): SBDelegate {
            Companion.handler = handler
            return SBDelegate().also { it.ownHandler = handler }
        }
    }

    private var ownHandler: ISpringboardHandler? = null

    /**
     * Visibility is applied first. Most later steps return early when the springboard is hidden,
     * leaving the label, subtitle and height untouched.
     */
    fun freshViewStatus() {
        val handler = ownHandler ?: handler
        handler.handleSpringBoardVisibility()
        handler.handleNewIconVisibility()
        handler.handleSubTitle()
        handler.handleSpringBoardHeight()
    }
}
