/*
 * Immutable value describing one HTTP request as LocalApiServer hands it to the router. It carries
 * the method name, the URI path, query parameters reduced to one value each, headers keyed in
 * lower case, and the body, which is null when none was read.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class ApiRequest {
    public final String body;
    public final LinkedHashMap<String, String> headers;
    public final String method;
    public final String path;
    public final LinkedHashMap<String, String> query;

    public ApiRequest(String method, String path, LinkedHashMap<String, String> query, LinkedHashMap<String, String> headers, String body) {
        Intrinsics.checkNotNullParameter(method, "method");
        this.method = method;
        this.path = path;
        this.query = query;
        this.headers = headers;
        this.body = body;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ApiRequest)) {
            return false;
        }
        ApiRequest apiRequest = (ApiRequest) obj;
        // path, query and headers are dereferenced directly, so they must be non-null; body may be
        // null, which areEqual handles.
        return Intrinsics.areEqual(this.method, apiRequest.method) && this.path.equals(apiRequest.path) && this.query.equals(apiRequest.query) && this.headers.equals(apiRequest.headers) && Intrinsics.areEqual(this.body, apiRequest.body);
    }

    @Override
    public final int hashCode() {
        // Combines fields in declaration order with multiplier 31, then adds 0 for a null body
        // instead of calling hashCode on it.
        int hashCode = (this.headers.hashCode() + ((this.query.hashCode() + ((this.path.hashCode() + (this.method.hashCode() * 31)) * 31)) * 31)) * 31;
        String body = this.body;
        return hashCode + (body == null ? 0 : body.hashCode());
    }

    @Override
    public final String toString() {
        return "ApiRequest(method=" + this.method + ", path=" + this.path + ", query=" + this.query + ", headers=" + this.headers + ", body=" + this.body + ")";
    }
}
