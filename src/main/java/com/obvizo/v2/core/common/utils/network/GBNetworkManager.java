/*
 * Performs blocking HTTP GET, form-encoded POST and multipart upload requests through
 * HttpURLConnection from one shared instance. Each request method opens a connection with a
 * 5-second connect timeout and a read timeout that defaults to 7 seconds when -1 is passed. It
 * adds the charset, platform-version and Connection headers, logs the request and sends it, then
 * fills an HttpResult with the status code, the body or error stream, the headers and a
 * Last-Modified time in seconds. Exceptions are logged rather than thrown, so a request that fails
 * before its status is read returns a result whose code is still -1.
 */
package com.obvizo.v2.core.common.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * <h3>Proposed default implementation of a NetworkManager.</h3>
 *
 */
public class GBNetworkManager extends GBAbstractNetworkManager {
    private static final String TAG = "GBNetworkManager";
    /**
     * Created lazily by instance(); the private constructor keeps this the only instance.
     */
    private static GBNetworkManager instance;

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized GBNetworkManager instance() {
        if (instance == null) {
            instance = new GBNetworkManager();
        }
        return instance;
    }

    private GBNetworkManager() {
    }

    /**
     * Logs the request URL, headers and method at verbose level.
     */
    private static void logRequest(HttpURLConnection connection) {
        StringBuilder sb = new StringBuilder();
        sb.append("[Request URL] ").append(connection.getURL()).append("\n");
        // HttpURLConnection refuses to read request properties once connected, which is why every
        // caller logs before connect() or getOutputStream().
        for (String key : connection.getRequestProperties().keySet()) {
            sb.append("[Request header] ").append(key).append(": ").append(connection.getRequestProperty(key)).append("\n");
        }
        sb.append("[Request method] ").append(connection.getRequestMethod()).append("\n");
        GBLog.v(TAG, sb.toString());
    }

    /**
     * Logs the response headers and code at verbose level.
     */
    private static void logResponse(HttpURLConnection connection) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String key : connection.getHeaderFields().keySet()) {
            sb.append("[Response header] ").append(key).append(": ").append(connection.getHeaderField(key)).append("\n");
        }
        sb.append("[Response code] ").append(connection.getResponseCode()).append("\n");
        GBLog.v(TAG, sb.toString());
    }


    /**
     * Logs only the status code at error level, without the headers that logResponse prints.
     */
    private static void logErrorResponse(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        GBLog.e(TAG, "[Response code] " + code + "\n");
    }

    /**
     * No extra headers, and -1 selects the default 7-second read timeout.
     */
    public HttpResult get(String url, Map<String, String> params) {
        return get(url, params, null, -1);
    }

    /**
     * headers may be null, readTimeout is in milliseconds, and the returned HttpResult is never
     * null even when the request fails.
     */
    public HttpResult get(String url, Map<String, String> params, Map<String, String> headers, int readTimeout) {
        HttpResult httpResult = new HttpResult();
        GBLog.d(TAG, url);
        try {
            // Build the url if a map of params was added
            if (params != null && !params.isEmpty()) {
                Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
                StringBuilder sbParams = new StringBuilder("?");
                while (iterator.hasNext()) {
                    Entry<String, String> param = iterator.next();

                    // Null values become empty and only values are URL-encoded, keys are appended
                    // as given: {"q":"a b","n":null} gives "?q=a+b&n=", in the map's iteration
                    // order.
                    final String encodedValue = URLEncoder.encode((param.getValue() != null) ? param.getValue() : "", "UTF-8");
                    sbParams.append(param.getKey()).append('=').append(encodedValue);

                    if (iterator.hasNext()) {
                        sbParams.append('&');
                    }
                }
                url += sbParams.toString();
            }

            // Prepare the HTTP GET to the url and its params
            URL urlConnection = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlConnection.openConnection();
            // -1 means the caller chose nothing; both timeouts are in milliseconds.
            connection.setReadTimeout((readTimeout != -1) ? readTimeout : 7000);
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            /*
             * Set request headers
             */
            connection.setRequestProperty("Accept-Charset", "utf-8"); // Encoding
            // Guarded so that a failed version lookup only drops the GBPlatform header instead of
            // aborting the request.
            try { // Platform
                connection.setRequestProperty("GBPlatform", "Android/"
                        + GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode);
            } catch (Exception e) {
                GBLog.e(TAG, "version code impossible to get", e);
            }

            // Set headers from a map
            if (headers != null) {
                // Caller headers are applied after the defaults, so a header with the same key
                // replaces Accept-Charset or GBPlatform; Connection is set afterwards and so
                // always ends up as close.
                for (String headerKey : headers.keySet()) {
                    connection.setRequestProperty(headerKey, headers.get(headerKey));
                }
            }
            connection.setRequestProperty("Connection", "close");

            // Log the request
            logRequest(connection);

            // get the connection
            connection.connect();

            // check for http redirection 3 times
            int redirects = 0;
            // Follows at most three 301, 302 or 303 responses: 302, 302, 200 makes two hops and
            // stops on the 200. If a third hop still answers with a redirect, the loop ends and
            // that 3xx code is recorded, with its input stream stored like a success.
            while (redirects < 3) {

                // read the response code, retrying once if the first read fails
                int responseCode;
                try {
                    responseCode = connection.getResponseCode();
                } catch (IOException e) {
                    // A second failure is not caught here and ends the request in the outer catch.
                    responseCode = connection.getResponseCode();
                }
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    break; // this is not a redirect code
                }
                if (responseCode != HttpURLConnection.HTTP_MOVED_TEMP && responseCode != HttpURLConnection.HTTP_MOVED_PERM && responseCode != HttpURLConnection.HTTP_SEE_OTHER) {
                    break; // this is not a redirect code
                }

                // Prepare the HTTP GET to the redirect location
                urlConnection = new URL(connection.getHeaderField("Location"));
                connection = (HttpURLConnection) urlConnection.openConnection();
                // Each hop reuses the timeouts but sets only Accept-Charset, not the platform,
                // caller or Connection headers from the first request.
                connection.setReadTimeout((readTimeout != -1) ? readTimeout : 7000);
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);

                /*
                 * Set request headers
                 */
                connection.setRequestProperty("Accept-Charset", "UTF-8"); // Encoding
                // Log the request
                logRequest(connection);
                // get the connection
                connection.connect();

                redirects++;
            }

            // read the response code, retrying once if the first read fails
            try {
                httpResult.setHTTPCode(connection.getResponseCode());
            } catch (IOException e) {
                httpResult.setHTTPCode(connection.getResponseCode());
            }

            // get the stream if http code is not in error range (>=400)
            if (connection.getResponseCode() >= 400) {
                logErrorResponse(connection);
                // For codes of 400 and above, getErrorStream may be null when the server sent no
                // body, and headers and Last-Modified are not stored.
                httpResult.setDownloadStream(connection.getErrorStream());
                return httpResult;
            } else {
                logResponse(connection);
                // The stream is left open for the caller to read and close; the connection is not
                // disconnected here.
                httpResult.setDownloadStream(connection.getInputStream());
                httpResult.setHeaders(connection.getHeaderFields());

                String mLastModifiedString = connection.getHeaderField("Last-Modified");
                if (Utils.isStringValid(mLastModifiedString)) {
                    // The parsed Date's milliseconds are divided by 1000, so 1,700,000,000,999 ms
                    // is stored as 1,700,000,000 seconds.
                    long mLastModifiedTimestamp = Utils.parseDate(mLastModifiedString, CommonConstants.NETWORK_FORMATERS).getTime() / 1000;
                    httpResult.setLastModifiedTimestamp(mLastModifiedTimestamp);
                }

                return httpResult;
            }

        } catch (InterruptedIOException interruption) {
            // SocketTimeoutException extends InterruptedIOException, so connect and read timeouts
            // end here and are logged at info level, not as errors.
            GBLog.i(TAG, String.format("Request was interrupted (%s). Abort.", url));
        } catch (Exception e) {
            GBLog.e(TAG, "Error while performing GET", e);
        }

        // Reached only after an exception; the result keeps whatever was set before the failure.
        return httpResult;
    }

    /**
     * URL-encoded values, no caller headers, and the default read timeout.
     */
    public HttpResult post(String url, Map<String, String> params) {
        return post(url, params, -1);
    }

    public HttpResult post(String url, Map<String, String> params, int readTimeout) {
        // Goes to the encodeParams overload, not the headers overload, so no caller headers are
        // sent.
        return post(url, params, readTimeout, true);
    }

    /**
     * The only POST variant that accepts caller headers; values are always URL-encoded and headers
     * may be null.
     */
    public HttpResult post(String url, Map<String, String> params, Map<String, String> headers, int readTimeout) {
        HttpResult httpResult = new HttpResult();
        GBLog.d(TAG, url);
        try {

            // Prepare the HTTP POST to the url
            URL urlConnection = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlConnection.openConnection();
            connection.setReadTimeout((readTimeout != -1) ? readTimeout : 7000);
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            /*
             * Set request headers
             */
            connection.setRequestProperty("Accept-Charset", "UTF-8"); // Encoding
            try { // Platform
                connection.setRequestProperty("GBPlatform", "Android/"
                        + GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode);
            } catch (Exception e) {
                GBLog.e(TAG, "version code impossible to get", e);
            }

            // Set headers from a map
            if (headers != null) {
                for (String headerKey : headers.keySet()) {
                    connection.setRequestProperty(headerKey, headers.get(headerKey));
                }
            }
            connection.setRequestProperty("Connection", "close");

            // Log the request
            logRequest(connection);

            // Encode the params
            StringBuilder sbParams = new StringBuilder();
            // Encoded like the GET query but without the leading "?": {"a":"1","b":"x y"} gives
            // "a=1&b=x+y"; null or empty params give an empty body.
            if (params != null && !params.isEmpty()) {
                Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<String, String> param = iterator.next();

                    final String encodedValue = URLEncoder.encode((param.getValue() != null) ? param.getValue() : "", "UTF-8");
                    sbParams.append(param.getKey()).append('=').append(encodedValue);

                    if (iterator.hasNext()) {
                        sbParams.append('&');
                    }
                }
            }

            GBLog.bigString(TAG, sbParams);

            // send the post
            connection.setFixedLengthStreamingMode(sbParams.toString().getBytes().length);
            // Obtaining the output stream opens the connection, which is why headers and logging
            // must come first.
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(sbParams.toString());
            writer.flush();
            // Closing the writer ends the request body; the response is only read after this.
            writer.close();
            os.close();

            // read the response code, retrying once if the first read fails
            try {
                httpResult.setHTTPCode(connection.getResponseCode());
            } catch (IOException e) {
                httpResult.setHTTPCode(connection.getResponseCode());
            }

            // get the stream if http code is not in error range (>=400)
            if (connection.getResponseCode() >= 400) {
                logErrorResponse(connection);
                httpResult.setDownloadStream(connection.getErrorStream());
            } else {
                logResponse(connection);
                httpResult.setDownloadStream(connection.getInputStream());
                httpResult.setHeaders(connection.getHeaderFields());

                String mLastModifiedString = connection.getHeaderField("Last-Modified");
                if (Utils.isStringValid(mLastModifiedString)) {
                    long mLastModifiedTimestamp = Utils.parseDate(mLastModifiedString, CommonConstants.NETWORK_FORMATERS).getTime() / 1000;
                    httpResult.setLastModifiedTimestamp(mLastModifiedTimestamp);
                }
            }

        } catch (InterruptedIOException interruption) {
            GBLog.i(TAG, String.format("Request was interrupted (%s). Abort.", url));
        } catch (Exception e) {
            GBLog.e(TAG, "Error while performing POST", e);
        }

        return httpResult;
    }

    /**
     * With encodeParams false, values are written exactly as given, so characters such as & or =
     * inside a value go into the body unescaped.
     */
    public HttpResult post(String url, Map<String, String> params, int readTimeout, boolean encodeParams) {
        HttpResult httpResult = new HttpResult();
        GBLog.d(TAG, url);
        try {

            // Prepare the HTTP POST to the url
            URL urlConnection = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlConnection.openConnection();
            connection.setReadTimeout((readTimeout != -1) ? readTimeout : 7000);
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            /*
             * Set request headers
             */
            connection.setRequestProperty("Accept-Charset", "UTF-8"); // Encoding
            try { // Platform
                connection.setRequestProperty("GBPlatform", "Android/"
                        + GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode);
            } catch (Exception e) {
                GBLog.e(TAG, "version code impossible to get", e);
            }
            connection.setRequestProperty("Connection", "close");

            // Log the request
            logRequest(connection);

            // Encode the params
            StringBuilder sbParams = new StringBuilder();
            if (params != null && !params.isEmpty()) {
                Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<String, String> param = iterator.next();

                    // Raw value used when encodeParams is false; a null value still becomes empty.
                    String encodedValue = (param.getValue() != null) ? param.getValue() : "";
                    if (encodeParams) {
                        encodedValue = URLEncoder.encode((param.getValue() != null) ? param.getValue() : "", "UTF-8");
                    }
                    sbParams.append(param.getKey()).append('=').append(encodedValue);

                    if (iterator.hasNext()) {
                        sbParams.append('&');
                    }
                }
            }
            GBLog.bigString(TAG, sbParams);

            // send the post
            connection.setFixedLengthStreamingMode(sbParams.toString().getBytes().length);
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(sbParams.toString());
            writer.flush();
            writer.close();
            os.close();

            // read the response code, retrying once if the first read fails
            try {
                httpResult.setHTTPCode(connection.getResponseCode());
            } catch (IOException e) {
                httpResult.setHTTPCode(connection.getResponseCode());
            }

            // get the stream if http code is not in error range (>=400)
            if (connection.getResponseCode() >= 400) {
                logErrorResponse(connection);
                httpResult.setDownloadStream(connection.getErrorStream());
            } else {
                logResponse(connection);
                httpResult.setDownloadStream(connection.getInputStream());
                httpResult.setHeaders(connection.getHeaderFields());

                String mLastModifiedString = connection.getHeaderField("Last-Modified");
                if (Utils.isStringValid(mLastModifiedString)) {
                    long mLastModifiedTimestamp = Utils.parseDate(mLastModifiedString, CommonConstants.NETWORK_FORMATERS).getTime() / 1000;
                    httpResult.setLastModifiedTimestamp(mLastModifiedTimestamp);
                }
            }

        } catch (InterruptedIOException interruption) {
            GBLog.i(TAG, String.format("Request was interrupted (%s). Abort.", url));
        } catch (Exception e) {
            GBLog.e(TAG, "Error while performing POST", e);
        }

        return httpResult;
    }

    /**
     * Parameter values are URL-encoded before being written into their parts.
     */
    public HttpResult postWithGBFileToUpload(String url, Map<String, String> params, int readTimeout, String paramName, GBFileToUpload GBFileToUpload) {
        return postWithGBFileToUpload(url, params, readTimeout, paramName, GBFileToUpload, true);
    }

    /**
     * This method can be used to upload a file to any url.
     *
     * @param url           the server URL
     * @param params        the params to pass in the post
     * @param readTimeout   the timeout for the read operation (note that connection timeout is still static)
     * @param paramName     the param name on the file in the post
     * @param GBFileToUpload a container of the file to upload
     * @param encodeParams  false if you don't want the params (not the file!) to be UTF-8 encoded.
     * @return the {@link HttpResult}
     */
    public HttpResult postWithGBFileToUpload(String url, Map<String, String> params, int readTimeout, String paramName, GBFileToUpload GBFileToUpload, boolean encodeParams) {
        HttpResult httpResult = new HttpResult();
        GBLog.d(TAG, url);
        // Made per call from the current time in hex followed by ten asterisks; it must not occur
        // inside any part's content, or the server would see a false delimiter.
        String BOUNDARY = Long.toHexString(System.currentTimeMillis()) + "**********";
        try {

            // Prepare the HTTP POST to the url
            URL urlConnection = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlConnection.openConnection();
            connection.setReadTimeout((readTimeout != -1) ? readTimeout : 7000);
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);

            /*
             * Set request headers
             */
            connection.setRequestProperty("Accept-Charset", "UTF-8"); // Encoding
            // The same boundary must match the Content-Type header and every delimiter written
            // below.
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            try { // Platform
                connection.setRequestProperty("GBPlatform", "Android/"
                        + GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode);
            } catch (Exception e) {
                GBLog.e(TAG, "version code impossible to get", e);
            }
            connection.setRequestProperty("Connection", "close");

            // Log the request
            logRequest(connection);

            // send the post
            connection.setChunkedStreamingMode(1024);
            OutputStream os = connection.getOutputStream();

            // autoFlush only acts on println, printf and format, so the explicit flush() calls
            // push the text to os; the flush before writeDataToOutputStream keeps the part headers
            // ahead of the file bytes, which bypass the writer and go straight to os.
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(os, "utf-8"), true);
            final String CRLF = "\r\n";

            // Send normal param
            for (Entry<String, String> param : params.entrySet()) {
                writer.append("--").append(BOUNDARY).append(CRLF);
                writer.append("Content-Disposition: form-data; name=\"").append(param.getKey()).append("\"").append(CRLF);
                writer.append("Content-Type: text/plain; charset=").append("utf-8").append(CRLF);

                String encodedValue = (param.getValue() != null) ? param.getValue() : "";
                if (encodeParams) {
                    encodedValue = URLEncoder.encode((param.getValue() != null) ? param.getValue() : "", "UTF-8");
                }

                // The blank line ends the part headers, then the value and a CRLF come before the
                // next delimiter.
                writer.append(CRLF).append(encodedValue).append(CRLF).flush();
            }

            // Send the file
            writer.append("--").append(BOUNDARY).append(CRLF);
            // The file name comes from the upload object and is "NoName" for byte-array uploads.
            writer.append("Content-Disposition: form-data; name=\"").append(paramName).append("\"; filename=\"").append(GBFileToUpload.getFileName()).append("\"").append(CRLF);
            // The content type is guessed from the file name's extension.
            writer.append("Content-Type: ").append(URLConnection.guessContentTypeFromName(GBFileToUpload.getFileName())).append(CRLF);
            writer.append("Content-Transfer-Encoding: binary").append(CRLF);
            writer.append(CRLF).flush();
            // Copies the raw bytes and closes the upload's source stream, but not os.
            GBFileToUpload.writeDataToOutputStream(os);
            os.flush();
            // The CRLF after the file data separates it from the closing delimiter, which adds a
            // trailing "--" to the boundary.
            writer.append(CRLF).flush();

            // End of multipart/form-data.
            writer.append("--").append(BOUNDARY).append("--").append(CRLF).flush();


            // read the response code, retrying once if the first read fails
            try {
                httpResult.setHTTPCode(connection.getResponseCode());
            } catch (IOException e) {
                httpResult.setHTTPCode(connection.getResponseCode());
            }

            // get the stream if http code is not in error range (>=400)
            if (connection.getResponseCode() >= 400) {
                logErrorResponse(connection);
                httpResult.setDownloadStream(connection.getErrorStream());
            } else {
                logResponse(connection);
                httpResult.setDownloadStream(connection.getInputStream());
                httpResult.setHeaders(connection.getHeaderFields());

                String mLastModifiedString = connection.getHeaderField("Last-Modified");
                if (Utils.isStringValid(mLastModifiedString)) {
                    long mLastModifiedTimestamp = Utils.parseDate(mLastModifiedString, CommonConstants.NETWORK_FORMATERS).getTime() / 1000;
                    httpResult.setLastModifiedTimestamp(mLastModifiedTimestamp);
                }
            }

        } catch (InterruptedIOException interruption) {
            GBLog.i(TAG, String.format("Request was interrupted (%s). Abort.", url));
        } catch (Exception e) {
            GBLog.e(TAG, "Error while performing GET", e);
        }

        return httpResult;
    }

    /**
     * Reads the active network from the application context: true while it is connected or
     * connecting, false when no network is active.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) GBApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
