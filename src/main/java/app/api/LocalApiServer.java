/*
 * Runs the local HTTP API on NanoHTTPD. Each request is read into an ApiRequest and passed to the
 * router's suspending handle on the server's request thread through runBlocking, and the returned
 * ApiResponse is written back. An oversized body becomes a 413 and any other exception a 500, both
 * with a JSON error body. Every response, success or error, then gets the same connection-close,
 * CORS and no-cache headers.
 */
package app.api;

import printservice.server.PrintApiRouter;


import android.util.Log;


import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;

public final class LocalApiServer extends NanoHTTPD {
    /**
     * Router whose handle method produces the response for each request that gets past body
     * reading.
     */
    public final PrintApiRouter service;

    public LocalApiServer(String hostname, int port, PrintApiRouter service) {
        super(hostname, port);
        this.service = service;
    }

    /**
     * Returns the body for POST and PUT only. Other methods, or a Content-Length that is missing,
     * non-numeric, too large for an int, zero or negative, yield null without touching the stream.
     */
    public static String readBody(NanoHTTPD.IHTTPSession session) throws IOException {
        Integer parsedLength;
        if (session.getMethod() == NanoHTTPD.Method.POST || session.getMethod() == NanoHTTPD.Method.PUT) {
            String contentLength = session.getHeaders().get("content-length");
            int intValue = 0;
            if (contentLength != null && (parsedLength = StringsKt.toIntOrNull(contentLength)) != null) {
                intValue = parsedLength.intValue();
            }
            if (intValue > 0) {
                // Bodies above 8 MiB are rejected
                if (intValue > 8388608) {
                    throw new PayloadTooLargeException();
                }
                // The buffer is sized from the header only after the limit check, so at most
                // 8388608 bytes are allocated.
                byte[] buffer = new byte[intValue];
                InputStream inputStream = session.getInputStream();
                int offset = 0;
                // A read may return fewer bytes than asked, so the loop repeats until the declared
                // length arrives or the stream ends. For example, with Content-Length 10 and a
                // stream that ends after 6 bytes, the loop stops at offset 6.
                while (offset < intValue) {
                    int read = inputStream.read(buffer, offset, intValue - offset);
                    if (read < 0) {
                        break;
                    }
                    offset += read;
                }
                // Only the bytes actually read are decoded, as UTF-8, so a short stream gives a
                // shorter string rather than trailing zero bytes.
                return new String(buffer, 0, offset, Charsets.UTF_8);
            }
            return null;
        }
        return null;
    }

    @Override
    public final NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        NanoHTTPD.Response newFixedLengthResponse;
        Intrinsics.checkNotNullParameter(session, "session");
        // Read before the try so the CORS header can echo the origin on error responses too.
        String origin = session.getHeaders().get("origin");
        try {
            String body = readBody(session);
            String name = session.getMethod().name();
            String uri = session.getUri();
            Intrinsics.checkNotNullExpressionValue(uri, "getUri(...)");
            Map<String, List<String>> parameters = session.getParameters();
            Intrinsics.checkNotNullExpressionValue(parameters, "getParameters(...)");
            // Each query parameter keeps only its first value, and one whose value list is empty
            // maps to an empty string; ?a=1&a=2 yields a=1.
            LinkedHashMap queryMap = new LinkedHashMap(MapsKt.mapCapacity(parameters.size()));
            Iterator<Map.Entry<String, List<String>>> it = parameters.entrySet().iterator();
            while (true) {
                boolean hasNext = it.hasNext();
                Object first = null;
                if (!hasNext) {
                    break;
                }
                Map.Entry entry = (Map.Entry) it.next();
                Object key = entry.getKey();
                List list = (List) entry.getValue();
                Intrinsics.checkNotNullExpressionValue(list, "<get-value>(...)");
                if (!list.isEmpty()) {
                    first = list.get(0);
                }
                String firstValue = (String) first;
                if (firstValue == null) {
                    firstValue = "";
                }
                queryMap.put(key, firstValue);
            }
            Map<String, String> headers = session.getHeaders();
            Intrinsics.checkNotNullExpressionValue(headers, "getHeaders(...)");
            LinkedHashMap headerMap = new LinkedHashMap(MapsKt.mapCapacity(headers.size()));
            for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
                String headerKey = headerEntry.getKey();
                Intrinsics.checkNotNullExpressionValue(headerKey, "<get-key>(...)");
                // Locale.ROOT makes the lower-casing independent of the device locale, as with the
                // Turkish dotless i. If two headers differ only by case, the later entry
                // overwrites the earlier.
                String lowerKey = headerKey.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerKey, "toLowerCase(...)");
                headerMap.put(lowerKey, headerEntry.getValue());
            }
            ApiRequest apiRequest = new ApiRequest(name, uri, queryMap, headerMap, body);
            // runBlocking holds this NanoHTTPD worker thread until handle completes, bridging the
            // suspending router into the synchronous serve callback.
            ApiResponse apiResponse = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> this.service.handle(apiRequest, (Continuation) continuation));
            // lookup returns null for codes without a NanoHTTPD constant; those are sent as 500.
            NanoHTTPD.Response.Status status = NanoHTTPD.Response.Status.lookup(apiResponse.status);
            newFixedLengthResponse = NanoHTTPD.newFixedLengthResponse(status == null ? NanoHTTPD.Response.Status.INTERNAL_ERROR : status, apiResponse.contentType, apiResponse.body);
        } catch (PayloadTooLargeException unused) {
            NanoHTTPD.Response.Status tooLargeStatus = NanoHTTPD.Response.Status.lookup(413);
            // 8192 KB in the message equals readBody's limit of 8388608 bytes, which is 8 × 1024 ×
            // 1024.
            newFixedLengthResponse = NanoHTTPD.newFixedLengthResponse(tooLargeStatus == null ? NanoHTTPD.Response.Status.INTERNAL_ERROR : tooLargeStatus, "application/json", "{\"ok\":false,\"error\":{\"code\":\"PAYLOAD_TOO_LARGE\",\"message\":\"Body exceeds 8192 KB\"}}");
        } catch (Exception e) {
            Log.e("LocalApiServer", "Unhandled API error", e);
            NanoHTTPD.Response.Status errorStatus = NanoHTTPD.Response.Status.lookup(500);
            if (errorStatus == null) {
                errorStatus = NanoHTTPD.Response.Status.INTERNAL_ERROR;
            }
            String message = e.getMessage();
            if (message != null) {
                // Double quotes become single quotes so a quote in the message can't close the
                // JSON string it is concatenated into.
                message = message.replace('\"', '\'');
                Intrinsics.checkNotNullExpressionValue(message, "replace(...)");
            } else {
                message = "internal error";
            }
            newFixedLengthResponse = NanoHTTPD.newFixedLengthResponse(errorStatus, "application/json", "{\"ok\":false,\"error\":{\"code\":\"INTERNAL\",\"message\":\"" + message + "\"}}");
        }
        Intrinsics.checkNotNull(newFixedLengthResponse);
        // Keep-alive is turned off and Connection: close is sent, so each request uses its own
        // connection.
        newFixedLengthResponse.setKeepAlive(false);
        newFixedLengthResponse.addHeader("Connection", "close");
        // Echoes the caller's origin, or * when the request sent none. Vary: Origin stops caches
        // from reusing one origin's response for another.
        newFixedLengthResponse.addHeader("Access-Control-Allow-Origin", origin == null ? "*" : origin);
        newFixedLengthResponse.addHeader("Vary", "Origin");
        newFixedLengthResponse.addHeader("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
        newFixedLengthResponse.addHeader("Access-Control-Allow-Headers", "Authorization, Content-Type, X-Api-Token");
        // Answers browsers' private-network preflight check; Max-Age lets a preflight result be
        // cached for 600 seconds.
        newFixedLengthResponse.addHeader("Access-Control-Allow-Private-Network", "true");
        newFixedLengthResponse.addHeader("Access-Control-Max-Age", "600");
        // no-store keeps clients and proxies from caching any API response.
        newFixedLengthResponse.addHeader("Cache-Control", "no-store");
        return newFixedLengthResponse;
    }
}
