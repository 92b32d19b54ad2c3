/*
 * STAND-IN, not the real barcode lookup service. A small replacement for the service behind
 * ru.melsaro.mterm.api.BarcodeApi, for tests and local runs only.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Stand-in for the barcode lookup service. GET get_scan_simple.php?scancod=X answers the names it
 * holds for X, one a line; an unknown code gets an empty body. The data file has one
 * `barcode<TAB>name` a line (a barcode with several names has several lines); blank lines and
 * lines starting with # are skipped. The request target may be a path or, when the stub serves as
 * the JVM's HTTP proxy (http.proxyHost/http.proxyPort), an absolute URL such as
 * http://barcodes.example/get_scan_simple.php?scancod=X: only its path and query are read.
 */
class BarcodeStub(dataFile: File) {
    private val names: Map<String, List<String>> = dataFile.readLines()
        .filter { line -> line.isNotBlank() && !line.startsWith("#") }
        .map { line -> line.split('\t', limit = 2) }
        .groupBy({ fields -> fields[0].trim() }, { fields -> fields.getOrElse(1) { "" }.trim() })

    private var server: HttpServer? = null

    /**
     * Starts listening on all interfaces; port 0 takes a free port. Returns the bound port.
     */
    fun start(port: Int = 0): Int {
        val httpServer = HttpServer.create(InetSocketAddress(port), 0)
        httpServer.createContext("/get_scan_simple.php", ::handle)
        httpServer.start()
        server = httpServer
        return httpServer.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val barcode = exchange.requestURI.rawQuery.orEmpty().split('&')
            .map { parameter -> parameter.split('=', limit = 2) }
            .firstOrNull { parameter -> parameter[0] == "scancod" }
            ?.getOrNull(1)?.let { value -> URLDecoder.decode(value, Charsets.UTF_8) }
        val bytes = names[barcode].orEmpty().joinToString("\n").encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "text/plain; charset=utf-8")
        exchange.sendResponseHeaders(200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
        exchange.close()
    }
}

/**
 * Command line: data file (default stubs/data/barcodes.txt) and port (default 8081). Runs until the
 * process is stopped.
 */
fun main(args: Array<String>) {
    val stub = BarcodeStub(File(args.getOrElse(0) { "stubs/data/barcodes.txt" }))
    val port = stub.start(args.getOrNull(1)?.toInt() ?: 8081)
    println("BarcodeStub (stand-in barcode lookup service) listening on port $port")
    Thread.currentThread().join()
}
