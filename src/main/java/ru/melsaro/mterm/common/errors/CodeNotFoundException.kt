/*
 * Unchecked exception that exposes the failing codeId as a public field and passes no message
 * text.
 */
package ru.melsaro.mterm.common.errors

class CodeNotFoundException(val codeId: String) : RuntimeException()
