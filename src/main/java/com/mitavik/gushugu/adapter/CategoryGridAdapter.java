/*
 * Feeds a grid with one cell per NewCategory showing its name. Cells are inflated once and reused
 * through a ViewHolder kept in the view's tag.
 */
package com.mitavik.gushugu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.structure.NewCategory;

import java.util.List;

/**
 * 二级分类的网格，每格显示分类名
 */
public class CategoryGridAdapter extends BaseAdapter {

	private Context context;
	
	private List<NewCategory> sortList;
	
	
	public CategoryGridAdapter(Context context, List<NewCategory> sortList) {
		
		this.context = context;
		
		this.sortList = sortList;

	}
	
	@Override
	public int getCount() {
		
		// A null list reads as an empty grid, so the grid asks for no cells.
		return sortList == null ? 0 : sortList.size();
	}

	
	@Override
	public NewCategory getItem(int position) {
		
		return sortList.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		// convertView is null only for a cell not yet inflated; otherwise it is a recycled cell
		// that already carries a ViewHolder tag.
		if (convertView == null) {
			
			viewHolder = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.category_grid_item, null);
			
			viewHolder.setTvName((TextView)convertView.findViewById(R.id.sort_gridview_goods_name));
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			
			// Clearing the reused cell first stops it from showing the previous category's name
			// when this position holds null.
			resetViewCache(viewHolder);
		}
		
		final NewCategory sort = sortList.get(position);
		
		if (sort != null) {
			
			//名字
			viewHolder.getTvName().setText(sort.getCategoryname());
		}
		
		return convertView;
	}

	private void resetViewCache(ViewHolder viewcache) {
		
		viewcache.getTvName().setText("");
	}

	/**
	 * Holds the cell's TextView so findViewById runs only when a cell is first inflated.
	 */
	class ViewHolder {
		
		private TextView tvName;

		public TextView getTvName() {
			return tvName;
		}

		public void setTvName(TextView tvName) {
			this.tvName = tvName;
		}
	}
}
