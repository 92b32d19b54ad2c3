/*
 * Unchecked exception with a fixed message and no fields, so it should be caught by type rather
 * than by its text.
 */
package ru.melsaro.mterm.common.errors

class DocumentStateIsNotStartedException : RuntimeException("Document state is not started")
