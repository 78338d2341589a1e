/*
 * Runs one HTTP call to the server and then, if there is a result, processes it. execute asks the
 * subclass for its result through requestData, which usually calls fetch or sendJson, and passes
 * any non-null result to handleResponse. fetch, sendJson and fetchJson all go through fetchText,
 * which opens the connection and sends the request. Around the call, fetchText runs two hooks that
 * are empty here: applyIfModifiedSince before the request is sent, and saveLastModified after a
 * successful status. A 304 reply becomes null at every layer, so handleResponse is skipped for it.
 */
package app.popinfo.request;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.quavalor.popinfo.sdk.exception.ServerErrorException;
import jp.quavalor.popinfo.sdk.exception.ResponseFormatException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call to a popinfo server: requestData fetches, handleResponse stores. An error status
 * becomes ServerErrorException with the server's error code, and a body that is not JSON becomes ResponseFormatException.
 */
public abstract class BaseRequest {
    /**
     * execute passes this context on to requestData and handleResponse.
     */
    public final Context context;

    public BaseRequest(Context context) {
        this.context = context;
    }

    /** Returns the result, or null when the server answered 304 Not Modified. */
    public abstract Object requestData(Context context) throws IOException;

    public void handleResponse(Context context, Object result) throws ResponseFormatException {
    }

    public void saveLastModified(HttpURLConnection connection) {
    }

    public void applyIfModifiedSince(HttpURLConnection connection) {
    }

    /** A 304 result is returned as null without being handled. */
    public final Object execute() throws IOException {
        Object result = requestData(context);
        if (result != null) {
            handleResponse(context, result);
        }
        return result;
    }

    /**
     * Sends a GET, because fetchJson is given no body.
     */
    public final JSONObject fetch(String url, int connectTimeout, int readTimeout) throws IOException {
        return fetchJson(url, null, connectTimeout, readTimeout);
    }

    /**
     * Sends a POST with body as JSON.
     */
    public final JSONObject sendJson(String url, JSONObject body, int connectTimeout, int readTimeout) throws IOException {
        return fetchJson(url, body, connectTimeout, readTimeout);
    }

    /** POSTs body as JSON, or GETs when body is null. */
    public final JSONObject fetchJson(String url, JSONObject body, int connectTimeout, int readTimeout) throws IOException {
        String text = fetchText(url, body, connectTimeout, readTimeout);
        // Null here means the server answered 304. It is passed up unparsed.
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new ResponseFormatException(e);
        }
    }

    public final String fetchText(String url, JSONObject body, int connectTimeout, int readTimeout) throws IOException {
        // With the system property jallanor.api.base set (a local stand-in server), every call goes there, path kept.
        String base = System.getProperty("jallanor.api.base");
        HttpURLConnection connection = (HttpURLConnection) (base == null ? new URL(url) : new URL(new URL(base), new URL(url).getFile())).openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // The hook runs before any body is written, because request headers can no longer be
            // set once the output stream has opened the connection.
            applyIfModifiedSince(connection);
            // With no body the connection keeps HttpURLConnection's default method, GET.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    // The body is encoded as UTF-8, which matches the charset declared in
                    // Content-Type.
                    out.write(body.toString().getBytes("UTF-8"));
                }
            }
            // getResponseCode sends the request and waits for the status line.
            int status = connection.getResponseCode();
            // 304 is checked before the error branch and returns null without reading the response
            // stream.
            if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
                return null;
            }
            if (status >= 400) {
                String error = read(connection.getErrorStream());
                String code = null;
                try {
                    // The error code comes from a "code" field in a JSON error body. If the body
                    // is not JSON or has no such field, the code stays null.
                    code = new JSONObject(error).optString("code", null);
                } catch (JSONException ignored) {
                }
                // The message carries the status and the raw error body, for example "HTTP 404
                // {...}".
                throw new ServerErrorException(code, "HTTP " + status + " " + error);
            }
            // This point is reached only for a status below 400 that is not 304.
            saveLastModified(connection);
            return read(connection.getInputStream());
        } finally {
            // The connection is closed on every path, including a thrown ServerErrorException.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        // A missing stream, such as an error response without a body, reads as an empty string.
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // All bytes are collected before decoding, so a UTF-8 character split across two
            // buffer reads still decodes whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
