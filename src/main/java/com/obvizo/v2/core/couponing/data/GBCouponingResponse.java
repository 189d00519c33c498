package com.obvizo.v2.core.couponing.data;

import java.io.Serializable;
import java.util.List;

/**
 * Result of one couponing API call: the HTTP code plus either one parsed object (POST calls) or a
 * list of parsed objects (GET calls). Kept on disk by GBCouponingApiManager, so every field must
 * stay serializable.
 */
public class GBCouponingResponse implements Serializable {

    /**
     * Fixed at 1 so responses already stored on disk still deserialize; changing it makes every
     * stored response unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String mUrl;
    private int mHttpResponseCode;
    private Object mResponseObject;
    private List<Object> mResponseListObjects;
    private String mContentUrl;

    public GBCouponingResponse(String url, int httpCode) {
        mUrl = url;
        mHttpResponseCode = httpCode;
    }

    /**
     * The upper bound is exclusive, so 200 to 299 count as success and the 600 parse-failure mark
     * never does.
     */
    public boolean is2XX() {
        return mHttpResponseCode >= 200 && mHttpResponseCode < 300;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getHttpResponseCode() {
        return mHttpResponseCode;
    }

    /**
     * 600 marks a 2XX answer whose coupon could not be parsed.
     */
    public void setHttpResponseCode(int httpResponseCode) {
        mHttpResponseCode = httpResponseCode;
    }

    public Object getResponseObject() {
        return mResponseObject;
    }

    public void setResponseObject(Object responseObject) {
        mResponseObject = responseObject;
    }

    public List<Object> getResponseListObjects() {
        return mResponseListObjects;
    }

    public void setResponseListObjects(List<Object> responseListObjects) {
        mResponseListObjects = responseListObjects;
    }

    /**
     * Section content URL the list was requested for; the detail screen reloads the same list with
     * it.
     */
    public String getContentUrl() {
        return mContentUrl;
    }

    public void setContentUrl(String contentUrl) {
        mContentUrl = contentUrl;
    }
}
