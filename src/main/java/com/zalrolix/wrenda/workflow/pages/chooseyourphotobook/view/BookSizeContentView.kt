/*
 * A card view for one photobook size option. It shows the type, size, price, an optional
 * struck-through original price, a description and free-upgrade text, plus either a selection icon
 * or a quantity counter. Construction inflates the layout and binds the child views. initData must
 * then be called before any other member that reads photoBook, from or bookSizeInfo, because those
 * are lateinit. The From value chooses between selection mode and quantity mode, and taps on the
 * counter go to ContentItemListener unless a foil alert takes them first.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.wrenda.FPLocalize
import com.zalrolix.wrenda.R
import com.zalrolix.wrenda.info.Account
import com.zalrolix.wrenda.info.DeveloperPreferences
import com.zalrolix.wrenda.info.Price
import com.zalrolix.wrenda.mode.PBCart
import com.zalrolix.wrenda.mode.WDPhotoBook
import com.zalrolix.wrenda.tools.Utils
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.From
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.SelectSizeHelper
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.BookSizeInfo
import java.util.Locale

open class BookSizeContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * This field, from and bookSizeInfo are assigned only in initData. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var photoBook: WDPhotoBook
    private lateinit var tvBookType: TextView
    private lateinit var tvBookSize: TextView
    private lateinit var tvBookPrice: TextView
    private lateinit var tvBookDesc: TextView
    lateinit var llSelected: ViewGroup
    private lateinit var tvFreeUpdate: TextView
    private lateinit var tvBookDiscount: TextView
    private lateinit var tvBookCount: TextView
    private lateinit var ivSelected: ImageView
    private lateinit var llRoot: RelativeLayout
    private lateinit var from: From
    private lateinit var bookSizeInfo: BookSizeInfo
    private lateinit var llFreeUpdate: LinearLayout
    private lateinit var llDesc: LinearLayout
    private lateinit var llCount: LinearLayout
    private lateinit var llPrice: LinearLayout

    private var contentItemListener: ContentItemListener? = null

    /**
     * initView calls the open getLayoutId while the superclass is still being constructed, so an
     * override must not depend on fields initialized in a subclass constructor.
     */
    init {
        initView()
    }

    /**
     * Scaling in setLayoutParam is applied only when the screen is not landscape. Subclasses can
     * override this to change that.
     */
    open fun needSetLayoutParam() = !DeviceUtil.isScreenLandscape(context)

    interface ContentItemListener {
        fun onClickCount(view: View, printType: WDPhotoBook.PrintType, count: Int)
    }

    private fun initView() {
        // attachToRoot is true, so the inflated children become children of this FrameLayout. The
        // !! lookups below throw at construction if the layout lacks any of these ids.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)

        tvBookType = findViewById<TextView>(R.id.tvBookType)!!
        tvBookSize = findViewById<TextView>(R.id.tvBookSize)!!
        tvBookPrice = findViewById<TextView>(R.id.tvBookPrice)!!
        tvBookDesc = findViewById<TextView>(R.id.tvBookDesc)!!
        llSelected = findViewById<ViewGroup>(R.id.llSelected)!!
        tvFreeUpdate = findViewById<TextView>(R.id.tvFreeUpdate)!!
        tvBookDiscount = findViewById<TextView>(R.id.tvBookDiscount)!!
        tvBookCount = findViewById<TextView>(R.id.tvBookCount)!!
        ivSelected = findViewById<ImageView>(R.id.ivSelected)!!
        llRoot = findViewById<RelativeLayout>(R.id.llRoot)!!
        llFreeUpdate = findViewById<LinearLayout>(R.id.llFreeUpdate)!!
        llDesc = findViewById<LinearLayout>(R.id.llDesc)!!
        llCount = findViewById<LinearLayout>(R.id.llCount)!!
        llPrice = findViewById<LinearLayout>(R.id.llPrice)!!

    }

    /**
     * The fields must be assigned first, because initContentItem and setLayoutParam both read
     * them.
     */
    fun initData(from: From, bookSizeInfo: BookSizeInfo, photoBook: WDPhotoBook) {
        this.photoBook = photoBook
        this.from = from
        this.bookSizeInfo = bookSizeInfo
        initContentItem()
        setLayoutParam()
    }

    private fun initContentItem() {

        // selectedContentView reads bookSizeInfo and photoBook, which is why it can only run after
        // initData has set them.
        selectedContentView(bookSizeInfo.isSelect())
        val printType = bookSizeInfo.printType
        val title = bookSizeInfo.title.trim()
        tvBookType.text = title
        tvBookSize.text = bookSizeInfo.bookSize
        updateDynamicItemBackground(llRoot, bookSizeInfo)
        if (TextUtils.isEmpty(bookSizeInfo.desc)) {
            llDesc.visibility = View.GONE
        } else {
            llDesc.visibility = View.VISIBLE
            // The description is replaced by the "already in cart" text when the print type is a
            // free book, the account has at least one free book, and the cart already holds that
            // many items or more. For example, a free count of 2 with 2 cart items shows the
            // message, while 1 cart item shows desc.
            if (Price.isFreeBook(printType) && Account.getFreeCount() > 0 && Account.getFreeCount() <= PBCart.getInstance().bookItemList.size) {
                tvBookDesc.setText(R.string.TXT_FREE_BOOK_ALREADY_IN_CART)
            } else {
                tvBookDesc.text = bookSizeInfo.desc
            }
        }
        if (TextUtils.isEmpty(bookSizeInfo.freeUpgrade)) {
            llFreeUpdate.visibility = View.GONE
        } else {
            llFreeUpdate.visibility = View.VISIBLE

            // Portrait removes every comma. Landscape removes only ",\r\n" sequences. For example,
            // "A,\r\nB" becomes "A\r\nB" in portrait and "AB" in landscape.
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                tvFreeUpdate.text = bookSizeInfo.freeUpgrade.replace(",".toRegex(), "")
            } else {
                tvFreeUpdate.text = bookSizeInfo.freeUpgrade.replace(",\r\n".toRegex(), "")
            }

        }

        setPriceData(bookSizeInfo)



        //设置foil试后背景颜色
        if (DeveloperPreferences.notSupportFoil(printType)) {
            if (photoBook.isFoilCover) {
                tvBookCount.setBackgroundResource(R.drawable.holidaycard_fontcolor_box_disable)
            }
        }
        // The counter restarts at 0 on every initData call, so callers must restore any earlier
        // count through setQuantity.
        val quantity = String.format(Locale.getDefault(), "%d", 0)
        tvBookCount.text = quantity
        tvBookCount.setOnClickListener { v ->
            if (DeveloperPreferences.notSupportFoil(printType) && Utils.showFoilAlertDlg(context as Activity, printType, photoBook.uuid, false, null, null)) {
                return@setOnClickListener
            }
            // The listener receives the count currently displayed, parsed back from the counter
            // text.
            contentItemListener?.onClickCount(this@BookSizeContentView, printType, (v as TextView).text.toString().toInt())
        }

        // This runs last and overrides the desc and free-upgrade visibility set above, according
        // to the From mode.
        updateViewVisibility()

    }

    private fun updateViewVisibility() {
        // ADD_MORE_SIZE hides the description, the upgrade text and the selection icon, and shows
        // the counter. Every other From value does the reverse.
        when (from) {
            From.ADD_MORE_SIZE -> {
                llDesc.visibility = View.GONE
                llFreeUpdate.visibility = View.GONE
                ivSelected.visibility = View.GONE
                llCount.visibility = View.VISIBLE
            }
            else -> {
                llDesc.visibility = if (TextUtils.isEmpty(bookSizeInfo.desc)) View.GONE else View.VISIBLE
                llFreeUpdate.visibility = if (TextUtils.isEmpty(bookSizeInfo.freeUpgrade)) View.GONE else View.VISIBLE
                ivSelected.visibility = View.VISIBLE
                llCount.visibility = View.GONE
            }
        }
    }

    private fun setPriceData(bookSizeInfo: BookSizeInfo) {
        val printPrice = SelectSizeHelper.getPriceString(context, bookSizeInfo.price)
        // The discount shows only when the two prices differ by at least 0.001. For example, a
        // price of 19.99 against 24.99 differs by 5, so the discount shows; equal prices hide it.
        showDiscountPrice(Math.abs(bookSizeInfo.price - bookSizeInfo.originalPrice) >= 0.001f)
        // The text is assigned later, from the view's message queue, rather than during this call.
        tvBookPrice.post { tvBookPrice.text = printPrice }
    }

    /**
     * This is public, so callers can toggle the discount display. It reads bookSizeInfo and
     * therefore needs initData first.
     */
    fun showDiscountPrice(showDiscount: Boolean){
        if (showDiscount) {
            tvBookPrice.setTextColor(resources.getColor(R.color.clrRed))
            tvBookDiscount.visibility = View.VISIBLE
            val discountPrice = getSpannableString(bookSizeInfo)
            tvBookDiscount.text = discountPrice
        } else {
            tvBookPrice.setTextColor(resources.getColor(R.color.select_book_text))
            tvBookDiscount.visibility = View.GONE
        }
    }

    private fun getSpannableString(bookSizeInfo: BookSizeInfo): SpannableString {
        // The strikethrough spans the whole formatted original price, from index 0 to its length.
        val originalPrice = FPLocalize.getRegionPrice_EvendollarToInt(bookSizeInfo.originalPrice)

        val spannableString = SpannableString(originalPrice)
        spannableString.setSpan(StrikethroughSpan(), 0, originalPrice.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString

    }

    /**
     * A bgColor that fails to parse is ignored, leaving the background defined in the layout.
     */
    private fun updateDynamicItemBackground(layout: View, sizeInfo: BookSizeInfo) {
        if (!TextUtils.isEmpty(sizeInfo.bgColor)) {
            try {
                layout.setBackgroundColor(CommonUtils.colorWithHexString(sizeInfo.bgColor))
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * The disabled radio icon overrides the selected state whenever foil is unsupported and the
     * book has a foil cover.
     */
    fun selectedContentView(selected: Boolean) {
        if (DeveloperPreferences.notSupportFoil(bookSizeInfo.printType) && photoBook.isFoilCover) {
            ivSelected.setImageResource(R.drawable.ic_toggle_radio_button_disable)
        } else {
            ivSelected.setImageResource(if (selected) R.drawable.ic_checkbox_marked_blue else R.drawable.ic_toggle_radio_button_off)
        }
    }

    fun getPrintType(): WDPhotoBook.PrintType = bookSizeInfo.printType

    fun setContentItemListener(contentItemListener: ContentItemListener?) {
        this.contentItemListener = contentItemListener
    }


    open fun setLayoutParam() {

        if (!needSetLayoutParam()) {
            return
        }
        // Sizes are given in dp, converted to px, then multiplied by the ratio. For example, with
        // a ratio of 1.2 the 25dp icon becomes 30dp worth of pixels, and the 14 text size becomes
        // 16.8, in sp since setTextSize(float) uses scaled pixels.
        val ratio = DeviceUtil.getHeightDensityRatio()
        //ivSelected
        ivSelected.layoutParams.width = (DeviceUtil.dp2px(25f) * ratio).toInt()
        ivSelected.layoutParams.height = (DeviceUtil.dp2px(25f) * ratio).toInt()

        //llPrice
        (llPrice.layoutParams as ViewGroup.MarginLayoutParams).topMargin = (DeviceUtil.dp2px(7f) * ratio).toInt()

        //llFreeUpdate
        (llFreeUpdate.layoutParams as ViewGroup.MarginLayoutParams).topMargin = (DeviceUtil.dp2px(4f) * ratio).toInt()

        //ivSelected
        (ivSelected.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = (DeviceUtil.dp2px(4f) * ratio).toInt()

        //tv size
        tvBookType.setTextSize((14 * ratio))
        tvBookPrice.setTextSize((12 * ratio))
        tvBookSize.setTextSize((9 * ratio))


    }

    /**
     * This parses the counter text, so it relies on that text holding only an integer, as written
     * by setQuantity or the initial "0".
     */
    fun getQuantity(): Int {
        return tvBookCount.text.toString().toInt()
    }

    fun setQuantity(quantity: Int) {
        tvBookCount.text = quantity.toString()
    }

    /**
     * Subclasses may supply another layout, but it must contain every id looked up in initView.
     */
    open fun getLayoutId(): Int {
        return R.layout.layout_book_size_content
    }


}
