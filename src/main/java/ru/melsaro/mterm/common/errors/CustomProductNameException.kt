/*
 * Unchecked exception that holds a barcode together with a list of names, and passes no message.
 */
package ru.melsaro.mterm.common.errors

class CustomProductNameException(
    val barcode: String,
    val names: List<String>
) : RuntimeException()
