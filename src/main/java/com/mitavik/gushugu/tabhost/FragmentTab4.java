/*
 * A fragment that shows a shopping-cart list with a checkbox on each row, a select-all box, a
 * running total of the selected rows and a delete button. onCreateView inflates the layout once
 * and caches it, and init binds the widgets and listeners. loadData then posts a message whose
 * handler fills a new adapter with ten items. Selection lives in the adapter's selectedMap
 * (position to checked) and delCartIdSet (cart ids), while the fragment keeps selectedSum in step
 * with them. onClick and onItemClick update all three, and getView re-syncs the id set from the
 * map for each row it draws.
 */
package com.mitavik.gushugu.tabhost;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.structure.ShoppingCartItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The fragment is the listener for its buttons, the select-all box and row taps, so all of them
 * are routed through onClick and onItemClick.
 */
public class FragmentTab4 extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Button goSpecialSell;
	private Button deleteButton;
	private LinearLayout headView;
	private Button payButton;
	private ListView goodsList;
	private CheckBox selectAllBox;
	private RelativeLayout noGoods;
	private Thread getData;
	private Thread deleteDate;
	private ShoppingCartAdapter scAdapter;
	/**
	 * Shared scratch fields that getView overwrites on every call; they hold only the row most
	 * recently drawn.
	 */
	private ShoppingCartItemBean scBean;
	private ShoppingCartViewHolder holder;
    View rootCarView;
    private ProgressDialog pdGetData;
    private ProgressDialog pdDelete;
    /**
     * The message code that loadData sends and the handler's only case matches.
     */
    private final int success = 1001;
    private ImageView backImageView;
    private TextView allText;
	/**
	 * The total of price times amount over the selected rows, shown in allText. Row taps change it
	 * step by step, select-all recomputes it and delete resets it to 0.
	 */
	private float selectedSum = 0;
	private int page = 1;

	// Fills the cart list with placeholder items once data arrives
	private Handler Carhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle;
			switch (msg.what) {
			case success:
				bundle = msg.getData();
				String data = bundle.getString("");
				noGoods.setVisibility(View.GONE);
				 deleteButton.setVisibility(View.VISIBLE);
				 headView.setVisibility(View.VISIBLE);
				 goodsList.setVisibility(View.VISIBLE);
				 // Each of the ten beans has amount 1 and price 12, so every row total shows 12.0
				 // and selecting all gives 10 × 12 × 1 = 120.0.
				 ArrayList<ShoppingCartItemBean> scBeans = new ArrayList<ShoppingCartItemBean>();
					 
					 for(int i = 0; i < 10; i++){
						 ShoppingCartItemBean bean = new ShoppingCartItemBean();
						 bean.setProductUrl("");
						 bean.setProductName("");
						 bean.setProductDes("");
						 bean.setProductAmount(1);
						 bean.setProductPrice(12f);
						 bean.setProductId("");
						 bean.setCartId("");
						 scBeans.add(bean);
					 }
					 // A new adapter replaces any earlier one, and every position in it starts
					 // unselected.
					 scAdapter = new ShoppingCartAdapter(getActivity(), scBeans);
					 goodsList.setAdapter(scAdapter);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept across view recreation, so init and loadData run only on the first
		// inflate.
		if (rootCarView == null) {
			rootCarView = inflater.inflate(R.layout.tab_fragment_home4, null);
			init(rootCarView);
			loadData();
		}
		// A cached view can still be attached to its old container, and Android refuses to add a
		// child that already has a parent, so it is detached before it is returned.
		ViewGroup vg = (ViewGroup) rootCarView.getParent();
        if(vg != null){
        	vg.removeView(rootCarView);
        }
		return rootCarView;
	}
	
	void init(View view){
		goSpecialSell = (Button) view.findViewById(R.id.c_btn_goto);
		deleteButton = (Button) view.findViewById(R.id.c_btn_delete);
		goodsList = (ListView) view.findViewById(R.id.c_lv_product_list);
		headView = (LinearLayout) view.findViewById(R.id.sc_head);
	    payButton = (Button) view.findViewById(R.id.sc_btn_go_pay);
	    selectAllBox = (CheckBox) view.findViewById(R.id.sc_ck_select_all);
	    noGoods = (RelativeLayout) view.findViewById(R.id.c_rl_no_goods);
	    backImageView = (ImageView) view.findViewById(R.id.c_back);
		allText = (TextView) view.findViewById(R.id.sc_tv_sum);
	    
	    // Select-all starts unchecked to match the adapter's all-false map.
	    selectAllBox.setChecked(false);
	    goSpecialSell.setOnClickListener(this);
	    deleteButton.setOnClickListener(this);
	    payButton.setOnClickListener(this);
	    selectAllBox.setOnClickListener(this);
	    backImageView.setOnClickListener(this);
	    goodsList.setOnItemClickListener(this);
	    allText.setText("");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// Select-all recomputes the total from scratch rather than adjusting it. When checked,
			// it marks every position, records every cart id and adds price × amount for each row.
			case R.id.sc_ck_select_all:
				float sum = 0;
				if(selectAllBox.isChecked()){
					for(int i = 0; i < scAdapter.getCount(); i++){
						scAdapter.selectedMap.put(i, true);
						ShoppingCartItemBean temp = scAdapter.beans.get(i);
						scAdapter.delCartIdSet.add(temp.getCartId());
						sum += temp.getProductPrice() * Float.valueOf(temp.getProductAmount());
					}
				}else{
					for(int i = 0; i < scAdapter.getCount(); i++){
						scAdapter.selectedMap.put(i, false);
						scAdapter.delCartIdSet.clear();
						sum = 0;
					}
		
				}
				// Keeping selectedSum equal to the shown total lets later row taps add to or
				// subtract from the right base.
				selectedSum = sum;
				allText.setText(sum + "");
				scAdapter.notifyDataSetChanged();
				break;
			case R.id.c_btn_delete:
				String temp = "";
				// With no cart id selected, only a toast is shown and nothing is removed.
				if(scAdapter.delCartIdSet.size() < 1){
					Toast.makeText(getActivity(), "", Toast.LENGTH_LONG).show();
					break;
				}else {
					Iterator<String> iterator = scAdapter.delCartIdSet.iterator();  
			        while(iterator.hasNext()){  
			        	String cartId=iterator.next();  
			        	temp = temp + cartId + "";
			        	// The loop walks backwards so that removing index i shifts only items
			        	// already checked, and no bean with a matching id is skipped.
			        	for(int i = scAdapter.beans.size() - 1; i >= 0; i--){
			        		if(scAdapter.beans.get(i).getCartId().equals(cartId)){
			        			scAdapter.beans.remove(i);
			        		}
			        	}
			        }  
					// the selected items are gone: the rest start unselected and the total is 0
					scAdapter.selectedMap.clear();
					for(int i = 0; i < scAdapter.beans.size(); i++){
						scAdapter.selectedMap.put(i, false);
					}
					selectedSum = 0;
					allText.setText(selectedSum + "");
					scAdapter.notifyDataSetChanged();
					temp = temp.substring(0, temp.lastIndexOf(""));
					// Clearing the set drops the ids of the removed beans; the redraw cannot
					// remove them because those rows no longer exist.
					scAdapter.delCartIdSet.clear();
					// Receives the selected cart ids concatenated into one string, after the beans
					// have already been removed locally.
					delete(temp);
				}
				break;
		}
	}
	
	/**
	 * An adapter over the bean list that also holds the selection state. Because it keeps the list
	 * by reference, removals made in onClick change what it shows after notifyDataSetChanged.
	 */
	class ShoppingCartAdapter extends BaseAdapter{
		ArrayList<ShoppingCartItemBean> beans;
		
		Map<Integer, Boolean> selectedMap;
		Set<String> delCartIdSet;
		public ShoppingCartAdapter(Context context,  ArrayList<ShoppingCartItemBean> scBeans){
			beans = scBeans;
			selectedMap = new HashMap<Integer, Boolean>();
			delCartIdSet = new HashSet<String>(); 
			for(int i = 0; i < beans.size(); i++){
				selectedMap.put(i, false);
			}
		}

		@Override
		public int getCount() {
		return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Child views are looked up only when a row view is first inflated and are stored in
			// its tag; recycled views get the same holder back through getTag.
			if (convertView == null) {
				holder = new ShoppingCartViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.cart_item_shoping_cart, null);
				holder.proDes = (TextView) convertView
						.findViewById(R.id.sc_tv_pd_des);
				holder.isSelect = (CheckBox) convertView.findViewById(R.id.sc_ck_is_selected);
				holder.amountTV = (TextView) convertView.findViewById(R.id.sc_et_amount);
				holder.proTitle = (TextView) convertView.findViewById(R.id.sc_tv_pd_name);
				holder.sumTextView = (TextView) convertView.findViewById(R.id.sc_tv_pro_sum);
				holder.proImage = (ImageView) convertView.findViewById(R.id.sc_iv_pd_image);
				convertView.setTag(holder);
			} else {
				holder = (ShoppingCartViewHolder) convertView.getTag();
			}
			
			scBean = beans.get(position);
			holder.proTitle.setText(scBean.getProductName());
			holder.amountTV.setText(scBean.getProductAmount() + "");
			holder.proDes.setText(scBean.getProductDes());
			
			// The row total is parsed back from the amount text just set and multiplied by the
			// price; for example, amount 1 at price 12 shows "12.0".
			float temp = Integer.parseInt(holder.amountTV.getText().toString().trim()) * scBean.getProductPrice();
			holder.sumTextView.setText(Float.toString(temp));
			// The checkbox is set from selectedMap every time, because a recycled view would
			// otherwise keep the checked state of its previous row.
			holder.isSelect.setChecked(selectedMap.get(position));
			// Drawing a row adds or removes its cart id to match the map, so the id set follows
			// the selection for every row that is redrawn.
			if(selectedMap.get(position)){
				delCartIdSet.add(((ShoppingCartItemBean)this.getItem(position)).getCartId());
			} else {
				delCartIdSet.remove(((ShoppingCartItemBean)this.getItem(position)).getCartId());
			}
			
			return convertView;
		}
		
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The row's tag is the holder set in getView. Its checkbox is toggled and the new state is
		// stored for this position before the redraw.
		ShoppingCartViewHolder views = (ShoppingCartViewHolder) arg1.getTag();
		views.isSelect.toggle();
		scAdapter.selectedMap.put(arg2, views.isSelect.isChecked());
		scAdapter.notifyDataSetChanged();
		// Select-all is checked only when no position is still false.
		if(scAdapter.selectedMap.containsValue(false)){
			selectAllBox.setChecked(false);
		}else{
			selectAllBox.setChecked(true);
		}
		// The total changes step by step: tapping a 12 × 1 row adds 12, and tapping it again
		// subtracts 12, returning to the previous total.
		if(views.isSelect.isChecked()){
			selectedSum += ((ShoppingCartItemBean) scAdapter.getItem(arg2)).getProductPrice() * ((ShoppingCartItemBean) scAdapter.getItem(arg2)).getProductAmount();
		}else{
			selectedSum -= ((ShoppingCartItemBean) scAdapter.getItem(arg2)).getProductPrice() * ((ShoppingCartItemBean) scAdapter.getItem(arg2)).getProductAmount();
		}
		allText.setText(selectedSum + "");
	}
	
	class ShoppingCartViewHolder{
		TextView proTitle;
		TextView proDes;
		ImageView proImage;
		CheckBox isSelect;
		TextView amountTV;
		ImageView addImageView;
		ImageView subtractImageView;
		TextView sumTextView;
	    
	}
	/**
	 * Shows a progress dialog, queues the success message on Carhandler and dismisses the dialog.
	 * The handler runs only after this method returns to the main looper, so the list is filled
	 * after the dismissal.
	 */
	void loadData(){
		final Map<String, Object> parm = new HashMap<String, Object>();
		pdGetData = ProgressDialog.show(getActivity(), "", "");
			Message msg = new Message();
			msg.what = success;
			Bundle bundle = new Bundle();
			bundle.putString("", "");
			msg.setData(bundle);
			Carhandler.sendMessage(msg);
			pdGetData.dismiss();
	}

	void delete(String cartId){
		
		Toast.makeText(getActivity(), "", Toast.LENGTH_LONG).show();
		 
	}
}
