/*
 * Unchecked exception that holds an integer code as a public field, with no message text.
 */
package ru.melsaro.mterm.common.errors

class ResponseException(val code: Int) : RuntimeException()
