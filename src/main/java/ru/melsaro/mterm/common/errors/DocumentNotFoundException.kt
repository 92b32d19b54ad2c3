/*
 * Unchecked exception that carries documentId as a public field; no message or cause is passed to
 * the superclass.
 */
package ru.melsaro.mterm.common.errors

class DocumentNotFoundException(val documentId: String) : RuntimeException()
