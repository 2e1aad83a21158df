/*
 * Checks how DataManagerResponseInterceptor.intercept treats data manager responses. Statuses 200
 * to 202 pass through as the same object, and any other status throws a RestBaseException
 * subclass. That exception takes its status and message from the JSON body, or for 502 and 504
 * from the request id header.
 */
package com.dravetor.prophet.rest.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.dravetor.prophet.rest.exception.*;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.jupiter.api.Test;

class DataManagerResponseInterceptorTest {
    /**
     * Builds a response with the given status and body, plus the request id header that the
     * gateway messages quote.
     */
    private static HttpResponse response(int status, String body) {
        HttpResponse r = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, null);
        r.setEntity(new StringEntity(body, "UTF-8"));
        r.addHeader(DataManagerResponseInterceptor.REQUEST_KEY, "r");
        return r;
    }

    @Test
    void mapsEachStatusToItsException() {
        // Only 200, 201 and 202 pass, and 204 is listed below among the failures.
        for (int s : new int[] {200, 201, 202}) {
            HttpResponse r = response(s, "");
            assertSame(r, DataManagerResponseInterceptor.intercept(r));
        }
        // Each row gives status, expected class, expected status field and expected message. 502
        // and 504 ignore the body and quote the request id, 502 to 504 report status 0, and 500
        // and unlisted 204 both become UnknownException.
        Object[][] cases = {{400, BadRequestException.class, 7, "boom"}, {401, UnauthorizedException.class, 7, "boom"},
            {403, ForbiddenException.class, 7, "boom"}, {404, ResourceNotFoundException.class, 7, "boom"},
            {502, BadGatewayException.class, 0, "bad gateway for r"}, {503, ServiceUnavailableException.class, 0, "boom"},
            {504, GatewayTimeoutException.class, 0, "gateway timeout for r"}, {500, UnknownException.class, 7, "boom"},
            {204, UnknownException.class, 7, "boom"}};
        for (Object[] c : cases) {
            HttpResponse r = response((int) c[0], "{\"status\":7,\"exceptionMessage\":\"boom\"}");
            RestBaseException e = assertThrows(RestBaseException.class, () -> DataManagerResponseInterceptor.intercept(r));
            assertEquals(c[1], e.getClass());
            assertEquals(c[2], e.getStatus());
            assertEquals(c[3], e.getMessage());
        }
        // A body that is not JSON becomes the exception message unchanged.
        RestBaseException e = assertThrows(BadRequestException.class,
                () -> DataManagerResponseInterceptor.intercept(response(400, "not json")));
        assertEquals("not json", e.getMessage());
    }
}
