/*
 * Shows a web page in a WebView, chosen from the hosting activity's intent or from the tab this
 * fragment sits in. onCreateView wires the views and picks the URL in init, writes the member
 * cookie for that URL, then loads it, and followed links stay inside the same WebView. The back
 * button walks the WebView history first, then closes the activity or returns the tab host to tab
 * 0. synCookies and clearCookies are static and need only a Context.
 */
package com.mitavik.gushugu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.Utilstools.DesUtil;
import com.mitavik.gushugu.Utilstools.SharedHelper;
import com.mitavik.gushugu.Utilstools.StringHelper;
import com.mitavik.gushugu.activity.SampleActivity;
import com.mitavik.gushugu.tabhost.FragmentContainer;

/**
 *@功能：网页页面（商品详细、会员中心各页、购物车、收藏）
 * 既是SampleActivity的页面（'e'、'f'、'z'），也是首页的tab（"frag3"、"carshop"），做tab时getTag()就是tab的标签
 */
public class DetailedProductWebFragment extends Fragment {

	private Button btBack;// 返回
	private Button btSafe;// 账户安全
	private TextView tvTitle;
	private WebView webView;

	private String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detailedproduct, null);
		init(view);
		// 加载之前先同步登陆会员的cookie
		synMemberCookies();
		// Loading comes after the cookie write so the first request already carries memberId.
		webView.loadUrl(url);
		return view;
	}

	private void init(View view) {
		btBack = (Button) view.findViewById(R.id.detailedproducttop_Back);
		btSafe = (Button) view.findViewById(R.id.detailedproducttop_safe);
		tvTitle = (TextView) view.findViewById(R.id.detailedproduct_tv_title);
		webView = (WebView) view.findViewById(R.id.DetailedProductWebview);

		btBack.setOnClickListener(clickListener);
		btSafe.setOnClickListener(clickListener);

		// Extras come from the hosting activity's intent even when this fragment is a tab.
		Intent intent = getActivity().getIntent();
		String productid = intent.getStringExtra("productid");
		String title = intent.getStringExtra("title");
		url = intent.getStringExtra("URL");
		// Order of choice is an explicit URL extra, then productid, then the "carshop" tag, else
		// the favourites page. Default titles are set only in the two tab cases and only when no
		// title extra was given.
		if (StringHelper.isEmpty(url)) {
			if (!StringHelper.isEmpty(productid)) {
				// 商品详细
				url = "http://www.shop.example//mobi/cn/product/" + productid + ".html";
			} else if ("carshop".equals(getTag())) {
				// 购物车tab
				url = "http://www.shop.example//mobi/cn/cart.html";
				if (title == null) {
					title = "购物车";
				}
			} else {
				// 收藏tab
				url = "http://www.shop.example//mobi/cn/member/collection.html";
				if (title == null) {
					title = "我的收藏";
				}
			}
		}
		if (title != null) {
			tvTitle.setText(title);
		}

		webView.getSettings().setJavaScriptEnabled(true);
		// 设置WebViewClient，使页面跳转在当前WebView中打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading here and returning true keeps every followed link inside this WebView.
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * 取出存储的会员ID（DES加密）解密后写到cookie，没有登陆时写空的会员ID
	 */
	private void synMemberCookies() {
		String memberId = "";
		String memberIdDes = SharedHelper.getString(null, getActivity(), "MEMBER_ID");
		if (!StringHelper.isEmpty(memberIdDes)) {
			try {
				// A value that fails to decrypt leaves memberId empty, so an empty memberId cookie
				// is still written.
				memberId = DesUtil.DESdecrypt(memberIdDes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		synCookies(getActivity(), url, memberId);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.detailedproducttop_Back:
				if (webView.canGoBack()) {
					webView.goBack();
				} else if (getActivity() instanceof SampleActivity) {
					getActivity().finish();
				} else {
					// Outside SampleActivity this fragment is a tab, so back switches the tab host
					// to tab 0.
					FragmentContainer.TabHostsetCurrentTab(0);
				}
				break;
			case R.id.detailedproducttop_safe:
				Intent it = new Intent(getActivity(), SampleActivity.class);
				it.putExtra("fragtype", 'j');
				getActivity().startActivity(it);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 把会员ID写到这个网址的cookie（memberId），整个站点都带上
	 */
	public static void synCookies(Context context, String url, String memberId) {
		// createInstance must run before CookieSyncManager.getInstance(), which otherwise throws
		// IllegalStateException.
		CookieSyncManager.createInstance(context);

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		// path=/ sends the cookie with every path on the URL's host, and it replaces any
		// same-named cookie there.
		cookieManager.setCookie(url, "memberId=" + memberId + "; path=/");
		Log.v("tag1", url + " memberId=" + memberId);
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 清除所有cookie（退出登陆时）
	 */
	public static void clearCookies(Context context) {
		CookieSyncManager.createInstance(context);

		CookieManager cookieManager = CookieManager.getInstance();
		// Removes cookies for all sites, not just this one; sync then flushes the change to
		// storage.
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}
}
