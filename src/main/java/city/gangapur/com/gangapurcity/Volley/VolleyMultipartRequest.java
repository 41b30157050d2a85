/*
 * Builds a multipart/form-data upload for Volley and hands the raw NetworkResponse to the
 * listener. getBody writes each text field from getParams, then each file from getByteData, every
 * part opened by a boundary line, and ends with the closing boundary; getBodyContentType announces
 * the same boundary. A subclass adds files by overriding getByteData.
 */
package city.gangapur.com.gangapurcity.Volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request whose body is multipart/form-data: the text fields from getParams() and the
 * files from getByteData().
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Fixed once per request from the clock in milliseconds, so the header and the body use the
     * same boundary.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * The files to send, by field name. None unless a subclass gives them.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // Volley's Request.getParams returns null unless overridden, so a request without text
            // fields skips this loop.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Worked case: with boundary volley-123 and field title=Hi this writes
                    // --volley-123, CRLF, Content-Disposition: form-data; name="title", a blank
                    // line, Hi and a final CRLF.
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + entry.getValue().fileName + "\"\r\nContent-Type: "
                            + entry.getValue().type + "\r\n\r\n");
                    // The file bytes are copied as they are, and the CRLF after them ends the part
                    // before the next boundary.
                    body.write(entry.getValue().content);
                    write(body, "\r\n");
                }
            }
            // The closing boundary carries a trailing -- and is written even when there are no
            // parts.
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // An IOException is only logged; the body returned holds whatever was written before
            // it.
            e.printStackTrace();
        }
        return body.toByteArray();
    }

    private void write(ByteArrayOutputStream body, String text) throws IOException {
        // Each text piece is encoded as UTF-8, so non-ASCII field values keep their characters.
        body.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The whole response is passed on, with cache headers parsed from it; the body is not
        // decoded here.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file of the body.
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;
        private String type = "application/octet-stream";

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
            // Guesses the type from the file name's extension, so photo.jpg gives image/jpeg; an
            // unknown extension returns null and the octet-stream default stays.
            String guessed = java.net.URLConnection.guessContentTypeFromName(fileName);
            if (guessed != null) {
                type = guessed;
            }
        }
    }
}
