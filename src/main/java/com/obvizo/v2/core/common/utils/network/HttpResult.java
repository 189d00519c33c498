/*
 * Holds the outcome of one GBNetworkManager request: the status code, response headers, an open
 * body stream and the Last-Modified time in seconds. Each field is filled by a setter as the
 * request goes on.
 */
package com.obvizo.v2.core.common.utils.network;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * This class wraps results from {@link GBNetworkManager} requests.
 * It contains the http code, the headers and a stream to the response body.
 *
 */
public class HttpResult {
    private InputStream downloadStream;
    private Map<String, List<String>> headers;
    /**
     * -1 in either field means it was never set, for example after a failure before any response
     * or when no Last-Modified header came back.
     */
    private int httpCode = -1;
    private long lastModifiedTimestamp = -1;

    public boolean is2XX() {
        // A prefix test on the decimal text: 204 passes, while the default -1 gives "-1" and
        // fails.
        return String.valueOf(httpCode).startsWith("2");
    }

    public boolean is404() {
        return httpCode == 404;
    }

    public int getHTTPCode() {
        return httpCode;
    }

    public void setHTTPCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public long getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }

    public void setLastModifiedTimestamp(long lastModifiedTimestamp) {
        this.lastModifiedTimestamp = lastModifiedTimestamp;
    }

    public InputStream getDownloadStream() {
        return downloadStream;
    }

    public void setDownloadStream(InputStream downloadStream) {
        this.downloadStream = downloadStream;
    }
}
