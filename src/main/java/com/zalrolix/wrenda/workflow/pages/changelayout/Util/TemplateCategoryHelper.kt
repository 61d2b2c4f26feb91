/*
 * Publishes the template category list through LiveData and matches categories against the
 * templates available. updateJson posts a parsed list, filterTemplateCategory narrows categories
 * to available templates and getTemplateByCategory lists one category's templates.
 */
package com.zalrolix.wrenda.workflow.pages.changelayout.Util

import androidx.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.wrenda.info.TemplateCategoryInfo
import com.zalrolix.wrenda.mode.WDLayoutTemplate
import org.json.JSONArray

object TemplateCategoryHelper {
    var templateCategoryLiveData = MutableLiveData<List<TemplateCategoryInfo>>(emptyList())

    fun updateJson(jsonArray: JSONArray?) {
        if (jsonArray == null) return
        val type = object : TypeToken<List<TemplateCategoryInfo>>() {}.type
        val list = GSONUtil.getGsonInstance().fromJson<List<TemplateCategoryInfo>>(jsonArray.toString(), type)
        list?.let {
            // postValue delivers the list later on the main thread, so this may be called from a
            // background thread.
            templateCategoryLiveData.postValue(list)
        }
    }

    /**
     * Mutates the given categories: sets each one's filterTemplates to entries matching an
     * available templateID (parsed with toInt, which throws on non-numeric ids), drops categories
     * left empty and resets select on the rest.
     */
    fun filterTemplateCategory(templateCategoryList: List<TemplateCategoryInfo>, templateList: ArrayList<WDLayoutTemplate>): List<TemplateCategoryInfo> {
        val templateIdList = templateList.map { it.templateID.toInt() }
        templateCategoryList.forEach {
            val filterTemplates = it.templates.filter { template ->
                templateIdList.contains(template.id)
            }
            it.filterTemplates = filterTemplates
        }
        val validList = templateCategoryList.filter {
            it.filterTemplates.size > 0
        }
        validList.forEach {
            it.select = false
        }
        return validList
    }

    fun getTemplateByCategory(templateCategoryInfo: TemplateCategoryInfo, templateList: ArrayList<WDLayoutTemplate>): ArrayList<WDLayoutTemplate> {
        val result = arrayListOf<WDLayoutTemplate>()
        val templateIdList = templateCategoryInfo.templates
        // A category with no template list yields all templates; otherwise the result keeps
        // templateList order, not the category's.
        if (!templateIdList.isNullOrEmpty()) {
            val categoryTemplateIdList = templateIdList.map { it.id }
            result.addAll(templateList.filter { template ->
                categoryTemplateIdList.contains(template.templateID.toInt())
            })
        } else {
            result.addAll(templateList)
        }
        return result
    }


}
