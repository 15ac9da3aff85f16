/*
 * Fills a grid with brands, each cell showing a brand name and a logo that the shared image loader
 * fetches from a fixed site root. Cells are recycled: a ViewHolder kept as the view's tag caches
 * the child views, and a reused cell is cleared before it is bound to its new brand.
 */
package com.mitavik.gushugu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.structure.Brand;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class BrandGridAdapter extends BaseAdapter {

	private Context context;
	
	private List<Brand> brandList;
	
	
	public BrandGridAdapter(Context context, List<Brand> brandList) {
		
		this.context = context;
		
		this.brandList = brandList;

	}
	
	@Override
	public int getCount() {
		
		// A null list counts as empty, so getItem and getView are not reached for it.
		return brandList == null ? 0 : brandList.size();
	}

	
	@Override
	public Brand getItem(int position) {
		
		return brandList.get(position);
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
			
			// Inflated without a parent, so the root layout's parameters from XML are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.brand_grid_item, null);
			
			viewHolder.setIvIc((ImageView)convertView.findViewById(R.id.sort_gridview_goods_icon));
			
			viewHolder.setTvName((TextView)convertView.findViewById(R.id.sort_gridview_goods_name));
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			
			// Only the name is cleared; the old logo stays until the new load replaces it.
			resetViewCache(viewHolder);
		}
		
		final Brand brand = brandList.get(position);
		
		if (brand != null) {
			
			//图片
			viewHolder.getIvIc();
			
			//名字
			viewHolder.getTvName().setText(brand.getBrandName());

			// The brand's logo path is appended to the fixed site root; the listener's callbacks
			// are empty, so nothing here reacts to a load starting, failing, completing or being
			// cancelled.
			ImageLoader.getInstance().displayImage("http://www.mall.example/"+ brand.getBrandLogo(),
					viewHolder.getIvIc(), new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});			

		}
		
		return convertView;
	}

	private void resetViewCache(ViewHolder viewcache) {
		
		// requestLayout makes the icon measure again before reuse.
		viewcache.getIvIc().requestLayout();
		
		viewcache.getTvName().setText("");
	}

	/**
	 * Caches a cell's two child views so findViewById runs only when a cell is inflated.
	 */
	class ViewHolder {
		
		private ImageView ivIc;
		
		private TextView tvName;

		public ImageView getIvIc() {
			return ivIc;
		}

		public void setIvIc(ImageView ivIc) {
			this.ivIc = ivIc;
		}

		public TextView getTvName() {
			return tvName;
		}

		public void setTvName(TextView tvName) {
			this.tvName = tvName;
		}
	}
}
