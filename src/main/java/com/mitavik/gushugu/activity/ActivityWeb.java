/*
 * Shows the page given in the "linkurl" extra in a WebView with JavaScript on, and keeps any links
 * followed inside the same view. A back button closes the screen with a slide animation. A refresh
 * button reloads the starting address, not the page currently shown.
 */
package com.mitavik.gushugu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.mitavik.gushugu.R;

public class ActivityWeb extends Activity{
	
    WebView mWebView;
    String acturl;
    

    @SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_activityweb);
        mWebView = (WebView) findViewById(R.id.webView_web);
        //设置返回键

		back=(Button)findViewById(R.id.button_back);
		fresh=(Button)findViewById(R.id.button_fresh);
		Intent intent=getIntent();
		// The extra must be present, because contains() below would throw on null.
		acturl=intent.getStringExtra("linkurl");
		
		// A value with no scheme anywhere in it is treated as a path on the fixed site root; for
		// example "item?id=3" gets that root put in front.
		if( !acturl.contains("http://") && !acturl.contains("https://")){
			acturl="http://www.store.example/" + acturl;
			Log.v("acturl", acturl);
		}
	
        this.initview();
    	back.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View arg0) {
    			finish();
        		// The transition must follow finish() for it to apply to this exit.
        		ActivityWeb.this
        		.overridePendingTransition(R.anim.in_from_bottom,R.anim.out_to_top);
    			
    		}
    	});
    	fresh.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View arg0) {
    			LoadUrl(acturl);
    		}
    	});
    	
	}
	public void initview()
	{
        mWebView.getSettings().setJavaScriptEnabled(true);
 
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);  
        mWebView.getSettings().setUserAgentString("phone(micronetloginapp)|android");
        // 加载一个网页
        LoadUrl(acturl);
        // 设置WebViewClient，使页面跳转在当前WebView中打开
        mWebView.setWebViewClient(new WebViewClient(){
            // Loading the url here and returning true keeps navigation inside this WebView instead
            // of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
       
	}
	
	public void LoadUrl(String Url)
	{
		mWebView.loadUrl(Url);
	}

	Button back,fresh;
}
