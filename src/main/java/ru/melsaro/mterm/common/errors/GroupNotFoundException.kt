/*
 * Unchecked exception that exposes groupId publicly for whatever code catches it.
 */
package ru.melsaro.mterm.common.errors

class GroupNotFoundException(val groupId: String) : RuntimeException()
