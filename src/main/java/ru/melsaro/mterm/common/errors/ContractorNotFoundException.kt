/*
 * Unchecked exception that exposes contractorId publicly, so a handler can report which contractor
 * was involved.
 */
package ru.melsaro.mterm.common.errors

class ContractorNotFoundException(val contractorId: String) : RuntimeException()
