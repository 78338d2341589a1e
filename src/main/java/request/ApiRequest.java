package request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

/**
 * One call to the coupon SDK server. The caller (or the subclass) sets url; fetch sends the request
 * and returns the body, parse turns the body into the response model.
 */
public abstract class ApiRequest {
    public final Context context;
    public final int type;
    public String url;

    protected ApiRequest(final Context context, final int type) {
        this.context = context;
        this.type = type;
    }

    protected String method() {
        return "GET";
    }

    /** JSON body sent with the request, or null for none. */
    protected String body() {
        return null;
    }

    public abstract Object parse(String body) throws JSONException;

    /**
     * A status outside 2xx is an IOException, like a failed connection.
     */
    public String fetch() throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method());
            connection.setRequestProperty("Accept", "application/json");
            final String body = body();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            final int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                final byte[] b = new byte[4096];
                int read;
                while ((read = in.read(b)) != -1) {
                    bytes.write(b, 0, read);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * JSON keys are the model's field names. Malformed JSON is a JSONException, which the client
     * reports as JSON_ERROR.
     */
    protected static <T> T fromJson(final String body, final Class<T> type) throws JSONException {
        try {
            final T parsed = new Gson().fromJson(body, type);
            if (parsed == null) {
                throw new JSONException("Empty response");
            }
            return parsed;
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        }
    }
}
