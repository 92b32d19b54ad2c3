/*
 * Holds the product browser's screen state. A nullable group id acts as the filter and decides
 * which paging stream of products is collected. Each page snapshot is published into uiState
 * together with the filter. Callers change the filter through setFilterGroupId or clearFilter, and
 * the init-block collector then drops the old paging flow for a new one from App.domainProvider.
 */
package ru.melsaro.mterm.ui.product

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import ru.melsaro.mterm.App
import ru.melsaro.mterm.common.LifecycleViewModel
import ru.melsaro.mterm.common.data.ProductData

class ProductBrowserViewModel : LifecycleViewModel() {
    data class UiState(
        val productList: PagingData<ProductData> = PagingData.empty(),
        val isFiltered: Boolean = false,
        val currentGroupId: String? = null
    )

    private val currentGroupId = MutableStateFlow<String?>(null)

    val uiState = MutableStateFlow(UiState())

    init {
        viewModelScope.launch {
            // Switch to a fresh paging flow whenever the group filter changes
            currentGroupId.transformLatest { groupId ->
                emitAll(App.domainProvider.getProductsPagingFlow(groupId))
            }.collectLatest { pagingData ->
                uiState.update {
                    // The filter fields are read from currentGroupId's value when each snapshot
                    // arrives; a null id gives isFiltered false.
                    it.copy(
                        productList = pagingData,
                        isFiltered = currentGroupId.value != null,
                        currentGroupId = currentGroupId.value
                    )
                }
            }
        }
    }

    fun setFilterGroupId(selectedGroupId: String?) {
        // MutableStateFlow skips a value equal to its current one, so choosing the same group
        // again does not restart paging.
        currentGroupId.update { selectedGroupId }
    }

    fun clearFilter() {
        currentGroupId.update { null }
    }
}
