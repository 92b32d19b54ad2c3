package ru.melsaro.mterm.common.data

/**
 * Класс для переноса данных о хосте
 * A class for transferring host data
 */
data class HostData (
    val address: String,
    val port: Int
)
