/*
 * Keeps the template category list parsed from JSON in a LiveData, and matches categories and
 * layout templates against each other by numeric template id.
 */
package com.zalrolix.calendar.workflow.pages.changelayout.Util

import androidx.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.calendar.info.CALTemplateCategoryInfo
import com.zalrolix.calendar.mode.CALLayoutTemplate
import org.json.JSONArray

object CALTemplateCategoryHelper {
    var templateCategoryLiveData: MutableLiveData<List<CALTemplateCategoryInfo>> = MutableLiveData(emptyList())

    fun updateJson(jsonArray : JSONArray?) {
        jsonArray?.let {
            val type = object: TypeToken<List<CALTemplateCategoryInfo>>() {}.type
            val templateCategoryList : List<CALTemplateCategoryInfo>? = GSONUtil.getGsonInstance().fromJson(it.toString(), type)
            templateCategoryList?.let {
                // postValue hands the list to the main thread, so observers get it after this call
                // returns, not during it.
                templateCategoryLiveData.postValue(it)
            }
        }
    }

    fun filterTemplateCategory(list: List<CALTemplateCategoryInfo>, listLayoutTemplate: ArrayList<CALLayoutTemplate>): List<CALTemplateCategoryInfo> {
        val templateIDList = listLayoutTemplate.map {
            it.templateID.toInt()
        }
        // filterTemplates is overwritten in place on every category passed in, including ones
        // dropped from the result; e.g. category ids 1 and 2 against layout ids "2" and "5" keep
        // only id 2.
        for(templateCategoryInfo in list) {
            templateCategoryInfo.filterTemplates = templateCategoryInfo.templates.filter {
                templateIDList.contains(it.id)
            }
        }
        return list.filter {
            it.filterTemplates.size > 0
        }
    }

    fun getTemplateByCategory(templateCategoryInfo: CALTemplateCategoryInfo, list: ArrayList<CALLayoutTemplate>): ArrayList<CALLayoutTemplate> {
        val categoryTemplateList = arrayListOf<CALLayoutTemplate>()
        // A category with null or no templates matches everything, so the whole list is copied.
        if (templateCategoryInfo.templates.isNullOrEmpty()) {
            categoryTemplateList.addAll(list)
        } else {
            //计算过滤
            val categoryIDList = templateCategoryInfo.templates.map {
                it.id
            }
            categoryTemplateList.addAll(list.filter {
                categoryIDList.contains(it.templateID.toInt())
            })
        }
        return categoryTemplateList
    }
}
