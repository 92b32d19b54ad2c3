/*
 * Keeps a single UiState flow for a screen that lists the document headers of one type in one
 * store. Each action launches a coroutine in viewModelScope that sets isLoading, calls the store
 * or the domain provider, writes the result or the caught exception into the state, and clears
 * isLoading in finally. Headers load on construction and again on each HeaderDataChangedEvent from
 * the lifecycle-bound event bus observer. openDocumentId and exception are one-shot signals that
 * the UI resets through documentOpened and errorShown.
 */
package ru.melsaro.mterm.ui.document

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.melsaro.mterm.App
import ru.melsaro.mterm.common.EventBus
import ru.melsaro.mterm.common.EventBusObserver
import ru.melsaro.mterm.common.LifecycleViewModel
import ru.melsaro.mterm.common.data.DocumentType
import ru.melsaro.mterm.common.data.HeaderItemData
import ru.melsaro.mterm.common.events.HeaderDataChangedEvent

class DocumentListViewModel(
    storeId: String,
    private val documentType: DocumentType
) : LifecycleViewModel() {

    private val store = App.domainProvider.getStoreById(storeId)

    val uiState: MutableStateFlow<UiState> = MutableStateFlow(UiState())

    init {
        val eventListener = object : EventBus.Listener {
            override fun onEventBusEvent(event: EventBus.Event) {
                when (event) {
                    is HeaderDataChangedEvent -> loadHeaders()
                }
            }
        }
        lifecycle.addObserver(EventBusObserver(eventListener))
        loadHeaders()
    }

    fun createDocument() {
        viewModelScope.launch {
            try {
                uiState.update { it.copy(isLoading = true) }
                val document = store.createDocument(documentType)
                // Re-reads the header list so the new document appears, and sets openDocumentId so
                // the UI opens it.
                uiState.update {
                    it.copy(
                        headerList = store.getHeaderItemDataList(documentType),
                        openDocumentId = document.id
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                uiState.update { it.copy(exception = e) }
            } finally {
                uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun openDocument(documentId: String) {
        viewModelScope.launch {
            try {
                uiState.update { it.copy(isLoading = true) }
                val document = App.domainProvider.getDocumentById(documentId)
                // start() runs before the id is published, so if it throws, openDocumentId stays
                // unset and only the exception is reported.
                document.start()
                uiState.update { it.copy(openDocumentId = documentId) }
            } catch (e: Exception) {
                e.printStackTrace()
                uiState.update { it.copy(exception = e) }
            } finally {
                uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun documentOpened() {
        uiState.update { it.copy(openDocumentId = null) }
    }

    fun removeDocument(position: Int) {
        viewModelScope.launch {
            try {
                uiState.update { it.copy(isLoading = true) }
                // position indexes the list currently shown; an out-of-range position or a header
                // with no id removes nothing, but the list is still reloaded.
                val headerItemData = uiState.value.headerList.getOrNull(position)
                headerItemData?.headerData?.id?.let { store.removeDocument(it) }
                uiState.update { it.copy(headerList = store.getHeaderItemDataList(documentType)) }
            } catch (e: Exception) {
                e.printStackTrace()
                uiState.update { it.copy(exception = e) }
            } finally {
                uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun errorShown() {
        uiState.update {
            it.copy(exception = null)
        }
    }

    /**
     * Each call launches its own coroutine, and isLoading is one flag shared with the other
     * actions.
     */
    private fun loadHeaders() {
        viewModelScope.launch {
            try {
                uiState.update { it.copy(isLoading = true) }
                uiState.update { it.copy(headerList = store.getHeaderItemDataList(documentType)) }
            } catch (e: Exception) {
                e.printStackTrace()
                uiState.update { it.copy(exception = e) }
            } finally {
                uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * Immutable snapshot; every change goes through uiState.update with copy, so updates from
     * different coroutines each apply atomically to the latest value.
     */
    data class UiState(
        val isLoading: Boolean = false,
        val headerList: List<HeaderItemData> = emptyList(),
        val exception: Exception? = null,
        val openDocumentId: String? = null
    )
}
