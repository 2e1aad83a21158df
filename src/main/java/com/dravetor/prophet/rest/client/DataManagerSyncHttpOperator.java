/*
 * Implements HttpOperator over one pooled Apache HttpClient, built in the constructor and shared
 * by every call. All verbs end in execute, which adds query parameters to the url and sets the
 * per-request timeouts. It then applies headers through the overridable addHeaders, runs the
 * request and hands the response to the interceptor. JSON verbs pass through send, which
 * serializes the payload and maps the body onto the TypeReference. Uploads pass through upload,
 * which turns parameters into multipart form fields instead of query parameters. getForRaw and
 * getForStream return the body without parsing it.
 */
package com.dravetor.prophet.rest.client;

import com.dravetor.prophet.rest.utils.DataManagerResponseInterceptor;
import com.dravetor.prophet.rest.utils.Serdes;
import com.fasterxml.jackson.core.type.TypeReference;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Synchronous HttpOperator on Apache HttpClient 4. Every response passes through
 * DataManagerResponseInterceptor, so a failed call throws the RestBaseException of its status.
 */
public class DataManagerSyncHttpOperator implements HttpOperator {

    /**
     * Created once here and reused by every request, so the pool limits apply across all calls on
     * this instance.
     */
    private final CloseableHttpClient httpClient;

    /**
     * @param maxTotal    connections kept in the pool
     * @param maxPerRoute connections kept for one host
     */
    public DataManagerSyncHttpOperator(int maxTotal, int maxPerRoute) {
        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager();
        // maxTotal caps connections to all hosts together, and maxPerRoute caps those to one host.
        // With (20, 5), at most five requests to one server run at once. The rest wait for a
        // lease, bounded by the connection request timeout set in execute.
        connectionManager.setMaxTotal(maxTotal);
        connectionManager.setDefaultMaxPerRoute(maxPerRoute);
        this.httpClient = HttpClients.custom().setConnectionManager(connectionManager).build();
    }

    /**
     * Adds the headers to the request; subclasses add their own beside them.
     */
    protected void addHeaders(HttpRequestBase request, Collection<NameValuePair> headers) {
        // Null means no per-call headers; addHeader appends, so repeated names are all sent.
        if (headers != null) {
            for (NameValuePair header : headers) {
                request.addHeader(header.getName(), header.getValue());
            }
        }
    }

    @Override
    public <T> T getFor(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                        int timeoutMillis, TypeReference<T> typeReference) throws Exception {
        // The whole body is read into memory before parsing.
        return Serdes.deserializeFromJson(getForRaw(url, parameters, headers, timeoutMillis), typeReference);
    }

    @Override
    public byte[] getForRaw(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                            int timeoutMillis) throws Exception {
        HttpResponse response = execute(new HttpGet(), url, parameters, headers, timeoutMillis);
        return DataManagerResponseInterceptor.entityToByteArray(response.getEntity());
    }

    @Override
    public InputStream getForStream(String url, Collection<NameValuePair> parameters,
                                    Collection<NameValuePair> headers, int timeoutMillis) throws Exception {
        // The stream is handed back open; the caller must close or drain it to return the
        // connection to the pool.
        return execute(new HttpGet(), url, parameters, headers, timeoutMillis).getEntity().getContent();
    }

    @Override
    public <T> T postFor(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                         Object payload, int timeoutMillis, TypeReference<T> typeReference) throws Exception {
        return send(new HttpPost(), url, parameters, headers, payload, timeoutMillis, typeReference);
    }

    @Override
    public <T> T postFor(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                         InputStream inputStream, String key, int timeoutMillis, TypeReference<T> typeReference)
            throws Exception {
        // Delegates with a null file name.
        return postFor(url, parameters, headers, inputStream, key, null, timeoutMillis, typeReference);
    }

    @Override
    public <T> T postFor(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                         InputStream inputStream, String key, String fileName, int timeoutMillis,
                         TypeReference<T> typeReference) throws Exception {
        HttpResponse response = upload(url, parameters, headers, inputStream, key, fileName, timeoutMillis);
        byte[] body = DataManagerResponseInterceptor.entityToByteArray(response.getEntity());
        return Serdes.deserializeFromJson(body, typeReference);
    }

    @Override
    public void postVoid(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                         InputStream inputStream, String key, String fileName, int timeoutMillis)
            throws Exception {
        // The reply body is drained and dropped so the connection goes back to the pool.
        EntityUtils.consumeQuietly(
                upload(url, parameters, headers, inputStream, key, fileName, timeoutMillis).getEntity());
    }

    @Override
    public <T> T deleteFor(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                           Object payload, int timeoutMillis, TypeReference<T> typeReference) throws Exception {
        // HttpClient 4's HttpDelete cannot carry a body, so an anonymous entity-enclosing request
        // reporting DELETE lets the JSON payload travel with it.
        return send(new HttpEntityEnclosingRequestBase() {
            @Override
            public String getMethod() {
                return "DELETE";
            }
        }, url, parameters, headers, payload, timeoutMillis, typeReference);
    }

    @Override
    public <T> T putFor(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                        Object payload, int timeoutMillis, TypeReference<T> typeReference) throws Exception {
        return send(new HttpPut(), url, parameters, headers, payload, timeoutMillis, typeReference);
    }

    @Override
    public <T> T patchFor(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                          Object payload, int timeoutMillis, TypeReference<T> typeReference) throws Exception {
        return send(new HttpPatch(), url, parameters, headers, payload, timeoutMillis, typeReference);
    }

    /**
     * Sends the payload as a JSON body (none when it is null) and reads the answer into the type.
     */
    private <T> T send(HttpEntityEnclosingRequestBase request, String url, Collection<NameValuePair> parameters,
                       Collection<NameValuePair> headers, Object payload, int timeoutMillis,
                       TypeReference<T> typeReference) throws Exception {
        if (payload != null) {
            // ContentType.APPLICATION_JSON also fixes the charset of the serialized text to UTF-8.
            request.setEntity(new StringEntity(Serdes.serializeAsJsonString(payload), ContentType.APPLICATION_JSON));
        }
        HttpResponse response = execute(request, url, parameters, headers, timeoutMillis);
        byte[] body = DataManagerResponseInterceptor.entityToByteArray(response.getEntity());
        return Serdes.deserializeFromJson(body, typeReference);
    }

    /**
     * Multipart upload: the stream under key, with the file name where one is given, and the
     * parameters as text parts beside it.
     */
    private HttpResponse upload(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers,
                                InputStream inputStream, String key, String fileName, int timeoutMillis)
            throws Exception {
        // Try-with-resources closes the caller's stream, but only after execute has sent it, since
        // the request runs inside the block; this method owns the stream from here on.
        try (InputStream in = inputStream) {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                    .setCharset(StandardCharsets.UTF_8)
                    .addBinaryBody(key, in, ContentType.DEFAULT_BINARY, fileName);
            if (parameters != null) {
                for (NameValuePair parameter : parameters) {
                    // Parameters go into the form as UTF-8 text parts, which is why execute below
                    // gets null and the url carries no query string from them.
                    builder.addTextBody(parameter.getName(), parameter.getValue(),
                            ContentType.create("text/plain", StandardCharsets.UTF_8));
                }
            }
            HttpPost post = new HttpPost();
            post.setEntity(builder.build());
            return execute(post, url, null, headers, timeoutMillis);
        }
    }

    private HttpResponse execute(HttpRequestBase request, String url, Collection<NameValuePair> parameters,
                                 Collection<NameValuePair> headers, int timeoutMillis) throws Exception {
        URIBuilder uriBuilder = new URIBuilder(url);
        if (parameters != null) {
            // addParameters takes a List, so the collection is copied into one.
            uriBuilder.addParameters(new ArrayList<>(parameters));
        }
        URI uri = uriBuilder.build();
        request.setURI(uri);
        // One value bounds three waits: opening the connection, leasing it from the pool, and each
        // gap between incoming packets. It is not a total deadline, so a slow but steady download
        // can run longer; 0 means no limit.
        request.setConfig(RequestConfig.custom()
                .setConnectTimeout(timeoutMillis)
                .setConnectionRequestTimeout(timeoutMillis)
                .setSocketTimeout(timeoutMillis)
                .build());
        // Headers are added last through the overridable method, which is where
        // SyncHttpOperatorWithHeader adds its fixed ones.
        addHeaders(request, headers);
        // The interceptor sees both request and response before any caller reads the body.
        return DataManagerResponseInterceptor.intercept(request, httpClient.execute(request));
    }
}
