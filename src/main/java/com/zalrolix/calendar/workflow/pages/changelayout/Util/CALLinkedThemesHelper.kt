/*
 * Maps template ids to lists of linked background names parsed from a JSON object, and turns those
 * names into background objects on request. updateJson replaces the id-to-name map and clears the
 * cache of resolved lists, so a list built before a refresh is not served after it.
 * getLinkedThemeList resolves each name by its prefix through CALDeveloperPreferences, orders the
 * hits by the menu list and caches the result per template id.
 */
package com.zalrolix.calendar.workflow.pages.changelayout.Util

import com.google.gson.reflect.TypeToken
import com.alnoro.wrenda.commonlibrary.tools.GsonUtil
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase
import org.json.JSONObject

object CALLinkedThemesHelper {
    /**
     * Resolved lists per template id; an empty list is stored too, so a template with no links is
     * not resolved again.
     */
    private val mutableThemeMap = mutableMapOf<String, List<CALBackgroundBase>>()
    val mutableMap = mutableMapOf<String, List<String>>()
    var linkedWDBackgroundBase: CALBackgroundBase? = null

    fun updateJson(jsonObject : JSONObject?) {
        jsonObject?.let {
            val type = object: TypeToken<Map<String, List<String>>>() {}.type
            val linkMap : Map<String, List<String>>? = GsonUtil.getGsonInstance().fromJson(it.toString(), type)
            // A null object or a null parse result leaves both maps as they were.
            linkMap?.let {
                mutableMap.clear()
                mutableMap.putAll(it)
                mutableThemeMap.clear()
            }
        }
    }

    fun getLinkedThemeList(templateId: String, isSquare: Boolean): List<CALBackgroundBase> {
        // This checks for null rather than emptiness, so a cached empty list is also returned from
        // here.
        if (mutableThemeMap[templateId] != null) {
            Log.i("LinkedThemesHelper", "getLinkedThemeListFromCache")
            return getLinkedThemeListFromCache(templateId)
        }

        val linkThemes = mutableMap[templateId]
        val backgrounList = mutableListOf<CALBackgroundBase>()
        if (linkThemes.isNullOrEmpty()) {
            mutableThemeMap[templateId] = emptyList()
            return emptyList()
        }
        for(linkedBg in linkThemes) {
            val background = when {
                linkedBg.startsWith("theme_") -> {
                    CALDeveloperPreferences.getThemeByName(linkedBg)
                }
                linkedBg.startsWith("#") -> {
                    CALDeveloperPreferences.getColorByName(linkedBg)
                }
                else -> {
                    CALDeveloperPreferences.getPatternByName(linkedBg)
                }
            } ?: continue
            backgrounList.add(background)
        }
        val sortThemelist = sortTheme(backgrounList, isSquare)
        mutableThemeMap[templateId] = sortThemelist
        return sortThemelist
    }

    private fun getLinkedThemeListFromCache(templateId: String): List<CALBackgroundBase> {
        return mutableThemeMap[templateId] ?: emptyList()
    }

    private fun sortTheme(genLinkThemeList: List<CALBackgroundBase>, isSquare: Boolean): List<CALBackgroundBase> {
        val menuList = CALDeveloperPreferences.getMenuList(isSquare)
        val patternGroup = mutableListOf<CALBackgroundBase>()
        val themeGroup = mutableListOf<CALBackgroundBase>()
        val colorGroup = mutableListOf<CALBackgroundBase>()
        // The result keeps menu order and holds only menu items equal to a resolved link. A link
        // missing from the menu is left out, and a null menu list gives an empty result.
        menuList?.let { itemList ->
            itemList.forEach {
                if (genLinkThemeList.contains(it)) {
                    when {
                        (it.colorName.startsWith("theme_")) -> {
                            colorGroup.add(it)
                        }
                        (it.colorName.startsWith("#")) -> {
                            patternGroup.add(it)
                        }
                        else -> {
                            themeGroup.add(it)
                        }
                    }
                }
            }
        }
        // Final order is colorName starting with "theme_", then colorName with neither prefix,
        // then colorName starting with "#"; e.g. menu [#A, t1, theme_x] gives [theme_x, t1, #A].
        val sortList = mutableListOf<CALBackgroundBase>()
        sortList.addAll(colorGroup)
        sortList.addAll(themeGroup)
        sortList.addAll(patternGroup)
        return sortList
    }
}
