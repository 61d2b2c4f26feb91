/*
 * Shows template categories as a horizontal row of selectable labels with an "All" entry put
 * first, and reports the tapped category through CategoryCallBack. updateData rebuilds the shared
 * templateCategoryList that the inner adapter reads. Each tap rewrites the isSelect flag of every
 * entry in that list before redrawing. init must set the callback before any label is tapped.
 */
package com.zalrolix.calendar.workflow.pages.changelayout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrolix.calendar.R
import com.zalrolix.calendar.databinding.CalItemTemplateCategoryBinding
import com.zalrolix.calendar.databinding.CalLayoutTemplateCategoryBinding
import com.zalrolix.calendar.info.CALTemplateCategoryInfo

class CALTemplateCategoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private lateinit var binding: CalLayoutTemplateCategoryBinding

    val templateCategoryList = mutableListOf<CALTemplateCategoryInfo>()

    /**
     * Set only by init; a tap before init throws, because this lateinit field is still unset.
     */
    private lateinit var categoryCallBack: CategoryCallBack

    init {
        initView()
    }

    fun initView() {
        binding = CalLayoutTemplateCategoryBinding.inflate(LayoutInflater.from(context), this, true)
        binding.recyclerView.layoutManager = LinearLayoutManager(context).also {
            it.orientation = LinearLayoutManager.HORIZONTAL
        }
        binding.recyclerView.adapter = CategoryAdapter()
    }

    fun init(categoryCallBack: CategoryCallBack) {
        this.categoryCallBack = categoryCallBack
    }

    fun updateData(list: List<CALTemplateCategoryInfo>){
        // Hidden first; it becomes visible again only when list has entries, so an empty list
        // leaves the row GONE.
        visibility = View.GONE
        templateCategoryList.clear()

        // Synthetic "All" entry, selected by default; it is added only when list is non-empty.
        val all = CALTemplateCategoryInfo()
        all.isSelect = true
        all.name = resources.getString(R.string.TXT_ALL)

        // Clears isSelect on the caller's own objects, which are added to the list as they are, so
        // only "All" starts selected.
        list.forEach {
            it.isSelect = false
        }

        templateCategoryList.addAll(list)

        if(templateCategoryList.isNotEmpty()){
            visibility = View.VISIBLE
            // Index 0 puts "All" before the given categories.
            templateCategoryList.add(0, all)
            binding.recyclerView.adapter?.notifyDataSetChanged()
        }

    }


    inner class CategoryAdapter: RecyclerView.Adapter<CategoryAdapter.Holder>(){
        inner class Holder(var binding: CalItemTemplateCategoryBinding): RecyclerView.ViewHolder(binding.root)
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): Holder {
            val binding = CalItemTemplateCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val category = templateCategoryList[position]
            val binding = holder.binding

            binding.tvCategory.text = category.name
            if(category.isSelect){
                binding.tvCategory.setTextColor(Color.WHITE)
                binding.tvCategory.setBackgroundResource(R.drawable.cal_template_category_bg_select)
            }else{
                binding.tvCategory.setTextColor(resources.getColor(R.color.background3))
                binding.tvCategory.setBackgroundResource(R.drawable.cal_template_category_bg)
            }

            // Single selection: every flag is cleared, the tapped entry is set, and all rows are
            // redrawn before the callback gets the entry, which for the first row is the synthetic
            // "All" object.
            holder.itemView.setOnClickListener {
                templateCategoryList.forEach {
                    it.isSelect = false
                }
                category.isSelect = true
                notifyDataSetChanged()
                categoryCallBack.categorySelected(category)
            }
        }

        override fun getItemCount(): Int {
            return templateCategoryList.size
        }
    }

    interface CategoryCallBack{
        fun categorySelected(templateCategoryInfo: CALTemplateCategoryInfo)
    }
}
