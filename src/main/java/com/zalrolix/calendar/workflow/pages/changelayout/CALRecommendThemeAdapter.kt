/*
 * Fills a horizontal list of round background choices for the photo book. Position 0 is a "none"
 * entry that stands for plain white, and each later position shows one entry of
 * listWDBackgroundBase as a color, pattern or theme button. Each bind compares its item with the
 * front cover's current background and draws a highlight over the match. A tap stores the choice
 * in CALLinkedThemesHelper and as the book background, clears the cover background, then clicks
 * layoutView with its tag briefly set to whether the choice differs from what was shown.
 */
package com.zalrolix.calendar.workflow.pages.changelayout

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils
import com.zalrolix.calendar.R
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.view.CALPageView
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundPattern
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCircleBgColorButton
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCircleButton
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCirclePatternButton
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCircleThemeButton
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALLinkedThemesHelper

class CALRecommendThemeAdapter(
    private val activity: CALSelectLayoutActivity,
    private val listWDBackgroundBase: List<CALBackgroundBase>,
    private val layoutView: View,
    private val pageView: CALPageView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            FrameLayout(
                parent.context
            )
        )
    }

    override fun getItemCount(): Int {
        // One extra slot for the leading "none" entry, so positions 1..size map to list indexes
        // 0..size-1; an empty list shows nothing, not even the "none" entry.
        return if (listWDBackgroundBase.isEmpty()) 0 else listWDBackgroundBase.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var circleButton: CALCircleButton
        // Stays null for position 0, and the click handler reads null as the white "none" choice.
        var wdBackgroundBase: CALBackgroundBase? = null
        // Read once per bind, so both the highlight and the isSelect comparison in the click
        // handler use the cover background as it was when this item was bound, not as it is at tap
        // time.
        val backgroundBase =
            CALPhotoBookManager.getInstance().currentPhotoBook.pageCoverFront.bgObj
        // The 60dp circle and the smaller 43dp highlight overlay are both centered (gravity 17 is
        // Gravity.CENTER), so the overlay sits inside the circle.
        val wdCircleSize =
            CommonUtils.dipToPixels(AppInfo.getApplication(), 60f)
        val wdCircleSizeCheck = CommonUtils.dipToPixels(AppInfo.getApplication(), 43f)
        val layoutParams =
            FrameLayout.LayoutParams(wdCircleSize, wdCircleSize)
        val layoutParams2 =
            FrameLayout.LayoutParams(wdCircleSizeCheck, wdCircleSizeCheck)
        layoutParams.gravity = 17
        layoutParams2.gravity = 17
        layoutParams2.leftMargin = 0
        // A recycled holder still contains the views of the item it showed before
        (holder.itemView as FrameLayout).removeAllViews()
        // Overlay added after the content so it draws on top; it shows the container drawable when
        // the item matches the current cover background and is transparent otherwise.
        val frameLayout = FrameLayout(activity)
        if (position == 0) {
            val imageView = ImageView(activity)
            val paddingSize = CommonUtils.dipToPixels(AppInfo.getApplication(), 13f)
            imageView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize)
            imageView.setImageResource(R.drawable.cal_theme_container_none)
            (holder.itemView as FrameLayout).addView(imageView, layoutParams)
            // The "none" entry counts as selected when the cover background equals plain white,
            // compared through CALBackgroundBase equality.
            if (backgroundBase == CALBackgroundColor(
                    CommonUtils.hexStringForColor(
                        Color.WHITE
                    )
                )
            ) {
                frameLayout.setBackgroundResource(R.drawable.cal_theme_container)
            } else {
                frameLayout.setBackgroundColor(0)
            }
        } else {
            wdBackgroundBase = listWDBackgroundBase[position - 1]
            // Chooses the button class by type; any type other than COLOR or PATTERN is built as a
            // theme button.
            if (wdBackgroundBase.type == CALBackgroundBase.Type.COLOR) {
                circleButton = CALCircleBgColorButton(activity, wdBackgroundBase as CALBackgroundColor)
            } else {
                if (wdBackgroundBase.type == CALBackgroundBase.Type.PATTERN) {
                    circleButton = CALCirclePatternButton(activity, wdBackgroundBase as CALBackgroundPattern)
                } else {
                    if (wdBackgroundBase.type == CALBackgroundBase.Type.THEME) {
                        circleButton = CALCircleThemeButton(activity, wdBackgroundBase as CALBackgroundTheme)
                    } else {
                        circleButton = CALCircleThemeButton(activity, wdBackgroundBase as CALBackgroundTheme)

                    }
                }

            }
            // The button does not take clicks itself, so taps reach the click listener set on
            // itemView below.
            circleButton.setClickable(false)
            if (backgroundBase == circleButton.wdBackground) {
                frameLayout.setBackgroundResource(R.drawable.cal_theme_container)
            } else {
                frameLayout.setBackgroundColor(0)
            }
            (holder.itemView as FrameLayout).addView(circleButton, layoutParams)
        }
        (holder.itemView as FrameLayout).addView(frameLayout, layoutParams2)
        val layoutParams3 = FrameLayout.LayoutParams(-2, -2)
        // Because of the leading entry, position == size is the last item, so every item but the
        // last gets the gap on its end side.
        if (position != listWDBackgroundBase.size) {
            layoutParams3.marginEnd = getMargin().toInt()
        }
        (holder.itemView as FrameLayout).setLayoutParams(layoutParams3)
        holder.itemView.setOnClickListener({
            val isSelect: Boolean
            if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
                // Local copy so the captured var can be smart-cast to non-null inside the lambda.
                val wdBackgroundBase = wdBackgroundBase
                if (wdBackgroundBase != null) {
                    // True only when the tapped choice differs from the cover background captured
                    // at bind time.
                    isSelect = backgroundBase != wdBackgroundBase
                    CALLinkedThemesHelper.linkedWDBackgroundBase = wdBackgroundBase
                } else {
                    isSelect = backgroundBase != CALBackgroundColor(
                        CommonUtils.hexStringForColor(
                            Color.WHITE
                        )
                    )
                    CALLinkedThemesHelper.linkedWDBackgroundBase =
                        CALBackgroundColor(CommonUtils.hexStringForColor(Color.WHITE))
                }
                // The choice becomes the whole book's background, and after that the cover's own
                // background is cleared.
                CALPhotoBookManager.getInstance()
                    .getCurrentPhotoBook().bookBg =
                    CALLinkedThemesHelper.linkedWDBackgroundBase
                CALPhotoBookManager.getInstance()
                    .getCurrentPhotoBook().clearCoverBg()
                // performClick runs layoutView's click listener synchronously, so the tag carries
                // isSelect only for that call and is reset to false right after.
                layoutView.tag = isSelect
                layoutView.performClick()
                layoutView.tag = false
            }
        })
    }

    /**
     * Gap between circles so that four and a half 60dp circles plus four gaps fill the page width;
     * for example, pageWidth 1080 px at density 3 gives (1080 - 180 * 4.5) / 4 = 67.5, used as 67
     * px after toInt.
     */
    private fun getMargin(): Float {
        return (pageView.pageWidth - (CommonUtils.dipToPixels(
            AppInfo.getApplication(),
            60.0f
        ) * 4.5f)) / 4
    }
}
