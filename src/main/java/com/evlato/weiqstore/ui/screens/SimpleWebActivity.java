/*
 * Shows a web page whose address, title and optional script argument come from the launching
 * intent, inside a header with a back button. setupWebView reads the extras, configures the
 * WebView and its two clients, then starts the load; the clients share the activity's fields, so
 * the page stays hidden behind a progress bar until loading reports 100. After each page finishes,
 * the optional jsParams are passed into the page. A failed main-frame load swaps in a bundled
 * error page and posts a message event. Pages can call back through the JsBridge registered as
 * "JSInterface".
 */
package com.evlato.weiqstore.ui.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.event.EventDispatcher;
import com.evlato.weiqstore.event.params.StringParams;
import com.evlato.weiqstore.listener.MessageListener;
import com.evlato.weiqstore.util.StringUtils;
import com.evlato.weiqstore.control.JsBridge;
import com.evlato.weiqstore.netWork.HttpManager;
import com.evlato.weiqstore.ui.helper.toolbar.ToolbarManager;
import com.evlato.weiqstore.ui.customUi.Header;
import com.evlato.weiqstore.ui.customUi.buttons.BackButton;

import java.util.ArrayList;
import java.util.List;

public class SimpleWebActivity extends AppCompatActivity implements MessageListener {

    protected Header header;
    protected BackButton backButton;
    protected ProgressBar progressBar;


    //配置信息
    protected String webUrl = "http://www.webpage.example";
    /**
     * Default title, kept when the intent has no "title" extra.
     */
    protected String pageTitle = "网页展示";
    /**
     * Empty means no script call after page load; otherwise it is spliced verbatim into a
     * JavaScript expression.
     */
    protected String jsParams = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView below, or the framework
        // rejects it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_web_show);
        // Runs after setContentView because it looks up header, progressBar and webShow in the
        // inflated layout.
        setupWebView();
    }


    private void setupWebView() {
        Intent intent = getIntent();
        webUrl = intent.getStringExtra("url");
        if(intent.hasExtra("title")){
            pageTitle = intent.getStringExtra("title");
        }
        if(intent.hasExtra("jsParams")){
            jsParams = intent.getStringExtra("jsParams");
        }
        Log.d("SimpleWebActivity",webUrl +pageTitle);
        //初始化toolbar
        header = (Header) findViewById(R.id.header);
        header.setTitle(pageTitle);

        backButton = ToolbarManager.getInstance().createBackButton(this);

        List<View> backButtonList = new ArrayList<>();
        backButtonList.add(backButton);
        header.setLeftItems(backButtonList);


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        final WebView webView = (WebView) findViewById(R.id.webShow);
        // Kept invisible until onProgressChanged sees 100, so a half-rendered page is never shown.
        webView.setVisibility(View.INVISIBLE);
        //setting
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDefaultTextEncodingName("utf-8");

        // The bridge is registered before the first loadUrl so the initial page can already reach
        // it.
        webView.addJavascriptInterface(new JsBridge(this), "JSInterface");

        //重写方法
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow links itself instead of handing them to
                // another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if(!StringUtils.isBlank(jsParams)) {
                    // jsParams is inserted as raw script text, so "{id:5}" produces the call
                    // callFromClient({id:5}); it runs on every finished page, including the error
                    // page.
                    webView.loadUrl("javascript:callFromClient("+jsParams+")");
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of images, scripts or frames inside the page are ignored; only the
                // top-level document triggers the error page.
                if (!request.isForMainFrame()) {
                    return;
                }
                // The error code and description are only read on M and above.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    int code = error.getErrorCode();
                    String description = error.getDescription().toString();
                    Log.d("SimpleWebActivity", "code:" + code + "  description:" + description);
                }

                webView.loadUrl("file:///android_asset/webview_error.html");

                EventDispatcher.postEvent(new StringParams("show message", "加载网页失败"));
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older callback has no frame information, so any error it reports replaces
                // the page with the error page.
                Log.d("SimpleWebActivity", errorCode+"  "+description +"  "+failingUrl);

                webView.loadUrl("file:///android_asset/webview_error.html");

                EventDispatcher.postEvent(new StringParams("show message", "加载网页失败"));
            }
        });
        //onprogress
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("SimpleWebActivity", "web loading ...." + newProgress);
                // The page is revealed only at 100; a later value below 100 shows the bar again
                // but leaves the page visible.
                if (newProgress == 100)
                {
                    progressBar.setVisibility(View.INVISIBLE);
                    webView.setVisibility(View.VISIBLE);
                }
                else
                {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.loadUrl(webUrl);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Looks the header up again rather than using the field, so it works after the layout has been
     * replaced.
     */
    protected void refreshTitle() {
        Header header = (Header) findViewById(R.id.header);
        header.setTitle(pageTitle);
    }

    protected void loadPageIfOnline() {
        //加载网络 如果网络可用
        if (!HttpManager.getInstance().isNetworkAvailable()) {
            progressBar.setVisibility(View.INVISIBLE);
            EventDispatcher.postEvent(new StringParams("show message", "当前网络不可用"));
        } else {
            WebView webView = (WebView) findViewById(R.id.webShow);
            webView.loadUrl(webUrl);
            Log.d("SimpleWebActivity", webUrl);
        }
    }


    /**
     * The new layout must contain the same header, progressBar and webShow ids, because
     * setupWebView finds them again and rebuilds the WebView setup from the intent.
     */
    public void reloadLayout(int layoutId){
        setContentView(layoutId);
        setupWebView();
    }


    @Override
    public void send(String... params) {
        for(String p : params) {
            Log.d("SimpleWebActivity",p);
        }
    }
}
