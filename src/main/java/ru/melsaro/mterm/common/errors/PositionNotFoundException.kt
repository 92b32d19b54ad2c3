/*
 * Unchecked exception whose public field is a bodyId, not a barcode, and which passes no message.
 */
package ru.melsaro.mterm.common.errors

class PositionNotFoundException(val bodyId: String) : RuntimeException()
