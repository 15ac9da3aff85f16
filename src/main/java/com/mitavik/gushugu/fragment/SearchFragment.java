/*
 * Shows a search screen with two lists: popular keywords fetched from a remote API, and past
 * searches stored in a local database. Submitting typed text or tapping a popular keyword opens
 * SampleActivity with that keyword, while tapping a history entry only copies it into the input
 * box. The popular list comes either from a one-hour cache (stored JSON plus a saved timestamp) or
 * from a signed network request. Both paths post a LOAD_SEARCH_HOT message to the handler, which
 * binds the adapter. init must run before loadData or any handler message, since both use the
 * views it looks up.
 */
package com.mitavik.gushugu.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.Utilstools.EncryptHelper;
import com.mitavik.gushugu.Utilstools.SaveJsonServer;
import com.mitavik.gushugu.Utilstools.SharedHelper;
import com.mitavik.gushugu.Utilstools.StringHelper;
import com.mitavik.gushugu.Utilstools.Utils;
import com.mitavik.gushugu.activity.SampleActivity;
import com.mitavik.gushugu.adapter.SearchHistoryAdapter;
import com.mitavik.gushugu.adapter.SearchHotAdapter;
import com.mitavik.gushugu.control.HorizontialListView;
import com.mitavik.gushugu.database.DbHelper;
import com.mitavik.gushugu.http.RequestClient;
import com.mitavik.gushugu.http.RequestListener;
import com.mitavik.gushugu.http.RequestParameters;
import com.mitavik.gushugu.structure.Search;

import java.util.List;

public class SearchFragment extends Fragment{
	
	DbHelper dbHelper;
    private SearchHistoryAdapter historyAdapter;
    private SearchHotAdapter hotAdapter;
    private List<Search> listHot;
    private List<Search> listHistory;
    public static final char SearchFragmentFragTag = 'b';
    View rootSearchView;
    LinearLayout llyHistory;
    EditText etSearchName;
    Button btSearch,btBack, btClear;
    HorizontialListView listSearchHot;
    ListView lvSearch;
    private Dialog dialog;
    private RequestClient requestClient;
    /**
     * Shared message code that routes a parsed popular-keyword list from either the cache path or
     * the network path to handleMessage.
     */
    private final static int LOAD_SEARCH_HOT = 1500;
    private int currIndex = -1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	dbHelper = new DbHelper(getActivity());
    	requestClient = new RequestClient(getActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	
    	// The root view is kept across onCreateView calls, so the view lookups, the adapters and
    	// the popular-keyword request happen once per fragment instance. On later calls the kept
    	// view is detached from its old parent first, because a view can have only one parent.
    	if (rootSearchView == null) {
    		rootSearchView = inflater.inflate(R.layout.fragment_search, null);
			init(rootSearchView);
			SearchHotNet();
		}
		ViewGroup parent = (ViewGroup) rootSearchView.getParent();
		if (parent != null) {
			parent.removeView(rootSearchView);
		}

		return rootSearchView;
    }
    
    void init(View view) {
    	btSearch = (Button) view.findViewById(R.id.caneditTopSearch);
    	listSearchHot = (HorizontialListView) view.findViewById(R.id.HorizontialListView01);
    	llyHistory = (LinearLayout) view.findViewById(R.id.llySearch_history);
    	btClear = (Button) view.findViewById(R.id.btSearch_Clear);
    	btBack = (Button) view.findViewById(R.id.caneditTopSearch_Back);
    	lvSearch = (ListView) view.findViewById(R.id.lvSearch_history);
    	etSearchName = (EditText) view.findViewById(R.id.caneditTopSearch_edit);
    	btSearch.setOnClickListener(clickListener);
    	btClear.setOnClickListener(clickListener);
    	btBack.setOnClickListener(clickListener);
    	// loadData binds lvSearch, so it must come after the findViewById calls above.
    	loadData();
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.caneditTopSearch_Back:
            	getActivity().finish();
                break;
            case R.id.caneditTopSearch:
                String searchName = etSearchName.getText().toString();

                // Empty input does nothing. The history row is written before SampleActivity is
                // launched with fragtype 'a'.
                if (!StringHelper.isEmpty(searchName)) {// 跳转到一个查询列表
                	dbHelper.insertSearchHistory(searchName);
                	Intent intent = new Intent(getActivity(), SampleActivity.class);
                	intent.putExtra("fragtype", 'a');
                	intent.putExtra("searchName", searchName);
                	intent.putExtra("title", "搜索:"+searchName);
                	startActivity(intent);
                }
                break;
            case R.id.btSearch_Clear:
            	showClearDialog();
            	break;
            }
        }
    };
    
    private void showClearDialog() {
    	// The returned dialog is stored in the field so the confirm listener can dismiss it; that
    	// listener runs only on a click, after this assignment has finished. Confirming deletes
    	// every history row and calls loadData to rebind the list to the now-empty query result.
    	dialog = showDialog(getActivity(), "提示", "确认清空所有搜索记录", "确认", "取消",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dbHelper.deleteAllSearchHistory();
				loadData();
			}
		}, true);
	}
    
    /**
     * The cancel button always just dismisses the dialog, while the positive button gets only the
     * caller's listener, which must dismiss the dialog itself. The frame width is the value from
     * Utils.getWidth minus 30, for example 720 becomes 690.
     */
    public Dialog showDialog(Context context, String strTitle,String strContent, String strOk,
			String strCancel, View.OnClickListener posClicker,
			Boolean cancelable) {
		int width = Utils.getWidth(context);
		final Dialog showDialog = new Dialog(context);
		// requestFeature has to be called before setContentView adds content, so this order is
		// required.
		showDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		showDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		showDialog.getWindow().setGravity(Gravity.CENTER);
		showDialog.setContentView(com.mitavik.gushugu.R.layout.tips_show_dialog);
		showDialog.setCancelable(cancelable);
		showDialog.show();
		LinearLayout lyFrame = (LinearLayout) showDialog .findViewById(com.mitavik.gushugu.R.id.lyShow_Frame);
		Button btSure = (Button) showDialog .findViewById(com.mitavik.gushugu.R.id.btShow_sure);
		Button btCancel = (Button) showDialog .findViewById(com.mitavik.gushugu.R.id.btShow_cancle);
		TextView tvTitle = (TextView) showDialog .findViewById(com.mitavik.gushugu.R.id.tvShow_title);
		TextView tvContent = (TextView) showDialog .findViewById(com.mitavik.gushugu.R.id.tvShow_content);
		lyFrame.getLayoutParams().width = width - 30;
		tvTitle.setText(strTitle);
		tvContent.setText(strContent);
		btSure.setText(strOk);
		btCancel.setText(strCancel);
		btSure.setOnClickListener(posClicker);
		btCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog.dismiss();
			}
		});
		return showDialog;
	}
    private void loadData() {
        // Reads at most 100 entries. Each call builds a new adapter and listener, and the listener
        // reads listHistory at click time, so positions always match the adapter currently shown.
        listHistory = dbHelper.getSearchHistory(100);
        historyAdapter = new SearchHistoryAdapter(getActivity(), listHistory);
        lvSearch.setAdapter(historyAdapter);
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Search bean = listHistory.get(position);

                etSearchName.setText(bean.getSearchName());
            }
        });
    }
    
    void SearchHotNet(){
		
		 // Without a network the method returns before the cache is consulted, so an offline start
		 // shows no popular keywords even if cached JSON exists.
		 if (!Utils.isNetworkAvailable(getActivity())) {
				Toast.makeText(getActivity(), getString(R.string.neterror), Toast.LENGTH_LONG)
						.show();
				return;
			} 
		 // getCache returns false when fresh cached JSON exists (it has already posted that list),
		 // and true when the timestamp has expired or no JSON is stored.
		 boolean getResult = getCache("LOAD_SEARCH_HOT");
		 if (!getResult) return;
			String orderbyClickCount ="1";
			String num = "15";
			String page ="1";
			if ((StringHelper.isEmpty(num))) return;
			RequestParameters parameters = new RequestParameters();
			// The sign is the MD5 of the names and values in the order num, orderbyClickCount,
			// page, followed by the literal KeyWordList, for example
			// "num15orderbyClickCount1page1KeyWordList". Any change to a sent value must also be
			// made here.
			String MD5 = "num"+num+"orderbyClickCount"+orderbyClickCount+"page"+page+"KeyWordList"; 
			String sign = EncryptHelper.encryptMD5(MD5);
			parameters.addParam("orderbyClickCount", orderbyClickCount);
			parameters.addParam("num", num);
			parameters.addParam("page", page);
			
			parameters.addParam("sign", sign);
			
			requestClient.request("http://www.bookshelf.example/api/app/KeyWordList.api",parameters, new RequestListener() {
				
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
					Log.v("TAG", "SearchHotNet"+xml);
					if (!StringHelper.isEmpty(xml)) {
						// Only a non-empty response is parsed, posted, saved and timestamped,
						// which starts a new one-hour window. An empty reply leaves the old cache
						// and timestamp untouched.
						Message msg = handler.obtainMessage();
						msg.what = LOAD_SEARCH_HOT;
						msg.obj = Search.parseJsonSearchHot(xml);
						msg.sendToTarget();
						SaveJsonServer.getInstance(getActivity()).saveJson(
								"LOAD_SEARCH_HOT", xml);
						SharedHelper.putLong(null, getActivity(), "LOAD_SEARCH_HOT",
								System.currentTimeMillis());
					}
					
				}
			}, true);
    }
    // Returns true when the cached data is older than an hour or missing, so a network load is needed
    private boolean getCache(String timeName) {
		long lastTime = SharedHelper.getLong(null, getActivity(), timeName);
		// A save at time T is reused until an hour later.
		if(System.currentTimeMillis() > (DateUtils.HOUR_IN_MILLIS + lastTime)){
			return true;
		}
		
		// Within the hour, the stored JSON is parsed and posted. Returning isEmpty(json) means a
		// fresh timestamp with no stored JSON still triggers a network load. Example: saved ten
		// minutes ago with JSON present, so the cached list is posted and false is returned.
		String json = SaveJsonServer.getInstance(getActivity()).getJson(timeName);
		if (!StringHelper.isEmpty(json))
		{
			// Only keys containing LOAD_SEARCH_HOT are parsed; for any other key, nothing is
			// posted and only the emptiness result is returned.
			if (timeName.contains("LOAD_SEARCH_HOT")) {
				Message msg = handler.obtainMessage();
				msg.what = LOAD_SEARCH_HOT;
				msg.obj = Search.parseJsonSearchHot(json);
				msg.sendToTarget();
			}
		}

		return StringHelper.isEmpty(json);
	}
    
    /**
     * A Handler made with the no-argument constructor binds to the looper of the thread that
     * constructs the fragment, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case LOAD_SEARCH_HOT:
				// The list is kept in a field because the popular-item click listener looks
				// entries up by position.
				listHot = (List<Search>) msg.obj;
				showListSearchHot(listHot);
				break;
			default:
				break;
			}
		}
	};
	
	void showListSearchHot(List<Search> list){
		SearchHotAdapter hotAdapter = new SearchHotAdapter(getActivity(), list);
		listSearchHot.setAdapter(hotAdapter);
		listSearchHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes listHot, which was set just before this adapter was built
				// from the same list, so the two line up.
				Search itemSearch = listHot.get(position);
				Intent intent = new Intent(getActivity(), SampleActivity.class);
				intent.putExtra("fragtype", 'a');
				intent.putExtra("searchName", itemSearch.getKeyWord());
				intent.putExtra("title", "搜索:"+itemSearch.getKeyWord());
				getActivity().startActivity(intent);
			}

		});
	}

}
