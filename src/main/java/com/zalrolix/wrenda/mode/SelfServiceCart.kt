/*
 * Holds the cart for a self-service edit of an existing order, built on the inherited PBCart
 * state. setCartData copies a server cart JSON and loads its shipping, upselling, address and
 * promo fields into that state. goTargetScreen stores the edit parameters, rebuilds book items
 * from the JSON's "photobooks" keys and opens the screen named by the menu's target_screen.
 * toJSONFilePath writes the current state back into the same JSON and gzips it. setCartData must
 * run before goTargetScreen or toJSONFilePath, because both read the lateinit cartJSONObject.
 * clearSelfStatus ends the flow.
 */
package com.zalrolix.wrenda.mode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import com.jallator.shippingaddress.AddressCallback
import com.jallator.shippingaddress.PrisonVerifyCallback
import com.jallator.shippingaddress.ShippingAddressManager
import com.jallator.shippingaddress.entity.ShippingAddress
import com.alnoro.jallator.CartManager
import com.alnoro.wrenda.commonlibrary.tools.GsonUtil
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.wrenda.R
import com.zalrolix.wrenda.info.Account
import com.zalrolix.wrenda.info.SelfEditParam
import com.zalrolix.wrenda.tools.HeartBeatUtils
import com.zalrolix.wrenda.tools.MyLog
import com.zalrolix.wrenda.tools.SelfServiceUtil
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.BaseSelectBookSizeActivity
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.From
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.SelectSizeHelper
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity
import com.zalrolix.wrenda.workflow.pages.myprojects.SelfServiceEditOptionActivity
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager
import com.zalrolix.wrenda.workflow.pages.shoppingbasket.WDShoppingBasketActivity
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.util.zip.GZIPOutputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * As a Kotlin object there is one instance per process, so every screen in the flow shares this
 * cart state; photoBooks, bookIds, upsellingData and shippingMethod are inherited from PBCart.
 */
object SelfServiceCart : PBCart() {
    const val TAG = "SelfServiceCart"
    /**
     * Assigned only in setCartData; any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cartJSONObject: JSONObject
    /**
     * Assigned in goTargetScreen. initParamMap checks it first, but deleteCurrentOrderBook does
     * not and throws if it is still unset.
     */
    private lateinit var selfEditParam: SelfEditParam
    /**
     * Set to true by goTargetScreen and reset by clearSelfStatus, which acts only while it is
     * true.
     */
    var isSelfService = false//是否为自助服务流程

    /**
     * The promo code and type that came with the order; updatePromoCode writes them back when the
     * user has entered no code of their own.
     */
    private var promoCodeOrder: String? = null
    private var promoCodeTypeOrder: String? = null

    /**
     * Runs once, on first access to the object, before any cart data is set.
     */
    init {
        //清除子服子的多余相册数据
        WDPhotoBookManager.getInstance().deleteSelfServicePhotoBooks()
    }

    fun setCartData(jsonObject: JSONObject) {
        // Round-tripping through a string gives a separate copy, so the later put and remove calls
        // leave the caller's object unchanged.
        cartJSONObject = JSONObject(jsonObject.toString())
        clearPhotoBoxCheckState()
        initValues()
    }

    private fun initValues() {
        try {
            val shipping = cartJSONObject.optString("shippingMethod")
            Log.i(TAG, "order shipping: $shipping")
            // optString returns "" rather than null for a missing key, so this check always passes
            // and an absent key sets shippingMethod to "".
            if (shipping != null) {
                shippingMethod = shipping
            }

            val upSellingArray = cartJSONObject.optJSONArray("upsellings")
            Log.i(TAG, "order upselling:  $upSellingArray")
            if (upSellingArray != null) {
                for (i in 0 until upSellingArray.length()) {
                    // Entries are appended to whatever upsellingData already holds. A non-string
                    // element throws ClassCastException, which the catch below handles, so the
                    // address, promo and gift message are then not read.
                    upsellingData.add(upSellingArray[i] as String)
                }
            }

            // optJSONObject gives null when the key is absent or not an object, and that null is
            // passed on to obtain.
            val shippingAddressJson = cartJSONObject.optJSONObject("ShippingAddress")
            // 返回一个指定Email的地址,可以是当前帐号的，也可以是登录帐号的
            // 获取当前帐号的地址传入null即可 Account.getEmail() 是登陆账户
            val address: ShippingAddress = ShippingAddress.obtain(Account.getEmail(), shippingAddressJson)
            putShippingAddress(address)

            // Missing keys give "", which updatePromoCode treats as no order promo through
            // TextUtils.isEmpty.
            promoCodeOrder = cartJSONObject.optString("promoCode")
            promoCodeTypeOrder = cartJSONObject.optString("promoType")

            giftMessage = cartJSONObject.optString("gift_message")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills request parameters named in the menu's client_param list and clears isFirstCallApi.
     * Names other than the three handled are ignored. Example: ["pss_order_id","pre_book_id"] adds
     * map["pss_order_id"]=orderId and map["pre_book_id"]=book.id. Before goTargetScreen has run,
     * the map is left unchanged.
     */
    fun initParamMap(map: MutableMap<String, String>) {
        if (!::selfEditParam.isInitialized) {
            return
        }
        selfEditParam.apply {
            isFirstCallApi = false
            val client_params =  selfEditParam.selfServiceMenuInfo.client_param
            if(client_params != null) {
                for (client_param: String in client_params) {
                    when(client_param) {
                        "pss_order_id" -> map["pss_order_id"] = orderId
                        "pre_action" -> {
                            val  actionId = selfEditParam.selfServiceMenuInfo.id
                            map["pre_action"] = actionId
                        }
                        "pre_book_id" -> {
                            val bookId = selfEditParam.book.id
                            map["pre_book_id"] = bookId
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds both collections from the keys of "photobooks". Every key goes into bookIds, but
     * only keys with a local photo book get a BookItem in photoBooks. A missing "photobooks"
     * object leaves both empty.
     */
    private fun initBookItem() {
        photoBooks.clear()
        bookIds.clear()
        val bookOjbect = cartJSONObject.optJSONObject("photobooks")
        bookOjbect?.apply {
            val ids = bookOjbect.keys()
            while (ids.hasNext()) {
                val bookId = ids.next()
                bookIds.add(bookId)
                val bookItem: BookItem =
                    BookItem()
                bookItem.bookId = bookId
                bookItem.type = BookItem.TYPE_SELF_SERVICE
                val photoBook = WDPhotoBookManager.getInstance().getPhotoBook(bookId)
                if (photoBook != null) {
                    bookItem.printType = photoBook.getPrintType()
                    bookItem.quantity = photoBook.getPrintQuantity()
                    val upsellings: MutableList<String> = photoBook.upsellings
                    for (upselling: String in upsellings) {
                        bookItem.putUpsellingData(upselling)
                    }
                    photoBooks.put(bookId, bookItem)
                }
            }
        }
    }

    /**
     * Steps run in order: books, cart upsellings, address and promo are written into
     * cartJSONObject, and then the whole JSON is gzipped as UTF-8. A JSONException thrown by the
     * update steps is not an IOException, so it propagates to the caller.
     */
    override fun toJSONFilePath(product:  ProductCheckoutManager.PRODUCT): ByteArray? {

        updateBook()
        updateCartUpselling()
        updateAddress()
        updatePromoCode()
        val bos = ByteArrayOutputStream()
        try {
            val gos = GZIPOutputStream(bos)
            val writer = OutputStreamWriter(gos, StandardCharsets.UTF_8)
            writer.write(cartJSONObject.toString())
            writer.flush()
            // Closing finishes the gzip stream and writes its trailer; flush alone would leave the
            // data incomplete.
            writer.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // If an IOException was caught, this returns only the bytes written before the failure.
        return bos.toByteArray()
    }

    /**
     * Replaces "photobooks", "photobookIDs" and "items" with entries for the ids in bookIds that
     * still have a local photo book. Books not found locally are dropped from all three keys.
     */
    private fun updateBook() {
        val updatePhotoBooksObject = JSONObject()
        //更新 photobookIDs字段
        val updateMapArray: org.json.simple.JSONArray = org.json.simple.JSONArray()
        val updateItemArray: org.json.simple.JSONArray = org.json.simple.JSONArray()
        // One counter slot per Source constant. The same array is passed to addItems for every
        // book, so anything it accumulates carries across books.
        val allCount = IntArray(Source.values().size)
        val list: MutableList<WDPhotoBook> =
            ArrayList<WDPhotoBook>()
        for (i in bookIds.indices) {
            val photoBook = WDPhotoBookManager.getInstance().getPhotoBook(bookIds[i])
            if (photoBook != null) {
                list.add(photoBook)
            }
        }
        //先排序
        list.sortWith(Comparator { o1, o2 ->
            o1.index - o2.index
        })
        // After sorting, "index" is renumbered from zero. Books with index 5, 2 and 9 are written
        // in the order 2, 5, 9 with indexes 0, 1, 2.
        for (i in list.indices) {
            val b = list[i]
            val bookItem = photoBooks[b.uuid]
            val jsonObject = b.exportJSONObject(true)
            val pObject = JSONObject()
            // Without a BookItem, the exported book JSON gets no print or upselling update.
            if (bookItem != null) {
                // The print object maps the print type's value to the quantity, for example
                // {"<type value>": 2}.
                pObject.put(bookItem.printType.value, bookItem.quantity)
                jsonObject.put("print", pObject)
                updateBookUpselling(bookItem, jsonObject)
            }
            jsonObject.put("index", i)
            updateMapArray.add(b.uuid)
            // The same jsonObject is stored here and then changed below, so the "items" added
            // later still appear in updatePhotoBooksObject.
            updatePhotoBooksObject.put(b.uuid, jsonObject)

            //更新items列表
            val selectPhotoArray: org.json.simple.JSONArray = org.json.simple.JSONArray()
            addItems(allCount, selectPhotoArray, b)
            // The cart-level "items" list is the concatenation of every book's items, in sorted
            // book order.
            updateItemArray.addAll(selectPhotoArray)

            //将gson内部的数据加入数组，最后再存
            jsonObject.put(
                "items",
                JSONArray(GsonUtil.getGsonInstance().toJson(selectPhotoArray))
            )
        }
        cartJSONObject.put("photobooks", updatePhotoBooksObject)
        cartJSONObject.put(
            "photobookIDs",
            JSONArray(GsonUtil.getGsonInstance().toJson(updateMapArray))
        )
        cartJSONObject.put(
            "items",
            JSONArray(GsonUtil.getGsonInstance().toJson(updateItemArray))
        )
    }

    /**
     * Each of the three per-book upselling keys is written when its data is non-empty and removed
     * otherwise, so values loaded from the server JSON do not remain once the data is cleared. The
     * result fields are parsed as JSONObject, so their Gson output must be a JSON object or a
     * JSONException is thrown.
     */
    private fun updateBookUpselling(bookItem: BookItem, bookJson: JSONObject) {
        if (bookItem.upsellingData != null && bookItem.upsellingData.isNotEmpty()) {
            val up = GsonUtil.getGsonInstance().toJson(bookItem.upsellingData);
            bookJson.put(
                    "upsellings",
                    JSONArray(up)
                )
            Log.i(TAG, "${bookItem.bookId}  upsellings: $up")
        } else {
            bookJson.remove("upsellings")
        }

        if( bookItem.upsellingResult != null && bookItem.upsellingResult.isNotEmpty() ) {
            var upsellingResult = GsonUtil.getGsonInstance().toJson(bookItem.upsellingResult)
            Log.i(TAG, "${bookItem.bookId}upsellingResult: $upsellingResult")
            bookJson.put(
                "upselling_results",
                JSONObject(upsellingResult)
            )
        } else {
            bookJson.remove("upselling_results")
        }

        if( bookItem.upsellingFinalResult != null && bookItem.upsellingFinalResult.isNotEmpty() ) {
            var upsellingFinalResult = GsonUtil.getGsonInstance().toJson(bookItem.upsellingFinalResult)
            Log.i(TAG, "${bookItem.bookId} upsellingFinalResult: $upsellingFinalResult")
            bookJson.put(
                "upselling_final_result",
                JSONObject(upsellingFinalResult)
            )
        } else {
            bookJson.remove("upselling_final_result")
        }
    }

    /**
     * 更新cart的字段
     */
    private fun updateCartUpselling() {
        // Same write-or-remove rule as updateBookUpselling, applied at cart level. Each local val
        // shadows the field of the same name inside its branch.
        if (upsellingData != null && upsellingData.isNotEmpty()) {
            val upsellingData = GsonUtil.getGsonInstance().toJson(upsellingData)
            cartJSONObject.put("upsellings", JSONArray(upsellingData))
            Log.i(TAG, "upsellings: $upsellingData")
        } else {
            cartJSONObject.remove("upsellings")
        }

        if(upsellingResult != null && upsellingResult.isNotEmpty()) {
            val upsellingResult = GsonUtil.getGsonInstance().toJson(upsellingResult)
            Log.i(TAG, "upsellingResult: $upsellingResult")
            cartJSONObject.put("upselling_results", JSONObject(upsellingResult))
        } else {
            cartJSONObject.remove("upselling_results")
        }

        if(upsellingFinalResult != null && upsellingFinalResult.isNotEmpty()) {
            val upsellingFinalResult = GsonUtil.getGsonInstance().toJson(upsellingFinalResult)
            Log.i(TAG, "upsellingFinalResult: $upsellingFinalResult")
            cartJSONObject.put("upselling_final_result", JSONObject(upsellingFinalResult))
        } else {
            cartJSONObject.remove("upselling_final_result")
        }
    }

    private fun updateAddress() {
        // shippingMethod is always written. The address is replaced only when one is set, so
        // otherwise the address loaded from the order stays.
        cartJSONObject.put("shippingMethod", shippingMethod)
        Log.i(TAG, "shippingMethod: $shippingMethod")
        if (shippingAddress != null) {
            cartJSONObject.put("ShippingAddress", shippingAddress.jsonExport())
        }
    }

    /**
     * A code entered by the user wins and is marked "user". Otherwise both keys are removed and
     * the order's own code and type are restored if the code is non-empty. When both are empty,
     * neither key remains.
     */
    private fun updatePromoCode() {
        var isUserPromo = !TextUtils.isEmpty(promoCode.code)
        if (isUserPromo) {
            cartJSONObject.put("promoCode", promoCode.code)
            cartJSONObject.put("promoType", "user")
        } else {
            cartJSONObject.remove("promoCode")
            cartJSONObject.remove("promoType")
            if (!TextUtils.isEmpty(promoCodeOrder)) {
                cartJSONObject.put("promoCode", promoCodeOrder)
                cartJSONObject.put("promoType", promoCodeTypeOrder)
            }
        }
    }

    /**
     * The order of steps matters: the state is set and the book items are rebuilt before any
     * screen opens, so the opened screen sees them. initBookItem reads cartJSONObject, so
     * setCartData must already have run. An unmatched target_screen, including SUB_PAGE, opens
     * nothing but still leaves the state set.
     */
    fun goTargetScreen(activity: Activity, param: SelfEditParam) {
        if(SelectSizeHelper.hasHardCoverBookInOrder(param.books)) {
            // Happens only when the order contains a hard-cover book.
            Account.getAddressBook().setSource("self_mixed_order")
        }
        WDPhotoBookManager.getInstance().getCurrentPhotoBook()?.apply {
            setSelfServiceEditAction(param.selfServiceMenuInfo.id)
        }
        selfEditParam = param
        isSelfService = true
        initBookItem()
        when(selfEditParam.selfServiceMenuInfo.target_screen) {
            // 跳设计界面
            BOOK_DESIGN -> {
                val params = WDDesignPhotoBookActivity.IntentParams()
                params.previousScreenName = "reorder"
                WDDesignPhotoBookActivity.show(activity, params, false);
            }
            // 跳添加同型号书
            BOOK_ADD_SIZE -> {
                BaseSelectBookSizeActivity.show(
                    activity,
                    From.ADD_MORE_SIZE,
                    "",
                    false
                );
            }
            // 跳修改型号
            BOOK_CHANGE_SIZE -> {
                BaseSelectBookSizeActivity.show(
                    activity,
                    From.NORMAL,
                    "",
                    false
                );
            }
            // 改地址
            CHANGE_SHIPPING_ADDRESS -> {
                ShippingAddressManager.getInstance()
                    .startAndNewAddress(activity, false, object : AddressCallback {
                        // After an address is chosen, the picker is closed and the order's address
                        // is changed to the chosen id. Cancelling does nothing.
                        override fun onAddressGot(address: ShippingAddress) {
                            ShippingAddressManager.getInstance().close(activity)
                            SelfServiceUtil.getInstance().doChangeAddress(activity, selfEditParam.orderId, address.id)
                        }

                        override fun onCancelAddressSelect(address: ShippingAddress) {

                        }

                        override fun getPrisonVerifyCallback(): PrisonVerifyCallback? {
                            return null
                        }
                    })
            }
            BOOK_COVER_FOIL -> {
                val params = WDDesignPhotoBookActivity.IntentParams()
                params.isOnlyShowFoilCover = true
                params.previousScreenName = "reorder"
                WDDesignPhotoBookActivity.show(activity, params, false);
            }
            // 跳加购界面
            SELECT_OPTIONS -> {
                val intent = Intent(activity, WDShoppingBasketActivity::class.java)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                activity.startActivity(intent)
            }
            //购物车特殊处理
            SHOPPING_CART -> {
                // Preselects the order's address on CartManager's cart, not on this object. An id
                // that is not found puts nothing.
                if(param.addressId != null) {
                    val address = ShippingAddressManager.getInstance().getAddressById(param.addressId)
                    if(address != null) {
                        CartManager.getInstance().putShippingAddress(address)
                    }
                }

                val intent = Intent(activity, ShoppingCartActivity::class.java)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Sets isFirstCallApi to true; initParamMap later sets it back to false.
     */
    fun processRouter(activity:Activity, selfEditParam: SelfEditParam) {
        selfEditParam.isFirstCallApi = true
        // Only SUB_PAGE opens the option list, passing the parameter as a Parcelable extra. Every
        // other target goes through showEditTip.
        if (SUB_PAGE == selfEditParam.selfServiceMenuInfo.target_screen) {
            val intent =
                Intent(activity as Context, SelfServiceEditOptionActivity::class.java)
            intent.putExtra("SelfEditParam",selfEditParam as Parcelable)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation)
        } else {
            SelfServiceUtil.getInstance().showEditTip(activity, selfEditParam)
        }
    }

    /**
     * Deletes the local photo book of each purchased book. With isContinue, the book being edited
     * is kept. Example: books A, B and C while editing B, with isContinue true, deletes A and C.
     */
    fun clearLastEditBook(selfEditParam: SelfEditParam, isContinue: Boolean) {
        val list: Array<WDOrder.PurchasedBook> = selfEditParam.books
        //这种情况，只有母单没有子单，不需要清除
        if (list.size <= 1) {
            return
        }
        for (b in list) {
            val photoBook = WDPhotoBookManager.getInstance().getPhotoBook(b.id)
            if (photoBook != null) {
                if (isContinue && photoBook.getUUID() == selfEditParam.book.id) {
                    continue
                }
                WDPhotoBookManager.getInstance().deletePhotoBook(photoBook.getUUID())
            }
        }
    }

    /**
     * Synchronised on this object. Books whose lookup returns null are skipped, so if every lookup
     * misses the result is true. Any exception is logged and gives false.
     */
    override fun isUploadAllDone(): Boolean {
        synchronized(this) {
            try {
                val keyIterator: MutableIterator<String> = photoBooks.keys.iterator()
                // 没有书籍时视为未完成
                if (keyIterator.hasNext()) {
                    while (keyIterator.hasNext()) {
                        val photoBook = getPhotoBook(keyIterator.next())
                        if (photoBook == null) {
                            continue
                        }
                        if (!photoBook.isUploadAllDone()) {
                            return false
                        }
                        val list = photoBook.allUsedPhotoItems
                        list?.size
                    }
                    return true
                }
            } catch (e: java.lang.Exception) {
                MyLog.error(e.toString())
            }
        }
        return false
    }

    /**
     * Returns true without doing any work here.
     */
    override fun saveAllBookItems(): Boolean {
        return true
    }

    /**
     * Throws if goTargetScreen has not set selfEditParam.
     */
    fun deleteCurrentOrderBook() {
        val instance = WDPhotoBookManager.getInstance()
        instance.deletePhotoBook(selfEditParam.book.getId())
    }

    /**
     * A second call does nothing because the flag is already false. It stops the heartbeat and
     * clears the promo code on PBCart.getInstance().
     */
    fun clearSelfStatus() {
        if(isSelfService) {
            HeartBeatUtils.stopHeartBeat()
            PBCart.getInstance().promoCode.code = ""
            isSelfService = false
        }
    }

    /**
     * Compared exactly with selfServiceMenuInfo.target_screen in goTargetScreen and processRouter.
     */
    const val SHOPPING_CART = "shopping_cart"
    const val OPTION_TYPE_CHECKOUT = "checkout"
    const val OPTION_TYPE_DESIGN = "design"
    const val SUB_PAGE = "sub_page"
    const val SELECT_OPTIONS = "select_options"
    const val BOOK_ADD_SIZE = "book_add_size"
    const val BOOK_CHANGE_SIZE = "book_change_size"
    const val CHANGE_SHIPPING_ADDRESS = "change_shipping_address"
    const val BOOK_DESIGN = "book_design"
    const val BOOK_COVER_FOIL = "book_cover_foil"
}
