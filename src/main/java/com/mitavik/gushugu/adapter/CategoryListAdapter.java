/*
 * Lists category names with one highlighted row, chosen through setSelectItem. Rows are recycled
 * through a ViewHolder held as the view's tag. Each bind sets the name, then applies either the
 * selected style (blue marker, white background, gray text) or the plain style (gray marker, light
 * gray background, tv_index text color).
 */
package com.mitavik.gushugu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.structure.NewCategory;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {

	private Context context;
	
	private List<NewCategory> sortList;
	
	
	public CategoryListAdapter(Context context, List<NewCategory> sortList) {
		
		this.context = context;
		
		this.sortList = sortList;

	}
	
	@Override
	public int getCount() {
		
		// A null list reports no rows.
		return sortList == null ? 0 : sortList.size();
	}

	
	@Override
	public NewCategory getItem(int position) {
		
		return sortList.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		if (convertView == null) {
			
			viewHolder = new ViewHolder();
			
			// Inflated with no parent, so the XML root's layout parameters are dropped.
			convertView = LayoutInflater.from(context).inflate(R.layout.category_list_item, null);
			
			
			viewHolder.setListcategorylayout((LinearLayout)convertView.findViewById(R.id.listcategorylayout));
			
			viewHolder.setListcategoryimage((ImageView)convertView.findViewById(R.id.listcategoryimage));
			viewHolder.setTvName((TextView)convertView.findViewById(R.id.sort_child_name_tv));
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			
			// Only the name is cleared here; the colors are always set again below.
			resetViewCache(viewHolder);
		}
		
		final NewCategory sort = sortList.get(position);
		
		if (sort != null) {
			viewHolder.getTvName().setText(sort.getCategoryname());

			
		}
		// selectItem is compared with the position, so with 4 categories and selectItem 2 the
		// third row is highlighted and the other three take the plain style.
		if(position==selectItem){
			viewHolder.getListcategoryimage().setImageResource(R.color.blue);
			viewHolder.getListcategorylayout().setBackgroundColor(Color.WHITE);
			viewHolder.getTvName().setTextColor(Color.parseColor("#989898"));
		}
		else{
			viewHolder.getListcategorylayout().setBackgroundColor(Color.parseColor("#f8f8f8"));
			viewHolder.getListcategoryimage().setImageResource(R.color.category_list_gray);
			viewHolder.getTvName().setTextColor(context.getResources().getColor(R.color.tv_index));
		}
		
		return convertView;
	}

	/**
	 * Starts at 0, so the first row is highlighted before any call to setSelectItem.
	 */
	int selectItem=0;
	/**
	 * Stores the index only; visible rows change when the adapter redraws.
	 */
	public void setSelectItem(int i){
		this.selectItem=i;
	}
	private void resetViewCache(ViewHolder viewcache) {

	viewcache.getTvName().setText("");
	}
	/**
	 * Holds the row's layout, marker image and name views, so each is found once per inflated row.
	 */
	class ViewHolder {
		
		private LinearLayout listcategorylayout;
		private ImageView listcategoryimage;
		private TextView tvName;
		
		public TextView getTvName() {
			return tvName;
		}

		public void setTvName(TextView tvName) {
			this.tvName = tvName;
		}
		public LinearLayout getListcategorylayout() {
			return listcategorylayout;
		}

		public void setListcategorylayout(LinearLayout listcategorylayout) {
			this.listcategorylayout = listcategorylayout;
		}
		public ImageView getListcategoryimage() {
			return listcategoryimage;
		}

		public void setListcategoryimage(ImageView listcategoryimage) {
			this.listcategoryimage = listcategoryimage;
		}
		

	}
}
