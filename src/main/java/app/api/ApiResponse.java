/*
 * Immutable result of routing a request: an HTTP status code and a JSON body. The content type is
 * fixed to UTF-8 JSON for every instance. LocalApiServer turns it into the wire response.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class ApiResponse {
    public final String body;
    public final String contentType = "application/json; charset=utf-8";
    public final int status;

    public ApiResponse(String body, int status) {
        // LocalApiServer looks this code up as an HTTP status and sends 500 when NanoHTTPD has no
        // constant for it.
        this.status = status;
        this.body = body;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ApiResponse)) {
            return false;
        }
        ApiResponse apiResponse = (ApiResponse) obj;
        return this.status == apiResponse.status && Intrinsics.areEqual(this.body, apiResponse.body) && Intrinsics.areEqual(this.contentType, apiResponse.contentType);
    }

    @Override
    public final int hashCode() {
        return this.contentType.hashCode() + ((this.body.hashCode() + (Integer.hashCode(this.status) * 31)) * 31);
    }

    @Override
    public final String toString() {
        int status = this.status;
        String body = this.body;
        String contentType = this.contentType;
        StringBuilder sb = new StringBuilder("ApiResponse(status=");
        sb.append(status);
        sb.append(", body=");
        sb.append(body);
        sb.append(", contentType=");
        sb.append(contentType);
        sb.append(")");
        return sb.toString();
    }
}
