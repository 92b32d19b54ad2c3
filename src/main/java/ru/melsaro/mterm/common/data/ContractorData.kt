package ru.melsaro.mterm.common.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Класс для переноса данных о контрагенте
 * A class for transferring contractor data
 */
@Entity(tableName = "contractor")
data class ContractorData(
    @PrimaryKey
    val id: String,
    val name: String,
)
