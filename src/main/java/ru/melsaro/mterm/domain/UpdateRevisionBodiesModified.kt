/*
 * Clears the modified flag of every revision body, one DAO call per body, keyed by its FIELD_KEY
 * text.
 */
package ru.melsaro.mterm.domain

import ru.melsaro.mterm.api.data.RevisionBody

suspend fun updateRevisionBodiesModified(bodies: List<RevisionBody>, company: Company) {
    for (body in bodies) {
        company.documentDao.updateBodyModified(body.FIELD_KEY.toString(), false)
    }
}
