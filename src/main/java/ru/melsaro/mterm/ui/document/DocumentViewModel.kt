/*
 * Holds the header fields and visible positions of one document in a single MutableStateFlow,
 * which is filled once at construction and rebuilt after each change. Header edits (code,
 * contractor, number, date) change only the state. saveHeader writes them to the Document and then
 * sends a HeaderDataChangedEvent. switchTab calls saveHeader only when isSaveHeaderEnabled is set.
 * Body actions (scan, product pick, save, remove) change the Document first, then reread the
 * positions and totals through getVisibleBodyItemDataList. One-shot fields such as exception,
 * foundItems, foundNames and hasHeaderSavedMessage are set by actions and cleared by the matching
 * *Shown callbacks.
 */
package ru.melsaro.mterm.ui.document

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.math.BigDecimal
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.joda.time.LocalDate
import ru.melsaro.mterm.App
import ru.melsaro.mterm.common.EventBus
import ru.melsaro.mterm.common.data.BodyItemData
import ru.melsaro.mterm.common.data.DocumentType
import ru.melsaro.mterm.common.data.ProductData
import ru.melsaro.mterm.common.data.ScannedBodyItemData
import ru.melsaro.mterm.common.errors.CustomProductNameException
import ru.melsaro.mterm.common.errors.PositionNotFoundByBarcodeException
import ru.melsaro.mterm.common.events.HeaderDataChangedEvent
import ru.melsaro.mterm.domain.Document
import ru.melsaro.mterm.domain.Settings

class DocumentViewModel(documentId: String) : ViewModel() {
    /**
     * The document and settings are resolved once, when the view model is built, and every later
     * action works on this same Document instance.
     */
    private val document: Document = App.domainProvider.getDocumentById(documentId)
    private val settings: Settings = App.domainProvider.getSettings()

    /**
     * Every action replaces the state through update with copy, so any field not named in the copy
     * keeps its previous value.
     */
    val uiState = MutableStateFlow(UiState())

    init {
        // load runs in a coroutine, so callers first see the UiState defaults (empty list, zero
        // totals, today's date) until it completes.
        load()
    }

    /**
     * One-shot flags like this are reset by the UI after displaying them, so they are not shown
     * again when the state is collected again.
     */
    fun errorShown() {
        uiState.update {
            it.copy(
                exception = null,
            )
        }
    }

    /**
     * Clears the confirmation flag that a successful saveHeader sets.
     */
    fun headerSavedShown() {
        uiState.update {
            it.copy(
                hasHeaderSavedMessage = false
            )
        }
    }

    /**
     * Looks up the name for the chosen code and stores both id and name in state only; the
     * document header is not written until saveHeader runs.
     */
    fun codeSelected(id: String?) {
        viewModelScope.launch {
            try {
                uiState.update {
                    it.copy(
                        isLoading = true,
                        isSaveHeaderEnabled = false,
                    )
                }
                // The code lookup needs the document type, which load puts into state; before load
                // finishes, or when id is null, code becomes null.
                val documentType = uiState.value.documentType
                val code = if (id != null && documentType != null) {
                    App.domainProvider.getCodeById(id, documentType)
                        .getCodeData().name
                } else {
                    null
                }
                uiState.update {
                    it.copy(
                        codeId = id,
                        code = code,
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                uiState.update {
                    it.copy(
                        exception = e,
                    )
                }
            } finally {
                // This runs in finally, so isSaveHeaderEnabled becomes true even after a failed
                // lookup, and switchTab will then try to save.
                uiState.update {
                    it.copy(
                        isLoading = false,
                        isSaveHeaderEnabled = true,
                    )
                }
            }
        }
    }

    /**
     * Same pattern as codeSelected, but the contractor lookup needs only the id; a null id clears
     * both contractorId and contractor.
     */
    fun contractorSelected(id: String?) {
        viewModelScope.launch {
            try {
                uiState.update {
                    it.copy(
                        isLoading = true,
                        isSaveHeaderEnabled = false,
                    )
                }
                val contractor = if (id != null) {
                    App.domainProvider.getContractorById(id).getContractorData().name
                } else {
                    null
                }
                uiState.update {
                    it.copy(
                        contractorId = id,
                        contractor = contractor,
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                uiState.update {
                    it.copy(
                        exception = e,
                    )
                }
            } finally {
                uiState.update {
                    it.copy(
                        isLoading = false,
                        isSaveHeaderEnabled = true,
                    )
                }
            }
        }
    }

    /**
     * Editing the number marks the header as having changes, so a later switchTab saves it.
     */
    fun numberEdited(number: String) {
        uiState.update {
            it.copy(
                isSaveHeaderEnabled = true,
                number = number,
            )
        }
    }

    /**
     * Like numberEdited, a new date marks the header as having changes.
     */
    fun dateSelected(date: LocalDate) {
        uiState.update {
            it.copy(
                isSaveHeaderEnabled = true,
                date = date,
            )
        }
    }

    /**
     * Resolves a barcode to positions, or creates one, then either hands the matches to the UI or
     * adds the scanned count straight into the document, depending on the scanCount setting.
     */
    fun barcodeScanned(barcode: String, customName: String? = null) {
        viewModelScope.launch {
            try {
                uiState.update {
                    it.copy(
                        isLoading = true,
                    )
                }
                val foundItems: List<ScannedBodyItemData>? = try {
                    // An empty match list becomes null, so it takes the same branch below as a
                    // lookup that found nothing.
                    document.findBodyItemDataListByBarcode(barcode).ifEmpty { null }
                } catch (e: PositionNotFoundByBarcodeException) {
                    // Barcode not found: for an INCOME document with denyIncomeNewProductsCheckBox
                    // set, the exception is rethrown to the outer catch and shown as an error;
                    // otherwise a new position is created.
                    val isNewBarcodeDenied = document.getHeaderData().documentType == DocumentType.INCOME
                            && settings.getSettingsData().denyIncomeNewProductsCheckBox

                    if (isNewBarcodeDenied) {
                        throw e
                    }

                    try {
                        listOf(document.createBodyItemDataByBarcode(barcode, customName))
                    } catch (e: CustomProductNameException) {
                        uiState.update {
                            it.copy(
                                barcode = e.barcode,
                                foundNames = e.names,
                            )
                        }
                        return@launch
                    }

                }

                val firstItem = foundItems?.firstOrNull()
                // With no item, or with scanCount on, nothing is saved: foundItems is passed to
                // the UI and the list is refreshed. Otherwise the first match's count is added
                // directly.
                if (firstItem == null || settings.getSettingsData().scanCount) {
                    val bodyItemDataList = getVisibleBodyItemDataList()
                    uiState.update {
                        it.copy(
                            bodyItemData = bodyItemDataList,
                            foundItems = foundItems,
                        )
                    }
                } else {
                    val positionBodyData = firstItem.bodyItemData.bodyData
                    // The count is changed in place on the position's bodyData before saving. For
                    // example, a stored count of 3 plus a scanned count of 1 saves 4.
                    positionBodyData.count = positionBodyData.count.add(firstItem.count)
                    document.saveBodyData(positionBodyData)
                    val bodyItemDataList = getVisibleBodyItemDataList()
                    // The total count is the sum of visible counts. Zero-count rows are filtered
                    // out and add nothing anyway. For example, counts 2 and 1.5 give 3.5.
                    val totalCount = bodyItemDataList.foldRight(BigDecimal.ZERO) { d, acc ->
                        acc.add(d.bodyData.count)
                    }
                    // The sum is read from the header after the save; a null total is shown as
                    // zero.
                    val totalSumm = document.getHeaderData().total ?: BigDecimal.ZERO
                    uiState.update {
                        it.copy(
                            totalCount = totalCount,
                            totalSumm = totalSumm,
                            bodyItemData = bodyItemDataList,
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                uiState.update {
                    it.copy(
                        exception = e,
                    )
                }
            } finally {
                uiState.update {
                    it.copy(
                        isLoading = false,
                    )
                }
            }
        }
    }

    fun nameSelected(name: String) {
        // Does nothing unless a barcode was stored by the CustomProductNameException path in
        // barcodeScanned.
        uiState.value.barcode?.let { barcodeScanned(it, name) }
    }

    /**
     * Offers the chosen product through foundItems: either its existing position with a scanned
     * count of zero, or a newly created position.
     */
    fun productSelected(productData: ProductData) {
        viewModelScope.launch {
            try {
                uiState.update {
                    it.copy(
                        isLoading = true,
                    )
                }

                // The search uses the visible list in state. A product whose position has count
                // zero was filtered out of that list, so it is not found here and
                // createBodyItemDataByProduct is called.
                val position = uiState.value.bodyItemData.firstOrNull { it.productData.id == productData.id }
                val foundItems = if (position != null) {
                    listOf(ScannedBodyItemData(position, BigDecimal.ZERO))
                } else {
                    listOf(document.createBodyItemDataByProduct(productData))
                }

                val bodyItemDataList = getVisibleBodyItemDataList()
                uiState.update {
                    it.copy(
                        bodyItemData = bodyItemDataList,
                        foundItems = foundItems,
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                uiState.update {
                    it.copy(
                        exception = e,
                    )
                }
            } finally {
                uiState.update {
                    it.copy(
                        isLoading = false,
                    )
                }
            }
        }
    }

    /**
     * Offers an already listed row through foundItems with a scanned count of zero; the document
     * is not changed.
     */
    fun itemClicked(bodyItemData: BodyItemData) {
        uiState.update {
            it.copy(
                foundItems = listOf(ScannedBodyItemData(bodyItemData, BigDecimal.ZERO)),
            )
        }
    }

    /**
     * Writes the edited position and then recomputes the list and totals; a row saved with count
     * zero drops out of the visible list.
     */
    fun saveBodyItemData(bodyItemData: BodyItemData) {
        viewModelScope.launch {
            try {
                uiState.update {
                    it.copy(
                        isLoading = true,
                    )
                }
                document.saveBodyData(bodyItemData.bodyData)
                val bodyItemDataList = getVisibleBodyItemDataList()
                val totalCount = bodyItemDataList.foldRight(BigDecimal.ZERO) { d, acc ->
                    acc.add(d.bodyData.count)
                }
                val totalSumm = document.getHeaderData().total ?: BigDecimal.ZERO

                uiState.update {
                    it.copy(
                        totalCount = totalCount,
                        totalSumm = totalSumm,
                        bodyItemData = bodyItemDataList,
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                uiState.update {
                    it.copy(
                        exception = e,
                    )
                }
            } finally {
                uiState.update {
                    it.copy(
                        isLoading = false,
                    )
                }
            }
        }
    }

    fun saveHeader() {
        viewModelScope.launch {
            // Starts from the stored header, so fields that are not edited in state, such as
            // documentType and total, are kept by copy.
            val updateData = document.getHeaderData()
            uiState.update {
                it.copy(
                    isLoading = true,
                    isSaveHeaderEnabled = false,
                )
            }
            try {
                // Only date, code id, contractor id and number are taken from state; the names
                // shown in state are not written.
                document.setHeaderData(
                    updateData.copy(
                        date = uiState.value.date,
                        codeId = uiState.value.codeId,
                        contractorId = uiState.value.contractorId,
                        documentNumber = uiState.value.number,
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
                uiState.update {
                    // On failure, saving is re-enabled so the user can retry, and the return skips
                    // both the saved message and the event.
                    it.copy(
                        isLoading = false,
                        isSaveHeaderEnabled = true,
                        exception = e,
                    )
                }
                return@launch
            }
            uiState.update {
                it.copy(
                    isLoading = false,
                    hasHeaderSavedMessage = true,
                )
            }
            // Sent only after a successful write, and it carries the header as read back from the
            // document.
            EventBus.sendEvent(HeaderDataChangedEvent(document.getHeaderData()))
        }
    }

    /**
     * Clears foundItems once the UI has shown them, so the same matches are not offered again when
     * the state is collected again.
     */
    fun foundItemsShown() {
        uiState.update {
            it.copy(
                foundItems = null,
            )
        }
    }

    /**
     * Clears the candidate names; barcode stays set, so a later nameSelected can still reuse it.
     */
    fun foundNamesShown() {
        uiState.update {
            it.copy(
                foundNames = null,
            )
        }
    }

    /**
     * Fills state from the document: header fields, names for the stored code and contractor ids,
     * visible positions and totals. A null id leaves both the id and the name null in state.
     */
    private fun load() {
        viewModelScope.launch {
            try {
                uiState.update {
                    it.copy(
                        isLoading = true,
                    )
                }
                val headerData = document.getHeaderData()
                val contractorData = headerData.contractorId?.let {
                    App.domainProvider.getContractorById(it)
                }?.getContractorData()
                val codeData = headerData.codeId?.let {
                    // The code lookup uses the header's own document type, because state does not
                    // have it yet.
                    App.domainProvider.getCodeById(it, headerData.documentType)
                }?.getCodeData()
                val bodyItemDataList = getVisibleBodyItemDataList()
                val totalCount = bodyItemDataList.foldRight(BigDecimal.ZERO) { d, acc ->
                    acc.add(d.bodyData.count)
                }
                val totalSumm = document.getHeaderData().total ?: BigDecimal.ZERO
                // documentType is set here for the first time, and codeSelected depends on it.
                uiState.update {
                    it.copy(
                        codeId = codeData?.id,
                        code = codeData?.name,
                        number = headerData.documentNumber,
                        totalCount = totalCount,
                        totalSumm = totalSumm,
                        contractorId = contractorData?.id,
                        contractor = contractorData?.name,
                        date = headerData.date,
                        documentType = headerData.documentType,
                        bodyItemData = bodyItemDataList
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                uiState.update {
                    it.copy(
                        exception = e,
                    )
                }
            } finally {
                uiState.update {
                    it.copy(
                        isLoading = false,
                    )
                }
            }
        }
    }

    /**
     * position is an index into bodyItemData in state, which holds only visible rows. An index out
     * of range removes nothing, but the list and totals are still refreshed.
     */
    fun removePosition(position: Int) {
        viewModelScope.launch {
            try {
                uiState.update {
                    it.copy(
                        isLoading = true,
                    )
                }
                uiState.value.bodyItemData.getOrNull(position)?.let { document.removeBodyItemData(it) }
                val bodyItemDataList = getVisibleBodyItemDataList()
                val totalCount = bodyItemDataList.foldRight(BigDecimal.ZERO) { d, acc ->
                    acc.add(d.bodyData.count)
                }
                val totalSumm = document.getHeaderData().total ?: BigDecimal.ZERO

                uiState.update {
                    it.copy(
                        totalCount = totalCount,
                        totalSumm = totalSumm,
                        bodyItemData = bodyItemDataList,
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                uiState.update {
                    it.copy(
                        exception = e,
                    )
                }
            } finally {
                uiState.update {
                    it.copy(
                        isLoading = false,
                    )
                }
            }
        }
    }

    // Positions with a zero count are not shown
    private suspend fun getVisibleBodyItemDataList(groupId: String? = null): List<BodyItemData> {
        // compareTo is used instead of equals because BigDecimal.equals also compares scale: 0.00
        // equals ZERO is false, while compareTo returns 0.
        return document.getBodyItemDataList(groupId).filter { it.bodyData.count.compareTo(BigDecimal.ZERO) != 0 }
    }

    fun switchTab() {
        // Saves only when header edits are pending; the two lookups set the flag in finally, even
        // when they fail.
        if (uiState.value.isSaveHeaderEnabled) {
            saveHeader()
        }
    }

    /**
     * exception, foundItems, foundNames and hasHeaderSavedMessage are one-shot values that the UI
     * clears through the matching callbacks. date stays at today until load replaces it with the
     * header date.
     */
    data class UiState(
        val isLoading: Boolean = false,
        val isSaveHeaderEnabled: Boolean = false,
        val codeId: String? = null,
        val code: String? = null,
        val number: String? = null,
        val totalCount: BigDecimal = BigDecimal.ZERO,
        val totalSumm: BigDecimal = BigDecimal.ZERO,
        val contractorId: String? = null,
        val contractor: String? = null,
        val date: LocalDate = LocalDate.now(),
        val documentType: DocumentType? = null,
        val bodyItemData: List<BodyItemData> = emptyList(),
        val exception: Exception? = null,
        val hasHeaderSavedMessage: Boolean = false,
        val foundItems: List<ScannedBodyItemData>? = null,
        val barcode: String? = null,
        val foundNames: List<String>? = null,
    )
}
