package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zalrolix.screens.PageState
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuModel
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuViewModel
import com.zalrolix.utils.BackendException

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads one product group of the series and keeps the options picked in it: one selected item
 * per level of the option tree, the deepest of them being currentChild. Only a leaf (a product)
 * can be added, which fetches its template.
 */
class SeriesPcuDetailViewModel : ViewModel() {
    val model = SeriesPcuDetailModel()

    lateinit var flowViewViewModel: SeriesPcuViewModel

    val impl: ViewModelImpl = when (model.optionMode) {
        OptionMode.TREE -> TreeImpl(this)
        OptionMode.FLAT -> FlatImpl(this)
    }

    val loadingState = MutableLiveData<PageState>()
    val banner = MutableLiveData<Any?>()
    val group = MutableLiveData<SeriesPcuCategoryItem>()
    val currentChild = MutableLiveData<SeriesPcuCategoryItem?>()
    val templateState = MutableLiveData<RequestState>()

    /**
     * The item picked on each level, keyed by the id of the level's parent node.
     */
    val selections = KeyTreeMap<String, SeriesPcuCategoryItem>()

    private val errorHandler = CoroutineExceptionHandler { _, exception ->
        loadingState.value = PageState.Error(exception)
    }

    fun initData() {
        val groupId = flowViewViewModel.groupId.value
        viewModelScope.launch(errorHandler) {
            loadingState.value = PageState.Loading
            try {
                val json = withContext(Dispatchers.IO) {
                    val json = model.getPageDate(groupId)
                    if (!json.optBoolean("result")) {
                        throw BackendException(json.optString("message"))
                    }
                    json
                }
                // A banner that fails to load leaves the page without one.
                banner.value = try {
                    withContext(Dispatchers.IO) { model.getBanner(json) }
                } catch (e: Exception) {
                    null
                }
                impl.parsePageDate(json)
                loadingState.value = PageState.Complete
            } catch (e: Exception) {
                loadingState.value = PageState.Error(e)
            }
        }
    }

    fun onSelectItem(position: Int, item: SeriesPcuCategoryItem) {
        impl.onSelectItem(position, item)
    }

    /**
     * The path from the group down to the item with this id, or an empty list when no item has it.
     */
    fun findPath(root: SeriesPcuCategoryItem, id: String?): List<SeriesPcuCategoryItem> {
        if (id.isNullOrEmpty()) return emptyList()
        for (child in root.childs) {
            if (child.id == id) return listOf(child)
            val path = findPath(child, id)
            if (path.isNotEmpty()) return listOf(child) + path
        }
        return emptyList()
    }

    /**
     * Fetches the template of the selected product; templateState completes with it, or fails.
     */
    fun loadTemplate() {
        val item = currentChild.value
        if (!impl.validate() || item == null) return
        viewModelScope.launch {
            templateState.value = RequestState.Start
            templateState.value = try {
                RequestState.Complete(withContext(Dispatchers.IO) { model.getTemplate(item) })
            } catch (e: Exception) {
                RequestState.Error(e)
            }
        }
    }

    /**
     * Every level shows the children of the item picked on the level above.
     */
    class TreeImpl(viewModel: SeriesPcuDetailViewModel) : ViewModelImpl(viewModel) {
        override fun parsePageDate(json: org.json.JSONObject) {
            val root = SeriesPcuModel.jsonToCategory(json)
            viewModel.selections.map.clear()
            viewModel.selections.keys.clear()
            viewModel.currentChild.value = null
            viewModel.group.value = root
            // The item tapped in the list is picked first, with every level above it.
            val path = viewModel.findPath(root, viewModel.flowViewViewModel.selectIdInList.value)
            path.forEach { onSelectItem(it.parent!!.childs.indexOf(it), it) }
        }

        override fun onSelectItem(position: Int, item: SeriesPcuCategoryItem) {
            val key = item.parent?.id ?: ""
            // Picking on one level drops the picks made below it.
            viewModel.selections.put(key, item)
            viewModel.selections.clearChild(key)
            item.parent?.childs?.forEach { it.isSelected = it === item }
            viewModel.currentChild.value = item
        }
    }

    /**
     * All products on one level, without groups between them.
     */
    class FlatImpl(viewModel: SeriesPcuDetailViewModel) : ViewModelImpl(viewModel) {
        override fun parsePageDate(json: org.json.JSONObject) {
            val root = SeriesPcuModel.jsonToCategory(json)
            viewModel.group.value = root
            root.childs.firstOrNull { it.id == viewModel.flowViewViewModel.selectIdInList.value }?.let {
                onSelectItem(root.childs.indexOf(it), it)
            }
        }

        override fun onSelectItem(position: Int, item: SeriesPcuCategoryItem) {
            item.parent?.childs?.forEach { it.isSelected = it === item }
            viewModel.currentChild.value = item
        }
    }
}
