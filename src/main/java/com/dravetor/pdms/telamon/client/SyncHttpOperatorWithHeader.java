/*
 * Adds a fixed header map, given at construction, to every request the pooled HTTP operator sends,
 * ahead of the per-call headers.
 */
package com.dravetor.pdms.telamon.client;

import com.dravetor.prophet.rest.client.DataManagerSyncHttpOperator;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;

import java.util.Collection;
import java.util.Map;

/**
 * DataManagerSyncHttpOperator that puts the given headers on every request.
 */
public class SyncHttpOperatorWithHeader extends DataManagerSyncHttpOperator {
    private final Map<String, String> headers;

    public SyncHttpOperatorWithHeader(int maxTotal, int maxPerRoute, Map<String, String> headers) {
        super(maxTotal, maxPerRoute);
        this.headers = headers;
    }

    @Override
    protected void addHeaders(HttpRequestBase request, Collection<NameValuePair> headers) {
        // addHeader appends, so a name present in both maps is sent twice, with the fixed value
        // first.
        this.headers.forEach(request::addHeader);
        super.addHeaders(request, headers);
    }
}
