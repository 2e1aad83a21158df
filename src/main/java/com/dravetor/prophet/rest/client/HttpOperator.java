/*
 * Contract for the HTTP calls. The generic methods decode a JSON reply into the type named by the
 * TypeReference, while getForRaw and getForStream hand back the body undecoded. Uploads take a
 * stream sent under a form key, with an optional file name; postVoid uploads the same way and
 * returns nothing. DataManagerSyncHttpOperator is the implementation in this code.
 */
package com.dravetor.prophet.rest.client;

import com.fasterxml.jackson.core.type.TypeReference;
import org.apache.http.NameValuePair;

import java.io.InputStream;
import java.util.Collection;

/**
 * The http calls TelamonClient makes. Parameters and headers may be null; the timeout is in
 * milliseconds and applies to the one request.
 */
public interface HttpOperator {

    <T> T getFor(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                 int timeoutMillis, TypeReference<T> typeReference) throws Exception;

    /**
     * Returns the full reply body as bytes without parsing it.
     */
    byte[] getForRaw(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                     int timeoutMillis) throws Exception;

    /**
     * The caller owns the returned stream and must close it; in the pooled implementation the
     * connection stays in use until then.
     */
    InputStream getForStream(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                             int timeoutMillis) throws Exception;

    <T> T postFor(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                  Object payload, int timeoutMillis, TypeReference<T> typeReference) throws Exception;

    <T> T postFor(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                  InputStream inputStream, String key, int timeoutMillis, TypeReference<T> typeReference)
            throws Exception;

    <T> T postFor(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                  InputStream inputStream, String key, String fileName, int timeoutMillis,
                  TypeReference<T> typeReference) throws Exception;

    /**
     * In the pooled implementation the reply body is read and discarded.
     */
    void postVoid(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                  InputStream inputStream, String key, String fileName, int timeoutMillis) throws Exception;

    <T> T deleteFor(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                    Object payload, int timeoutMillis, TypeReference<T> typeReference) throws Exception;

    <T> T putFor(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                 Object payload, int timeoutMillis, TypeReference<T> typeReference) throws Exception;

    <T> T patchFor(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                   Object payload, int timeoutMillis, TypeReference<T> typeReference) throws Exception;
}
