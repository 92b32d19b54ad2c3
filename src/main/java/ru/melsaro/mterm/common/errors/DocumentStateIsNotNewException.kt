/*
 * Unchecked exception with no parameters and a fixed message, so callers can tell it apart only by
 * its type.
 */
package ru.melsaro.mterm.common.errors

class DocumentStateIsNotNewException : RuntimeException("Document state is not new")
