/*
 * Lazily loads and caches a group's GroupData, which is either passed to the secondary constructor
 * or fetched once from ProductDao by groupId.
 */
package ru.melsaro.mterm.domain

import ru.melsaro.mterm.common.data.GroupData
import ru.melsaro.mterm.common.errors.GroupNotFoundException
import ru.melsaro.mterm.dao.ProductDao

class ProductGroup(private val productDao: ProductDao, val groupId: String) {
    constructor(productDao: ProductDao, groupData: GroupData) : this(productDao, groupData.id) {
        this.groupData = groupData
    }

    private var groupData: GroupData? = null

    suspend fun getGroupData(): GroupData {
        groupData?.let { groupData ->
            return groupData
        }

        // An unknown groupId throws GroupNotFoundException without caching anything, so later
        // calls repeat the lookup.
        this.groupData = productDao.getGroupById(groupId)
            ?: throw GroupNotFoundException(groupId)
        return groupData!!
    }
}
