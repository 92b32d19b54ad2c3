/*
 * STAND-IN, not the real back-office server. A small in-memory replacement for the REST server
 * behind ru.melsaro.mterm.api.MercuryApi, for tests and local runs only.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import java.net.InetSocketAddress

/**
 * Stand-in for the back-office REST server. It loads its tables from a JSON data file at start,
 * keeps them in memory and answers every MercuryApi endpoint from them. The data file is one JSON
 * object whose keys are table names and whose values are arrays of rows, each row with the JSON
 * field names of api/data: sklad, sklad_with_firm, cod_prih, cod_rash, grouptovar, edizm, tovar,
 * scancod, price, prihod_header, prihod_body, rashod_header, rashod_body, revision_header,
 * revision_body. Nothing is written back to the file.
 */
class MercuryStub(dataFile: File) {
    private val tables: MutableMap<String, MutableList<JsonObject>> =
        Json.parseToJsonElement(dataFile.readText()).jsonObject
            .mapValuesTo(mutableMapOf()) { (_, rows) -> rows.jsonArray.map(JsonElement::jsonObject).toMutableList() }

    /** The last id handed out per table, so an id from a *_gen_id call is never handed out twice. */
    private val lastIds = mutableMapOf<String, Int>()

    private var server: HttpServer? = null

    /** One endpoint: method, path pattern (its groups are the numeric path keys) and action. */
    private class Route(val method: String, path: String, val action: (List<Int>, List<JsonObject>) -> List<JsonObject>) {
        val regex = Regex("(?:.*/)?$path")
    }

    private val routes = listOf(
        Route("GET", "scancod") { _, _ -> table("scancod") },
        Route("GET", "sklad_with_firm") { _, _ -> table("sklad_with_firm") },
        // REVISION_COUNT is the number of inventories the stub holds for the store.
        Route("GET", "sklad") { _, _ ->
            table("sklad").map { sklad ->
                JsonObject(sklad + ("REVISION_COUNT" to JsonPrimitive(where("revision_header", "FK_BD_FIRM", sklad.int("FIELD_KEY")).size)))
            }
        },
        Route("GET", "tovar_gen_id") { _, _ -> listOf(fieldKey(newId("tovar"))) },
        Route("POST", "tovar") { _, rows -> rows.map(::addTovar) },
        Route("GET", "tovar") { _, _ -> table("tovar") },
        Route("GET", "grouptovar") { _, _ -> table("grouptovar") },
        Route("GET", "edizm") { _, _ -> table("edizm") },
        Route("GET", "prihod/cod_prih") { _, _ -> table("cod_prih") },
        Route("GET", "prihod/header_gen_id") { _, _ -> listOf(fieldKey(newId("prihod_header"))) },
        Route("GET", "prihod/header/sklad/(\\d+)") { keys, _ -> where("prihod_header", "FK_BD_FIRM", keys[0]) },
        Route("POST", "prihod/header") { _, rows -> upsert("prihod_header", rows) },
        Route("PUT", "prihod/header") { _, rows -> upsert("prihod_header", rows) },
        Route("GET", "prihod/body/(\\d+)") { keys, _ -> where("prihod_body", "FK_BD_1", keys[0]) },
        Route("PUT", "prihod/bodys") { _, rows -> putBodys("prihod_body", rows) },
        Route("GET", "rashod/cod_rash") { _, _ -> table("cod_rash") },
        Route("GET", "rashod/header_gen_id") { _, _ -> listOf(fieldKey(newId("rashod_header"))) },
        Route("GET", "rashod/header/sklad/(\\d+)") { keys, _ -> where("rashod_header", "FK_BD_FIRM", keys[0]) },
        Route("POST", "rashod/header") { _, rows -> upsert("rashod_header", rows) },
        Route("PUT", "rashod/header") { _, rows -> upsert("rashod_header", rows) },
        Route("GET", "rashod/body/(\\d+)") { keys, _ -> where("rashod_body", "FK_BD_2", keys[0]) },
        Route("PUT", "rashod/bodys") { _, rows -> putBodys("rashod_body", rows) },
        Route("GET", "revision/header/sklad/(\\d+)") { keys, _ -> where("revision_header", "FK_BD_FIRM", keys[0]) },
        Route("GET", "revision/body/(\\d+)") { keys, _ -> where("revision_body", "FK_BD_9", keys[0]) },
        Route("PUT", "revision/bodys") { _, rows -> putBodys("revision_body", rows) },
        Route("GET", "price/(\\d+)") { keys, _ -> where("price", "FK_BD_CENA", keys[0]) },
    )

    /**
     * Starts listening on all interfaces; port 0 takes a free port. Returns the bound port.
     */
    fun start(port: Int = 0): Int {
        val httpServer = HttpServer.create(InetSocketAddress(port), 0)
        httpServer.createContext("/", ::handle)
        httpServer.start()
        server = httpServer
        return httpServer.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** A copy of a table's rows, for tests that check what the app sent. */
    @Synchronized
    fun rows(table: String): List<JsonObject> = table(table).toList()

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        val sameMethod = routes.filter { route -> route.method == exchange.requestMethod }
        var status = 404
        var answer = "no endpoint ${exchange.requestMethod} /$path"
        for (route in sameMethod) {
            val match = route.regex.matchEntire(path) ?: continue
            try {
                val sent = if (route.method == "GET") emptyList() else
                    Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonArray.map(JsonElement::jsonObject)
                val rows = synchronized(this) { route.action(match.groupValues.drop(1).map(String::toInt), sent) }
                status = 200
                answer = JsonArray(rows).toString()
            } catch (e: Exception) {
                status = 400
                answer = e.toString()
            }
            break
        }
        val bytes = answer.encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", if (status == 200) "application/json; charset=utf-8" else "text/plain; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
        exchange.close()
    }

    private fun table(name: String) = tables.getOrPut(name) { mutableListOf() }

    private fun JsonObject.int(field: String) = (this[field] as? JsonPrimitive)?.intOrNull

    private fun where(table: String, field: String, value: Int?) = table(table).filter { row -> row.int(field) == value }

    private fun fieldKey(id: Int) = JsonObject(mapOf("FIELD_KEY" to JsonPrimitive(id)))

    /** The next id of a table: above every FIELD_KEY it holds and every id handed out before. */
    private fun newId(table: String): Int {
        val id = maxOf(lastIds[table] ?: 0, table(table).maxOfOrNull { row -> row.int("FIELD_KEY") ?: 0 } ?: 0) + 1
        lastIds[table] = id
        return id
    }

    /** Replaces (merges into) the row with the same FIELD_KEY, or appends; returns the stored rows. */
    private fun upsert(table: String, rows: List<JsonObject>): List<JsonObject> = rows.map { row ->
        val list = table(table)
        val index = list.indexOfFirst { stored -> stored.int("FIELD_KEY") == row.int("FIELD_KEY") }
        if (index < 0) row.also(list::add) else JsonObject(list[index] + row).also { list[index] = it }
    }

    /**
     * Rows with a FIELD_KEY update stored bodies. Rows without one are new bodies: they get an id,
     * and the count they carry in either CNT or CNT_OLD fills the other, so the full body shape
     * comes back. Returns the stored rows.
     */
    private fun putBodys(table: String, rows: List<JsonObject>): List<JsonObject> = rows.map { row ->
        if (row.containsKey("FIELD_KEY")) return@map upsert(table, listOf(counted(table, row))).single()
        val count = row["CNT"] ?: row["CNT_OLD"]
        val counts = if (count == null) emptyMap() else mapOf("CNT" to (row["CNT"] ?: count), "CNT_OLD" to (row["CNT_OLD"] ?: count))
        JsonObject(mapOf("FIELD_KEY" to JsonPrimitive(newId(table))) + row + counts).also(table(table)::add)
    }

    /**
     * An inventory body comes with the count it was downloaded with in COUNT_11 and the terminal's
     * change in COUNT_REAL; the server adds the change, so counts from several terminals add up.
     */
    private fun counted(table: String, row: JsonObject): JsonObject {
        val change = (row["COUNT_REAL"] as? JsonPrimitive)?.contentOrNull
        if (table != "revision_body" || change == null) return row
        val base = (row["COUNT_11"] as? JsonPrimitive)?.contentOrNull ?: "0"
        return JsonObject(row + ("COUNT_11" to JsonPrimitive(base.toBigDecimal().add(change.toBigDecimal()).toPlainString())))
    }

    /**
     * Stores a NewTovar as a product (accuracy from the unit of that name, no group) and its
     * SCANCOD as a barcode of that product. Returns the stored product.
     */
    private fun addTovar(newTovar: JsonObject): JsonObject {
        val unit = table("edizm").firstOrNull { edIzm -> edIzm["NAME"] == newTovar["ED_IZM_NAME"] }
        val tovar = JsonObject(
            mapOf(
                "FIELD_KEY" to newTovar.getValue("FIELD_KEY"),
                "NAME" to newTovar.getValue("NAME"),
                "ED_IZM_NAME" to newTovar.getValue("ED_IZM_NAME"),
                "ACCURACY" to (unit?.get("ACCURACY") ?: JsonPrimitive(0)),
                "ARTICUL" to JsonNull,
                "GRP_LB" to JsonPrimitive(0),
                "GRP_RB" to JsonPrimitive(0),
                "LAST_CENA_PR" to JsonNull,
                "FK_GRT" to JsonNull,
            ),
        )
        upsert("tovar", listOf(tovar))
        table("scancod") += JsonObject(
            mapOf(
                "FIELD_KEY" to JsonPrimitive(newId("scancod")),
                "FK_BD_TOVAR" to newTovar.getValue("FIELD_KEY"),
                "SCANCOD" to newTovar.getValue("SCANCOD"),
                "COL" to JsonPrimitive(0),
            ),
        )
        return tovar
    }
}

/**
 * Command line: data file (default stubs/data/mercury.json) and port (default 35331, the app's
 * default port). Runs until the process is stopped.
 */
fun main(args: Array<String>) {
    val stub = MercuryStub(File(args.getOrElse(0) { "stubs/data/mercury.json" }))
    val port = stub.start(args.getOrNull(1)?.toInt() ?: 35331)
    println("MercuryStub (stand-in back-office server) listening on port $port")
    Thread.currentThread().join()
}
