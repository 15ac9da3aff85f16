/*
 * Shows a product listing for a category, a brand or a name search, lets the user pick one of four
 * sort orders, and switches between a list and a grid. onCreateView reads the intent extras once
 * and calls init, which wires the buttons and calls titleClick(0) to load the price-sorted first
 * page. titleClick highlights the chosen tab and calls loadData, which builds signed request
 * parameters. The response callback only posts a message to handler, which hides the loading
 * overlay and rebuilds the adapters through ProductAdapter. The inflated root view is cached
 * across onCreateView calls and detached from any old parent before it is returned.
 */
package com.mitavik.gushugu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.Utilstools.EncryptHelper;
import com.mitavik.gushugu.Utilstools.StringHelper;
import com.mitavik.gushugu.Utilstools.Utils;
import com.mitavik.gushugu.adapter.SortProductGridAdapter;
import com.mitavik.gushugu.adapter.SortProductListAdapter;
import com.mitavik.gushugu.http.RequestClient;
import com.mitavik.gushugu.http.RequestListener;
import com.mitavik.gushugu.http.RequestParameters;
import com.mitavik.gushugu.structure.GoodsProduct;

import java.util.List;

/**
 *         排序商品页面
 */
public class SortProductFragment extends Fragment {
	/**
	 * What-codes for messages posted to handler; handleMessage acts on LOAD_PRODUCTS and
	 * LOAD_ERROR.
	 */
	private static final int LOAD_PRODUCTS = 1100;
	private static final int LOAD_ERROR = 1101;
	private static final int LOAD_BRAND = 1102;

	private ImageView btBack;
	private TextView tvTop_Title;
	private Button gridviewbt;
	private Button listviewbt;
	private Button btPrice;
	private Button btSell;
	private Button btReview;
	private Button btTime;
	private ImageView ivPrice;
	private ImageView ivSell;
	private ImageView ivReview;
	private ImageView ivTime;

	private ListView lvProductList;
	private GridView gvSortProductGrid;

	private SortProductListAdapter productListAdapter;
	private SortProductGridAdapter productGridAdapter;

	/**
	 * titleClick treats the literal "category|brand" as a request to filter by categoryid and/or
	 * brandid; any other value is sent as a name search.
	 */
	private String searchName="";
	private String title="";
	private String categoryid;
	private String brandid;
	private String requestUrl = "";
	/**
	 * Read by ProductAdapter: 0 shows the ListView, 1 shows the GridView; changed by the two
	 * layout buttons.
	 */
	private int viewType = 0;

	/**
	 * Starts at -1 so that the first titleClick(0) passes the inequality check, resets no previous
	 * tab and triggers the initial load.
	 */
	private int currIndex = -1;
	private int showType = 0;

	private int pageSize = 20;

	public static final char SortProductFragmentFragTag = 'a';

	private RequestClient requestClient;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here because the first loadData runs from init inside onCreateView, which comes
		// after onCreate.
		requestClient = new RequestClient(this.getActivity());
	}

	View rootSortProductFragView;

	RelativeLayout LoadingDialogproduct;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Extras are read and init runs only on the first inflation, so a recreated fragment view
		// reuses the loaded list instead of requesting it again.
		if (null == rootSortProductFragView) {
			rootSortProductFragView = inflater.inflate(R.layout.fragment_sort_product,
					null);
			Intent intent = getActivity().getIntent();
			if(intent != null){
				categoryid=getActivity().getIntent().getStringExtra("categoryid");
				brandid=getActivity().getIntent().getStringExtra("brandid");
				title=getActivity().getIntent().getStringExtra("title");
				searchName=getActivity().getIntent().getStringExtra("searchName");
				init(rootSortProductFragView);
			}
		}
		// The same view instance is returned each time, and adding a view that still has a parent
		// throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) rootSortProductFragView.getParent();
		if (parent != null) {
			parent.removeView(rootSortProductFragView);
		}
		return rootSortProductFragView;
	}

	private void init(View view) {
		tvTop_Title=(TextView) view.findViewById(R.id.tvTop_Title);
		tvTop_Title.setText(title);
		btBack = (ImageView) view.findViewById(R.id.ivSortProduct_back);
		LoadingDialogproduct = (RelativeLayout)view.findViewById(R.id.LoadingDialogproduct);
		LoadingDialogproduct.setVisibility(View.VISIBLE);
		
		gridviewbt = (Button) view.findViewById(R.id.gridviewbt);
		listviewbt = (Button) view.findViewById(R.id.listviewbt);

		btPrice = (Button) view.findViewById(R.id.btSortProduct_Price);
		btSell = (Button) view.findViewById(R.id.btSortProduct_Sell);
		btReview = (Button) view.findViewById(R.id.btSortProduct_Review);
		btTime = (Button) view.findViewById(R.id.btSortProduct_Time);
		ivPrice = (ImageView) view.findViewById(R.id.ivSortProduct_Price);
		ivSell = (ImageView) view.findViewById(R.id.ivSortProduct_Sell);
		ivReview = (ImageView) view.findViewById(R.id.ivSortProduct_Review);
		ivTime = (ImageView) view.findViewById(R.id.ivSortProduct_Time);
		lvProductList = (ListView) view.findViewById(R.id.lvSortProduct_List);
		gvSortProductGrid = (GridView) view
				.findViewById(R.id.gvSortProduct_Grid);
		btBack.setOnClickListener(clickListener);
		btPrice.setOnClickListener(clickListener);
		btSell.setOnClickListener(clickListener);
		btReview.setOnClickListener(clickListener);
		btTime.setOnClickListener(clickListener);
		listviewbt.setOnClickListener(clickListener);
		gridviewbt.setOnClickListener(clickListener);

		titleClick(0);

	}

	/**
	 * Clicking the tab that is already selected does nothing, so it causes no reload. Otherwise
	 * the first switch restores the previous tab's color and clears its indicator, and the second
	 * highlights the new tab and requests data with the sort key Price, Count, Click or Time.
	 */
	private void titleClick(int index) {
		if (currIndex != index) {
			switch (currIndex) {
			case 0:
				btPrice.setTextColor(getResources().getColor(R.color.tv_index));
				ivPrice.setImageDrawable(null);
				break;
			case 1:
				btSell.setTextColor(getResources().getColor(R.color.tv_index));
				ivSell.setImageDrawable(null);
				break;
			case 2:
				btReview.setTextColor(getResources().getColor(R.color.tv_index));
				ivReview.setImageDrawable(null);
				break;
			case 3:
				btTime.setTextColor(getResources().getColor(R.color.tv_index));
				ivTime.setImageDrawable(null);
				break;

			}
			switch (index) {
			case 0:
				btPrice.setTextColor(getResources().getColor(R.color.tv_blue));
				ivPrice.setImageResource(R.drawable.index_cursor_bg);//排序选中之后的颜色变化
				// Example: brandid empty and categoryid "12" gives type "Category" and typeValue
				// "12"; both set, as "12" and "5", gives "Category,Brand" and "12,5". Every call
				// uses page 1, orderValue "1" and num "100".
				if(searchName.equals("category|brand")){
					if(StringHelper.isEmpty(brandid)){
						loadData("Category",categoryid, "Price",1,"1","100");
					} else if(StringHelper.isEmpty(categoryid)){
						loadData("Brand",brandid, "Price",1,"1","100");
					} else {
					loadData("Category,Brand",categoryid+","+brandid, "Price",1,"1","100");
				}
				}else {
					loadData("Name",searchName, "Price",1,"1","100");
				}
				
				break;
			case 1:
				btSell.setTextColor(getResources().getColor(R.color.tv_blue));
				ivSell.setImageResource(R.drawable.index_cursor_bg);
				if(searchName.equals("category|brand")){
					if(StringHelper.isEmpty(brandid)){
						loadData("Category",categoryid, "Count",1,"1","100");
					} else if(StringHelper.isEmpty(categoryid)){
						loadData("Brand",brandid, "Count",1,"1","100");
					} else {
					loadData("Category,Brand",categoryid+","+brandid, "Count",1,"1","100");
				}
				}else {
					loadData("Name",searchName, "Count",1,"1","100");
				}
				break;
			case 2:
				btReview.setTextColor(getResources().getColor(R.color.tv_blue));
				ivReview.setImageResource(R.drawable.index_cursor_bg);
				if(searchName.equals("category|brand")){
					if(StringHelper.isEmpty(brandid)){
						loadData("Category",categoryid, "Click",1,"1","100");
					} else if(StringHelper.isEmpty(categoryid)){
						loadData("Brand",brandid, "Click",1,"1","100");
					} else {
					loadData("Category,Brand",categoryid+","+brandid, "Click",1,"1","100");
					}
				}else {
					loadData("Name",searchName, "Click",1,"1","100");
				}
				
				break;
			case 3:
				btTime.setTextColor(getResources().getColor(R.color.tv_blue));
				ivTime.setImageResource(R.drawable.index_cursor_bg);
				if(searchName.equals("category|brand")){
					if(StringHelper.isEmpty(brandid)){
						loadData("Category",categoryid, "Time",1,"1","100");
					} else if(StringHelper.isEmpty(categoryid)){
						loadData("Brand",brandid, "Time",1,"1","100");
					} else {
					loadData("Category,Brand",categoryid+","+brandid, "Time",1,"1","100");
				}
				}else {
					loadData("Name",searchName, "Time",1,"1","100");
				}
				break;
			}

			currIndex = index;
		}
	}
	/**
	 * Shows the overlay first; with no network it shows a toast, hides the overlay again and sends
	 * no request.
	 */
	private void loadData(String sortType,String sortId,String order,int PAGE,String orderValue,String num) {
		LoadingDialogproduct.setVisibility(View.VISIBLE);
		if (!Utils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(R.string.neterror),
					Toast.LENGTH_LONG).show();
			LoadingDialogproduct.setVisibility(View.GONE);
		} else {

			RequestParameters parameters = new RequestParameters();
			String type = sortType;
			String typeValue = sortId;
			String page = PAGE+"";
			// The sign input joins each parameter name and value in alphabetical name order, then
			// appends the endpoint name. For example:
			// "num100orderPriceorderValue1page1typeCategorytypeValue12GoodsInfoListForAllCategory".
			// Changing a parameter means changing both its addParam call and this string.
			String MD5="num"+num+"order"+order+"orderValue"+orderValue+"page"+page+"type"+type+"typeValue"+typeValue+"GoodsInfoListForAllCategory";
			String sign = EncryptHelper.encryptMD5(MD5);
			Log.v("LOAD_PRODUCTS", "http://www.store.example/api/app/GoodsInfoListForAllCategory.api?" +"num="+num+"&order="+order+"&orderValue="+orderValue+"&page="+page+"&type="+type+"&typeValue="+typeValue+"&sign="+sign);
			parameters.addParam("type", type);
			parameters.addParam("typeValue",typeValue);
			parameters.addParam("order", order);
			parameters.addParam("orderValue", orderValue);
			parameters.addParam("num", num);
			parameters.addParam("page", page);
			parameters.addParam("sign", sign);
			// The listener does no view work itself; each outcome becomes a message so that
			// handler updates the views.
			requestClient.request(
					"http://www.store.example/api/app/GoodsInfoListForAllCategory.api",
					parameters, new RequestListener() {
						@Override
						public void onException(Exception e) {
							Utils.log("FOOTER_EX_e");
							Utils.log(e);
							handler.sendEmptyMessage(LOAD_ERROR);
						}
						
						@Override
						public void onError(String error) {
							Utils.log("FOOTER_EX_error");
							Utils.log(error);
							handler.sendEmptyMessage(LOAD_ERROR);
						}
						
						@Override
						public void onComplete(String xml) {
							Utils.log(xml + "---");
							if (!StringHelper.isEmpty(xml)) {
								Log.v("LOAD_PRODUCTS",xml);
								// A body containing "PageError" counts as a failure. Any other
								// non-empty body is parsed inside this callback, and the resulting
								// list rides in msg.obj.
								if(xml.contains("PageError")){
									Message msg = handler.obtainMessage();
									msg.what = LOAD_ERROR;
									msg.sendToTarget();
								}else{
									Message msg = handler.obtainMessage();
									msg.what = LOAD_PRODUCTS;
									msg.obj = GoodsProduct.parseJsonGoodsProduct(xml);
									msg.sendToTarget();
								}
							} else {
								handler.sendEmptyMessage(LOAD_ERROR);
							}
						}
					}, true);

		}
	}

	List<GoodsProduct> listProduct;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
	 * handleMessage runs on that thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Drops responses that arrive after the fragment has detached, when getActivity()
			// returns null and the toast and view calls would fail.
			if (getActivity() == null) return;
			switch (msg.what) {
			case LOAD_PRODUCTS:
				LoadingDialogproduct.setVisibility(View.GONE);
				listProduct = (List<GoodsProduct>) msg.obj;
				
				// Both adapters are discarded so that ProductAdapter wraps the new list, rather
				// than calling notifyDataSetChanged on an adapter that still holds the old list.
				productListAdapter = null;
				productGridAdapter = null;
				ProductAdapter();
				break;
			case LOAD_ERROR:
				LoadingDialogproduct.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "木有商品信息", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Reuses the adapter for the current viewType if one exists, otherwise builds it around
	 * listProduct. It then hides the other widget and attaches the adapter, so switching layouts
	 * shows the loaded list without a new request.
	 */
	private void ProductAdapter(){
		if (viewType == 0) {
			if (null != productListAdapter) {
				productListAdapter.notifyDataSetChanged();
			} else {
				productListAdapter = new SortProductListAdapter(getActivity(),
						listProduct);
			}
			gvSortProductGrid.setVisibility(View.GONE);
			lvProductList.setVisibility(View.VISIBLE);
			lvProductList.setAdapter(productListAdapter);
		} else if (viewType == 1) {
			if (null != productGridAdapter) {
				productGridAdapter.notifyDataSetChanged();
			} else {
				productGridAdapter = new SortProductGridAdapter(getActivity(),
						listProduct);
			}
			lvProductList.setVisibility(View.GONE);
			gvSortProductGrid.setVisibility(View.VISIBLE);
			gvSortProductGrid.setAdapter(productGridAdapter);
		}
	}
	//排序点击事件
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivSortProduct_back:
				getActivity().finish();
				break;
			case R.id.listviewbt:
				viewType = 0;
				ProductAdapter();
				break;
			case R.id.gridviewbt:
				viewType = 1;
				ProductAdapter();
				break;
			case R.id.btSortProduct_Price:
				titleClick(0);
				break;
			case R.id.btSortProduct_Sell:
				titleClick(1);
				break;
			case R.id.btSortProduct_Review:
				titleClick(2);
				break;
			case R.id.btSortProduct_Time:
				titleClick(3);
				break;
			default:
				break;
			}
		}
	};

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};
}
