/*
 * Dispatches each request by method and normalised path to an endpoint handler, and turns the
 * result into a JSON ApiResponse. Print and drawer requests are parsed from the JSON body into a
 * payload and a PrintRequest, handed to the job manager, and the outcome is mapped to an HTTP
 * status, sometimes after waiting for the job to finish. The read endpoints pull from the printer
 * and job repositories and share one job serialiser. Handlers report bad input by throwing
 * JSONException or IllegalArgumentException, which handle turns into 400 responses.
 */
package printservice.server

import app.api.ApiRequest as HttpRequest
import app.api.ApiResponse
import app.api.ApiSettings
import app.print.jobs.JobAccepted
import app.print.jobs.JobDuplicate
import app.print.jobs.PrintJobManager
import app.print.jobs.PrintRequest
import app.print.jobs.PrinterDisabled
import app.print.jobs.PrinterNotFound
import app.printer.TestPrintFormatter
import app.repository.JobRepository
import app.repository.PrinterRepository
import id.ralmelio.printservice.data.model.JobStatus
import id.ralmelio.printservice.data.model.PrintJob
import printer.PrintJob as PrintPayload
import printer.PrinterCommands
import printer.RawPayload
import printer.TextPayload
import java.util.Base64
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Routes HTTP requests to handlers and builds JSON responses. All printing goes through [PrintJobManager].
 *
 * Endpoints:
 *  - GET  /, /status           service info
 *  - GET  /health
 *  - GET  /printers
 *  - POST /print               { printer, type?, content, copies?, cut?, open_drawer?, job_id?,
 *                                 feed_mm?, force_print?, wait?, timeout_ms? }
 *  - POST /drawer              { printer, wait?, timeout_ms? }
 *  - GET  /jobs/{id}
 *  - GET  /jobs?limit=N
 */
class PrintApiRouter(
    private val printers: PrinterRepository,
    private val jobs: JobRepository,
    private val queue: PrintJobManager,
    private val settings: ApiSettings
) {

    /**
     * The try covers the whole dispatch, so a failed require or a malformed body in any handler
     * becomes a 400 that carries the exception message. Other exception types are not caught here
     * and reach the caller.
     */
    suspend fun handle(req: HttpRequest): ApiResponse {
        return try {
            // Trailing slashes are stripped, so "/print/" matches "/print". A path made only of
            // slashes, such as "//", trims to empty and is restored to "/".
            val path = req.path.trimEnd('/').ifEmpty { "/" }
            when {
                // OPTIONS is answered with an empty 204 before the token check, so preflight
                // requests never need credentials.
                req.method == "OPTIONS" -> ApiResponse("", 204)

                // Everything past this line requires a valid API token when one is configured.
                else -> {
                    // The config is read on every request, so a change to requireToken or token
                    // applies from the next call.
                    val server = settings.publicConfig.value
                    if (server.requireToken && !checkAuth(req, server.token)) {
                        return errorResponse("UNAUTHORIZED", 401, "Invalid or missing API token")
                    }

                    when {
                        req.method == "GET" && (path == "/" || path == "/status") ->
                            jsonResponse(info())

                        req.method == "GET" && path == "/health" ->
                            jsonResponse(JSONObject().put("ok", true))

                        req.method == "GET" && path == "/printers" ->
                            jsonResponse(JSONObject().put("ok", true).put("printers", listPrinters()))

                        req.method == "POST" && path == "/print" ->
                            handlePrint(req)

                        req.method == "POST" && path == "/drawer" ->
                            cashDrawer(req)

                        // Everything after "/jobs/" is taken as the job id, including any further
                        // slashes. "/jobs/" alone has already lost its slash and lands on the list
                        // branch below.
                        req.method == "GET" && path.startsWith("/jobs/") ->
                            getJob(path.removePrefix("/jobs/"))

                        // A missing or non-numeric limit falls back to 50, and listJobs clamps the
                        // result further.
                        req.method == "GET" && path == "/jobs" ->
                            listJobs(req.query["limit"]?.toIntOrNull() ?: 50)

                        else -> errorResponse("NOT_FOUND", 404, "Unknown endpoint ${req.method} $path")
                    }
                }
            }
        } catch (e: JSONException) {
            errorResponse("INVALID_JSON", 400, e.message ?: "Malformed JSON body")
        } catch (e: IllegalArgumentException) {
            errorResponse("INVALID_REQUEST", 400, e.message ?: "Invalid request")
        }
    }

    // ---- Endpoints ----

    suspend fun handlePrint(req: HttpRequest): ApiResponse {
        val body = parseJsonBody(req)
        val alias = body.optString("printer").trim()
        require(alias.isNotEmpty()) { "'printer' is required (alias or name)" }
        // An absent, empty or whitespace-only type becomes "receipt".
        val type = body.optString("type", "receipt").trim().ifEmpty { "receipt" }

        val payloadText = body.optString("content", "")
        // The order of these branches picks the payload. Non-blank raw wins even when content is
        // also given, then non-empty content, then the type-specific defaults. For example,
        // {"printer":"bar","type":"cash_drawer"} with neither raw nor content yields the
        // drawer-kick bytes.
        val payload = when {
            // `raw` carries a base64 ESC/POS byte stream, `content` pre-rendered text; a cash_drawer
            // or test_print job may come with neither.
            body.optString("raw", "").isNotBlank() -> {
                val bytes = try {
                    // The MIME decoder accepts line breaks inside the base64. A decoding failure
                    // is rethrown with a fixed message, which handle reports as INVALID_REQUEST.
                    Base64.getMimeDecoder().decode(body.optString("raw", "").trim())
                } catch (e: IllegalArgumentException) {
                    throw IllegalArgumentException("'raw' is not valid base64")
                }
                RawPayload(bytes)
            }
            payloadText.isNotEmpty() -> TextPayload(payloadText)
            // cash_drawer is a payloadless pulse — render a drawer-kick command instead of requiring content.
            type == "cash_drawer" -> RawPayload(PrinterCommands.DRAWER_KICK_COMMAND)
            // test_print with no content: fall back to the printer's test receipt.
            type == "test_print" -> {
                // The printer is looked up here only to build its test page. The alias is still
                // passed on to submission unchanged.
                val printer = printers.getByAliasOrName(alias)
                    ?: return errorResponse("PRINTER_NOT_FOUND", 404, "No printer with alias or name '$alias'")
                TextPayload(TestPrintFormatter.buildTestPage(printer))
            }
            else -> throw IllegalArgumentException("'content' (formatted text) or 'raw' (base64 ESC/POS) is required")
        }

        return submitJobWith(payload, alias, type, body)
    }

    /**
     * Always sends the drawer-kick bytes with type "cash_drawer". Apart from printer, the body is
     * read only for wait and timeout_ms in submitJob.
     */
    private suspend fun cashDrawer(req: HttpRequest): ApiResponse {
        val body = parseJsonBody(req)
        val alias = body.optString("printer").trim()
        require(alias.isNotEmpty()) { "'printer' is required" }
        val request = PrintRequest(
            alias,
            RawPayload(PrinterCommands.DRAWER_KICK_COMMAND),
            null,
            "cash_drawer",
            null,
            false,
            false,
            null,
            false
        )
        return submitJob(request, body)
    }

    suspend fun getJob(jobId: String): ApiResponse {
        val job = jobs.getById(jobId) ?: return errorResponse("JOB_NOT_FOUND", 404, "Job '$jobId' not found")
        return jsonResponse(jobResponse(job))
    }

    suspend fun listJobs(limit: Int): ApiResponse {
        val arr = JSONArray()
        // Clamping turns 0 or a negative limit into 1, and 1000 into 500.
        jobs.getRecent(limit.coerceIn(1, 500)).forEach { arr.put(jobToJson(it)) }
        return jsonResponse(JSONObject().put("ok", true).put("jobs", arr))
    }

    suspend fun listPrinters(): JSONArray {
        val arr = JSONArray()
        // Disabled printers are listed too, with their enabled flag, so clients can show them.
        printers.getAll().forEach { p ->
            arr.put(
                JSONObject()
                    .put("id", p.id)
                    .put("alias", p.alias)
                    .put("name", p.name)
                    .put("enabled", p.enabled)
                    .put("connectionType", p.connectionType.name)
                    .put("connection", p.connectionSummary)
                    .put("paperWidthMm", p.paperWidthMm)
                    .put("charsPerLine", p.charsPerLine)
            )
        }
        return arr
    }

    // ---- Core submission ----

    private suspend fun submitJobWith(
        payload: PrintPayload, alias: String, type: String, body: JSONObject
    ): ApiResponse {
        // A blank or whitespace-only job_id is sent as null rather than as an empty id.
        val jobId = body.optString("job_id", "").trim().ifEmpty { null }
        val request = PrintRequest(
            alias,
            payload,
            jobId,
            type,
            if (body.has("copies") && !body.isNull("copies")) body.optInt("copies") else null,
            if (body.has("cut") && !body.isNull("cut")) body.optBoolean("cut") else null,
            if (body.has("open_drawer") && !body.isNull("open_drawer")) body.optBoolean("open_drawer") else null,
            if (body.has("feed_mm")) body.optDouble("feed_mm").toFloat() else null,
            body.optBoolean("force_print", false)
        )
        return submitJob(request, body)
    }

    suspend fun submitJob(request: PrintRequest, body: JSONObject): ApiResponse {
        // Maps each outcome to a status: 404 for an unknown printer, 409 for a disabled one, 200
        // with "duplicate": true for a repeated job.
        return when (val outcome = queue.submitJob(request)) {
            is PrinterNotFound -> errorResponse(
                "PRINTER_NOT_FOUND", 404, "No printer with alias or name '${outcome.key}'"
            )

            is PrinterDisabled -> errorResponse(
                "PRINTER_DISABLED", 409, "Printer '${outcome.printer.name}' (${outcome.printer.alias}) is disabled"
            )

            is JobDuplicate -> jsonResponse(jobResponse(outcome.job).put("duplicate", true))

            is JobAccepted -> {
                // wait defaults to true, so callers block for a result unless they opt out.
                val wait = body.optBoolean("wait", true)
                // The timeout is clamped to 1 to 60 seconds. For example, 500 becomes 1000, 120000
                // becomes 60000, and an absent value becomes 25000.
                val timeoutMs = body.optLong("timeout_ms", 25_000L).coerceIn(1_000L, 60_000L)
                val finalJob = if (wait) {
                    // If the wait yields null, the stored job is read again, and the accepted
                    // snapshot is the last fallback.
                    queue.awaitTerminal(outcome.job.jobId, timeoutMs)
                        ?: jobs.getById(outcome.job.jobId) ?: outcome.job
                } else {
                    jobs.getById(outcome.job.jobId) ?: outcome.job
                }
                // A terminal job gives 200, a still-running one 202. A FAILED job still returns
                // 200, with ok false set by jobResponse.
                val code = if (finalJob.isTerminal()) 200 else 202
                ApiResponse(jobResponse(finalJob).toString(), code)
            }
        }
    }

    // ---- Helpers ----

    private fun parseJsonBody(req: HttpRequest): JSONObject {
        // A missing body and a whitespace-only body are both rejected with the same message.
        val text = req.body?.trim().orEmpty()
        if (text.isEmpty()) throw IllegalArgumentException("JSON body is required")
        return JSONObject(text)
    }

    /** Token from a Bearer authorization header, else the x-api-token header, else the token query parameter. */
    private fun presentedToken(req: HttpRequest): String? {
        // The "Bearer " prefix is matched case-insensitively, and substring(7) drops exactly those
        // seven characters. Any other authorization scheme falls through to the next source.
        val bearer = req.headers["authorization"]?.trim()
            ?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }
            ?.substring(7)?.trim()
        // A Bearer header takes priority over x-api-token and the query token. An empty Bearer
        // value is returned as "" and does not fall back.
        return bearer
            ?: req.headers["x-api-token"]?.trim()
            ?: req.query["token"]?.trim()
    }

    /** Constant-time comparison of the presented token against the configured one. */
    private fun checkAuth(req: HttpRequest, expected: String): Boolean {
        val presented = presentedToken(req) ?: return false
        // Lengths must match before any characters are compared.
        if (presented.length != expected.length) return false
        var diff = 0
        // Each character pair is XORed and the results are ORed together, so the loop checks every
        // position instead of stopping at the first mismatch. diff stays 0 only if all characters
        // are equal.
        for (i in presented.indices) diff = diff or (presented[i].code xor expected[i].code)
        return diff == 0
    }

    suspend fun info(): JSONObject {
        val server = settings.publicConfig.value
        val obj = JSONObject()
            .put("ok", true)
            .put("app", "Elang Print Service")
            .put("version", "0.8.1")
            .put("port", server.port)
            .put("bind", server.bindAddress())
        obj.put("printers", listPrinters())
        return obj
    }

    companion object {
        /**
         * Always status 200; errorResponse and the 202 path set other statuses.
         */
        private fun jsonResponse(obj: JSONObject) =
            ApiResponse(obj.toString(), 200)

        /**
         * Every error body has the shape {"ok":false,"error":{"code":...,"message":...}}, and the
         * HTTP status is passed separately.
         */
        private fun errorResponse(code: String, status: Int, message: String): ApiResponse =
            ApiResponse(
                JSONObject().put("ok", false)
                    .put("error", JSONObject().put("code", code).put("message", message))
                    .toString(),
                status
            )

        /**
         * ok is false only for FAILED, so queued or running jobs report ok true.
         */
        private fun jobResponse(job: PrintJob): JSONObject = jobToJson(job).apply {
            put("ok", job.status != JobStatus.FAILED)
        }

        private fun jobToJson(job: PrintJob): JSONObject = JSONObject().apply {
            put("job_id", job.jobId)
            put("printer", job.printerAlias)
            put("printer_name", job.printerName)
            put("type", job.type)
            put("status", job.status.name)
            put("copies", job.copies)
            put("created_at", job.createdAt)
            // Null timestamps and durations are written as JSONObject.NULL, because org.json's put
            // with a null value removes the key. This way the keys are always present.
            put("started_at", job.startedAt ?: JSONObject.NULL)
            put("completed_at", job.completedAt ?: JSONObject.NULL)
            put("duration_ms", job.getDurationMs() ?: JSONObject.NULL)
            put("retry_count", job.retryCount)
            // The error object appears only when a code or a message exists. A missing code
            // becomes "UNKNOWN" and a missing message becomes "".
            if (job.errorCode != null || job.errorMessage != null) {
                put(
                    "error",
                    JSONObject()
                        .put("code", job.errorCode ?: "UNKNOWN")
                        .put("message", job.errorMessage ?: "")
                )
            }
        }
    }
}
