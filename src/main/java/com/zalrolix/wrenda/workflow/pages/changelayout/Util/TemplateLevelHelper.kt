/*
 * Caches, per root template id, its child template ids parsed from a JSON object, and builds the
 * list for a root: the root itself followed by its available children.
 */
package com.zalrolix.wrenda.workflow.pages.changelayout.Util

import com.google.gson.reflect.TypeToken
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.wrenda.info.TemplateLevelInfo
import com.zalrolix.wrenda.mode.WDLayoutTemplate
import org.json.JSONObject

object TemplateLevelHelper {
    private val templateLevelMap = mutableMapOf<String, TemplateLevelInfo>()
    fun updateJson(jsonObj: JSONObject?) {
        if (jsonObj == null) return
        val type = object : TypeToken<Map<String, TemplateLevelInfo>>(){}.type
        var map: Map<String, TemplateLevelInfo>? = null
        try {
            map = GSONUtil.getGsonInstance().fromJson(jsonObj.toString(), type) as Map<String, TemplateLevelInfo>?
        }catch (e: Exception) {
            e.printStackTrace()
        }

        // Cleared even when parsing failed above, so malformed JSON leaves no child levels rather
        // than the previous ones.
        templateLevelMap.clear()
        map?.let {
            templateLevelMap.putAll(it)
        }
    }

    fun hasChildLevel(templateId: String): Boolean {
        return templateLevelMap.containsKey(templateId)
    }

    fun getChildLevelTemplate(rootTemplate: WDLayoutTemplate, allLayoutList: ArrayList<WDLayoutTemplate>): ArrayList<WDLayoutTemplate> {
        val idList = arrayListOf<String>()
        val templateLevelInfo = templateLevelMap[rootTemplate.templateID]
        if (templateLevelInfo != null) {
            idList.addAll(templateLevelInfo.childTemplates.map { it.id })
        }

        val layoutList = arrayListOf<WDLayoutTemplate>()
        //把自己添加在其中
        layoutList.add(rootTemplate)
        //从存量的模板中过滤子模板的id
        val filterChildList = allLayoutList.filter {
            idList.contains(it.templateID)
        }
        layoutList.addAll(filterChildList)
        return layoutList
    }
}
