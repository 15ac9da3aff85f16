/*
 * Shows five advertised product categories in a fixed five-slot layout and opens a product list
 * for the tapped one. On first view creation it binds the views, then getCache decides whether to
 * reuse JSON saved within the last hour or to fetch the category list again. Both paths post a
 * LOAD_ADVERINFO message, and the handler stores the parsed list in listCategoryAdverInfoList and
 * draws it into the slots. A fresh download is saved with its time, so calls within the next hour
 * read the cache instead. Taps do nothing until at least five entries have been delivered.
 */
package com.mitavik.gushugu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.Utilstools.EncryptHelper;
import com.mitavik.gushugu.Utilstools.SaveJsonServer;
import com.mitavik.gushugu.Utilstools.SharedHelper;
import com.mitavik.gushugu.Utilstools.StringHelper;
import com.mitavik.gushugu.Utilstools.Utils;
import com.mitavik.gushugu.activity.SampleActivity;
import com.mitavik.gushugu.http.RequestClient;
import com.mitavik.gushugu.http.RequestListener;
import com.mitavik.gushugu.http.RequestParameters;
import com.mitavik.gushugu.structure.CategoryAdverInfoList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdverInfoListFragment extends Fragment {
	/**
	 * Root view kept across onCreateView calls, so the layout is inflated and the data load
	 * started only once per fragment instance.
	 */
	View rootAdverInfoListview;
	private RequestClient requestClient;
	private static final int LOAD_ADVERINFO = 1600;
	TextView tv1, tv2, tv3, tv4, tv5;
	TextView tv1des, tv2des, tv3des, tv4des, tv5des;
	ImageView img1, img2, img3, img4, img5;
	RelativeLayout re1, re2, re3, re4, re5;
	/**
	 * Starts empty and is replaced whole by the handler; indexes 0 to 4 map to slots re1 to re5.
	 */
	List<CategoryAdverInfoList> listCategoryAdverInfoList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestClient = new RequestClient(getActivity());
		listCategoryAdverInfoList = new ArrayList<CategoryAdverInfoList>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootAdverInfoListview == null) {

			rootAdverInfoListview = inflater.inflate(
					R.layout.homeone_produtcforfive, null);

			init(rootAdverInfoListview);
			AdverInfoListNet();

		}
		// A view can have only one parent, so the kept root is detached from an earlier container
		// before being returned; returning it while still attached would make the new container
		// throw when adding it.
		ViewGroup parent = (ViewGroup) rootAdverInfoListview.getParent();
		if (parent != null) {
			parent.removeView(rootAdverInfoListview);
		}
		return rootAdverInfoListview;

	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		// Holds the last tapped entry and is only read inside the same onClick call.
		CategoryAdverInfoList categoryAdverInfoList = null;

		@Override
		public void onClick(View v) {
			// nothing to open until the five adverts are loaded
			if (listCategoryAdverInfoList == null || listCategoryAdverInfoList.size() < 5) {
				return;
			}
			// Each slot id picks a fixed index; for example, Relathree opens entry 2.
			switch (v.getId()) {
			case R.id.Relaone:
				categoryAdverInfoList = listCategoryAdverInfoList.get(0);
				openProductList(categoryAdverInfoList);
				break;
			case R.id.Relatwo:
				categoryAdverInfoList = listCategoryAdverInfoList.get(1);
				openProductList(categoryAdverInfoList);
				break;
			case R.id.Relathree:
				categoryAdverInfoList = listCategoryAdverInfoList.get(2);
				openProductList(categoryAdverInfoList);
				break;
			case R.id.Relafour:
				categoryAdverInfoList = listCategoryAdverInfoList.get(3);
				openProductList(categoryAdverInfoList);
				break;
			case R.id.Relafive:
				categoryAdverInfoList = listCategoryAdverInfoList.get(4);
				openProductList(categoryAdverInfoList);
				break;

			}
		}

	};

	/**
	 * Must run before showlistCategoryAdverInfoList writes into these views and before any tap
	 * reaches clickListener.
	 */
	void init(View view) {

		tv1 = (TextView) view.findViewById(R.id.textfiveone);
		tv2 = (TextView) view.findViewById(R.id.textfivetwo);
		tv3 = (TextView) view.findViewById(R.id.textfivethree);
		tv4 = (TextView) view.findViewById(R.id.textfivefour);
		tv5 = (TextView) view.findViewById(R.id.textfivefive);

		tv1des = (TextView) view.findViewById(R.id.textfiveonedes);
		tv2des = (TextView) view.findViewById(R.id.textfivetwodes);
		tv3des = (TextView) view.findViewById(R.id.textfivethreedes);
		tv4des = (TextView) view.findViewById(R.id.textfivefourdes);
		tv5des = (TextView) view.findViewById(R.id.textfivefivedes);

		img1 = (ImageView) view.findViewById(R.id.imagefiveone);
		img2 = (ImageView) view.findViewById(R.id.imagefivetwo);
		img3 = (ImageView) view.findViewById(R.id.imagefivethree);
		img4 = (ImageView) view.findViewById(R.id.imagefivefour);
		img5 = (ImageView) view.findViewById(R.id.imagefivefive);

		re1 = (RelativeLayout) view.findViewById(R.id.Relaone);
		re2 = (RelativeLayout) view.findViewById(R.id.Relatwo);
		re3 = (RelativeLayout) view.findViewById(R.id.Relathree);
		re4 = (RelativeLayout) view.findViewById(R.id.Relafour);
		re5 = (RelativeLayout) view.findViewById(R.id.Relafive);

		re1.setOnClickListener(clickListener);
		re2.setOnClickListener(clickListener);
		re3.setOnClickListener(clickListener);
		re4.setOnClickListener(clickListener);
		re5.setOnClickListener(clickListener);

	}

	void openProductList(CategoryAdverInfoList categoryAdverInfoList) {
		Intent intent = new Intent(getActivity(), SampleActivity.class);
		// fragtype goes in as the char 'a' through the char overload of putExtra, so the receiver
		// must read it as a char.
		intent.putExtra("fragtype", 'a');
		intent.putExtra("brandid", categoryAdverInfoList.getBrand());
		intent.putExtra("categoryid", categoryAdverInfoList.getCategory());
		// Name, brand and category are joined with no separator; name "Shoes", brand "3" and
		// category "7" give the title "Shoes37".
		intent.putExtra("title", categoryAdverInfoList.getName()
				+ categoryAdverInfoList.getBrand()
				+ categoryAdverInfoList.getCategory());
		intent.putExtra("searchName", "category|brand");
		startActivity(intent);
	}

	public void AdverInfoListNet() {

		// With no connection only a toast is shown; getCache is not reached, so cached data is not
		// displayed either.
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror),
					Toast.LENGTH_LONG).show();
		} else {
			// getCache may post cached data to the handler itself; a request follows only when it
			// returns true, meaning the cache is stale or empty.
			boolean getResult = getCache("LOAD_ADVERINFO");
			if (getResult) {
				String type = "Index";
				String num = "10";
				String order = "Category";
				String orderValue = "1";
				String typeValue = " ";
				String page = "1";
				if (StringHelper.isEmpty(type)) {
					return;
				}

				RequestParameters parameters = new RequestParameters();
				// The sign is the MD5 of each parameter name followed by its value, in
				// alphabetical key order, then the method name:
				// "num10orderCategoryorderValue1page1typeIndextypeValue CategoryList". Changing a
				// value here without changing the sent parameter, or the reverse, changes the
				// signature.
				String MD5 = "num" + num + "order" + order + "orderValue"
						+ orderValue + "page" + page + "type" + type
						+ "typeValue" + typeValue + "CategoryList";
				String sign = EncryptHelper.encryptMD5(MD5);

				parameters.addParam("type", type);
				parameters.addParam("num", num);
				parameters.addParam("order", order);
				parameters.addParam("orderValue", orderValue);
				parameters.addParam("typeValue", typeValue);
				parameters.addParam("page", page);
				parameters.addParam("sign", sign);

				requestClient.request("http://www.shopsite.example/api/app/CategoryList.api", parameters,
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
								Log.v("TAG", xml);
								if (!StringHelper.isEmpty(xml)) {

									// The parsed list goes through the handler so the views are
									// updated on the handler's thread, not on the callback's.
									Message msg = handler.obtainMessage();
									msg.what = LOAD_ADVERINFO;
									msg.obj = CategoryAdverInfoList
											.parseJsonCategoryAdverInfoList(xml);
									msg.sendToTarget();

									// The raw JSON and the current time are stored under the key
									// that getCache reads, which starts a new one-hour window.
									SaveJsonServer
											.getInstance(getActivity())
											.saveJson("LOAD_ADVERINFO", xml);
									SharedHelper.putLong(null, getActivity(),
											"LOAD_ADVERINFO",
											System.currentTimeMillis());
								}
							}
						}, true);

			}

		}

	}

	// Returns true when the cached data is older than one hour or missing.
	private boolean getCache(String timeName) {
		boolean res;
		long lastTime = SharedHelper.getLong(null, getActivity(), timeName);
		// Example: if the data was saved at time t, then at t + 30 minutes the condition is false
		// and the cache is read; at t + 61 minutes it is true and the method returns true without
		// reading the cache.
		if (System.currentTimeMillis() > DateUtils.HOUR_IN_MILLIS + lastTime) {
			res = true;
		} else {
			String result = SaveJsonServer.getInstance(getActivity()).getJson(
					timeName);
			if (!StringHelper.isEmpty(result)) {
				// Only the LOAD_ADVERINFO key is decoded and posted here; for any other key the
				// method only reports whether the JSON exists.
				if (timeName.contains("LOAD_ADVERINFO")) {
					Message msg = handler.obtainMessage();
					msg.what = LOAD_ADVERINFO;
					msg.obj = CategoryAdverInfoList
							.parseJsonCategoryAdverInfoList(result);
					msg.sendToTarget();
				}
			}
			// A recent timestamp with empty stored JSON still returns true, so the caller
			// downloads again.
			res = StringHelper.isEmpty(result);

		}
		return res;
	}

	/**
	 * Created on the thread that builds the fragment, so cached and downloaded lists are both
	 * applied on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_ADVERINFO:
				// If the parsed list is null or has fewer than five entries,
				// showlistCategoryAdverInfoList leaves the views unchanged and clicks stay
				// disabled.
				listCategoryAdverInfoList = (List<CategoryAdverInfoList>) msg.obj;
				showlistCategoryAdverInfoList(listCategoryAdverInfoList);
				break;

			}
		}
	};

	/**
	 * Slot n shows entry n-1. Image paths are appended to the site root; slots one and five use
	 * getBigsrc, and slots two to four use getSrc.
	 */
	void showlistCategoryAdverInfoList(List<CategoryAdverInfoList> list) {
		if (list == null || list.size() < 5) {
			return;
		}
		tv1.setText(list.get(0).getName());
		tv1des.setText(list.get(0).getDesc());
		ImageLoader.getInstance().displayImage(
				"http://www.shopsite.example/" + list.get(0).getBigsrc(), img1);
		tv2.setText(list.get(1).getName());
		tv2des.setText(list.get(1).getDesc());
		ImageLoader.getInstance().displayImage(
				"http://www.shopsite.example/" + list.get(1).getSrc(), img2);
		tv3.setText(list.get(2).getName());
		tv3des.setText(list.get(2).getDesc());
		ImageLoader.getInstance().displayImage(
				"http://www.shopsite.example/" + list.get(2).getSrc(), img3);
		tv4.setText(list.get(3).getName());
		tv4des.setText(list.get(3).getDesc());
		ImageLoader.getInstance().displayImage(
				"http://www.shopsite.example/" + list.get(3).getSrc(), img4);
		tv5.setText(list.get(4).getName());
		tv5des.setText(list.get(4).getDesc());
		ImageLoader.getInstance().displayImage(
				"http://www.shopsite.example/" + list.get(4).getBigsrc(), img5);

	}
}
