/*
 * Builds the category screen, which has two header tabs: one shows a list of parent categories
 * beside a grid of their subcategories, and the other shows a grid of brands. On first view
 * creation it makes three calls. The brand call is served from a one-hour JSON cache when
 * possible, and the other two are signed category list requests for depth 0 and depth 1. Every
 * result reaches the UI through the handler. Brand data is stored for the brand tab, while the
 * category list is parsed only after both category responses have arrived, which categoryint
 * counts. Tab clicks animate the red underline through ScrollLineAsyncTask and refill the shared
 * grid. Tapping any grid item opens SampleActivity with the chosen brand or category id.
 */
package com.mitavik.gushugu.tabhost;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.Utilstools.EncryptHelper;
import com.mitavik.gushugu.Utilstools.GetScreenSize;
import com.mitavik.gushugu.Utilstools.SaveJsonServer;
import com.mitavik.gushugu.Utilstools.SharedHelper;
import com.mitavik.gushugu.Utilstools.StringHelper;
import com.mitavik.gushugu.Utilstools.Utils;
import com.mitavik.gushugu.activity.SampleActivity;
import com.mitavik.gushugu.adapter.BrandGridAdapter;
import com.mitavik.gushugu.adapter.CategoryGridAdapter;
import com.mitavik.gushugu.adapter.CategoryListAdapter;
import com.mitavik.gushugu.control.ScrollLineAsyncTask;
import com.mitavik.gushugu.http.RequestClient;
import com.mitavik.gushugu.http.RequestListener;
import com.mitavik.gushugu.http.RequestParameters;
import com.mitavik.gushugu.structure.Brand;
import com.mitavik.gushugu.structure.Category;
import com.mitavik.gushugu.structure.CategoryBrand;
import com.mitavik.gushugu.structure.NewCategory;

import java.util.ArrayList;
import java.util.List;

/**
 *@功能：分类页面框架的页面
 *
 */
public class FragmentTab2 extends Fragment {
	/**
	 * Width of the red underline, set to half the screen width in InitFlageImageView.
	 */
	private int bmpW;// 动画图片宽度
	/**
	 * Distance the underline moves per tab, also half the screen width, so tab 2 starts at
	 * startPos + offset.
	 */
	private int offset = 0;// 动画图片偏移量
	private int startPos = 0;// 动画的起点
	private int toPos = 0; // 动画的终点
	private int sceenWidth = 0;
	
	/**
	 * Starts at 0, which matches neither tab (1 or 2), so the first tap on either tab always runs
	 * the page change and its animation.
	 */
	private int currIndex = 0;// 当前页卡编号

	// 这些资源都是本地的
	private Button btBack;// 返回
	

	// 有网络请求关系的控件
	private Button btSearch;
	private EditText edSearch;
	private Button btSort;
	private Button btLuxury;
	// 红色横线
	private ImageView flagIV;
	private LinearLayout.LayoutParams flagIVParams;
	//新的控件
	private GridView gridviewCB;
	private ListView listviewCB;
	
	/**
	 * Read by ChangeLayoutWidthTask to choose which bound ends its loop, and flipped each time
	 * such a task finishes.
	 */
	private boolean isSecondLevelVisible = false;
	/**
	 * Set just before each scroll and read back by the ScrollLineAsyncTask subclass through
	 * isScrollToRight.
	 */
	private boolean isLineToRight = true;
	private int speed = 30;
	
	private static final int LOAD_CATEGORY = 1100;
	private static final int LOAD_BRAND = 1101;
	/**
	 * Overlay shown while requests or grid changes are pending; showGrid, showSecondcategory and
	 * the handler hide it.
	 */
	RelativeLayout LoadingDialog ; //等待加载框
	private RequestClient requestClient;
	/**
	 * categoryxml1 holds the depth-0 (parent) response and categoryxml2 the other one; categoryint
	 * counts how many category responses have reached the handler.
	 */
	String categoryxml1;
	String categoryxml2 ;
	int categoryint= 0 ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the activity, so it is created here rather than at field initialization.
		requestClient = new RequestClient(getActivity());

	}

	View rootSortView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The view is cached across view recreation, so init and the three requests run only the
		// first time; later calls reuse the existing widgets and loaded data.
		if (rootSortView == null) {
			rootSortView = inflater.inflate(R.layout.tab_fragment_home2, null);
			init(rootSortView);
			//获取品牌数据
			CategoryBrandNet("Brand");
			//获取左侧的父类数据
			CategoryList("Depth", "0", "Sort", "0", "10", "0");
			//获取左侧的二级列表数据
			CategoryList("Depth", "1", "Sort", "0", "10", "0");

		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootSortView.getParent();
		if (parent != null) {
			parent.removeView(rootSortView);
		}
		return rootSortView;
	}


	private void init(View view) {
		// The screen width must be read before InitFlageImageView, which derives the underline
		// size from it.
		sceenWidth = GetScreenSize.getScreenPix(getActivity()).widthPixels;

		// 初始化“搜索”控件
		edSearch = (EditText) view.findViewById(R.id.categoryTopSearch_edit);
		LoadingDialog = (RelativeLayout) view.findViewById(R.id.LoadingDialogtab2);
		btSearch = (Button) view.findViewById(R.id.categoryTopSearch);
		btBack = (Button) view.findViewById(R.id.categoryTopSearch_Back);
		//初始化“导航”控件
		btSort = (Button) view.findViewById(R.id.btSort_Sort);
		btLuxury = (Button) view.findViewById(R.id.btSort_luxury);

		// 设置监听
		btSort.setOnClickListener(clickListener);
		btLuxury.setOnClickListener(clickListener);
		
		btBack.setOnClickListener(clickListener);
		btSearch.setOnClickListener(clickListener);
		edSearch.setOnClickListener(clickListener);
		// 初始化导航横线
		InitFlageImageView(view);

		//二级列表
		gridviewCB = (GridView) view.findViewById(R.id.sort_grid_sorts_gv);
		listviewCB = (ListView) view.findViewById(R.id.sort_list_sorts_lv);

	}
	
	/*
	 * 初始化动画
	 */
	private void InitFlageImageView(View view) {

		flagIV = (ImageView) view.findViewById(R.id.sort_red_line);
		
		flagIVParams = (android.widget.LinearLayout.LayoutParams) flagIV
				.getLayoutParams();

		// Example: on a 1080-pixel screen bmpW and offset are both 540, so startPos is (540-540)/2
		// = 0 and the line covers the left half under the first tab.
		bmpW = sceenWidth/2;
		offset = sceenWidth/2;

		startPos = (offset - bmpW) / 2;

		// 设置头部导航线的长度
		flagIVParams.leftMargin = startPos;
		flagIVParams.width = bmpW;
		flagIV.setLayoutParams(flagIVParams);
		flagIV.setBackgroundResource(R.drawable.index_cursor_bg);
	}
	
	/**
	 * 获取分类列表
	 * @param type
	 * @param typeValue
	 * @param order
	 * @param orderValue
	 * @param num
	 * @param page
	 */
	void CategoryList(String type, final String typeValue, String order, String orderValue, String num, String page){
		RequestParameters parameters = new RequestParameters();
		// The sign input joins each key and value in alphabetical key order, then the endpoint
		// name; for the parent call it is
		// "num10orderSortorderValue0page0typeDepthtypeValue0CategoryTypeList". Changing a
		// parameter means changing both this string and the addParam calls.
		String MD5 = "num" + num + "order" + order + "orderValue" + orderValue + "page" + page + "type" + type
				+ "typeValue" + typeValue + "CategoryTypeList";
		String sign = EncryptHelper.encryptMD5(MD5);
	
		parameters.addParam("type", type);
		parameters.addParam("typeValue", typeValue);
		parameters.addParam("order", order);
		parameters.addParam("orderValue", orderValue);
		parameters.addParam("num", num);
		parameters.addParam("page", page);
		parameters.addParam("sign", sign);
		Log.v("tag1", "sign"+ sign);
		Log.v("tag1", "111111"+ "http://www.shop-api.example/api/app/CategoryTypeList.api"
				+ "?num="+num+"&order="+order+"&orderValue="+orderValue
				+"&page="+page+"&type="+type+"&typeValue="+typeValue+"&sign="+sign);
		requestClient.request("http://www.shop-api.example/api/app/CategoryTypeList.api", parameters,
				new RequestListener() {

					@Override
					public void onException(Exception e) {
						Utils.log(e);
						// Failures report an empty response so the handler still counts this
						// request; otherwise categoryint would never reach 2 and the category list
						// would never be parsed.
						onComplete("");
					}

					@Override
					public void onError(String error) {
						Utils.log(error);
						onComplete("");
					}

					@Override
					public void onComplete(String xml) {
						Log.v("tag1", "CategoryList" + xml);
						Message msg = handler.obtainMessage();
						msg.what = LOAD_CATEGORY;
						// typeValue "0" marks the parent list; any other value fills the second
						// slot, and the handler reads both slots together.
						if(typeValue.equals("0")){
							categoryxml1 = xml;
						}else{
							categoryxml2 = xml;
						}
						msg.sendToTarget();
					}
				}, true);

	}
	/*
	   * 品牌和二级联动的网络请求入口
	   */
	  void CategoryBrandNet(final String type) {
			LoadingDialog.setVisibility(View.VISIBLE);
	      // With no network only the toast is shown and the cache is not consulted.
	      if (!Utils.isNetworkAvailable(getActivity())) {
	          Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG).show();
	          LoadingDialog.setVisibility(View.GONE);
	      } else {
	          // getCache returns true when a network request is still needed; when it finds fresh
	          // cached JSON it has already posted the parsed data to the handler, so returning
	          // here skips the request.
	          if (type.contains("Brand")) {
	              boolean getResult = getCache("LOAD_BRAND");
	              if (!getResult) {
	                  return;
	              }
	          } else {
	              boolean getResult = getCache("LOAD_CATEGORY");
	              if (!getResult) {
	                  return;
	              }
	          }
	          if (!StringHelper.isEmpty(type)) {
	              RequestParameters parameters = new RequestParameters();
	  			// Same signing scheme as CategoryList: for the brand call the input is
	  			// "typeBrandCategoryBrand".
	  			String MD5 = "type" + type + "CategoryBrand";
	  			String sign = EncryptHelper.encryptMD5(MD5);
	  			Log.v("TAG1", "type"+ type);
	  			Log.v("TAG1", "sign"+ sign);
	  			parameters.addParam("type", type);
	  			parameters.addParam("sign", sign);
	              requestClient.request("http://www.shop-api.example/api/app/CategoryBrand.api",parameters, new RequestListener() {
	                  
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
						Utils.log(xml + "---");	
		                // Only non-empty brand responses are used: they are posted to the handler,
		                // then the raw JSON and the current time are stored so getCache can reuse
		                // them within the next hour.
		                if (!StringHelper.isEmpty(xml)) {
		                	if (type.contains("Brand")) {
		                		Message msg = handler.obtainMessage();
		                		msg.what = LOAD_BRAND;
								msg.obj = CategoryBrand.parseJsonBrand(xml);
								msg.sendToTarget();
	                    		//存储json数据

	            				SaveJsonServer.getInstance(getActivity())
	            						.saveJson("LOAD_BRAND", xml);

								SharedHelper.putLong(null, getActivity(), "LOAD_BRAND",
										System.currentTimeMillis());
		                	}  
		                }
	                }
	              }, true);
	          } 
	      }
	  }
	  /**
	   * 获取进入页面的数据
	   * 
	   * @return
	   */
	  private boolean getCache(String timeName) {
	  	// Timestamp stored under the same key as the cached JSON; a request is needed once the
	  	// current time passes lastTime + 3,600,000 ms.
	  	long lastTime = SharedHelper.getLong(null, getActivity(), timeName);

	  	boolean needRequest = false;
	  	// 缓存有效期为一小时
	  	if (System.currentTimeMillis() > lastTime + DateUtils.HOUR_IN_MILLIS) {
	  		needRequest = true;
	  	} else {
	 
	  		String result = SaveJsonServer.getInstance(getActivity())
	  				.getJson(timeName);
	  		if (!StringHelper.isEmpty(result)) {
	  			// 说明到了这个分支就一定不会去网络请求直接使用以前的json
	  			// 数据
	  			// handler发送一个消息去把数据显示到页面
	  			if (timeName.contains("LOAD_CATEGORY")) {
	  				Message msg = handler.obtainMessage();
	  				msg.what = LOAD_CATEGORY;
	  				msg.obj = CategoryBrand.parseJsonCategory(result);
	  				msg.sendToTarget();
	  			} else if (timeName.contains("LOAD_BRAND")) {
	  				Message msg = handler.obtainMessage();
	  				msg.what = LOAD_BRAND;
	  				msg.obj = CategoryBrand.parseJsonBrand(result);
	  				msg.sendToTarget();
	  			} 
		        }
		        // A fresh timestamp with empty stored JSON still yields true, so a missing cache
		        // entry falls back to the network.
		        needRequest = StringHelper.isEmpty(result);
		    }
			return needRequest;
		}
	
	//顶部的两个tab标签切换
	private void titleClick(int newIndex){
		// Re-tapping the current tab skips the overlay and the animation. onPageChanged runs
		// before currIndex is updated because it compares against the old index to pick a
		// direction.
		if(currIndex != newIndex){
			LoadingDialog.setVisibility(View.VISIBLE);
			// Both tabs are reset to the default color; showIndex later paints the active one
			// orange.
			btSort.setTextColor(getResources().getColor(R.color.tv_index));
			btLuxury.setTextColor(getResources().getColor(R.color.tv_index));
			onPageChanged(newIndex);
			currIndex = newIndex;
		}
	}
	/*
	   * 
	   * 高亮当前的导航标签
	   */
	  private void showIndex() {
	      // Tab numbers are 1 for categories and 2 for brands, matching the titleClick arguments
	      // in clickListener.
	      switch (currIndex) { // 当前页面
	          case 1:
	        	  btSort.setTextColor(getResources().getColor(R.color.tv_orange));
	              break;
	          case 2:
	        	  btLuxury.setTextColor(getResources().getColor(R.color.tv_orange));
	              break;
	      default:
	    	  break;
		}
	}
	
	  private void showListCategory(final List<NewCategory> listCategory2){
		  // Returns quietly while categories are not yet parsed, for example on the handler's
		  // first LOAD_CATEGORY message or a tab tap before both responses arrive.
		  if(listCategory2==null||listCategory.size() == 0){
			  return;
		  }
		  final CategoryListAdapter categoryAdapter = new CategoryListAdapter(getActivity(),listCategory2);
		  listviewCB.setVisibility(View.VISIBLE);
		  listviewCB.setAdapter(categoryAdapter);
		  //默认显示第一项：
		  listCategorysecond = listCategory.get(0).getSecondeList();
		  showSecondcategory(listCategory2.get(0).getCategoryid(), listCategorysecond);
		  listviewCB.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	          	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	// showSecondcategory hides the overlay again after it rebinds the grid.
	            	LoadingDialog.setVisibility(View.VISIBLE);
	            	listCategorysecond =  new ArrayList<NewCategory>();
	            	categoryAdapter.setSelectItem(position);
	            	categoryAdapter.notifyDataSetChanged(); 
	            	listCategorysecond = listCategory.get(position).getSecondeList();
	            	showSecondcategory(listCategory2.get(position).getCategoryIdentity()+"", listCategorysecond);
				}
	      });
	  }
	private List<Brand> list2Brand;
	private List<Category> list2Category;
	private List<NewCategory> listCategory;
	private List<NewCategory> listCategorysecond;
	private void showBrand(final List<Brand> listBrand){
		// The parent list is hidden so only the brand grid shows; showListCategory makes it
		// visible again.
		listviewCB.setVisibility(View.GONE);
		showGrid(listBrand);
	}
	private void showGrid(final List<Brand> listBrand){
		
	    // Each call replaces the grid's adapter and click listener, so the grid reflects whichever
	    // of brands or subcategories was set last.
	    BrandGridAdapter sortAdapter = new BrandGridAdapter(getActivity(),listBrand);
		gridviewCB.setAdapter(sortAdapter);
		gridviewCB.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
          	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), SampleActivity.class);
				// fragtype is passed as a char extra, and the id that does not apply is the
				// literal string "null", not a null value.
				intent.putExtra("fragtype", 'a');
				intent.putExtra("brandid", listBrand.get(position).getBrandId());
				intent.putExtra("categoryid", "null");
				intent.putExtra("title", listBrand.get(position).getBrandName());
				intent.putExtra("searchName", "category|brand");
				startActivity(intent);
			}
        });
		LoadingDialog.setVisibility(View.GONE);
	}
	/**
	 * The click listener captures this list, so a tap indexes into the subcategories that were
	 * bound when the adapter was set.
	 */
	private void showSecondcategory(String categoryid,final List<NewCategory> listCategorysecond){
	   CategoryGridAdapter categoryAdapter = new CategoryGridAdapter(getActivity(),listCategorysecond);
	   gridviewCB.setAdapter(categoryAdapter);
		gridviewCB.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
          	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Intent intent = new Intent(getActivity(), SampleActivity.class);
				intent.putExtra("fragtype", 'a');
				intent.putExtra("categoryid",listCategorysecond.get(position).getCategoryIdentity());
				intent.putExtra("brandid", "null");
				intent.putExtra("title", listCategorysecond.get(position).getCategoryname());
				intent.putExtra("searchName", "category|brand");
				startActivity(intent);
			}
        });
		LoadingDialog.setVisibility(View.GONE);
	}
	/*
	 * 改变动画的位置
	 */
	private void onPageChanged(int pos) {
		// Example with offset 540 and startPos 0: tab 1 gives toPos 0 and tab 2 gives 540.
		toPos = startPos + offset * (pos - 1);
		Log.i("mitavikTag", "onPageChanged toPos = " + toPos);
		// The direction depends on currIndex still holding the previous tab.
		if (pos > currIndex)
			scrollLineToRight(toPos);// 线需要向右边滚动了
		else
			// 线需要向左边滚动
			scrollLineToLeft(toPos);
	}
	/**
	 * Called from ChangeLayoutWidthTask's background thread between width steps; an interruption
	 * is printed and the loop carries on.
	 */
	private void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	private void scrollLineToRight(int toPos) {
		isLineToRight = true;
		scrollLine(toPos);
	}
	private void scrollLineToLeft(int toPos) {
		isLineToRight = false;
		scrollLine(toPos);
	}
	private void scrollLine(int toPos) {
		// The task moves the line toward toPos; isScrollToRight and loadingContent are callbacks
		// it invokes, the latter highlighting the tab for currIndex.
		new ScrollLineAsyncTask(flagIV, offset, flagIVParams, speed) {
			@Override
			public boolean isScrollToRight() {
				return isLineToRight;
			}


			@Override
			public void loadingContent() {
				showIndex();
			}
		}.execute(toPos);

	}
	public void hideSecondLevel() {
		int from = sceenWidth / 3;
		int to = sceenWidth;
	}

	public void showSecondLevel() {
		int to = sceenWidth;
		int from = sceenWidth / 3;
	}

	private void scrollLayout(View view, int from, int to, int inc) {
		new ChangeLayoutWidthTask(view, from, to).execute(inc);
	}

	/**
	 * Steps a view's width from one value to another on a background thread and applies each step
	 * on the UI thread; the cast requires the view to sit in a LinearLayout.
	 */
	class ChangeLayoutWidthTask extends AsyncTask<Integer, Integer, Integer> {

		int fromWidth;
		int toWidth;
		View view;
		LinearLayout.LayoutParams layoutParams;

		public ChangeLayoutWidthTask(View view, int from, int to) {
			this.view = view;
			layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
			fromWidth = from;
			toWidth = to;
		}

		@Override
		protected Integer doInBackground(Integer... pa) {
			int tmpwidth = fromWidth;
			while (true) {
				// The increment's sign must agree with isSecondLevelVisible: when true the loop
				// grows until it passes toWidth, when false it shrinks until it drops below it.
				// For example, from 360 to 1080 with step 30 and the flag true, it publishes 390,
				// 420 … 1080 and stops at 1110.
				tmpwidth += pa[0];

				if (isSecondLevelVisible) {
					if (tmpwidth > toWidth)
						break;
				} else {
					if (tmpwidth < toWidth)
						break;
				}
				publishProgress(tmpwidth);
				sleep(5);
			}
			// The result is snapped to toWidth, so overshoot from a step that does not divide the
			// range is never applied.
			tmpwidth = toWidth;
			return tmpwidth;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			layoutParams.width = values[0];
			view.setLayoutParams(layoutParams);

		}

		@Override
		protected void onPostExecute(Integer result) {
			layoutParams.width = result;
			view.setLayoutParams(layoutParams);
			// Flipping the flag makes the next task run in the opposite direction.
			isSecondLevelVisible = !isSecondLevelVisible;
		}

	}
		
		
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.categoryTopSearch_Back:
				// The back button calls FragmentContainer.TabHostsetCurrentTab with 0.
				FragmentContainer.TabHostsetCurrentTab(0);
				break;
			case R.id.categoryTopSearch_edit:
			// The search field and search button share this case: both open SampleActivity with
			// fragtype 'b'.
			case R.id.categoryTopSearch:
				Intent itSearch = new Intent(getActivity(), SampleActivity.class);
				itSearch.putExtra("fragtype", 'b');
				startActivity(itSearch);
				break;
		
			case R.id.btSort_Sort:
				titleClick(1);
				// The list is rebuilt on each tap, so re-tapping the active tab resets the grid to
				// the first parent's subcategories.
				showListCategory(listCategory);
				break;
				
			case R.id.btSort_luxury:// 按Brand
				titleClick(2);
				// list2Brand stays null until a brand response or cached brand data reaches the
				// handler.
				showBrand(list2Brand);
				break;
			
			default:
				break;
			}
		}
	};
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * request callbacks become messages handled on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_CATEGORY:
				// Each category response, including failures reported as "", bumps the counter; on
				// exactly the second one both stored bodies are parsed together into the parent
				// list with its second-level children.
				categoryint = categoryint+1;
				if(categoryint==2){
					listCategory = NewCategory.parseNewCategoryJson(categoryxml1,categoryxml2);
					LoadingDialog.setVisibility(View.GONE);
				}
				// Runs on every category message; before the second response listCategory is still
				// null and showListCategory returns at once.
				showListCategory(listCategory);
				break;
			case LOAD_BRAND:
				// The brands are only stored here; the grid shows them when the brand tab is
				// tapped.
				list2Brand = (List<Brand>) msg.obj;
				LoadingDialog.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	    
}
