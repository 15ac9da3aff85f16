/*
 * Hosts a tab bar of child fragments, and the set of tabs depends on the "modetype" intent extra:
 * a value of 1 gives four tabs and any other value gives five. onCreate picks matching label, icon
 * and fragment-class arrays. It also requests the user's order counts when the stored
 * LOGIN_SESSION time is less than an hour old. onCreateView then builds one tab per label. The
 * network reply is parsed in the request callback and passed through a Handler, which writes the
 * cart count into a badge text view held in a static field. The static methods reach shared views,
 * so they rely on onCreateView having run and onDestroyView not yet.
 */
package com.mitavik.gushugu.tabhost;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.Utilstools.EncryptHelper;
import com.mitavik.gushugu.Utilstools.SharedHelper;
import com.mitavik.gushugu.Utilstools.StringHelper;
import com.mitavik.gushugu.Utilstools.Utils;
import com.mitavik.gushugu.fragment.DetailedProductWebFragment;
import com.mitavik.gushugu.http.RequestClient;
import com.mitavik.gushugu.http.RequestListener;
import com.mitavik.gushugu.http.RequestParameters;
import com.mitavik.gushugu.prop.MyApplication;
import com.mitavik.gushugu.structure.OrderCount;

import java.util.List;

public class FragmentContainer extends Fragment  {
	private LayoutInflater layoutInflater;
	/**
	 * Static so TabHostsetCurrentTab can reach it; it is null before onCreateView and again after
	 * onDestroyView.
	 */
	static FragmentTabHost mTabHost;
	private Class fragmentArray[];
	private String mTextviewArray[];
	private int mImageViewArray[];

	private List<OrderCount> ListOrderCount;
	private OrderCount orderCount;
	/**
	 * Assigned only while the cart tab's indicator is built in getTabItemView, and starts
	 * INVISIBLE.
	 */
	public static TextView tab_textviewcarshop;

	int modetype;
	MyApplication application;
	String applicationkey;
	/**
	 * Message code that handleMessage matches to apply a parsed order-count reply.
	 */
	private final static int LOAD_ORDERCOUNT = 1704;
	RequestClient requestClient;
	String LOGIN_NAMEdes;
	String LOGIN_PSWdes;
	TabHost.TabSpec tabspec;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing extra defaults to 2, which selects the five-tab arrays.
		modetype = getActivity().getIntent().getIntExtra("modetype",2);
		if (modetype != 1) {
			mTextviewArray = mTextviewArray2;
			mImageViewArray = mImageViewArray2;
			fragmentArray = fragmentArray2;
		} else {
			mTextviewArray = mTextviewArray1;
			mImageViewArray = mImageViewArray1;
			fragmentArray = fragmentArray1;
		}

		application = (MyApplication) getActivity().getApplication();
		applicationkey = application.getApplicationKey();
		
		requestClient = new RequestClient(getActivity());
		// getCache is true once more than an hour has passed, so the count request runs only while
		// the stored session time is under an hour old.
		boolean getResult = getCache("LOGIN_SESSION");
		if (!getResult) {
			/** 在request之前，设置http请求需要的参数 */
			LOGIN_NAMEdes = SharedHelper.getString(null, getActivity(),
					"LOGIN_NAME");
			LOGIN_PSWdes = SharedHelper.getString(null, getActivity(),
					"LOGIN_PSW");
					OrderCountNet(LOGIN_NAMEdes, "All");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tab_frg_container, container,
				false);
		layoutInflater = LayoutInflater.from(getActivity());
		mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
		// setup must run before addTab. Tab contents are child fragments placed in
		// R.id.realtabcontent, which is why onActivityResult finds them through
		// getChildFragmentManager.
		mTabHost.setup(getActivity(), getChildFragmentManager(),
				R.id.realtabcontent);

		for (int i = 0; i < mTextviewArray.length; i++) {
			 // Each label doubles as the tab tag, and the same index is used for the icon and
			 // fragment class, so the three chosen arrays must stay the same length and order.
			 tabspec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));//tab选择器
			mTabHost.addTab(tabspec, fragmentArray[i], null);
		}
		return view;
	}

	private String[] mTextviewArray1 = { "home", "frag3",
			"carshop", "menber" };
	private String[] mTextviewArray2 = { "home", "list", "frag3",
			"carshop", "menber" };
	private int mImageViewArray1[] = { R.drawable.tab_home1_btn,
			R.drawable.tab_home3_btn, R.drawable.tab_home4_btn,
			R.drawable.tab_home5_btn };
	private int mImageViewArray2[] = { R.drawable.tab_home1_btn,
			R.drawable.tab_home2_btn, R.drawable.tab_home3_btn,
			R.drawable.tab_home4_btn, R.drawable.tab_home5_btn };
	private Class fragmentArray1[] = { FragmentTab1.class,
			DetailedProductWebFragment.class, DetailedProductWebFragment.class,
			FragmentTab5.class };
	private Class fragmentArray2[] = { FragmentTab1.class,
			FragmentTab2.class, DetailedProductWebFragment.class,
			DetailedProductWebFragment.class, FragmentTab5.class };

	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);

		// modetype + 1 selects the cart tab. For modetype 1 that is index 2, "carshop" in the
		// four-tab list. For 2 it is index 3, "carshop" in the five-tab list.
		if (index == (modetype + 1)) {
			tab_textviewcarshop = (TextView) view
					.findViewById(R.id.tab_textviewcarshop);
			tab_textviewcarshop.setVisibility(View.INVISIBLE);

		}

		return view;

	}

	public static void textViewShopCarCount(String text) {
		// Needs the badge to have been built first, or tab_textviewcarshop is still null.
		tab_textviewcarshop.setText(text);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mTabHost = null;
	}

	public static void TabHostsetCurrentTab(int i) {
		// Valid only while the view exists, since onDestroyView clears mTabHost.
		mTabHost.setCurrentTab(i);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		tabspec.getClass().toString();
		// Forwards the result to the child fragment of the selected tab, found through its label
		// tag.
		String tag = mTabHost.getCurrentTabTag();

		getChildFragmentManager().findFragmentByTag(tag).onActivityResult(
				requestCode, resultCode, data);
	}

	public void OrderCountNet(final String username, final String type) {
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror),
					Toast.LENGTH_LONG).show();
		} else if (!StringHelper.isEmpty(username)) {
			/** 在request之前，设置http请求需要的参数 */
			RequestParameters parameters = new RequestParameters();
			// The signature is the MD5 of the parameters concatenated with the method name. For
			// username "u1" and type "All", "usernameu1typeAllGetOrderCountByUser" is hashed.
			String MD5 = "username" + username + "type" + type
					+ "GetOrderCountByUser";
			String sign = EncryptHelper.encryptMD5(MD5);
			parameters.addParam("username", username);
			parameters.addParam("type", type);
			parameters.addParam("sign", sign);
			requestClient.request("http://www.shop.example/api/app/GetOrderCountByUser.api", parameters,
					new RequestListener() {

						@Override
						public void onException(Exception e) {
							Utils.log(e);
						}

						@Override
						public void onError(String error) {
							Utils.log(error);
						}

						@Override
						public void onComplete(String xml) {
							Log.v("TAG2", xml);
							// Empty replies and the reply "1001" are dropped without a message.
							// Anything else is parsed here and handed to the handler, which
							// applies it to the view.
							if (!StringHelper.isEmpty(xml)
									&& !xml.equals("1001")) {
								Message msg = handler.obtainMessage();
								msg.what = LOAD_ORDERCOUNT;
								msg.obj = OrderCount.parseJsonOrderCount(xml);
								msg.sendToTarget();
							}

						}

					}, true);

		}
	}

	private boolean getCache(String timerName) {
		long timer = SharedHelper.getLong(null, getActivity(), timerName);
		long current = System.currentTimeMillis();
		// true once more than an hour has passed since the stored time
		return current > timer + DateUtils.HOUR_IN_MILLIS;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_ORDERCOUNT:
				ListOrderCount = (List<OrderCount>) msg.obj;
				// Only the first parsed entry is used, and its cart count becomes the badge text.
				orderCount = ListOrderCount.get(0);
				textViewShopCarCount(orderCount.getShopCarCount());
				break;
			default:
				break;
			}
		}
	};
}
