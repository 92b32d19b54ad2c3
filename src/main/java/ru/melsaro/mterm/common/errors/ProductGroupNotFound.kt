/*
 * Unchecked exception whose groupId is private, so code that catches it cannot read that value
 * back.
 */
package ru.melsaro.mterm.common.errors

class ProductGroupNotFound(private val groupId: String) : RuntimeException()
