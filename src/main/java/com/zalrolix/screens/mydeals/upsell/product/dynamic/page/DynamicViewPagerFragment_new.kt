/*
 * Shows the upsell template picker: a horizontal RecyclerView carousel of read-only template
 * previews that the user swipes or taps to open the design screen for one template.
 * onActivityCreated fills templateIDs in sort-index order and optionally loads a top banner, and
 * only after that builds the pager in initPageView, so the adapter, layout manager and snap helper
 * exist only once that call has run. With two or more templates the adapter reports Int.MAX_VALUE
 * items and maps each position back with a modulo, and the pager starts thousands of pages in, so
 * swiping loops both ways. CustomPagerSnapHelper centers the nearest page and moves a fling at
 * most one page from currentPos, which the scroll listener updates each time scrolling stops. The
 * purchase button, a tap on a page and the no-thanks link all hand control to the hosting
 * MDUpsellTemplateActivity.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import android.app.ProgressDialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.databinding.MdFragmentUpsellDynamicViewpagerBinding
import com.zalrolix.screens.MDBaseTemplateFragment
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate
import com.zalrolix.views.ItemClickSupport
import com.zalrolix.views.LiveBannerView
import com.zalrolix.views.pcuview.PCUView

import org.json.JSONObject

class DynamicViewPagerFragment_new : MDBaseTemplateFragment() {
    /**
     * Read once, when the fragment instance is constructed. If it is null, onActivityCreated skips
     * all setup, including the banner, the buttons and the pager.
     */
    private val uiCell: DynamicUiCell? = DynamicPCUManager.getInstance().getUiCell("select_template")
    lateinit var binding: MdFragmentUpsellDynamicViewpagerBinding
    private var dlgProgress: ProgressDialog? = null
    var upsellActivity: MDUpsellTemplateActivity? = null
    lateinit var pagerAdapter: ImagePagerAdapter
    lateinit var rootView: View
    lateinit var snapHelper: PagerSnapHelper
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * This is the adapter position, not the template index, of the page that was snapped when
     * scrolling last went idle. CustomPagerSnapHelper measures its one-page fling limit from this
     * value.
     */
    private var currentPos = 0
    /**
     * Created with the fragment. release() sets it to null and initPageView creates a new one if
     * it is null, so the delayed pager reveal is skipped once it has been released.
     */
    var handler: Handler? = Handler()
    private var frameSKU: MDProductFactory.MDSKUInfo? = null
    /**
     * Template keys ordered by sort_index. The same list instance is passed to ImagePagerAdapter
     * as mData, so clearing or refilling it here changes what the adapter binds.
     */
    var templateIDs: ArrayList<String> = ArrayList()

    /**
     * When the fragment is shown again, only the currently snapped page is rebound, so its preview
     * is rebuilt. Before initPageView has run, reading the lateinit snapHelper throws, and that
     * exception is caught and printed.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            try {
                val snapView = snapHelper.findSnapView(layoutManager) ?: return
                val holder =
                    binding.pager.findContainingViewHolder(snapView) as ImagePagerHolder?
                if (holder == null) return
                pagerAdapter.notifyItemChanged(holder.layoutPosition)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Item width starts at the parent's width. When there is more than one template, the width is
     * capped at four fifths of the screen width, so a 1080-pixel screen gives at most 864.
     * onBindViewHolder recomputes the width on every bind. The loading, overlay and photo views
     * are hidden, because this holder only shows a static preview.
     */
    private class ImagePagerHolder constructor(
        itemView: View,
        parent: ViewGroup,
        count: Int

    ) : RecyclerView.ViewHolder(itemView) {
        var itemWidth: Int
        var itemHeight: Int
        var frameLayout: FrameLayout = itemView.findViewById(R.id.template_container)
        var progressBar: ProgressBar = itemView.findViewById(R.id.loading)
        var photoOverlay: ImageView = itemView.findViewById(R.id.photo_overlay)
        var photoViewLayout: RelativeLayout = itemView.findViewById(R.id.photo_view_layout)
        lateinit var pcuView: PCUView

        init {
            itemWidth = parent.width
            itemHeight = parent.height
            if (count > 1) {
                val maxWidth =
                    (CommonUtils.getScreenWidth(parent.context as FragmentActivity) / 5f * 4).toInt()
                if (itemWidth > maxWidth) {
                    itemWidth = maxWidth
                }
            }
            itemView.layoutParams.width = itemWidth
            frameLayout.layoutParams.width = itemWidth
            progressBar.visibility = View.GONE
            photoOverlay.visibility = View.GONE
            photoViewLayout.visibility = View.GONE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        // Every later hand-off goes through this reference.
        upsellActivity = activity as MDUpsellTemplateActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching to the container, as onCreateView requires. The fragment
        // manager adds the returned root itself.
        binding = MdFragmentUpsellDynamicViewpagerBinding.inflate(inflater, container, false)
        rootView = binding.root
        rootView.setBackgroundColor(Color.WHITE)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog needs the activity set in onAttach. Until this line runs, dlgProgress is
        // null.
        dlgProgress = ProgressDialog(upsellActivity)
        // Must run before the banner and pager setup, because initPageView gives the adapter this
        // list and sizes the layout manager's scrolling by it.
        initData()
        if (uiCell != null) {
            // Both branches end up calling initPageView. With a banner, the pager is built only
            // after the banner's load finishes, succeeds or fails.
            if (uiCell.banner.show) {
                initLiveBanner()
            } else {
                binding.imageBanner.visibility = View.GONE
                initPageView()
            }
            if (uiCell.ctaButton.show) {
                binding.buttonPurchase.visibility = View.VISIBLE
                binding.buttonPurchase.text = uiCell.ctaButton.text
                ViewCompat.setBackgroundTintList(
                    binding.buttonPurchase, ColorStateList.valueOf(
                        CommonUtils.colorWithHexString(
                            uiCell.ctaButton.color
                        )
                    )
                )
                // Uses template 0 when there is one template, or when no page is snapped.
                // Otherwise it maps the snapped holder's layout position back to a template index.
                // For example, with 3 templates and layout position 15002, the index is 15002 % 3
                // = 2.
                binding.buttonPurchase.setOnClickListener {
                    var currentPosition = 0
                    if (templateIDs.isEmpty()) return@setOnClickListener
                    // The isInitialized check avoids touching snapHelper before initPageView has
                    // created it, which can happen while a banner is still loading.
                    if (templateIDs.size > 1 && ::snapHelper.isInitialized) {
                        val snapView = snapHelper.findSnapView(layoutManager)
                        val holder =
                            if (snapView != null) binding.pager.findContainingViewHolder(snapView) else null
                        if (holder != null) {
                            currentPosition = pagerAdapter.getRawPosition(holder)
                        }
                    }
                    upsellActivity?.setTemplateId(templateIDs[currentPosition])
                    upsellActivity?.jumpToDesign(templateIDs[currentPosition])

                }
            } else {
                binding.buttonPurchase.visibility = View.GONE
            }
            if (uiCell.noThanks.show) {
                binding.txtNothanks.visibility = View.VISIBLE
                binding.txtNothanks.setTextColor(
                    CommonUtils.colorWithHexString(
                        uiCell.noThanks.color
                    )
                )
                binding.txtNothanks.text = uiCell.noThanks.text
                binding.txtNothanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG)
                binding.txtNothanks.getPaint().setAntiAlias(true)
                // If a cart item is already selected, the activity's cancel dialog is shown.
                // Otherwise the upsell is refused directly.
                binding.txtNothanks.setOnClickListener(View.OnClickListener {
                    if (MDUpsellManager.getInstance().getSelectedCartItem() != null) {
                        upsellActivity?.showCancelDlg()
                    } else {
                        upsellActivity?.refuseUpsell()
                    }
                })
            } else {
                binding.txtNothanks.setVisibility(View.INVISIBLE)
            }
        }
    }

    /**
     * Clears the list first, so calling it again does not append duplicates. A null or empty
     * template map leaves the list empty, which gives the adapter zero items and makes the
     * purchase button do nothing.
     */
    private fun initData() {
        templateIDs.clear()
        val items = DynamicPCUManager.getInstance().templates
        if (items != null && !items.isEmpty()) {
            val templateMap: Map<String, DynamicTemplate> = items

            // Template ids in the order of their sort index
            for (entry in templateMap.entries.sortedBy { it.value.sort_index }) {
                templateIDs.add(entry.key)
            }
        }
    }

    /**
     * Sets the banner's top margin, then picks a loader by the URL's ending. jpg, jpeg and png
     * URLs go through the image loader. Any other non-empty URL is fetched as JSON for a
     * LiveBannerView. An empty URL builds the pager at once.
     */
    private fun initLiveBanner() {
        MDBaseUpsellFragment.initBannerTopMargin(
            MDUpsellManager.getInstance().getProductInfo(),
            binding.imageBanner
        )
        val url = MDUpsellManager.getInstance().getProductInfo().getBannerUrl()
        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png")) {
                // The pager is created only from inside this load callback, after the banner has
                // its final size.
                MDResourceHelper.getInstance()
                    .loadImage(url, binding.imageBanner) { s, iv, resource ->
                        val lp = iv.layoutParams as RelativeLayout.LayoutParams
                        if (resource != null) {
                            lp.width = CommonUtils.getScreenWidth(activity)
                            // Keeps the image's aspect ratio at full screen width. The
                            // multiplication happens before the integer division, so a 750×300
                            // image on a 1080-pixel screen gets 1080 * 300 / 750 = 432 pixels of
                            // height.
                            lp.height =
                                CommonUtils.getScreenWidth(activity) * resource.height / resource.width
                        }
                        iv.layoutParams = lp
                        (iv as ImageView).scaleType = ImageView.ScaleType.FIT_XY
                        initPageView()
                    }
            } else {
                ApiClient.request(
                    ApiClient.getService(ApiStores::class.java)
                        .getJSONFromUrl(url),
                    object : ApiCallback<JSONObject?>() {
                        override fun onSuccess(json: JSONObject?) {
                            // A null context means the fragment has been detached. The banner is
                            // skipped, but initPageView still runs below.
                            if (context != null) {
                                val lp = RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                val bannerView = LiveBannerView(context)
                                if (json != null) {
                                    // Only a "value" object replaces the image banner. Without
                                    // one, the image banner stays as it is and nothing is added.
                                    val dataJSON = json.optJSONObject("value")
                                    if (dataJSON != null) {
                                        binding.imageBanner.visibility = View.GONE
                                        bannerView.updateBannerTitle(dataJSON)
                                        bannerView.layoutParams = lp
                                        binding.bannerLayout.addView(bannerView)
                                    }
                                }
                            }
                            initPageView()
                        }

                        // A failed fetch still builds the pager, just without a banner.
                        override fun onFailure(msg: String) {
                            initPageView()
                        }

                        override fun onFinish() {
                        }
                    })
            }
        } else {
            initPageView()
        }
    }

    /**
     * Builds the whole carousel: adapter, layout manager, starting position, snap helper, spacing
     * and tap handling. It expects templateIDs to be filled already.
     */
    private fun initPageView() {
        pagerAdapter = ImagePagerAdapter(this, templateIDs)
        binding.pager.setAdapter(pagerAdapter)

        // Horizontal scrolling is switched off with zero or one template. That also makes the snap
        // distance zero, so a tap opens the design screen at once.
        layoutManager = object : LinearLayoutManager(upsellActivity) {
            override fun canScrollHorizontally(): Boolean {
                return templateIDs.size > 1
            }
        }
        layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        binding.pager.setLayoutManager(layoutManager)
        val templateId = TemplateManager.getInstance().getLastEditTemplateId()
        // Starts at templateIDs.size * 5000 plus the index of the last edited template, so the
        // user can scroll thousands of pages either way. For example, with 3 templates and last
        // edited index 1, the start is 15001, and 15001 % 3 = 1. An unknown id starts at index 0.
        if (templateIDs.size > 1) {
            if (templateIDs.contains(templateId)) {
                binding.pager.scrollToPosition(
                    templateIDs.size * 5000 + templateIDs.indexOf(
                        templateId
                    )
                )
            } else {
                binding.pager.scrollToPosition(templateIDs.size * 5000)
            }
        }
        // The pager stays invisible for about 300 ms. The snap helper is attached after 100 ms,
        // and the pager is shown 200 ms after that.
        binding.pager.setVisibility(View.INVISIBLE)
        binding.pager.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reads snapHelper when the scroll event arrives. By then the assignment below has
                // already run, even though the listener is added first.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val view = snapHelper.findSnapView(layoutManager)
                    currentPos = binding.pager.getChildAdapterPosition(view!!)
                }
            }
        })
        // It is attached to the pager only inside the delayed runnable, not at this point.
        snapHelper = CustomPagerSnapHelper()
        if (handler == null) {
            handler = Handler()
        }
        handler!!.postDelayed(Runnable {
            snapHelper.attachToRecyclerView(binding.pager)
            handler?.postDelayed(Runnable {
                binding.pager.setVisibility(View.VISIBLE)
            }, 200)
        }, 100)

        // A negative offset pulls each item 10 dp inward on both sides, so neighbouring pages
        // overlap by about 20 dp.
        val itemDecoration = SpaceItemDecoration(-10)
        binding.pager.addItemDecoration(itemDecoration)
        ItemClickSupport.addTo(binding.pager).setOnItemClickListener(object :
            ItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView?, position: Int, v: View) {
                // position is the adapter position, which can be huge. The modulo turns it into a
                // template index, and -1 means there are no templates.
                val currentPosition = getCurrentPosition(position)
                if (currentPosition < 0) {
                    return
                }
                val view = layoutManager.findViewByPosition(position)

                // Uses CustomPagerSnapHelper's centering distance for the tapped view. If the
                // tapped page is off center, the pager first scrolls it to the middle, and the
                // design screen opens 200 ms later.
                val distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, view!!)
                // 不需要滑动，可以直接点击到达预览页
                if (distance!![0] == 0 && distance[1] == 0) {
                    upsellActivity?.let { it.setTemplateId(templateIDs[currentPosition]) }
                    upsellActivity?.jumpToDesign(templateIDs[currentPosition])
                } else {
                    binding.pager.smoothScrollBy(distance[0], distance[1])
                    v.postDelayed(Runnable {
                        upsellActivity?.let { it.setTemplateId(templateIDs[currentPosition]) }
                        upsellActivity?.jumpToDesign(templateIDs[currentPosition])


                    }, 200)
                }
            }
        })

    }

    /**
     * Maps an adapter position to a template index, for example 15004 % 3 = 1. It returns -1 when
     * the list is empty, which avoids a modulo by zero.
     */
    private fun getCurrentPosition(pos: Int): Int {
        return if (templateIDs.size != 0) {
            pos % templateIDs.size
        } else -1
    }

    /**
     * Called before onActivityCreated, dlgProgress is still null, so the !! throws. That
     * exception, like any from show(), is caught and printed.
     */
    fun showProgress(title: String?, msg: String?) {
        try {
            dlgProgress!!.setTitle(title)
            dlgProgress!!.setMessage(msg)
            dlgProgress!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hideProgress() {
        try {
            if (dlgProgress != null) {
                dlgProgress!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dropping the handler stops the inner reveal step of initPageView from being posted. A
     * runnable already queued on the old handler still runs.
     */
    override fun release() {
        handler = null
        System.gc()
    }

    override fun onNavBarStateChanged(navbarVisible: Boolean) {
        super.onNavBarStateChanged(navbarVisible)
        // Rebinding every item makes onBindViewHolder recompute page widths from the pager's
        // current size.
        pagerAdapter.notifyDataSetChanged()
    }

    /**
     * Uses mData only through getRawPosition, so every adapter position maps onto a real template.
     */
    inner class ImagePagerAdapter(
        private val mFragment: Fragment,
        private val mData: ArrayList<String>,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(mFragment.activity)
                .inflate(R.layout.md_item_upsell_template, parent, false)
            return ImagePagerHolder(view, parent, mData.size)
        }

        /**
         * Rebuilds the preview from scratch on every bind. It loads the template's item from file,
         * works out the page width, picks an overlay, and puts a new read-only PCUView into the
         * frame.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (getRawPosition(holder) < 0) {
                return
            }
            val holder1 = holder as ImagePagerHolder
            val templateID = mData[getRawPosition(holder)]
            DynamicItemManager.getInstance().loadDynamicItemFromFile(templateID)
            val dynamicItem: DynamicItem =
                DynamicItemManager.getInstance().getDynamicItemByTemplateId(templateID)
            val template: DynamicTemplate = DynamicPCUManager.getInstance()
                .getTemplate(dynamicItem.templateId)
            val layoutTemplate: DynamicLayout = DynamicPCUManager.getInstance()
                .getLayout(dynamicItem.templateId, dynamicItem.layoutId)
            // Width and height come from the pager's current size rather than the value the holder
            // got at creation. That is why a nav bar change only needs a rebind.
            holder1.itemWidth = binding.pager.getWidth()
            holder1.itemHeight = binding.pager.getHeight()
            var maxWidth: Int = holder1.itemWidth
            // itemCount here is Int.MAX_VALUE whenever there are at least two templates, so this
            // matches the holder's four-fifths cap.
            if (itemCount > 1) {
                maxWidth =
                    (CommonUtils.getScreenWidth(upsellActivity!!) / 5f * 4).toInt()
                if (holder1.itemWidth > maxWidth) {
                    holder1.itemWidth = maxWidth
                }
            }
            val templateWidth = template.width
            val templateHeight = template.height
            // Wider-than-tall templates lose 24 dp of width, split into 12 dp margins on each
            // side. Square and tall templates keep the capped pager width minus 8 dp, with 4 dp
            // margins on each side.
            if (templateWidth > templateHeight) {
                holder1.itemWidth = holder1.itemWidth - CommonUtils.dipToPixels(
                    upsellActivity, 24f
                )

                val layoutParams =
                    holder1.frameLayout.getLayoutParams() as ViewGroup.MarginLayoutParams
                layoutParams.width = holder1.itemWidth
                layoutParams.leftMargin = CommonUtils.dipToPixels(
                    upsellActivity, 12f
                )
                layoutParams.rightMargin = CommonUtils.dipToPixels(
                    upsellActivity, 12F
                )
            } else {
                val itemWidth = binding.pager.getWidth()

                holder1.itemWidth = itemWidth
                if (holder1.itemWidth > maxWidth) {
                    holder1.itemWidth = maxWidth
                }
                holder1.itemWidth = holder1.itemWidth
                    .minus(
                        (CommonUtils.dipToPixels(
                            upsellActivity, 8F
                        ))
                    )
                val layoutParams =
                    holder1.frameLayout.getLayoutParams() as ViewGroup.MarginLayoutParams
                layoutParams.width = holder1.itemWidth
                layoutParams.leftMargin =
                    CommonUtils.dipToPixels(upsellActivity, 4F)
                layoutParams.rightMargin =
                    CommonUtils.dipToPixels(upsellActivity, 4F)
            }
            // Tags the frame with its template id. removeAllViews clears any preview left over
            // from the holder's previous position.
            holder1.frameLayout.tag = mData[getRawPosition(holder)]
            holder1.frameLayout.removeAllViews()

            val dynamicOverlay: DynamicOverlay
            // A named overlay from the layout takes precedence. Without one, an overlay is chosen
            // from the template's width and height.
            if (!TextUtils.isEmpty(layoutTemplate.overlay)) {
                dynamicOverlay =
                    DynamicPCUManager.getInstance()
                        .getOverlay(layoutTemplate.overlay, template)
            } else {
                dynamicOverlay =
                    DynamicPCUManager.getInstance().getOverlay(
                        templateWidth, templateHeight,
                        template
                    )
            }
            val overlayURL = dynamicOverlay.url


            // Describes the overlay's pixel size, drawable rectangle and margins. getViewParamsMap
            // uses it together with the page size to place the photo and caption slots.
            val source = PhotoFrameTemplate()
            source.originalWidth = dynamicOverlay.width.toInt()
            source.originalHeight = dynamicOverlay.height.toInt()

            source.originalDrawableRect =
                RectF(
                    dynamicOverlay.left,
                    dynamicOverlay.top,
                    dynamicOverlay.right,
                    dynamicOverlay.bottom
                )
            source.originalMargins = dynamicOverlay.margins
            val para: HashMap<String, PCUView.ViewParams> =
                DynamicViewManager.getInstance().getViewParamsMap(
                    dynamicItem.templateId, overlayURL,
                    holder1.itemWidth,
                    holder1.itemHeight,
                    source,
                )

            val photoIdList: ArrayList<String> =
                DynamicViewManager.getInstance()
                    .getPhotoSlotIdList(dynamicItem.templateId, dynamicItem.layoutId)
            val captionIdList: ArrayList<String> =
                DynamicViewManager.getInstance()
                    .getCaptionSlotIdList(dynamicItem.templateId, dynamicItem.layoutId)
            val flags: PCUView.ViewFlag = PCUView.ViewFlag(false, false, false, false)

            val pcu = DynamicViewManager.getInstance().initView(
                mFragment.activity,
                mData[getRawPosition(holder)], para, photoIdList, captionIdList,
                flags, null
            )
            holder1.pcuView = pcu
            // Editing, enabling and touch are all turned off, so the preview only displays.
            holder1.pcuView.setEditable(false)
            holder1.pcuView.setEnabled(false)
            holder1.pcuView.enableTouch(false)
            holder1.frameLayout.addView(holder1.pcuView)
        }

        override fun getItemCount(): Int {
            // With zero or one template, the real count is reported and there is no looping. With
            // two or more, Int.MAX_VALUE pages loop through the list.
            return if (mData.size < 2) mData.size else Int.MAX_VALUE
        }

        val itemRawCount: Int
            get() = mData.size

        /**
         * Returns the template index for a holder's layout position, or -1 with no data.
         * onBindViewHolder skips binding when it gets -1.
         */
        fun getRawPosition(holder: RecyclerView.ViewHolder?): Int {
            return if (mData.isNotEmpty()) holder!!.layoutPosition % mData.size else -1
        }
    }

    /**
     * Converts the dp spacing once, at construction, using upsellActivity, so it must be created
     * after onAttach. Both sides of every item get the same offset.
     */
    inner class SpaceItemDecoration(space: Int) : RecyclerView.ItemDecoration() {
        private var mSpace: Int
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State,
        ) {
            outRect.right = mSpace
            outRect.left = mSpace
        }

        init {
            mSpace = CommonUtils.dipToPixels(upsellActivity, space.toFloat())
        }
    }

    inner class CustomPagerSnapHelper : PagerSnapHelper() {

        private var mHorizontalHelper: OrientationHelper? = null
        private var mVerticalHelper: OrientationHelper? = null

        /**
         * Finds the leftmost visible page and takes the last visible page as the target when
         * moving forward, or the first visible page when moving back. If that target is not
         * exactly one page from currentPos, it is replaced by currentPos ± 1. For example, with
         * currentPos 15001 and four pages visible from 15000, a forward fling targets 15003, which
         * is corrected to 15002.
         */
        override fun findTargetSnapPosition(
            layoutManager: RecyclerView.LayoutManager,
            velocityX: Int,
            velocityY: Int,
        ): Int {
            val itemCount: Int = layoutManager.getItemCount()
            if (itemCount == 0) {
                return RecyclerView.NO_POSITION
            }
            var currentView: View? = null
            if (layoutManager.canScrollVertically()) {
                currentView = findStartView(layoutManager, getVerticalHelper(layoutManager))
            } else if (layoutManager.canScrollHorizontally()) {
                currentView = findStartView(layoutManager, getHorizontalHelper(layoutManager))
            }
            if (currentView == null) {
                return RecyclerView.NO_POSITION
            }
            val currentPosition: Int = layoutManager.getPosition(currentView)
            if (currentPosition == RecyclerView.NO_POSITION) {
                return RecyclerView.NO_POSITION
            }

            // Only the velocity's sign decides the direction. A velocity of zero counts as
            // backward.
            val forwardDirection: Boolean = if (layoutManager.canScrollHorizontally()) {
                velocityX > 0
            } else {
                velocityY > 0
            }

            var snapPosition = if (forwardDirection) {//向前
                currentPosition + layoutManager.childCount - 1
            } else {//向后
                currentPosition
            }
            if (forwardDirection) {
                if (currentPos - snapPosition != -1) {
                    snapPosition = currentPos + 1
                }
            } else {
                if (currentPos - snapPosition != 1) {
                    snapPosition = currentPos - 1
                }
            }
            return snapPosition
        }

        /**
         * Picks the child with the smallest decorated start along the given axis, which is the
         * leftmost page for this horizontal pager. It returns null when no children are laid out.
         */
        private fun findStartView(
            layoutManager: RecyclerView.LayoutManager,
            helper: OrientationHelper,
        ): View? {
            val childCount: Int = layoutManager.getChildCount()
            if (childCount == 0) {
                return null
            }
            var closestVal = Int.MAX_VALUE
            var closestView: View? = null
            for (i in 0 until childCount) {
                val child: View = layoutManager.getChildAt(i)!!
                val childStart: Int = helper.getDecoratedStart(child)
                if (childStart < closestVal) {
                    closestVal = childStart
                    closestView = child
                }
            }
            return closestView
        }

        /**
         * Returns the offset along each axis that would center targetView. The offset is 0 on any
         * axis that cannot scroll, so with one template it is always [0, 0].
         */
        override fun calculateDistanceToFinalSnap(
            layoutManager: RecyclerView.LayoutManager, targetView: View,
        ): IntArray? {
            val resultArr = IntArray(2)
            if (layoutManager.canScrollHorizontally()) {
                resultArr[0] = distanceToCenter(
                    layoutManager, targetView,
                    getHorizontalHelper(layoutManager)
                )
            } else {
                resultArr[0] = 0
            }
            if (layoutManager.canScrollVertically()) {
                resultArr[1] = distanceToCenter(
                    layoutManager, targetView,
                    getVerticalHelper(layoutManager)
                )
            } else {
                resultArr[1] = 0
            }
            return resultArr
        }

        /**
         * A positive result means the child's center is past the container's center. For example,
         * a page starting at 108 and 864 wide has its center at 540, and in an unpadded 1080-wide
         * pager that gives a distance of 0.
         */
        private fun distanceToCenter(
            layoutManager: RecyclerView.LayoutManager, targetView: View, helper: OrientationHelper,
        ): Int {
            val childCenter: Int =
                helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2
            val containerCenter: Int
            // With clipToPadding, the center is taken inside the padded area. Otherwise half the
            // full end is used.
            if (layoutManager.getClipToPadding()) {
                containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2
            } else {
                containerCenter = helper.getEnd() / 2
            }
            return childCenter - containerCenter
        }

        /**
         * The helper is created on first use and then reused, so it stays tied to the first layout
         * manager passed in.
         */
        private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
            if (mVerticalHelper == null) {
                mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
            }
            return mVerticalHelper!!
        }

        private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
            if (mHorizontalHelper == null) {
                mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
            }
            return mHorizontalHelper!!
        }
    }
}
