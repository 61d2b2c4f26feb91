/*
 * Loads the series list for a product upsell page and exposes its loading state, list items and UI
 * type as LiveData. initData picks a ViewModelImpl strategy from the product info's ui value, then
 * fetches JSON on the IO dispatcher. It rejects responses whose result flag is false and lets the
 * strategy turn the JSON into list entities. flowViewViewModel must be assigned before
 * onItemSelected runs, because selections are forwarded to it.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.mydeaslib.series.MTEntity
import com.zalrolix.screens.PageState
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuViewModel
import com.zalrolix.utils.BackendException
import com.zalrolix.utils.checkCrucialData

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

class SeriesPcuListViewModel : ViewModel() {
    val model = SeriesPcuListModel()

    lateinit var impl: ViewModelImpl

    lateinit var flowViewViewModel: SeriesPcuViewModel

    val loadingState = MutableLiveData<PageState>()
    val data = MutableLiveData<List<MTEntity>>()
    val uiType = MutableLiveData<String>()

    /**
     * Catches exceptions thrown outside the try block below, such as those from type() or
     * initImplByType, and reports them as an error state.
     */
    val errorHandler = CoroutineExceptionHandler { _, exception ->
        loadingState.value = PageState.Error(exception)
    }

    fun initData() {
        viewModelScope.launch (errorHandler){
            loadingState.value = PageState.Loading

            // This runs on the main thread before the fetch, so impl is set when getAndParseData
            // is called inside the IO block.
            initImplByType(type())
            try {
                data.value = withContext(Dispatchers.IO) {
                    val json = loadData()
                    // A false or missing result flag becomes a BackendException carrying the
                    // server message, which the catch below turns into PageState.Error.
                    if (!json.optBoolean("result")) {
                        throw BackendException(json.optString("message"))
                    }
                    impl.getAndParseData(json)
                }
                loadingState.value = PageState.Complete

            } catch (e: Exception) {
                loadingState.value = PageState.Error(e)
            }
        }
    }

    fun onItemSelected(data: MTEntity) {
        data.data.run {
            // The cast throws if the entity wraps anything other than a category item.
            this as SeriesPcuCategoryItem
            flowViewViewModel.groupId.value = this.groupId
            flowViewViewModel.selectIdInList.value = this.id
            AmplitudeEventHelper.framesPDPViewed(this.parent?.title, this.title)
        }
    }


    fun loadData(): JSONObject {
        return model.getDataSync(type())
    }

    fun type(json: JSONObject = JSONObject()): String {
        // Any ui value other than carousel or 2up, including null, falls back to netflix, so
        // initImplByType receives one of its three accepted types.
        return when ((checkCrucialData(MDUpsellManager.getInstance().productInfo) as MDProductFactory.MDProductInfo).ui) {
            "carousel" -> "carousel"
            "netflix" -> "netflix"
            "2up" -> "2up"
            else -> "netflix"
        }
    }

    private fun initImplByType(type: String) {
        val impl: ViewModelImpl = when (type) {
            "netflix" -> NetflixVMImpl(this)
            "carousel" -> CarouselVMImpl(this)
            "2up" -> ListVMFlatImpl(this)
            else -> throw Exception("Unknown UIType")
        }
        this.impl = impl
        uiType.postValue(type)
    }

    fun trackView() {
        // impl is set only after initData has run, so tracking before that is skipped instead of
        // throwing.
        if (::impl.isInitialized)
            impl.trackView()
    }


}
