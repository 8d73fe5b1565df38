/*
 * On creation, logs in automatically with values saved in the Personal shared preferences, or
 * otherwise opens the hub page. Scripts call back through the JsInterface bridge to save or clear
 * those values, start HomeActivity or SecondActivity with a wz extra, open the licence and picture
 * upload screens, show toasts, and launch a mini program through the WeChat SDK. SaveDate and
 * clearData write the same keys that AutoLogin and OpenMiniPay read, so what one visit stores
 * decides how the next one starts. The client sends http links for other hosts to an outside
 * viewer and swaps failed main-frame loads for a bundled error page.
 */
package com.example.haijobhn.ui.wode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import androidx.fragment.app.FragmentActivity;

import com.example.haijobhn.ComLicenceActivity;
import com.example.haijobhn.ComPic;
import com.example.haijobhn.CustomToast;
import com.example.haijobhn.HomeActivity;
import com.example.haijobhn.PerPic;
import com.example.haijobhn.R;
import com.example.haijobhn.SecondActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WodeFragment extends Fragment {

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
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //js打开新窗口

        // 初始化SharedPreferences
        sp= getActivity().getSharedPreferences("Personal", Context.MODE_PRIVATE);
       // 绑定JS交互接口
        webView.addJavascriptInterface(this, "JsInterface");

        // Installed before AutoLogin so the first request already goes through the host filter and
        // the error fallback.
        webView.setWebViewClient(new MyWebViewClient());

        // Must come after sp is opened and the bridge registered, because it reads sp and the page
        // it loads may call JsInterface.
        AutoLogin();
        return root;
    }

    // 跳转窗口
    @JavascriptInterface
    public void OpenNew(String wz) {
        // Stores the page's string under the wz extra, logs it, and starts HomeActivity.
        Intent intent = new Intent();
        intent.putExtra("wz", wz);
        intent.setClass(getActivity(), HomeActivity.class);
        Log.e("WebAppInterface",wz);
        startActivity(intent);

    }

    @JavascriptInterface
    public void OpenSecond(String wz) {
        // Same as OpenNew but starts SecondActivity, again passing the string as wz.
        Intent intent = new Intent();
        intent.putExtra("wz", wz);
        intent.setClass(getActivity(), SecondActivity.class);
        Log.e("WebAppInterface",wz);
        startActivity(intent);

    }
    // 资质认证
    @JavascriptInterface
    public void UpLicence() {
        // Like UpComPic and UpPerPic, this only starts its activity and passes no extras.
        Intent intent = new Intent();
        intent.setClass(getActivity(), ComLicenceActivity.class);
        startActivity(intent);
    }

    // 单位照片
    @JavascriptInterface
    public void UpComPic() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ComPic.class);
        startActivity(intent);
    }
    // 个人头像
    @JavascriptInterface
    public void UpPerPic() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PerPic.class);
        startActivity(intent);
    }
    @JavascriptInterface
        public void OpenMini() {

        // Exceptions from the SDK calls are caught and printed here rather than thrown back into
        // the page's bridge call.
        try {
            // 获取Activity实例
            FragmentActivity activity = getActivity();
            // A detached fragment has no activity to build the API from, so the call is dropped.
            if (activity == null) return;

            // 创建API实例
            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");

            // 检查微信安装状态
            if (!api.isWXAppInstalled()) {
                // When the app is not installed, the user gets a toast and no request is sent.
                Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
                return;
            }
            // 注册应用
            api.registerApp("YOUR_WECHAT_APP_ID");
            // 构造请求
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ORIGIN_ID";  // 小程序原始ID
            // Fixed page inside the mini program, with no query parameters; OpenMiniPay builds its
            // path from saved values instead.
            req.path = "/pages/follow/follow";
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;             // 0正式版/1测试版/2体验版

            // 发送请求
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void OpenMiniPay() {
        try {
            // 获取Activity实例
            FragmentActivity activity = getActivity();
            if (activity == null) return;

            // 创建API实例
            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");

            // 检查微信安装状态
            if (!api.isWXAppInstalled()) {
                Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
                return;
            }
            // 注册应用
            api.registerApp("YOUR_WECHAT_APP_ID");
            // 构造请求
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ORIGIN_ID";  // 小程序原始ID
            // Values come from the keys SaveDate writes; a key that was never saved reads as an
            // empty string and is appended as such.
            String userName=sp.getString("name","");
            String pass=sp.getString("password","");
            String type=sp.getString("type","");
            String comtype=sp.getString("comtype","");

            req.path = "/pages/android/android?username="+userName+"&password="+pass+"&usertype="+type+"&comtype="+comtype;           // 带参数的路径
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;             // 0正式版/1测试版/2体验版

            // 发送请求
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void Toast(String message) {
        // Short plain toast built from the activity; the same text is logged under the smsto tag.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        Log.e("smsto",message);
    }
    @JavascriptInterface
    public void SaveDate(String name,String pass,String type,String comtype){

        // Each put uses its own editor and apply, so the four keys are written as four separate
        // asynchronous saves rather than one.
        sp.edit().putString("name", name).apply();
        sp.edit().putString("password", pass).apply();
        sp.edit().putString("type", type).apply();
        sp.edit().putString("comtype", comtype).apply();
    }
    @JavascriptInterface
    public void clearData(){
        // All four removals share one editor and one apply, so they vanish together; afterwards
        // AutoLogin reads empty values and falls back to the hub page.
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("name");
        editor.remove("password");
        editor.remove("type");
        editor.remove("comtype");
        editor.apply();
    }

    @JavascriptInterface
    public void showSuccess(String message) {
        // The four show* methods differ only in the CustomToast style; requireContext() throws if
        // the fragment is no longer attached.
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
     * Filters navigations by host and replaces failed main-frame loads with a bundled page.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // 站外网页交给浏览器打开，不能调用 JsInterface
            Uri url = request.getUrl();
            if (url.getScheme().startsWith("http") && !"m.jobportal.example".equals(url.getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, url));
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only a main-frame failure swaps in the bundled error page; failed images or scripts
            // leave the page as it is.
            super.onReceivedError(view, request, error);
            // 检查是否是主框架请求
            if (request.isForMainFrame()) {
                // 加载错误页面
                view.loadUrl("file:///android_asset/error.html");
            }
        }
    }

    private void AutoLogin(){
        // Reads three of the four keys SaveDate stores; comtype is not needed for this login.
        String userName=sp.getString("name","");
        String pass=sp.getString("password","");
        String type=sp.getString("type","");
        // All three values must be non-empty; for example, a saved name and password with an empty
        // type still leads to the hub page. Each check is evaluated, which gives the same result
        // here as &&.
        if(!userName.isEmpty() & !pass.isEmpty() & !type.isEmpty()){
            // 登录信息放在 POST 内容里，不进地址
            String post ="type="+Uri.encode(type)+"&username="+Uri.encode(userName)+"&password="+Uri.encode(pass);
            // Each value is percent-encoded with Uri.encode, so & or = inside a value cannot split
            // the form body; a password a&b is sent as a%26b. getBytes() uses the platform default
            // charset, which is UTF-8 on Android.
            webView.postUrl("https://m.jobportal.example/hainanapp/auto_login.asp", post.getBytes());

        }else {
            // Without a complete saved login, the hub page is loaded with a plain GET instead.
            webView.loadUrl("https://m.jobportal.example/hainanapp/hub.asp");
        }

    }

}
