/*
 * Lists the three document kinds; CodeData stores one as part of its key.
 */
package ru.melsaro.mterm.common.data

enum class DocumentType {
    INVENTORY,
    INCOME,
    OUTGOING
}
