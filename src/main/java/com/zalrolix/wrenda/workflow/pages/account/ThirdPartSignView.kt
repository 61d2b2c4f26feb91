/*
 * Sign-in panel that inflates Facebook and Google buttons into itself. Each click logs an
 * analytics event and is forwarded to the hosting SigninActivity. updateVew applies a
 * ThirdPartInfo: it hides the whole panel when both buttons are off, and otherwise toggles each
 * button and reorders them. The constructor casts its context to SigninActivity, so any other
 * context throws at construction.
 */
package com.zalrolix.wrenda.workflow.pages.account

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.zalrolix.wrenda.databinding.ThirdPartLoginLayoutBinding

class ThirdPartSignView(context: Context, attributes: AttributeSet?) : FrameLayout(context, attributes), View.OnClickListener {

    private lateinit var binding: ThirdPartLoginLayoutBinding
    private var signActivity: SigninActivity? = null

    constructor(context: Context): this(context,null)

    init {
        signActivity = context as SigninActivity
        initView()
    }

    fun initView() {
        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout.
        binding = ThirdPartLoginLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        // Listen for Facebook and Google clicks
        binding.loginFacebook.setOnClickListener(this)
        binding.loginGoogle.setOnClickListener(this)
    }

    // View.OnClickListener
    override fun onClick(view: View) {
        // Ignores clicks once the activity is finishing or destroyed, so no login flow starts on a
        // dying screen.
        if (signActivity == null || signActivity!!.isFinishing || signActivity!!.isDestroyed) {
            return
        }
        if (view == binding.loginFacebook) {
            JallaTorAPI.getsInstance().trackEvent("enter_screen", "facebook_click", null)
            signActivity!!.loginUsingFacebook()
        } else if (view == binding.loginGoogle) {
            JallaTorAPI.getsInstance().trackEvent("enter_screen", "google_click", null)
            signActivity!!.loginUsingGoogleSignIn()
        }
    }

    fun updateVew(thirdPartInfo : ThirdPartSignHelper.ThirdPartInfo){
        if(!thirdPartInfo.faceBookShow && !thirdPartInfo.googleShow){
            this.visibility = View.GONE
        }else{
            this.visibility = View.VISIBLE
            // This event is logged on every call that leaves the panel visible, and never when it
            // is hidden.
            JallaTorAPI.getsInstance().trackEvent("enter_screen", "btn", null)
            binding.loginFacebook.visibility = if(thirdPartInfo.faceBookShow) View.VISIBLE else View.GONE
            binding.loginGoogle.visibility = if(thirdPartInfo.googleShow) View.VISIBLE else View.GONE

            // An empty list keeps the layout's own order.
            if(thirdPartInfo.listSort.isNotEmpty()){
                 binding.llThirdPartLogin.removeAllViews()
                // Only the first entry matters. For example, ["google","facebook"] puts Google
                // first, while "facebook", "" or any other first entry puts Facebook first.
                if(thirdPartInfo.listSort[0] == "google"){
                    binding.llThirdPartLogin.addView(binding.loginGoogle)
                    binding.llThirdPartLogin.addView(binding.loginFacebook)
                }else{
                    binding.llThirdPartLogin.addView(binding.loginFacebook)
                    binding.llThirdPartLogin.addView(binding.loginGoogle)
                }
            }

        }
    }
}
