/*
 * Shows template categories as a horizontal strip of selectable chips and reports the chosen one
 * to a callback. The view inflates its layout and attaches CategoryAdapter as soon as it is
 * constructed. The adapter reads templateCategoryList directly, so that list is the only data the
 * chips show. updateData replaces the list and toggles visibility. A chip tap makes that entry the
 * single selected one, redraws every chip and calls the callback, so init must run before any chip
 * can be tapped.
 */
package com.zalrolix.wrenda.workflow.pages.changelayout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrolix.wrenda.R
import com.zalrolix.wrenda.databinding.ItemTemplateCategoryBinding
import com.zalrolix.wrenda.databinding.LayoutTemplateCategoryBinding
import com.zalrolix.wrenda.info.TemplateCategoryInfo

class TemplateCategoryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Shared with the inner adapter; each entry's isSelect flag decides how its chip is drawn.
     */
    val templateCategoryList = mutableListOf<TemplateCategoryInfo>();
    private lateinit var binding: LayoutTemplateCategoryBinding
    /**
     * Declared lateinit, so a chip tap before init() throws UninitializedPropertyAccessException.
     */
    private lateinit var categoryCallBack: CategoryCallBack

    init {
        initView()
    }


    /**
     * Runs from the init block during construction, so binding and the adapter are ready before
     * updateData can be called.
     */
    fun initView() {
        binding = LayoutTemplateCategoryBinding.inflate(LayoutInflater.from(context), this, true)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = CategoryAdapter()

    }

    fun init(categoryCallBack: CategoryCallBack) {
        this.categoryCallBack = categoryCallBack
    }


    // 更新数据
    fun updateData(list: List<TemplateCategoryInfo>) {
        // Hidden first so that an empty list leaves the strip gone; in that case the adapter is
        // not notified.
        visibility = View.GONE
        templateCategoryList.clear()
        templateCategoryList.addAll(list)
        if (templateCategoryList.isNotEmpty()) {
            visibility = View.VISIBLE
            val adapter = binding.recyclerView.adapter
            adapter?.notifyDataSetChanged()
        }
    }


    inner class CategoryAdapter : RecyclerView.Adapter<CategoryAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding =
                ItemTemplateCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val data = templateCategoryList[position]
            holder.binding.apply {
                tvCategory.text = data.name
                // Selected chips get white text on the selected background; all others use the
                // background3 text colour on the plain background.
                if (data.isSelect) {
                    tvCategory.setTextColor(Color.WHITE)
                    tvCategory.setBackgroundResource(R.drawable.template_category_bg_select)
                } else {
                    tvCategory.setTextColor(resources.getColor(R.color.background3))
                    tvCategory.setBackgroundResource(R.drawable.template_category_bg)
                }
            }
            holder.itemView.setOnClickListener {
                // Clearing every flag first leaves exactly this entry selected, even if the
                // incoming list marked several; data is the entry captured at bind time.
                templateCategoryList.forEach {
                    it.isSelect = false
                }
                data.isSelect = true
                // Redraws every chip so the previously selected one loses its highlight.
                notifyDataSetChanged()
                categoryCallBack.categorySelected(data)
            }
        }

        override fun getItemCount(): Int {
            return templateCategoryList.size
        }


        /**
         * Keeps the item binding so onBindViewHolder can reach tvCategory without view lookups.
         */
        inner class Holder(var binding: ItemTemplateCategoryBinding) :
            RecyclerView.ViewHolder(binding.root)

    }


    interface CategoryCallBack {
        fun categorySelected(info: TemplateCategoryInfo)

    }
}
