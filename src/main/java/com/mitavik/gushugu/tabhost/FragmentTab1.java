/*
 * Builds the home tab once per fragment instance. It inflates and caches the root view, wires the
 * search box and button to open the search screen, embeds the category-advert child fragment, and
 * starts two signed POST requests, one for carousel slides and one for goods. RequestClient calls
 * back on its worker thread, where the JSON is parsed, and the parsed list is posted as a Message
 * to the Handler, which fills the ViewFlow or the grid. requestClient is created in onCreate,
 * before onCreateView starts the loads.
 */
package com.mitavik.gushugu.tabhost;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.Utilstools.EncryptHelper;
import com.mitavik.gushugu.Utilstools.GetScreenSize;
import com.mitavik.gushugu.Utilstools.StringHelper;
import com.mitavik.gushugu.Utilstools.Utils;
import com.mitavik.gushugu.activity.SampleActivity;
import com.mitavik.gushugu.adapter.HeadViewFlowAdapter;
import com.mitavik.gushugu.adapter.WaterfallAdapter;
import com.mitavik.gushugu.control.viewflow.ViewFlow;
import com.mitavik.gushugu.fragment.AdverInfoListFragment;
import com.mitavik.gushugu.http.RequestClient;
import com.mitavik.gushugu.http.RequestListener;
import com.mitavik.gushugu.http.RequestParameters;
import com.mitavik.gushugu.structure.GoodsProduct;
import com.mitavik.gushugu.structure.HomeSlides;

import java.util.List;

/**
 *@功能：首页：搜索框、广告轮播、分类广告、商品瀑布流
 *
 */
public class FragmentTab1 extends Fragment {

	// 搜索
	private EditText etSearch;
	private Button btSearch;
	// 广告轮播
	private ViewFlow viewFlow;
	// 商品
	private GridView gridView;

	/**
	 * Message codes for the handler. The two loads run on separate threads, so their answers can
	 * arrive in either order.
	 */
	private static final int LOAD_SLIDES = 1000;
	private static final int LOAD_GOODS = 1001;
	private RequestClient requestClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestClient = new RequestClient(getActivity());
	}

	/**
	 * Cached root view: onCreateView inflates and loads only while this is null, so coming back to
	 * the tab reuses the filled view instead of fetching again.
	 */
	View rootHomeView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (rootHomeView == null) {
			rootHomeView = inflater.inflate(R.layout.tab_fragment_home1, null);
			init(rootHomeView);
			//获取广告轮播
			SlidesListNet("Index");
			//获取首页商品
			GoodsListNet("Index", " ", "Time", "1", "20", "1");
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootHomeView.getParent();
		if (parent != null) {
			parent.removeView(rootHomeView);
		}
		return rootHomeView;
	}

	private void init(View view) {
		// 初始化“搜索”控件
		etSearch = (EditText) view.findViewById(R.id.etTopSearch_Name);
		btSearch = (Button) view.findViewById(R.id.btTopSearch);
		etSearch.setOnClickListener(clickListener);
		btSearch.setOnClickListener(clickListener);

		viewFlow = (ViewFlow) view.findViewById(R.id.viewflowCommAdv);
		gridView = (GridView) view.findViewById(R.id.gridview);

		// 分类广告
		getChildFragmentManager().beginTransaction()
				.replace(R.id.ifragmentview1, new AdverInfoListFragment()).commit();
	}

	/**
	 * 获取广告轮播图片
	 * @param type
	 */
	void SlidesListNet(String type) {
		// With no network the method only shows a toast and returns. Since the root view is
		// cached, this fragment instance never retries.
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG).show();
			return;
		}
		RequestParameters parameters = new RequestParameters();
		// The sign is the MD5 of each key followed by its value, then the endpoint name; for type
		// "Index" the text hashed is "typeIndexSlidesList".
		String MD5 = "type" + type + "SlidesList";
		String sign = EncryptHelper.encryptMD5(MD5);
		parameters.addParam("type", type);
		parameters.addParam("sign", sign);
		requestClient.request("http://www.shop.example/api/app/SlidesList.api", parameters,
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
						Log.v("tag1", "SlidesList" + xml);
						if (!StringHelper.isEmpty(xml)) {
							Message msg = handler.obtainMessage();
							msg.what = LOAD_SLIDES;
							// Parsing runs here on the request thread, and only the finished list
							// crosses over to the handler.
							msg.obj = HomeSlides.parseJsonHomeSlides(xml);
							msg.sendToTarget();
						}
					}
				}, true);
	}

	/**
	 * 获取首页商品列表
	 * @param type
	 * @param typeValue
	 * @param order
	 * @param orderValue
	 * @param num
	 * @param page
	 */
	void GoodsListNet(String type, String typeValue, String order, String orderValue, String num, String page) {
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG).show();
			return;
		}
		RequestParameters parameters = new RequestParameters();
		// Keys go into the sign text in alphabetical order, not in the order they are added below.
		// The home call ("Index", " ", "Time", "1", "20", "1") signs
		// "num20orderTimeorderValue1page1typeIndextypeValue GoodsInfoListForAllCategory", single
		// space included.
		String MD5 = "num" + num + "order" + order + "orderValue" + orderValue + "page" + page + "type" + type
				+ "typeValue" + typeValue + "GoodsInfoListForAllCategory";
		String sign = EncryptHelper.encryptMD5(MD5);
		parameters.addParam("type", type);
		parameters.addParam("typeValue", typeValue);
		parameters.addParam("order", order);
		parameters.addParam("orderValue", orderValue);
		parameters.addParam("num", num);
		parameters.addParam("page", page);
		parameters.addParam("sign", sign);
		requestClient.request("http://www.shop.example/api/app/GoodsInfoListForAllCategory.api", parameters,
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
						Log.v("tag1", "GoodsInfoListForAllCategory" + xml);
						if (!StringHelper.isEmpty(xml)) {
							Message msg = handler.obtainMessage();
							msg.what = LOAD_GOODS;
							msg.obj = GoodsProduct.parseJsonFooter(xml);
							msg.sendToTarget();
						}
					}
				}, true);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.etTopSearch_Name:
			case R.id.btTopSearch:
				Intent itSearch = new Intent(getActivity(), SampleActivity.class);
				// fragtype is put as a char, so the receiving side reads it with getCharExtra; 'b'
				// picks which screen SampleActivity shows.
				itSearch.putExtra("fragtype", 'b');
				startActivity(itSearch);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 网格在ScrollView里只会显示一行，按行数把高度撑开
	 */
	private void setGridViewHeight(int sceenWidth) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// Assumes two columns, and that every row is as tall as the first item measured at half
		// the screen width.
		int numColumns = 2;
		View item = adapter.getView(0, null, gridView);
		item.measure(View.MeasureSpec.makeMeasureSpec(sceenWidth / numColumns, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Rows round up: 7 items in 2 columns give (7 + 1) / 2 = 4 rows, so with a measured item
		// height of 300 px the grid is set to 1200 px.
		int rows = (adapter.getCount() + numColumns - 1) / numColumns;
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = rows * item.getMeasuredHeight();
		gridView.setLayoutParams(params);
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates the fragment, and that is
	 * the thread where the views below are touched.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// An answer can arrive after the fragment is detached; getActivity() is then null and
			// the message is dropped.
			if (getActivity() == null) return;
			switch (msg.what) {
			case LOAD_SLIDES:
				List<HomeSlides> listSlides = (List<HomeSlides>) msg.obj;
				// 适配器要求列表不为空
				if (listSlides != null && listSlides.size() > 0) {
					viewFlow.setAdapter(new HeadViewFlowAdapter(getActivity(), listSlides));
					// 从中间开始，左右都能滑
					viewFlow.setSelection(listSlides.size() * 1000);
				}
				break;
			case LOAD_GOODS:
				List<GoodsProduct> listGoods = (List<GoodsProduct>) msg.obj;
				// The same width goes both to the adapter and to the height fix, which splits it
				// between the two columns; on a 1080 px screen each item is measured 540 px wide.
				int sceenWidth = GetScreenSize.getScreenPix(getActivity()).widthPixels;
				gridView.setAdapter(new WaterfallAdapter(getActivity(), listGoods, sceenWidth));
				setGridViewHeight(sceenWidth);
				break;
			default:
				break;
			}
		}
	};

}
