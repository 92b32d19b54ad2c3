/*
 * Lists the kinds of synchronization step: registering new products and documents, uploading
 * documents by type, and downloading stores, documents, contractors, codes and product catalogue
 * data.
 */
package ru.melsaro.mterm.domain

enum class SynchronizationStep {
    RegisterNewProducts,

    RegisterNewIncomeDocuments,
    RegisterNewOutgoingDocuments,

    UploadIncomeDocuments,
    UploadOutgoingDocuments,
    UploadInventoryDocuments,

    DownloadStores,
    DownloadIncomeDocuments,
    DownloadOutgoingDocuments,
    DownloadInventoryDocuments,

    DownloadContractors,
    DownloadIncomeCodes,
    DownloadOutgoingCodes,

    DownloadGroups,
    DownloadProducts,
    DownloadProductUnits,
    DownloadBarcodes,
    DownloadPrice,
}
