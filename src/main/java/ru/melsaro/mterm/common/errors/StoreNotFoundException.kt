/*
 * Unchecked exception that carries storeId as a public field, for handlers to report.
 */
package ru.melsaro.mterm.common.errors

class StoreNotFoundException(val storeId: String) : RuntimeException()
