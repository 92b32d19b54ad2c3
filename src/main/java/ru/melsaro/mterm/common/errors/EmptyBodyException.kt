/*
 * Unchecked exception with no message or fields, identified only by its class.
 */
package ru.melsaro.mterm.common.errors

class EmptyBodyException : RuntimeException()
