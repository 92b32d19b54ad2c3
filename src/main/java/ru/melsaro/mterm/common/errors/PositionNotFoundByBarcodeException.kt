/*
 * Unchecked exception that carries the barcode as a public field and passes no message.
 */
package ru.melsaro.mterm.common.errors

class PositionNotFoundByBarcodeException(val barcode: String) : RuntimeException()
