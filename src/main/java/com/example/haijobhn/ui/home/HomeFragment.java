/*
 * Shows the remote index page in a WebView and exposes this fragment to page scripts under the
 * name JsInterface. onCreateView configures the WebView, opens the Personal shared preferences,
 * registers the bridge and the client, and finally loads the start page through AgainInto. Through
 * the bridge the page can start HomeActivity with a wz extra, show plain or styled toasts, and
 * switch to a WodeFragment while also selecting the matching bottom-navigation item. A failed
 * main-frame load is replaced by a bundled error page.
 */
package com.example.haijobhn.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.example.haijobhn.CustomToast;
import com.example.haijobhn.HomeActivity;
import com.example.haijobhn.R;
import com.example.haijobhn.ui.wode.WodeFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class HomeFragment extends Fragment  {
    private WebView webView;
    private WebSettings webSettings;
    private SharedPreferences sp;

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        webView = root.findViewById(R.id.wv_webview);
        //支持JS
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setDomStorageEnabled(true); //是否开启本地DOM存储
        webSettings.setGeolocationEnabled(true); //启用定位
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);// 不支持缩放
        webSettings.setBuiltInZoomControls(false);// 不显示缩放按钮
        webSettings.setTextZoom(100); // 设置WebView的字体缩放倍数
        webSettings.setAppCacheEnabled(true);// 应用可以有缓存
        // 设置是否支持多窗口。如果设置为true，主程序要实现onCreateWindow(WebView, boolean, boolean, Message)，默认false
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //js打开新窗口
        webSettings.setSupportMultipleWindows(true);//设置多窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true); //启用定位

        // Same private Personal preferences file that WodeFragment reads and writes for its saved
        // login values.
        sp= getActivity().getSharedPreferences("Personal", Context.MODE_PRIVATE);

        // Registered before AgainInto loads the page, so scripts on the first page can already
        // call JsInterface.
        webView.addJavascriptInterface(this, "JsInterface");

        webView.setWebViewClient(new MyWebViewClient());
        // Loads the page last, after the settings, bridge and client are all in place.
        AgainInto();
        return root;

    }

    // 跳转窗口
    @JavascriptInterface
    public void OpenNew(String wz) {
        // Stores the page's string under the extra key wz, logs it, and starts HomeActivity.
        Intent intent = new Intent();
        intent.putExtra("wz", wz);
        intent.setClass(getActivity(), HomeActivity.class);
        Log.e("WebAppInterface",wz);
        startActivity(intent);

    }
    // 个人注册跳转窗口
    @JavascriptInterface
     public void perRegister() {
        // The bridge can still be called after the fragment is detached; with no activity there is
        // nothing to act on, so the call is dropped.
        if (getActivity() == null) return;


        // 确保在主线程执行UI操作
        getActivity().runOnUiThread(new Runnable() {
            // Bridge methods run on a WebView background thread, while fragment transactions and
            // view changes must run on the main thread, hence the hop through runOnUiThread.
            @Override
            public void run() {
                // 先执行Fragment替换

                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.wv_webview, new WodeFragment(), null)
                        .addToBackStack(null)
                        .commit();

                // 等待Fragment视图创建完成后再设置导航
                getView().post(new Runnable() {
                    // commit() only schedules the transaction, so posting to this fragment's view
                    // runs the tab selection in a later main-thread pass, after the swap has been
                    // carried out.
                    @Override
                    public void run() {
                        // Looked up on the host activity; if its layout has no nav_view, the null
                        // check skips the selection and only the fragment swap happens.
                        BottomNavigationView bottomNav = getActivity().findViewById(R.id.nav_view);
                        if (bottomNav != null) {
                            bottomNav.setSelectedItemId(R.id.navigation_wode);
                        }
                    }
                });
            }

        });


    }

    @JavascriptInterface
    public void Toast(String message) {
        // Short plain toast with the page's text; the same text is logged under the smsto tag.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        Log.e("smsto",message);
    }
    @JavascriptInterface
    public void showSuccess(String message) {
        // The four show* methods differ only in which CustomToast style they use; requireContext()
        // throws once the fragment is detached, while Toast above passes getActivity() instead.
        CustomToast.showSuccess(requireContext(), message);
        Log.e("showInfo",message);
    }

    @JavascriptInterface
    public void showWarning(String message) {
        CustomToast.showWarning(requireContext(), message);
        Log.e("showInfo",message);
    }

    @JavascriptInterface
    public void showError(String message) {
        CustomToast.showError(requireContext(), message);
        Log.e("showInfo",message);
    }

    @JavascriptInterface
    public void showInfo(String message) {
        CustomToast.showInfo(requireContext(), message);
        Log.e("showInfo",message);
    }

    /**
     * Navigation keeps the default behaviour, so links stay in this WebView; only load errors are
     * handled here.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only a main-frame failure swaps in the bundled error page; failed images or scripts
            // leave the current page on screen.
            super.onReceivedError(view, request, error);
            // 检查是否是主框架请求
            if (request.isForMainFrame()) {
                // 加载错误页面
                view.loadUrl("file:///android_asset/error.html");
            }
        }
    }
    /**
     * Takes no state, so each call simply navigates this WebView to the index page again.
     */
    private void AgainInto(){
        webView.loadUrl("https://m.jobportal.example/hainanapp/index.asp");

    }
}
