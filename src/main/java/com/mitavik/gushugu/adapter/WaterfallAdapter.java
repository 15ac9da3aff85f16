/*
 * Adapts a list of GoodsProduct records to waterfall-style cards, each with an image, price, name,
 * a buy button and a clickable card area. Rows reuse a Holder kept as the view tag. Each bind
 * stores the current product as the tag of the card layout, and the card's click listener reads it
 * back from the clicked view. A recycled card therefore opens the product it currently shows,
 * starting SampleActivity with the product's id, name and displayed bitmap. The screen width given
 * to the constructor goes into a static field shared by every instance.
 */
package com.mitavik.gushugu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.activity.SampleActivity;
import com.mitavik.gushugu.structure.GoodsProduct;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class WaterfallAdapter extends BaseAdapter {
	/**
	 * The caller's list as given; null counts as zero items.
	 */
	List<GoodsProduct> listfooter;
	Context context;
	ViewGroup parent;
	/**
	 * Static, so each newly constructed adapter overwrites the value for all instances.
	 */
	static int sreenwidth;
	/**
	 * Set into the icon whenever a load starts; while it is null, starting a load clears the icon.
	 */
	private Drawable drawable;

	public WaterfallAdapter(Context context, List<GoodsProduct> listfooter, int sreenwidth) {
		this.listfooter = listfooter;
		this.context = context;
		WaterfallAdapter.sreenwidth = sreenwidth;
	}

	@Override
	public int getCount() {
		return listfooter != null ? listfooter.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the image and click listeners below can capture it.
		final Holder cachedHolder;
		if (convertView == null) { 
			cachedHolder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.waterfall_image_item, null);
			cachedHolder.ivIcon = (ImageView) convertView.findViewById(R.id.row_icon);
			cachedHolder.ivBuy = (ImageView) convertView.findViewById(R.id.row_buy);
			cachedHolder.waterfall = (LinearLayout) convertView.findViewById(R.id.waterfall);
			cachedHolder.goodsales = (TextView) convertView.findViewById(R.id.row_goodssales);
			cachedHolder.goodsname = (TextView) convertView.findViewById(R.id.row_goodsname);
			convertView.setTag(cachedHolder);
		} else {
			// No explicit reset on reuse: the texts, listeners and card tag are all overwritten
			// below, and the icon is replaced when the new load starts.
			cachedHolder = (Holder) convertView.getTag();
		}
		GoodsProduct product = listfooter.get(position);
		// Refreshed on every bind so the card's click handler reads the product currently shown,
		// not the one from the row's first use.
		cachedHolder.waterfall.setTag(product);
		ImageLoader.getInstance().displayImage("http://www.goods-images.example/"+product.getGoodsImg(), 
				cachedHolder.ivIcon, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				cachedHolder.ivIcon.setImageDrawable(drawable);
			}
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason failReason) {
				String message = null;
				// Only OUT_OF_MEMORY and UNKNOWN produce a toast; the other failure types are
				// ignored.
				switch (failReason.getType()) {
					case IO_ERROR :
						break;
					case DECODING_ERROR : 
						break;
					case NETWORK_DENIED :
						break;
					case OUT_OF_MEMORY :
						message = "锟节存不锟斤拷";
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						break;
					case UNKNOWN :
						message = "Unknown error";
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						break;
				}
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}
		});
		cachedHolder.goodsales.setText(product.getSalePrice()+"元");
		cachedHolder.goodsname.setText(product.getGoodsName());
		cachedHolder.ivBuy.setOnClickListener(new View.OnClickListener() {//购买按钮
			
			@Override
			public void onClick(View v) {
				Intent inte = new Intent();
			}
		});
		cachedHolder.waterfall.setOnClickListener(new View.OnClickListener() {//商品详情
			@Override
			public void onClick(View v) {
				// v is the card layout itself, whose tag was set to this row's product during
				// binding.
				GoodsProduct product = (GoodsProduct) v.getTag();
				if(product!=null){
					Intent intent = new Intent(context,SampleActivity.class);
					// Sent as a char extra, so the receiver must use getCharExtra.
					intent.putExtra("fragtype", 'e');
					intent.putExtra("productid", product.getId());
					intent.putExtra("title", product.getGoodsName());
					// Passes the bitmap only if the icon already has a drawable, which is assumed
					// to be a BitmapDrawable.
					if(cachedHolder.ivIcon.getDrawable()!=null){
						intent.putExtra("productimg", ((BitmapDrawable)cachedHolder.ivIcon.getDrawable()).getBitmap());
					}
					context.startActivity(intent);
				}
			}                                 
		});
		return convertView;
	}
}
