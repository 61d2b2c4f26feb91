/*
 * Builds a multipart/form-data POST by hand over HttpURLConnection. The constructor sets every
 * request header and opens the output stream, so calls must then run in order: addFormField and
 * addFilePart any number of times, then finish once to write the closing boundary and return the
 * reply text. Text goes through the PrintWriter and file bytes go straight to the same
 * OutputStream, so the writer is flushed before raw bytes follow, which keeps the body in order.
 * File progress goes to the listener in steps of at least 5%.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.internal.Util;

/**
 * This class is responsible for uploading files using HTTP POST
 * multipart/form-data requests over HttpURLConnection.
 */
public class MultipartWithHttpConnection {
    /**
     * Always the constant "*****", so no part may contain a line starting with "--*****", or the
     * body would be split there.
     */
    private final String boundary;
    private static final String LINE_FEED = "\r\n";
    private static final int TIMEOUT_VALUE = 10 * 60 * 1000;
    private HttpURLConnection httpConn;
    private String charset;
    private OutputStream outputStream;
    private PrintWriter writer;
    /**
     * Static and not final, so every instance shares it, and it is separate from the step in
     * ProgressedTypedFile.
     */
    private static float step = 0.05f;
    private static final String boundary_const = "*****";
    private static final String twoHyphens = "--";

    private ProgressedTypedFile.Listener listener;

    /**
     * This constructor initializes a new HTTP POST request with content type
     * is set to multipart/form-data
     *
     * @param requestURL
     * @param listener
     * @throws IOException
     */
    public MultipartWithHttpConnection(String requestURL, ProgressedTypedFile.Listener listener)
            throws IOException {
        this.charset = "UTF-8";
        this.listener = listener;

        boundary = boundary_const;

        URL url = new URL(requestURL);
        httpConn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        httpConn.setConnectTimeout(TIMEOUT_VALUE);
        httpConn.setReadTimeout(TIMEOUT_VALUE);
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true); // indicates POST method
        httpConn.setDoInput(true);
        // Chunked streaming sends the body in 1024-byte chunks with no Content-Length, so the
        // whole body never has to sit in memory first.
        httpConn.setChunkedStreamingMode(1024);
        httpConn.setRequestProperty("Content-Type",
                "multipart/form-data; boundary=" + boundary);
        httpConn.setRequestProperty("User-Agent", "JallaTor");
        httpConn.setRequestProperty("Uploading", "httpurlconnection");
        httpConn.setRequestProperty("Connection", "close");

        // ApiClient.getSign computes the signature from the query parameters of requestURL, and
        // the _sign header is added only when the result is non-empty.
        String _sign = ApiClient.getSign(urlGetParameters(requestURL));
        if(!TextUtils.isEmpty(_sign)) {
            httpConn.setRequestProperty("_sign", _sign);
        }

        // getOutputStream connects, after which request headers can no longer change, which is why
        // all of them are set above.
        outputStream = httpConn.getOutputStream();
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset),
                true);
    }

    public HashMap<String, String> urlGetParameters(String url) {
        HashMap<String, String> hs = new HashMap<>();
        if(TextUtils.isEmpty(url)) return hs;
        String hp[] = url.split("\\?");
        String parameterString = hp[hp.length-1];

        String pairs[] = parameterString.split("&");
        for (String pair : pairs) {
            String param[] = pair.split("=");
            if(param.length == 2) {
                String key = param[0];
                String hearken = param[1];
                try {
                    hearken = URLDecoder.decode(param[1],"UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hs.put(key,hearken);
            }
        }
        return hs;
    }
    /**
     * Adds a form field to the request
     *
     * @param name  field name
     * @param value field value
     */
    public void addFormField(String name, String value) {

        writer.append(twoHyphens + boundary).append(
                LINE_FEED);
        writer.append(
                "Content-Disposition: form-data; name=\"" + name + "\"")
                .append(LINE_FEED);
        writer.append(
                "Content-Type: text/plain; charset=" + charset)
                .append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.append(value).append(LINE_FEED);
        writer.flush();
    }

    /**
     * Adds a upload file section to the request
     *
     * @param fieldName  name attribute in <input type="file" name="..." />
     * @param uploadFile a File to be uploaded
     * @throws IOException
     */
    public void addFilePart(String fieldName, File uploadFile)
            throws IOException {
        String fileName = uploadFile.getName();
        // The type is guessed from the file name's extension, falling back to
        // application/octet-stream when none is known.
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        writer.append(twoHyphens + boundary).append(
                LINE_FEED);
        writer.append(
                "Content-Disposition: form-data; name=\"" + fieldName
                        + "\"; filename=\"" + fileName + "\"")
                .append(LINE_FEED);
        writer.append(
                "Content-Type: "
                        + contentType)
                .append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        // Flushing here puts the part headers on the stream before the raw file bytes written
        // below.
        writer.flush();

        FileInputStream inputStream = null;
        long totalSize = 0;
        try {
            // An empty file skips the loop and reports nothing; a zero size would make every
            // progress value infinite.
            totalSize = uploadFile.length();
            inputStream = new FileInputStream(uploadFile);
            byte[] buffer = new byte[4096];
            long transferredSize = 0;
            int read;
            float progress, lastProgress = 0;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
                transferredSize += read;
                progress = (float) transferredSize / (float) totalSize;

                // For a 10,485,760-byte file, 5% is 524,288 bytes, so the listener fires every 128
                // reads of 4096 bytes; there is no final call at 100%, so the last report may stay
                // below 1.
                if (null != listener && progress - lastProgress >= step) {
                    listener.transferred(progress);

                    lastProgress = progress;
                }
            }
            outputStream.flush();
        } finally {
            Util.closeQuietly(inputStream);
        }

        // The CRLF ends the file data so the next delimiter starts on its own line.
        writer.append(LINE_FEED);
        writer.flush();
    }

    /**
     * Adds a header field to the request.
     *
     * @param name  - name of the header field
     * @param value - value of the header field
     */
    public void addHeaderField(String name, String value) {
        // Writes the line into the body at the current position, not into the HTTP headers, which
        // are fixed once the output stream is open.
        writer.append(name + ": " + value).append(LINE_FEED);
        writer.flush();
    }

    /**
     * Completes the request and receives response from the server.
     *
     * @return the response body as a String in case the server returned
     * status OK, otherwise an exception is thrown.
     * @throws IOException
     */
    public String finish() throws IOException {

        // The closing delimiter is the boundary followed by two hyphens, "--*****--"; closing the
        // writer also closes the output stream beneath it.
        writer.append(twoHyphens + boundary + twoHyphens).append(LINE_FEED);
        writer.flush();
        writer.close();

        // checks server's status code first
        int status = httpConn.getResponseCode();
        // Only 200 counts as success; any other status, including 201 or 204, disconnects and
        // throws IOException.
        if (status == HttpURLConnection.HTTP_OK) {

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    httpConn.getInputStream()));
            try {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line gets "\n" appended, so CRLF endings become LF and a non-empty
                    // result always ends with a newline.
                    sb.append(line).append("\n");
                }

                return sb.toString();
            } finally {
                reader.close();
                Util.closeQuietly(outputStream);
                httpConn.disconnect();
            }
        } else {
            httpConn.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }
    }
}
