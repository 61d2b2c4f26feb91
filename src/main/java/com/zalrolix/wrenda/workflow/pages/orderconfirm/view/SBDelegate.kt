package com.zalrolix.wrenda.workflow.pages.orderconfirm.view

class SBDelegate {
    companion object {
        /**
         * The handler is shared at companion level, so each create replaces it for every
         * SBDelegate instance. Reading it before the first create throws
         * UninitializedPropertyAccessException.
         */
        lateinit var handler: ISpringboardHandler

        @JvmStatic
        fun create(handler: ISpringboardHandler): SBDelegate {
            Companion.handler = handler
            return SBDelegate()
        }
    }

    /**
     * Visibility is applied first. Most later steps return early when the springboard is hidden,
     * leaving the label, subtitle and height untouched.
     */
    fun freshViewStatus() {
        handler.handleSpringBoardVisibility()
        handler.handleNewIconVisibility()
        handler.handleSubTitle()
        handler.handleSpringBoardHeight()
    }
}
