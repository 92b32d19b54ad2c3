/*
 * Lists the stages a document can be in, in declared order.
 */
package ru.melsaro.mterm.common.data

enum class DocumentState {
    NEW, STARTED, FINISHED, ACCEPTED
}
