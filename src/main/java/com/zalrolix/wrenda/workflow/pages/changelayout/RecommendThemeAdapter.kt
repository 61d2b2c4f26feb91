/*
 * Builds the row of background choices for the photo book's pages. The row starts with a "none"
 * slot that stands for plain white, followed by one circular preview for each entry of
 * listWDBackgroundBase. Each bound item stacks a 60dp preview under a 43dp overlay, and the
 * overlay gets the theme_container ring when the current book's front-cover background equals that
 * item's background. Tapping an item stores the choice through LinkedThemesHelper, applies it to
 * the whole book and clears the cover background. It then clicks layoutView while its tag briefly
 * holds whether the background changed.
 */
package com.zalrolix.wrenda.workflow.pages.changelayout

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils
import com.zalrolix.wrenda.PurpleRainApp
import com.zalrolix.wrenda.R
import com.zalrolix.wrenda.mode.WDPhotoBookManager
import com.zalrolix.wrenda.view.WDPageView
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDCircleBgColorButton
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDCircleButton
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDCirclePatternButton
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDCircleThemeButton
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundColor
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundPattern
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundTheme
import com.zalrolix.wrenda.workflow.pages.changelayout.Util.LinkedThemesHelper

class RecommendThemeAdapter(
    private val activity: WDSelectLayoutActivity,
    private val listWDBackgroundBase: List<WDBackgroundBase>,
    private val layoutView: View,
    private val pageView: WDPageView
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds only a bare FrameLayout; every child view is created in onBindViewHolder.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val frameLayout = FrameLayout(parent.context)
        return ViewHolder(frameLayout)
    }

    /**
     * An empty list yields no items at all, not even the "none" slot; otherwise position 0 is
     * "none" and position n maps to list index n - 1.
     */
    override fun getItemCount(): Int {
        // One extra leading item for the "none" (plain white) background
        return if (listWDBackgroundBase.isEmpty()) 0 else listWDBackgroundBase.size + 1
    }

    /**
     * Recycled holders still contain the previous item's views, so the item view is emptied before
     * being refilled.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as FrameLayout).removeAllViews()
        // Stays null for position 0; the click listener reads null as the white "none" choice.
        var theme: WDBackgroundBase? = null
        // Read once per bind, so the click handler below compares against the front-cover
        // background as it was when this item was last bound.
        val oldBg =
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverFront()
                .getBgObj()
        val bgSide = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 60f)
        val bgSide2 = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 43f)
        val lpBg = FrameLayout.LayoutParams(bgSide, bgSide)
        // The smaller overlay sits centred over the 60dp preview, and its background acts as the
        // selection marker.
        val lpBg2 = FrameLayout.LayoutParams(bgSide2, bgSide2)
        lpBg.gravity = Gravity.CENTER
        lpBg2.gravity = Gravity.CENTER
        lpBg2.leftMargin = 0
        val frameLayout = FrameLayout(activity)
        val bg: WDCircleButton
        if (position == 0) {
            val imageView = ImageView(activity)
            val padding = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 13f)
            imageView.setPadding(padding, padding, padding, padding)
            imageView.setImageResource(R.drawable.theme_container_none)
            (holder.itemView as FrameLayout).addView(imageView, lpBg)
            // The "none" slot counts as selected when the cover background equals a
            // WDBackgroundColor built from white.
            val wdColor = WDBackgroundColor(CommonUtils.hexStringForColor(Color.WHITE))
            if (oldBg == wdColor) {
                frameLayout.setBackgroundResource(R.drawable.theme_container)
            } else {
                frameLayout.setBackgroundColor(Color.TRANSPARENT)
            }
        } else {
            theme = listWDBackgroundBase[position - 1]
            // Picks the circle button class by background type; any type not listed is built as a
            // theme button.
            when (theme.type) {
                WDBackgroundBase.Type.COLOR -> {
                    bg = WDCircleBgColorButton(activity, theme as WDBackgroundColor?)
                }

                WDBackgroundBase.Type.PATTERN -> {
                    bg = WDCirclePatternButton(activity, theme as WDBackgroundPattern?)
                }

                WDBackgroundBase.Type.THEME -> {
                    bg = WDCircleThemeButton(activity, theme as WDBackgroundTheme?)
                }

                else -> {
                    bg = WDCircleThemeButton(activity, theme as WDBackgroundTheme?)
                }
            }
            // A non-clickable child lets touches pass up to holder.itemView, whose listener does
            // the selecting.
            bg.isClickable = false
            if (oldBg == bg.wdBackground) {
                frameLayout.setBackgroundResource(R.drawable.theme_container)
            } else {
                frameLayout.setBackgroundColor(Color.TRANSPARENT)
            }
            (holder.itemView as FrameLayout).addView(bg, lpBg)
        }
        (holder.itemView as FrameLayout).addView(frameLayout, lpBg2)
        val lpItem = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // The last position equals the list size, so every item except the last gets an end
        // margin.
        if (position != listWDBackgroundBase.size) {
            val margin = getMargin()
            lpItem.marginEnd = margin.toInt()
        }
        holder.itemView.layoutParams = lpItem
        // Copied into a val so the lambda captures this bind's value rather than the mutable var.
        val oldTh = theme
        holder.itemView.setOnClickListener {
            val currentBg = oldTh
            val currentBook = WDPhotoBookManager.getInstance().currentPhotoBook
            if (currentBook != null) {
                var isChanged = false
                if (currentBg != null) {
                    // Equality is checked with equals against the bind-time oldBg, not the cover
                    // background at click time.
                    isChanged = oldBg != currentBg
                    LinkedThemesHelper.setLinkedWDBackgroundBase(currentBg)
                } else {
                    val wdColor = WDBackgroundColor(CommonUtils.hexStringForColor(Color.WHITE))
                    isChanged = oldBg != wdColor
                    LinkedThemesHelper.setLinkedWDBackgroundBase(wdColor)
                }
                // The linked background just set is read back and applied to the whole book before
                // the cover override is cleared.
                WDPhotoBookManager.getInstance().getCurrentPhotoBook().setBookBg(LinkedThemesHelper.getLinkedWDBackgroundBase());
                WDPhotoBookManager.getInstance().getCurrentPhotoBook().clearCoverBg()
                // performClick runs layoutView's listener synchronously, so that listener sees
                // isChanged in the tag. Resetting the tag to false afterwards keeps other clicks
                // from reading a stale true.
                layoutView.tag = isChanged
                layoutView.performClick()
                layoutView.tag = false
            }
        }
    }


    /**
     * Spreads the width left after 4.5 preview widths of 60dp across four gaps. Example: a 1000px
     * page with 60dp = 180px leaves 1000 - 810 = 190, giving 47.5, which the caller truncates to
     * 47.
     */
    private fun getMargin(): Float {
        val left = pageView.pageWidth - 4.5f * CommonUtils.dipToPixels(
            PurpleRainApp.getLastInstance(),
            60.0f,
        )
        return left.toFloat() / 4
    }

}
