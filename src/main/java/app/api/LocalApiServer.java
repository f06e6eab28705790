package app.api;

import printservice.server.PrintApiRouter;

import D1.w_2;

import android.util.Log;

import b2.B_2;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import S1.Intrinsics;

public final class LocalApiServer extends NanoHTTPD {
    public final PrintApiRouter service;

    public LocalApiServer(String hostname, int port, PrintApiRouter service) {
        super(hostname, port);
        this.service = service;
    }

    public static String readBody(NanoHTTPD.IHTTPSession session) throws IOException {
        Integer parsedLength;
        if (session.getMethod() == NanoHTTPD.Method.POST || session.getMethod() == NanoHTTPD.Method.PUT) {
            String contentLength = session.getHeaders().get("content-length");
            int intValue = 0;
            if (contentLength != null && (parsedLength = Z1.m_2.r0(contentLength)) != null) {
                intValue = parsedLength.intValue();
            }
            if (intValue > 0) {
                // Bodies above 8 MiB are rejected
                if (intValue > 8388608) {
                    throw new PayloadTooLargeException();
                }
                byte[] buffer = new byte[intValue];
                InputStream inputStream = session.getInputStream();
                int offset = 0;
                while (offset < intValue) {
                    int read = inputStream.read(buffer, offset, intValue - offset);
                    if (read < 0) {
                        break;
                    }
                    offset += read;
                }
                return new String(buffer, 0, offset, Z1.b_2.a);
            }
            return null;
        }
        return null;
    }

    @Override
    public final NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        NanoHTTPD.Response newFixedLengthResponse;
        Intrinsics.e(session, "session");
        String origin = session.getHeaders().get("origin");
        try {
            String readBody = readBody(session);
            String name = session.getMethod().name();
            String uri = session.getUri();
            Intrinsics.d(uri, "getUri(...)");
            Map<String, List<String>> parameters = session.getParameters();
            Intrinsics.d(parameters, "getParameters(...)");
            LinkedHashMap queryMap = new LinkedHashMap(w_2.d0(parameters.size()));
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
                Intrinsics.d(list, "<get-value>(...)");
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
            Intrinsics.d(headers, "getHeaders(...)");
            LinkedHashMap headerMap = new LinkedHashMap(w_2.d0(headers.size()));
            for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
                String headerKey = headerEntry.getKey();
                Intrinsics.d(headerKey, "<get-key>(...)");
                String lowerCase = headerKey.toLowerCase(Locale.ROOT);
                Intrinsics.d(lowerCase, "toLowerCase(...)");
                headerMap.put(lowerCase, headerEntry.getValue());
            }
            ApiRequest apiRequest = new ApiRequest(name, uri, queryMap, headerMap, readBody);
            ApiResponse apiResponse = (ApiResponse) B_2.s(H1.j.b, new LocalApiServer$serve$latestResponse$1(this, apiRequest, null));
            NanoHTTPD.Response.Status status = NanoHTTPD.Response.Status.lookup(apiResponse.status);
            newFixedLengthResponse = NanoHTTPD.newFixedLengthResponse(status == null ? NanoHTTPD.Response.Status.INTERNAL_ERROR : status, apiResponse.contentType, apiResponse.body);
        } catch (PayloadTooLargeException unused) {
            NanoHTTPD.Response.Status tooLargeStatus = NanoHTTPD.Response.Status.lookup(413);
            newFixedLengthResponse = NanoHTTPD.newFixedLengthResponse(tooLargeStatus == null ? NanoHTTPD.Response.Status.INTERNAL_ERROR : tooLargeStatus, "application/json", "{\"ok\":false,\"error\":{\"code\":\"PAYLOAD_TOO_LARGE\",\"message\":\"Body exceeds 8192 KB\"}}");
        } catch (Exception e) {
            Log.e("LocalApiServer", "Unhandled API error", e);
            NanoHTTPD.Response.Status errorStatus = NanoHTTPD.Response.Status.lookup(500);
            if (errorStatus == null) {
                errorStatus = NanoHTTPD.Response.Status.INTERNAL_ERROR;
            }
            String message = e.getMessage();
            if (message != null) {
                message = message.replace('\"', '\'');
                Intrinsics.d(message, "replace(...)");
            } else {
                message = "internal error";
            }
            newFixedLengthResponse = NanoHTTPD.newFixedLengthResponse(errorStatus, "application/json", "{\"ok\":false,\"error\":{\"code\":\"INTERNAL\",\"message\":\"" + message + "\"}}");
        }
        Intrinsics.b(newFixedLengthResponse);
        newFixedLengthResponse.setKeepAlive(false);
        newFixedLengthResponse.addHeader("Connection", "close");
        newFixedLengthResponse.addHeader("Access-Control-Allow-Origin", origin == null ? "*" : origin);
        newFixedLengthResponse.addHeader("Vary", "Origin");
        newFixedLengthResponse.addHeader("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
        newFixedLengthResponse.addHeader("Access-Control-Allow-Headers", "Authorization, Content-Type, X-Api-Token");
        newFixedLengthResponse.addHeader("Access-Control-Allow-Private-Network", "true");
        newFixedLengthResponse.addHeader("Access-Control-Max-Age", "600");
        newFixedLengthResponse.addHeader("Cache-Control", "no-store");
        return newFixedLengthResponse;
    }
}
