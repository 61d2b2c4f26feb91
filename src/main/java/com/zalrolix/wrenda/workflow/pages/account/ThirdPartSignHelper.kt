/*
 * Keeps one shared, mutable set of third-party sign-in settings, which starts with both buttons
 * shown and Facebook first. updateJson overwrites only the fields whose keys appear in a config
 * object. getThirdPartInfo returns that same instance, so callers see any later updates.
 */
package com.zalrolix.wrenda.workflow.pages.account

import org.json.JSONObject

object ThirdPartSignHelper {

    data class ThirdPartInfo(var isHideAll:Boolean,var googleShow:Boolean, var faceBookShow:Boolean, var listSort: ArrayList<String>)

    private const val googleSignInSwitch = "google_sign_in_switch"
    private const val facebookSignInSwitch = "facebook_sign_in_switch"
    private const val thirdPartLoginBtnSort = "third_part_login_btn_sort"

    private val thirdPartInfo = ThirdPartInfo(false, true, true, arrayListOf("facebook","google"))

    fun getThirdPartInfo() : ThirdPartInfo {
        return thirdPartInfo
    }

    fun updateJson(jsonObject: JSONObject?){
        jsonObject?:return
        try {
            if(jsonObject.has(googleSignInSwitch)){
                // Only the number 1 shows the button. Any other number, or a value optInt cannot
                // read (it yields 0), hides it.
                thirdPartInfo.googleShow = jsonObject.optInt(googleSignInSwitch) == 1
            }

            if(jsonObject.has(facebookSignInSwitch)){
                thirdPartInfo.faceBookShow = jsonObject.optInt(facebookSignInSwitch) == 1
            }

            if(jsonObject.has(thirdPartLoginBtnSort)){
                // If the value is not an array this throws before the clear, so the previous order
                // stays intact.
                val sortArray = jsonObject.getJSONArray(thirdPartLoginBtnSort)
                thirdPartInfo.listSort.clear()
                for(i in 0 until sortArray.length()){
                    thirdPartInfo.listSort.add(sortArray.optString(i))
                }
            }
        }catch (e:Exception){
            // Failures are logged and swallowed, so switches already applied in this call remain
            // changed.
            e.printStackTrace()
        }

    }

}
