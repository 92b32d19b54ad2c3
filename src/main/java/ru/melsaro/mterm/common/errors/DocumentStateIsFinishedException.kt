/*
 * Unchecked exception with no parameters and a fixed message, so every instance reads the same.
 */
package ru.melsaro.mterm.common.errors

class DocumentStateIsFinishedException : RuntimeException("Document state is finished")
