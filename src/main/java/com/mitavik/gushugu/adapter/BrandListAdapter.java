/*
 * Lists brand names with one highlighted row, set through setSelectItem. It reuses the category
 * row layout. Each bound row gets either the selected style (blue marker, white background, gray
 * text) or the plain style (gray marker, light gray background, the tv_index text color).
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
import com.mitavik.gushugu.structure.Brand;

import java.util.List;

public class BrandListAdapter extends BaseAdapter {

	private Context context;
	
	private List<Brand> brandlist;
	
	public BrandListAdapter(Context c,List<Brand> categories){
		context=c;
		brandlist=categories;
	}
	private String tag = "brandlistAdapter";
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return brandlist == null ? 0 : brandlist.size();
	}

	@Override
	public Brand getItem(int position) {
		return brandlist.get(position);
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
			
			// The category row's image and layout ids serve as this adapter's marker and
			// background.
			convertView = LayoutInflater.from(context).inflate(R.layout.category_list_item, null);
			
			viewHolder.setListbrandimage((ImageView) convertView.findViewById(R.id.listcategoryimage));

			viewHolder.setListbrandlayout((LinearLayout) convertView.findViewById(R.id.listcategorylayout));
			
			viewHolder.setTvName((TextView)convertView.findViewById(R.id.sort_child_name_tv));
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			
			resetViewCache(viewHolder);
		}
		// For a null entry, a recycled row keeps the empty name that resetViewCache set.
		final Brand brand = brandlist.get(position);
		
		if (brand != null) {
			
			viewHolder.getTvName().setText(brand.getBrandName());
		
		}
		
		// Both branches set all three styles, so a recycled row never keeps the look of its former
		// position.
		if(position==selectItem){
			// A color resource used as the image fills the marker with that color.
			viewHolder.getListbrandimage().setImageResource(R.color.blue);
			viewHolder.getListbrandlayout().setBackgroundColor(Color.WHITE);
			viewHolder.getTvName().setTextColor(Color.parseColor("#989898"));
		}
		else{
			viewHolder.getListbrandlayout().setBackgroundColor(Color.parseColor("#f8f8f8"));
			viewHolder.getListbrandimage().setImageResource(R.color.category_list_gray);
			viewHolder.getTvName().setTextColor(context.getResources().getColor(R.color.tv_index));
		}
		
		return convertView;
	}
	private void resetViewCache(ViewHolder viewcache) {
		viewcache.getTvName().setText("");
		
	}

	
	/**
	 * Row 0 is highlighted until this is set; a value outside the list's range highlights nothing.
	 */
	int selectItem=0;
	/**
	 * Only stores the index; rows already on screen keep their style until the adapter redraws
	 * them.
	 */
	public void setSelectItem(int i){
		this.selectItem=i;
	}
	class ViewHolder {
		
		private ImageView listbrandimage;
		private LinearLayout listbrandlayout;
		private TextView tvName;
		public TextView getTvName() {
			return tvName;
		}

		public void setTvName(TextView tvName) {
			this.tvName = tvName;
		}
		public LinearLayout getListbrandlayout() {
			return listbrandlayout;
		}

		public void setListbrandlayout(LinearLayout listbrandlayout) {
			this.listbrandlayout = listbrandlayout;
		}
		public ImageView getListbrandimage() {
			return listbrandimage;
		}

		public void setListbrandimage(ImageView listbrandimage) {
			this.listbrandimage = listbrandimage;
		}
		
	}

}
