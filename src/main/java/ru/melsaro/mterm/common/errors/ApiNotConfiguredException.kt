/*
 * Unchecked exception with no message or fields, so only its type identifies the failure.
 */
package ru.melsaro.mterm.common.errors

class ApiNotConfiguredException : RuntimeException()
