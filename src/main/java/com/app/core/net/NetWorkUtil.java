package com.app.core.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.core.MessageManager;
import com.app.core.XMessage;
import com.app.core.exception.NetErrorResourceNotFoundException;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.libs.net.OkHttpClientManager;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.universalchardet.UniversalDetector;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking page fetches for the site parsers, and the connectivity receiver. Page text is decoded
 * in the page's own charset: the Content-Type header's, else the one the page declares in a meta
 * tag, else the one a byte-level detector guesses, else UTF-8. GB2312 and GBK pages are read as
 * GBK.
 */
public final class NetWorkUtil {
    private static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36";
    private static final Pattern META_CHARSET = Pattern.compile("<meta[^>]*charset\\s*=\\s*[\"']?([\\w-]+)", Pattern.CASE_INSENSITIVE);

    private static BroadcastReceiver netStateReceiver;

    /**
     * GETs the page and returns its text.
     *
     * @throws NetErrorResourceNotFoundException on 404
     * @throws NetErrorTimeoutException          on any other failure: no connection, timeout, non-2xx
     */
    public static String getNetString(String url) throws NetErrorTimeoutException, NetErrorResourceNotFoundException {
        return execute(request(url).get().build());
    }

    /**
     * POSTs a form and returns the page text. The values go into the body as given, joined as
     * k=v&amp;k2=v2, so callers URL-encode them in the charset the site expects.
     */
    public static String postNetString(String url, String contentType, Map<String, Object> params) throws NetErrorTimeoutException, NetErrorResourceNotFoundException {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
            }
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse(contentType), body.toString().getBytes(StandardCharsets.ISO_8859_1));
        return execute(request(url).post(requestBody).build());
    }

    private static Request.Builder request(String url) {
        return new Request.Builder().url(url).header("User-Agent", USER_AGENT);
    }

    private static String execute(Request request) throws NetErrorTimeoutException, NetErrorResourceNotFoundException {
        try (Response response = OkHttpClientManager.getOkHttpClient().newCall(request).execute()) {
            if (response.code() == 404) {
                throw new NetErrorResourceNotFoundException();
            }
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new NetErrorTimeoutException();
            }
            return decode(body.bytes(), body.contentType());
        } catch (IOException e) {
            e.printStackTrace();
            throw new NetErrorTimeoutException();
        }
    }

    static String decode(byte[] bytes, MediaType contentType) {
        String charset = null;
        Charset headerCharset = contentType != null ? contentType.charset(null) : null;
        if (headerCharset != null) {
            charset = headerCharset.name();
        }
        if (charset == null) {
            // the meta tag sits in the head: the first bytes read as Latin-1 are enough to find it
            String head = new String(bytes, 0, Math.min(bytes.length, 4096), StandardCharsets.ISO_8859_1);
            Matcher m = META_CHARSET.matcher(head);
            if (m.find()) {
                charset = m.group(1);
            }
        }
        if (charset == null) {
            UniversalDetector detector = new UniversalDetector(null);
            detector.handleData(bytes, 0, bytes.length);
            detector.dataEnd();
            charset = detector.getDetectedCharset();
        }
        if (charset == null) {
            charset = "UTF-8";
        }
        if (charset.equalsIgnoreCase("gb2312") || charset.equalsIgnoreCase("gbk")) {
            charset = "GBK";
        }
        try {
            return new String(bytes, charset);
        } catch (IOException | IllegalArgumentException e) {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /**
     * Posts MessageManager.MSG_NET_STATE_CONNECTED or _DISCONNECTED on EventBus at each
     * connectivity change. Registered once, on the given (application) context.
     */
    public static synchronized void registerNetStateChangeReceiver(Context context) {
        if (context == null || netStateReceiver != null) {
            return;
        }
        netStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                EventBus.getDefault().post(XMessage.obtain(isConnected(ctx)
                        ? MessageManager.MSG_NET_STATE_CONNECTED : MessageManager.MSG_NET_STATE_DISCONNECTED));
            }
        };
        context.registerReceiver(netStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void unRegisterNetStateChangeReceiver(Context context) {
        if (context == null || netStateReceiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(netStateReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        netStateReceiver = null;
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
