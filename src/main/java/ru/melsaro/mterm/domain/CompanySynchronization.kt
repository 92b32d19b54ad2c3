/*
 * Resynchronizes a company's local data by emptying the store, product, contractor, code, document
 * and price tables and then downloading everything again. Each stage is announced on the producer
 * channel before it runs. The store list is fetched once and drives the per-store document and
 * price requests.
 */
package ru.melsaro.mterm.domain

import kotlinx.coroutines.channels.ProducerScope

/**
 * Every local table is cleared before any download starts. The caller runs this inside one
 * database transaction, so a failure partway rolls the clearing back and the old data stays.
 */
internal suspend fun Company.synchronizeAll(scope: ProducerScope<SynchronizationStep>) {
    // Удаление устаревших данных.
    storeDao.deleteAll()
    productDao.deleteAllGroup()
    productDao.deleteAllProduct()
    productDao.deleteAllBarcode()
    productDao.deleteAllProductUnits()
    contractorDao.deleteAll()
    codeDao.deleteAll()
    documentDao.deleteAll()
    priceDao.deleteAll()
    // Загрузка данных.
    scope.send(SynchronizationStep.DownloadStores)
    // The four per-store loops below reuse this one list, so an empty list skips all document and
    // price requests.
    val storeDataList = requestStoreDataList()
    scope.send(SynchronizationStep.DownloadIncomeDocuments)
    storeDataList.forEach { store ->
        requestIncomeDocumentList(store.id).forEach { document ->
            requestIncomeBodyDataList(document.id)
        }
    }
    scope.send(SynchronizationStep.DownloadOutgoingDocuments)
    storeDataList.forEach { store ->
        requestOutgoingDocumentList(store.id).forEach { document ->
            requestOutgoingBodyDataList(document.id)
        }
    }
    scope.send(SynchronizationStep.DownloadInventoryDocuments)
    storeDataList.forEach { store ->
        requestInventoryList(store.id).forEach { document ->
            requestInventoryBodyDataList(document.id)
        }
    }
    scope.send(SynchronizationStep.DownloadPrice)
    // Stores that share a priceId cause that price to be requested once per store.
    storeDataList.forEach { store ->
        requestPrice(store.priceId)
    }
    scope.send(SynchronizationStep.DownloadContractors)
    requestContractorDataList()
    scope.send(SynchronizationStep.DownloadIncomeCodes)
    requestIncomeCodeDataList()
    scope.send(SynchronizationStep.DownloadOutgoingCodes)
    requestOutgoingCodeDataList()
    scope.send(SynchronizationStep.DownloadGroups)
    requestGroupDataList()
    scope.send(SynchronizationStep.DownloadProducts)
    requestProductDataList()
    scope.send(SynchronizationStep.DownloadProductUnits)
    requestProductUnitDataList()
    scope.send(SynchronizationStep.DownloadBarcodes)
    requestBarcodeDataList()
}
