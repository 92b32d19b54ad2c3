/*
 * Holds a contractor id and loads its ContractorData through ContractorDao only on first request,
 * then reuses the loaded value for every later call.
 */
package ru.melsaro.mterm.domain

import ru.melsaro.mterm.common.data.ContractorData
import ru.melsaro.mterm.common.errors.ContractorNotFoundException
import ru.melsaro.mterm.dao.ContractorDao

class Contractor(private val contractorDao: ContractorDao, private val contractorId: String) {
    /**
     * Seeds the cache from already-loaded data, so this instance never needs a DAO lookup.
     */
    constructor(contractorDao: ContractorDao, contractorData: ContractorData) : this(
        contractorDao,
        contractorData.id
    ) {
        _contractorData = contractorData
    }

    // Cached after the first successful lookup
    private var _contractorData: ContractorData? = null

    suspend fun getContractorData(): ContractorData {
        if (_contractorData != null) return _contractorData!!
        // When the DAO finds nothing, this throws and leaves the cache null, so a later call
        // retries the lookup.
        _contractorData = contractorDao.getContractorDataById(contractorId)
            ?: throw ContractorNotFoundException(contractorId)
        return _contractorData!!
    }
}
