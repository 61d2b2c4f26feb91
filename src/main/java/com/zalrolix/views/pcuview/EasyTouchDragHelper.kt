/*
 * Hit-tests touches against a PCUView's caption and photo children and forwards the gesture to the
 * view that was hit, unless that view is a PCUPhotoView. setPcuView must run first to fill
 * touchableViews in z-order. onTouch then picks focusedView on ACTION_DOWN and saves its intercept
 * decision in interceptDownEvent for the rest of the gesture. Events are mapped by
 * ViewUtil.transformEventForChildren before they are dispatched.
 */
package com.zalrolix.views.pcuview

import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil
import com.zalrolix.views.TextTouchView

//简单的touch分发代理
class EasyTouchDragHelper {
    /**
     * Set by the last ACTION_DOWN, and cleared on UP or CANCEL only when that gesture was
     * intercepted.
     */
    private var focusedView: View?=null

    private val touchableViews = arrayListOf<View>()
    private var pcuView: PCUView?=null

    fun setPcuView(pcuView: PCUView) {
        this.pcuView=pcuView

        // The list is rebuilt in zorders order, so later entries lie on top. For each key the
        // caption view wins over the photo view, and keys with neither are skipped.
        touchableViews.clear()
        pcuView.zorders.forEach {
            val captionView=pcuView.captionMap[it]
            if(captionView!=null){
                touchableViews.add(captionView)
            }else{
                val pcuPhotoView=pcuView.photoViewMap[it]
                pcuPhotoView?.let { touchableViews.add(it) }
            }
        }
    }

    var interceptDownEvent=false

    private fun getViewByDownEvent(downEvent: MotionEvent): View? {
        //反转遍历，查看focusedView
        for (i in touchableViews.size-1 downTo 0) {
            val view=touchableViews[i]
            var translationX = view.x
            var translationY =view.y
            var width = view.width
            var height = view.height
            //判断坐标
            val touchRect = RectF()
            // Each side of the bounds grows by 20 in parent coordinates. For example, a view at
            // x=100 with width 50 accepts touches from x=80 to x=170.
            touchRect.left = translationX - 20f
            touchRect.top = translationY - 20f
            touchRect.right = translationX + width + 20f
            touchRect.bottom = translationY + height + 20f

            // A hit text view counts only when the touch also lands on its caption view, which is
            // grown by 20 too. Otherwise the search moves on to the views below it.
            if (touchRect.contains(downEvent.x, downEvent.y) && view is PCUTextView && view !is PCUPhotoView) {
                val captionView: TextTouchView?=(view as PCUTextView).captionView
                if(captionView!=null) {
                    val captionRect = RectF()
                    captionRect.left = captionView.x - 20f
                    captionRect.top = captionView.y-20f
                    captionRect.right = captionView.x + captionView.width + 20f
                    captionRect.bottom = captionView.y + captionView.height + 20f
                    val event = ViewUtil.transformEventForChildren(downEvent, parent, view)
                    if (captionRect.contains(event.x,event.y)) {
                        return view
                    }
                }
            }else if (touchRect.contains(downEvent.x, downEvent.y)) {
                return view
            }
        }
        return null
    }

    /**
     * Set at the start of each onTouch, before getViewByDownEvent reads it.
     */
    private lateinit var parent:ViewGroup

    fun onTouch(view: ViewGroup, event: MotionEvent): Boolean {
        parent=view
        var interceptEvent = false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                focusedView=getViewByDownEvent(event)
                // A miss leaves focusedView null, which still intercepts but dispatches nothing.
                // Only a hit PCUPhotoView gives false and leaves the gesture to the caller.
                interceptEvent = !isFocusedViewDraggable()
                interceptDownEvent=interceptEvent
                if(interceptEvent){
                    focusedView?.dispatchTouchEvent(ViewUtil.transformEventForChildren(event,parent,focusedView!!))
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                interceptEvent = interceptDownEvent || !isFocusedViewDraggable()
                if(interceptEvent){
                    focusedView?.dispatchTouchEvent(ViewUtil.transformEventForChildren(event,parent,focusedView!!))
                    focusedView=null
                }
            }

            else -> {
                //按下时未拦截且焦点为pcuPhotoView时，不分发当前事件
                interceptEvent = interceptDownEvent || !isFocusedViewDraggable()
                if(interceptEvent){
                    focusedView?.dispatchTouchEvent(ViewUtil.transformEventForChildren(event,parent,focusedView!!))
                }
            }
        }

        return interceptEvent
    }

    private fun isFocusedViewDraggable():Boolean{
        if(focusedView==null){
            return false
        }

        // Only photo views count as draggable, and null counts as not draggable.
        return focusedView is PCUPhotoView
    }
}
