/*
 * Unchecked exception with no fields or message, so only its type carries meaning.
 */
package ru.melsaro.mterm.common.errors

class StoreNotSelectedException : RuntimeException()
