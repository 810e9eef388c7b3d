/*
 * Displays a page whose relative path and title come from the launching intent, with a loading
 * indicator shown until the page finishes or fails. Page scripts can call Model.sendMsg with a
 * JSON object, and its bh and name values are stored on the activity. Either the back button or
 * the save button then finishes the activity, returning those two values and using the intent's
 * request extra as the result code.
 */
package com.brilarix.mjedu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.base.BaseActivity;
import com.google.gson.Gson;

import java.util.Map;

//一个公共的网页显示模块
public class CommonWebViewActivity extends BaseActivity{

    @BindView(R.id.common_webview)
    WebView common_webview;

    //顶部title
    @BindView(R.id.common_webview_title)
    TextView title;

    //请求地址
    String url;

    /**
     * Both stay null until the page calls sendMsg; backAcion returns whatever they hold at that
     * moment.
     */
    String bh;
    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_webview);

        ButterKnife.bind(this);

        initView();
    }

    @OnClick({R.id.common_webview_back,R.id.common_webview_save})
    void backAcion(){
        Intent intent = new Intent();
        intent.putExtra("bh", bh);
        intent.putExtra("name",name);
        // The result code comes from the request extra and defaults to 0 when that extra is
        // absent.
        setResult(getIntent().getIntExtra("request",0),intent);
        finish();
    }

    void initView(){
        showLoading("加载中...");

        url = getIntent().getStringExtra("url");
        title.setText(getIntent().getStringExtra("title"));
        // JavaScript must be enabled for the page to reach the Model interface added below.
        common_webview.getSettings().setJavaScriptEnabled(true);
        common_webview.loadUrl("http://test.example/"+url);
        //一个专门为网页设置的监听器
        common_webview.setWebViewClient(new WebViewClient(){
            //重写加载完成回调
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissLoading();
            }
            //重写加载错误回调
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                dismissLoading();
            }
        });
        common_webview.addJavascriptInterface(new WebViewInterface(this),"Model");
    }

    //为WebView增加可调用的JavaScript接口--> sendMsg
    private class WebViewInterface{

        private Context context;

        public WebViewInterface(Context context){
            this.context = context;
        }

        @JavascriptInterface
        public void sendMsg(String msg){
            Gson gson = new Gson();
            Map map = gson.fromJson(msg,Map.class);
            // If the JSON message lacks bh or name, get() returns null and toString() throws.
            // sendMsg is called on the WebView's JavaScript thread rather than the main thread.
            bh = map.get("bh").toString();
            name = map.get("name").toString();
        }
    }
}
