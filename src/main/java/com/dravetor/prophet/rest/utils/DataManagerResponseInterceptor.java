/*
 * Turns an Apache HttpClient response into either the same response or a RestBaseException subtype
 * chosen by its status code. The two public intercept methods differ only in the label used in
 * logs and messages: the request's toString, or the value of the response's "request" header, null
 * when that header is absent. Error bodies are read in full and parsed as DataManagerErrorResponse
 * JSON, falling back to the raw text when parsing fails.
 */
package com.dravetor.prophet.rest.utils;

import com.dravetor.prophet.rest.exception.BadGatewayException;
import com.dravetor.prophet.rest.exception.BadRequestException;
import com.dravetor.prophet.rest.exception.ConnectionException;
import com.dravetor.prophet.rest.exception.ForbiddenException;
import com.dravetor.prophet.rest.exception.GatewayTimeoutException;
import com.dravetor.prophet.rest.exception.ResourceNotFoundException;
import com.dravetor.prophet.rest.exception.RestBaseException;
import com.dravetor.prophet.rest.exception.ServiceUnavailableException;
import com.dravetor.prophet.rest.exception.UnauthorizedException;
import com.dravetor.prophet.rest.exception.UnknownException;
import com.dravetor.prophet.rest.model.DataManagerErrorResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataManagerResponseInterceptor {

    private static final Logger log = LoggerFactory.getLogger(DataManagerResponseInterceptor.class);

    /**
     * Response header whose value intercept(HttpResponse) uses as the request label.
     */
    public static final String REQUEST_KEY = "request";
    public static final String REQUEST_TIME_KEY = "requestTime";

    public static HttpResponse intercept(HttpUriRequest request, HttpResponse response) throws RestBaseException {
        return intercept(request.toString(), response);
    }

    public static HttpResponse intercept(HttpResponse response) throws RestBaseException {
        Header header = response.getFirstHeader(REQUEST_KEY);
        String request = header == null ? null : header.getValue();
        return intercept(request, response);
    }

    /**
     * Only 200, 201 and 202 return the response, with its entity left unread for the caller; every
     * other code, including other 2xx and 3xx codes, ends in an exception. Example: a 404 whose
     * body is valid error JSON becomes a ResourceNotFoundException carrying the parsed status and
     * message.
     */
    private static HttpResponse intercept(String request, HttpResponse response) throws RestBaseException {
        // A null response throws IllegalArgumentException, which falls outside the
        // RestBaseException family.
        if (response == null) {
            throw new IllegalArgumentException("http response is null, request: " + request);
        }
        StatusLine sl = response.getStatusLine();
        switch (sl.getStatusCode()) {
            case 200:
            case 201:
            case 202:
                return response;
            case 400: {
                DataManagerErrorResponse err = deserializeError(response);
                log.warn("bad request for request {} with status {}, msg {}", request, err.getStatus(),
                        err.getExceptionMessage());
                throw new BadRequestException(err.getStatus(), err.getExceptionMessage());
            }
            case 401: {
                DataManagerErrorResponse err = deserializeError(response);
                log.warn("unauthorized for request {} with status {}, msg {}", request, err.getStatus(),
                        err.getExceptionMessage());
                throw new UnauthorizedException(err.getStatus(), err.getExceptionMessage());
            }
            case 403: {
                DataManagerErrorResponse err = deserializeError(response);
                log.warn("permission denied for request {} with status {}, msg {}", request, err.getStatus(),
                        err.getExceptionMessage());
                throw new ForbiddenException(err.getStatus(), err.getExceptionMessage());
            }
            case 404: {
                DataManagerErrorResponse err = deserializeError(response);
                log.warn("no resource found for request {} with status {}, msg {}", request, err.getStatus(),
                        err.getExceptionMessage());
                throw new ResourceNotFoundException(err.getStatus(), err.getExceptionMessage());
            }
            // 502 and 503 log the parsed error but pass on only the request label (502) or the
            // parsed message (503).
            case 502: {
                DataManagerErrorResponse err = deserializeError(response);
                log.error("bad gateway for request {} with status {}, msg {}", request, err.getStatus(),
                        err.getExceptionMessage());
                throw new BadGatewayException("bad gateway for " + request);
            }
            case 503: {
                DataManagerErrorResponse err = deserializeError(response);
                log.error("service unavailable for request {} with status {}, msg {}", request, err.getStatus(),
                        err.getExceptionMessage());
                throw new ServiceUnavailableException(err.getExceptionMessage());
            }
            case 504: {
                // 504 skips parsing and only drains the entity content before throwing.
                EntityUtils.consumeQuietly(response.getEntity());
                log.error("gateway timeout for request {}", request);
                throw new GatewayTimeoutException("gateway timeout for " + request);
            }
            // Covers 500 and every other unlisted code, all logged as an internal server error
            // whatever the actual status.
            default: {
                DataManagerErrorResponse err = deserializeError(response);
                log.error("internal server error for request {} with status {}, msg {}", request, err.getStatus(),
                        err.getExceptionMessage());
                throw new UnknownException(err.getStatus(), err.getExceptionMessage());
            }
        }
    }

    /**
     * Reads the whole body, then parses it. When Serdes throws IllegalArgumentException, the body
     * decoded as UTF-8 becomes the msg of an otherwise empty error object, so a non-JSON body
     * still yields a message; other exceptions propagate.
     */
    private static DataManagerErrorResponse deserializeError(HttpResponse response) {
        byte[] bytes = entityToByteArray(response.getEntity());
        try {
            return Serdes.deserializeFromJson(bytes, DataManagerErrorResponse.class);
        } catch (IllegalArgumentException e) {
            DataManagerErrorResponse er = new DataManagerErrorResponse();
            String msg = new String(bytes, StandardCharsets.UTF_8);
            er.setMsg(msg);
            return er;
        }
    }

    /**
     * Loads the full entity into memory; an IOException is logged and rethrown as an unchecked
     * ConnectionException carrying only its message.
     */
    public static byte[] entityToByteArray(HttpEntity entity) {
        try {
            return EntityUtils.toByteArray(entity);
        } catch (IOException e) {
            log.warn("request failed", e);
            throw new ConnectionException(e.getMessage());
        }
    }
}
