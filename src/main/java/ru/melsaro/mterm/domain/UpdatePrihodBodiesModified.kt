/*
 * Clears the modified flag of every prihod body, one DAO call per body, keyed by its FIELD_KEY
 * text.
 */
package ru.melsaro.mterm.domain

import ru.melsaro.mterm.api.data.PrihodBody

suspend fun updatePrihodBodiesModified(bodies: List<PrihodBody>, company: Company) {
    for (body in bodies) {
        company.documentDao.updateBodyModified(body.FIELD_KEY.toString(), false)
    }
}
