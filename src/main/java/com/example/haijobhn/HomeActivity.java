/*
 * Hosts one WebView that loads the address from getUrl, which subclasses override and which here
 * comes from the launching intent. A page's file input opens an image picker. Its callback waits
 * in filePathCallback until onActivityResult answers it once and clears it. A failed main-frame
 * load swaps in a bundled error page.
 */
package com.example.haijobhn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

// 跳转窗口：加载 "wz" 中的地址，网页的文件选择框可选择图片
public class HomeActivity extends AppCompatActivity {
    private static final int PICK_IMAGE = 1;
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home);
        WebView webView = findViewById(R.id.wv_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setDomStorageEnabled(true); //是否开启本地DOM存储
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failed subresources such as images are ignored, so one broken asset doesn't hide
                // a page that did load.
                if (request.isForMainFrame()) {
                    view.loadUrl("file:///android_asset/error.html");
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Held until the picker returns, because the WebView expects exactly one
                // onReceiveValue call per chooser.
                filePathCallback = callback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
                // Returning true tells the WebView the app will answer the callback itself.
                return true;
            }
        });
        webView.loadUrl(getUrl());
    }

    protected String getUrl() {
        // Gives null when the intent has no "wz" extra.
        return getIntent().getStringExtra("wz");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && filePathCallback != null) {
            // A cancel, or a result without data, becomes null, which the WebView takes as no file
            // chosen.
            Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // Cleared so a later result can't answer a chooser that is already done.
            filePathCallback = null;
        }
    }
}
