/*
 * Opens the change-layout screen for a template and hosts the fragment that does the work. The
 * companion helper looks up the template's layout id, packs both ids into a bundle under
 * INTENT_DATA, and starts this activity through the caller's result launcher with a fade-in.
 * onCreate reuses a fragment already in fl_content if there is one; otherwise it adds a
 * CommonChangeLayoutFragment that takes that bundle as its arguments. Back presses go to the
 * fragment first.
 */
package com.zalrolix.screens.changelayout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.zalrolix.mydeaslib.R
import com.zalrolix.screens.MDActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager

class SelectPhotoChangeLayoutActivity : MDActivity() {

    /**
     * Set on both paths of onCreate, so it is assigned before onBackPressed can read it.
     */
    private lateinit var fragment: BaseChangeLayoutFragment<*, *>

    companion object {
        const val INTENT_DATA = "data"
        fun showChangeLayout(
                launcher: ActivityResultLauncher<Intent>,
                context: Activity?,
                templateId: String?
        ) {
            // With a null context nothing is launched, so the launcher never delivers a result.
            if (null != context) {
                val ti = DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateId)
                val changeLayoutIntent = Intent(context, SelectPhotoChangeLayoutActivity::class.java)
                var bundle = Bundle()
                bundle.putString("templateId", templateId)
                bundle.putString("layoutId", ti.layoutId)
                changeLayoutIntent.putExtra(INTENT_DATA, bundle)
                launcher.launch(changeLayoutIntent)
                // Called on the caller after the launch: the new screen fades in and the caller
                // has no exit animation.
                context.overridePendingTransition(R.anim.fade_in_short, R.anim.no_animation)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_photo_change_layout)
        // After the activity is recreated, the fragment manager has already restored the fragment.
        // Reusing it avoids stacking a second fragment in fl_content.
        val restored = supportFragmentManager.findFragmentById(R.id.fl_content) as? BaseChangeLayoutFragment<*, *>
        if (restored != null) {
            fragment = restored
            return
        }
        fragment = CommonChangeLayoutFragment()
        // If the intent has no INTENT_DATA bundle, the fragment gets null arguments.
        fragment.arguments = intent.getBundleExtra(INTENT_DATA)

        // commitAllowingStateLoss commits even after the state has been saved, where a plain
        // commit would throw.
        supportFragmentManager
                .beginTransaction()
                .add(R.id.fl_content, fragment)
                .commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        //back press has been handled in fragment
        if (fragment.onBackPress()) {
            return
        }
        super.onBackPressed()
    }
}
