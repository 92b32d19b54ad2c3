/*
 * Wraps one document body position, identified by id, and updates its count through the document
 * DAO. The loaded row is cached, either when passed to the secondary constructor or on the first
 * lookup. Both count updates reload the row, save it and announce the change on the event bus, but
 * they leave the cached copy untouched.
 */
package ru.melsaro.mterm.domain

import java.math.BigDecimal
import ru.melsaro.mterm.common.EventBus
import ru.melsaro.mterm.common.data.BodyItemData
import ru.melsaro.mterm.common.errors.PositionNotFoundException
import ru.melsaro.mterm.common.events.PositionDataChangedEvent
import ru.melsaro.mterm.dao.DocumentDao

class Position constructor(
    private val documentDao: DocumentDao,
    val positionId: String,
) {

    /**
     * Null until supplied by the secondary constructor or loaded by getPositionData.
     */
    private var bodyItemData: BodyItemData? = null

    constructor(
        documentDao: DocumentDao,
        bodyItemData: BodyItemData,
    ) : this(
        documentDao,
        bodyItemData.bodyData.id
    ) {
        this.bodyItemData = bodyItemData
    }

    /**
     * Returns the cached row when set. Otherwise it loads, stores and returns the row, throwing
     * PositionNotFoundException if the DAO finds none.
     */
    suspend fun getPositionData(): BodyItemData = bodyItemData ?: run {
        documentDao.getPositionData(positionId)?.also {
            bodyItemData = it
        } ?: throw PositionNotFoundException(positionId)
    }

    /**
     * Adds to the stored count; for example, 2 plus 0.5 gives 2.5, and a negative value lowers it.
     */
    suspend fun addCount(count: BigDecimal) {
        documentDao.getPositionData(positionId)?.let { data ->
            data.bodyData.count = data.bodyData.count.add(count)
            // Flags the row as modified before it is saved.
            data.bodyData.isModified = true
            documentDao.saveBodyData(data.bodyData)
            // The event carries the saved data and is sent only after the save returns.
            EventBus.sendEvent(PositionDataChangedEvent(data))
        } ?: throw PositionNotFoundException(positionId)
    }

    /**
     * Replaces the stored count outright instead of adding to it.
     */
    suspend fun editCount(count: BigDecimal) {
        documentDao.getPositionData(positionId)?.let { data ->
            data.bodyData.count = count
            data.bodyData.isModified = true
            documentDao.saveBodyData(data.bodyData)
            EventBus.sendEvent(PositionDataChangedEvent(data))
        } ?: throw PositionNotFoundException(positionId)
    }

}
