/*
 * Holds one store's id, name and price id as plain values.
 */
package ru.melsaro.mterm.dao.entity

data class StoreEntity(
    val id: String,
    val name: String,
    val priceId: String)
