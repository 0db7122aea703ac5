/*
 * OkHttp interceptor that signs outgoing requests with HMAC-SHA256 once an account is known.
 * setAccountModel stores the account in static fields and turns signing on, and clear turns it
 * off, so every instance shares one state. For each signed request, addAuthToken builds a string
 * from the appId, HTTP method, lowercased and percent-escaped URL, a timestamp, a random nonce and
 * a Base64 MD5 of the body. It then adds an "X-Token appId:signature:nonce:time" Authorization
 * header.
 */
package com.melvelin.sagencyapp.client;

import android.util.Base64;

import com.melvelin.sagencyapp.model.object.AccountModel;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class SAInterceptor implements Interceptor {
    private static boolean authorized;
    private static AccountModel accountModel;

    public static void clear() {
        SAInterceptor.authorized = false;
        SAInterceptor.accountModel = null;
    }

    public static void setAccountModel(AccountModel accountModel) {
        SAInterceptor.accountModel = accountModel;
        // Spaces are stripped from appId once here, so the signed string and the header both use
        // the compacted id.
        SAInterceptor.accountModel.appId = SAInterceptor.accountModel.appId.replace(" ", "");
        SAInterceptor.authorized = true;
    }

    /**
     * Characters escaped in the URL before signing; '+' maps to an empty string and is dropped.
     */
    private static Map<Character, String> mangleMap = new HashMap<Character, String>() {{
        put('%', "%25");
        put('<', "%3C");
        put('>', "%3E");
        put('#', "%23");
        put('{', "%7B");
        put('}', "%7D");
        put('|', "%7C");
        put('\\', "%5C");
        put('^', "%5E");
        put('~', "%7E");
        put('[', "%5B");
        put(']', "%5D");
        put('`', "%60");
        put(';', "%3B");
        put('/', "%2F");
        put('?', "%3F");
        put(':', "%3A");
        put('@', "%40");
        put('=', "%3D");
        put('&', "%26");
        put('$', "%24");
        put('+', "");
    }};


    private String mangleUrl(String url) {
        StringBuilder builder = new StringBuilder();
        for (char c : url.toCharArray()) {
            String s = mangleMap.get(c);

            if (s != null) {
                builder.append(s);
            } else {
                builder.append(c);
            }
        }

        return builder.toString().toLowerCase();
    }

    private byte[] getRequestBodyBytes(Request request) {
        if (request.body() == null) {
            return null;
        }

        Request copy;
        try {
            copy = request.newBuilder().build();
            Buffer buffer = new Buffer();
            // The body is serialized into an in-memory buffer to get the exact bytes that are
            // hashed.
            copy.body().writeTo(buffer);


            return buffer.readByteArray();
        } catch (IOException e) {
            // an unreadable body is signed as if it were empty
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    private String getBase64Hash(byte[] bytes) {
        if (bytes == null) {
            // A request without a body hashes to an empty string, leaving the last part of the
            // signed string empty.
            return "";
        }

        String base64HashEncoded;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // NO_WRAP keeps the Base64 text free of line breaks, which would otherwise end up
            // inside the signed string.
            base64HashEncoded = Base64.encodeToString(digest.digest(bytes), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            base64HashEncoded = "";
        }

        return base64HashEncoded;
    }

    private String signWithKey(String data) {
        String sign;
        Mac sha256_HMAC;

        try {
            sha256_HMAC = Mac.getInstance("HmacSHA256");
            // The key is the account's appKey, converted to bytes in the platform default charset.
            SecretKeySpec secretKey = new SecretKeySpec(accountModel.appKey.getBytes(), "HmacSHA256");
            sha256_HMAC.init(secretKey);
            sign = Base64.encodeToString(sha256_HMAC.doFinal(data.getBytes()), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return null;
        }

        return sign;
    }

    private Request addAuthToken(Request request) {
        // The URL is lowercased before escaping, so letter case in the path or query does not
        // change the signature.
        String urlString = request.url().toString().toLowerCase(),
                urlMangled = mangleUrl(urlString),
                httpMethod = request.method(),
                time = String.valueOf(System.currentTimeMillis() / 1000 - 200),
                nonce = UUID.randomUUID().toString().replace("-", "").replace(" ", "");

        String base64RequestBody = getBase64Hash(getRequestBodyBytes(request));

        String signatureRawBase64 = signWithKey(accountModel.appId + httpMethod + urlMangled + time + nonce + base64RequestBody);

        String requestHeader = "X-Token " + accountModel.appId + ":" + signatureRawBase64 + ":" + nonce + ":" + time;

        return request.newBuilder().addHeader("Authorization", requestHeader).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Without an account set, requests pass through unchanged.
        if (authorized) {
            request = addAuthToken(request);
        }
        return chain.proceed(request);
    }
}
