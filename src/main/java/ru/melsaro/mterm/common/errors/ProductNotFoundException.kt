/*
 * Unchecked exception that carries productId publicly and passes no message to the superclass.
 */
package ru.melsaro.mterm.common.errors

class ProductNotFoundException(val productId: String) : RuntimeException()
