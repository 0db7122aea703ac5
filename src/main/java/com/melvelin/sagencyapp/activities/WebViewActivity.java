/*
 * Opens a bank payment page in a WebView and reports success back to the caller. onCreate reads a
 * RegisterTransactionResponse from the intent, then POSTs its transaction id as a form body to the
 * bank URL. The client from getClient watches each page that starts loading on API 21 and above,
 * and handleUrl ends the activity with RESULT_OK once a URL contains "payment/success".
 */
package com.melvelin.sagencyapp.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.activities.base.ActionBarActivity;
import com.melvelin.sagencyapp.model.object.RegisterTransactionResponse;

import java.net.URLEncoder;

public class WebViewActivity extends ActionBarActivity {


    @Override
    protected int getView() {
        return R.layout.activity_web_view;
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.common_pay;
    }

    @Override
    protected boolean supportsBackAction() {
        // With no back action in the action bar, leaving the page goes through onBackPressed.
        return false;
    }

    @Override
    protected void configTabBar() {
    }

    /**
     * Intent extra key holding the serialized RegisterTransactionResponse read in onCreate.
     */
    public final static String DATA = WebViewActivity.class.getCanonicalName() + "data";
    public final static int PaymentResultCode = 2341;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RegisterTransactionResponse data = (RegisterTransactionResponse) getIntent().getSerializableExtra(DATA);

        WebView myWebView = findViewById(R.id.web_view);

        // JavaScript is enabled for the bank's page.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setWebViewClient(getClient());

        try {
            // The body is a form-encoded pair, so an id such as "a b" is sent as trans_id=a+b. If
            // encoding or the missing extra throws, the trace is printed and the WebView stays
            // empty.
            String contents = "trans_id=" + URLEncoder.encode(data.transactionId, "utf-8");
            myWebView.postUrl(data.transactionBankUrl, contents.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WebViewClient getClient() {
        // The WebResourceRequest overload exists from API 21 (Lollipop). Older devices get the
        // URL-string overload. Both defer to the default behaviour; from API 21 (minSdk) every
        // page that starts loading is handed to handleUrl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new WebViewClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    return super.shouldInterceptRequest(view, request);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    handleUrl(url);
                }
            };
        } else {
            return new WebViewClient() {
                @SuppressWarnings("deprecation")
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    return super.shouldInterceptRequest(view, url);
                }
            };
        }
    }

    /**
     * Matching is a substring test on the whole URL, so any address with that path fragment counts
     * as success. The caller's own intent is returned as the result data.
     */
    private void handleUrl(String url) {
        if (url.contains("payment/success")) {
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, then HomeActivity is started, so backing out of payment
        // leads home rather than to the previous screen.
        super.onBackPressed();
        startActivity(new Intent(this, HomeActivity.class));
    }
}
