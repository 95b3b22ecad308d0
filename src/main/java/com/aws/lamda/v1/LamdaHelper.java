/*
 * Builds the Invoke request by hand. The payload is serialized to JSON with Gson and signed with
 * AWS SigV4 through the SDK's AWS4Signer. It is then sent over HttpURLConnection, and the JSON
 * reply is parsed into the requested class. createLamda reads the region once, and each invoke
 * call signs and sends exactly one request on the calling thread.
 */
package com.aws.lamda.v1;

import android.content.Context;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Calls the app's Lambda functions (Invoke API, RequestResponse) with the Cognito credentials of
 * AWSMobileClient. The region is the "LambdaInvoker" section of awsconfiguration.json; the
 * function is named after the method, as the SDK's LambdaInvokerFactory does.
 */
public class LamdaHelper {
    /**
     * Used for both the endpoint host and the signature; the two must match for the service to
     * accept the request.
     */
    private final String region;

    private LamdaHelper(String region) {
        this.region = region;
    }

    public static LamdaHelper createLamda(Context context) throws Exception {
        // Throws when the LambdaInvoker section or its Region key is missing.
        String region = AWSMobileClient.getInstance().getConfiguration()
                .optJsonObject("LambdaInvoker").getString("Region");
        return new LamdaHelper(region);
    }

    /**
     * Exchanges diamonds for the VIP sku named in the message.
     */
    public LamdaWithUserDataAndPayloadRespMessage payExchange(LamdaReqMessage msg) throws Exception {
        return invoke("payExchange", msg, LamdaWithUserDataAndPayloadRespMessage.class);
    }

    private <T> T invoke(String function, Object payload, Class<T> respClass) throws Exception {
        Gson gson = new Gson();
        byte[] body = gson.toJson(payload).getBytes(StandardCharsets.UTF_8);
        DefaultRequest<Object> request = new DefaultRequest<>("AWSLambda");
        request.setHttpMethod(HttpMethodName.POST);
        request.setEndpoint(URI.create("https://lambda." + region + ".amazonaws.com"));
        // The function name goes into the path unescaped, so it must be URL-safe.
        request.setResourcePath("/2015-03-31/functions/" + function + "/invocations");
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Content-Length", String.valueOf(body.length));
        // RequestResponse makes the call wait for the function and return its result in the
        // response body.
        request.addHeader("X-Amz-Invocation-Type", "RequestResponse");
        request.setContent(new ByteArrayInputStream(body));
        AWS4Signer signer = new AWS4Signer();
        signer.setServiceName("lambda");
        signer.setRegionName(region);
        // Adds the date and Authorization headers computed over the method, path, headers and
        // body; anything changed after this would break the signature.
        signer.sign(request, AWSMobileClient.getInstance().getCredentials());

        HttpURLConnection conn = (HttpURLConnection) new URL(request.getEndpoint() + request.getResourcePath()).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                // HttpURLConnection sets Content-Length itself from the fixed-length mode below,
                // and it sends the same value, body.length, that was signed.
                if (!"Content-Length".equalsIgnoreCase(h.getKey())) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            // For an error status the body is on getErrorStream, which can be null; in that case
            // the exception carries an empty text.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String resp = in == null ? "" : readAll(in);
            // A function that throws still answers with a success status but sets this header, so
            // it is checked as well as the status.
            String functionError = conn.getHeaderField("X-Amz-Function-Error");
            if (status >= 400 || functionError != null) {
                AmazonServiceException e = new AmazonServiceException(function + ": " + resp);
                e.setStatusCode(status);
                // Uses the kind of function error, or else the service's error type header.
                e.setErrorCode(functionError != null ? functionError : conn.getHeaderField("x-amzn-ErrorType"));
                throw e;
            }
            // Gson returns null for an empty body.
            return gson.fromJson(resp, respClass);
        } finally {
            // Runs on success and on throw, releasing the connection.
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        // Closes the stream it is given, so callers need not close it.
        try (InputStream is = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = is.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
