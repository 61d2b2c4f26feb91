/*
 * Resolves, per template id, the background names linked to it into sorted background objects.
 * updateJson replaces the name map and empties the resolved cache. getLinkedThemeList resolves a
 * template's names once, sorts them by the menu list and caches the result until the next
 * updateJson. One selected background is held separately through the get/set pair.
 */
package com.zalrolix.wrenda.workflow.pages.changelayout.Util

import com.google.gson.reflect.TypeToken
import com.alnoro.wrenda.commonlibrary.tools.GsonUtil
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.wrenda.info.DeveloperPreferences
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase
import org.json.JSONObject

/**
 * Function:
 *   曾经绑定过的Theme缓存
 */
object LinkedThemesHelper {
    /**
     * Maps a template id to its raw names; prefix "theme_" means a theme, "#" a color, and
     * anything else a pattern.
     */
    val mutableMap = mutableMapOf<String, List<String>>()
    /**
     * Maps a template id to its resolved, sorted list; empty results are cached too, so those
     * names are not looked up again.
     */
    private val mutableThemeMap = mutableMapOf<String, List<WDBackgroundBase>>()

    fun getLinkedWDBackgroundBase(): WDBackgroundBase ?{
        return linkedWDBackgroundBase
    }

    fun setLinkedWDBackgroundBase(backgroundBase: WDBackgroundBase?) {
        linkedWDBackgroundBase = backgroundBase
    }

    private var linkedWDBackgroundBase: WDBackgroundBase ?= null

    /**
     * A null object changes nothing; otherwise the names are replaced and every cached list is
     * dropped, so later lookups use the new names.
     */
    fun updateJson(jsonObject: JSONObject?) {
        if (jsonObject == null) return
        val type = object : TypeToken<Map<String, List<String>>>() {}.type
        val map = GsonUtil.getGsonInstance().fromJson<Map<String, List<String>>>(jsonObject.toString(), type)
        map?.let {
            mutableMap.clear()
            mutableMap.putAll(map)
            mutableThemeMap.clear()
        }
    }

    /**
     * Results are cached only by templateId, so later calls with another squareUse still get the
     * order built for the first call.
     */
    fun getLinkedThemeList(templateId: String, squareUse: Boolean): List<WDBackgroundBase> {
        return if (mutableThemeMap.containsKey(templateId)) {
            Log.i("LinkedThemesHelper", "getLinkedThemeListFromCache")
            getLinkedThemeListFromCache(templateId)
        } else {
            val list = mutableMap.get(templateId)
            if (list.isNullOrEmpty()) {
                mutableThemeMap[templateId] = emptyList()
                return emptyList()
            } else {
                val backgroundList = mutableListOf<WDBackgroundBase>()
                list.forEach {
                    var base: WDBackgroundBase? = null
                    if (it.startsWith("theme_")) {
                        base = DeveloperPreferences.getThemeByName(it)
                    } else if (it.startsWith("#")) {
                        base = DeveloperPreferences.getColorByName(it)
                    } else {
                        base = DeveloperPreferences.getPatternByName(it)
                    }

                    // Names the preferences cannot resolve are skipped instead of failing the
                    // list.
                    base?.let {
                        backgroundList.add(base)
                    }
                }

                val sortTheme = sortTheme(backgroundList, squareUse)
                mutableThemeMap[templateId] = sortTheme
                sortTheme
            }
        }
    }

    private fun getLinkedThemeListFromCache(templateId: String): List<WDBackgroundBase> {
        return mutableThemeMap[templateId] ?: emptyList()
    }

    /**
     * Iterates the menu rather than themeList, so the output follows menu order within each group
     * and drops resolved items missing from the menu. Groups go themes, then patterns, then
     * colors, by the menu item's colorName prefix; e.g. #fff, theme_a, p1 come out as theme_a, p1,
     * #fff.
     */
    private fun sortTheme(themeList: List<WDBackgroundBase>, squareUse: Boolean): List<WDBackgroundBase> {
        val menuList = DeveloperPreferences.getMenuList(squareUse)
        val colorList = mutableListOf<WDBackgroundBase>()
        val patternList = mutableListOf<WDBackgroundBase>()
        val themeList1 = mutableListOf<WDBackgroundBase>()
        val result = mutableListOf<WDBackgroundBase>()
        menuList.forEach {
            if (themeList.contains(it))
                if (it.colorName.startsWith("theme_")) {
                    themeList1.add(it)
                } else if (it.colorName.startsWith("#")) {
                    colorList.add(it)
                } else {
                    patternList.add(it)
                }
        }

        result.addAll(themeList1)
        result.addAll(patternList)
        result.addAll(colorList)

        return result
    }

}
