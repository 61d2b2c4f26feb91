/*
 * Shows items in a horizontal carousel that snaps one page at a time and keeps a thumbnail
 * indicator on the page shown. setup must run before the other methods, because it creates the
 * lateinit adapter and layout manager and adds a scroll listener that maps each snapped position
 * back to a real item index. setLayoutData, setCurrentPosition and getCurrentItem then share that
 * adapter and indicator.
 */
package com.zalrolix.screens.changelayout

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.zalrolix.mydeaslib.databinding.ViewChangeLayoutPreviewBinding

@SuppressLint("ViewConstructor")
class ChangeLayoutPreviewView<T, H : RecyclerView.ViewHolder>(
    context: Context
) : FrameLayout(context) {

    private val binding = ViewChangeLayoutPreviewBinding.inflate(LayoutInflater.from(context), this, true)

    // Number of full item cycles placed before the start, so an infinite list can also be scrolled backwards
    private val indexOffset = 5_000

    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var infinitySizeAdapter: InfinitySizeAdapter<T, H>
    /**
     * Set in setup; turns a real item index into the pixel offset passed to
     * scrollToPositionWithOffset.
     */
    private lateinit var getStartOffset: (Int) -> Int

    fun setup(
        onCreateViewHolder: OnCreateViewHolder<H>,
        onBindViewHolder: OnBindViewHolder<H>,
        getStartOffset: ((Int) -> Int)
    ) {
        this.getStartOffset = getStartOffset

        infinitySizeAdapter = InfinitySizeAdapter(listOf(), onCreateViewHolder, onBindViewHolder)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val helper = PagerSnapHelper()

        binding.rvPager.layoutManager = layoutManager
        binding.rvPager.adapter = infinitySizeAdapter
        helper.attachToRecyclerView(binding.rvPager)

        binding.rvPager.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // When no snap view is found, the indicator keeps its previous page.
                val snap = helper.findSnapView(binding.rvPager.layoutManager)
                val layoutParams = snap?.layoutParams as RecyclerView.LayoutParams?
                layoutParams?.let {
                    // Guards the modulo against an empty list; with 3 items, adapter position
                    // 15002 gives 15002 % 3 = 2.
                    if (infinitySizeAdapter.realItemCount != 0) {
                        // Map the adapter position back onto the real item range
                        binding.indicatorThumbnail.setCurrentItem(it.bindingAdapterPosition % infinitySizeAdapter.realItemCount)
                    }
                }
            }
        })

    }

    fun setLayoutData(listData: List<T>) {
        infinitySizeAdapter.setData(listData)

        binding.indicatorThumbnail.setCount(listData.size)
        // With zero or one item the indicator is hidden but keeps its space, while the notice
        // shows only on an empty list.
        binding.indicatorThumbnail.visibility = if (listData.size > 1) View.VISIBLE else View.INVISIBLE
        binding.addMorePhotoNotice.visibility = if (listData.isNotEmpty()) View.GONE else View.VISIBLE
    }

    fun setCurrentPosition(position: Int) {
        if (infinitySizeAdapter.isInfinitySize) {
            // Starts deep in the repeated range so backward scrolling works: with 4 items and
            // position 1 the target is 5000 * 4 + 1 = 20001, which is 1 mod 4.
            layoutManager.scrollToPositionWithOffset(indexOffset * infinitySizeAdapter.realItemCount + position, getStartOffset(position))
        } else {
            layoutManager.scrollToPosition(position)
        }
    }

    /**
     * Indexes the real list with the indicator's current page, which the scroll listener keeps
     * within the real item range.
     */
    fun getCurrentItem() = infinitySizeAdapter.getData()[binding.indicatorThumbnail.mCurrentPage]
}
