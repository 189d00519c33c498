package com.obvizo.v2.core.common.utils.network;

import java.util.Map;

/**
 * HTTP requests of a network manager. A read timeout of -1 selects the implementation's default.
 */
public abstract class GBAbstractNetworkManager {

    public abstract HttpResult get(String url, Map<String, String> params);

    public abstract HttpResult get(String url, Map<String, String> params, Map<String, String> headers, int readTimeout);

    public abstract HttpResult post(String url, Map<String, String> params);

    public abstract HttpResult post(String url, Map<String, String> params, int readTimeout);

    public abstract HttpResult post(String url, Map<String, String> params, Map<String, String> headers, int readTimeout);

    /**
     * @param encodeParams false sends the parameter values as they are
     */
    public abstract HttpResult post(String url, Map<String, String> params, int readTimeout, boolean encodeParams);

    /**
     * Multipart POST with the parameters and one file.
     */
    public abstract HttpResult postWithGBFileToUpload(String url, Map<String, String> params, int readTimeout, String paramName, GBFileToUpload fileToUpload);

    /**
     * Same as the call above; encodeParams false sends the parameter values as they are.
     */
    public abstract HttpResult postWithGBFileToUpload(String url, Map<String, String> params, int readTimeout, String paramName, GBFileToUpload fileToUpload, boolean encodeParams);
}
