/*
 * Feeds an endless banner: it reports Integer.MAX_VALUE items and maps each position onto the
 * slide list by modulo, so the slides repeat in order. Each page shows its slide's image, loaded
 * without caching. A tap opens SampleActivity on the web detail fragment ('e') with the slide's
 * url.
 */
package com.mitavik.gushugu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.activity.SampleActivity;
import com.mitavik.gushugu.structure.HomeSlides;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class HeadViewFlowAdapter extends BaseAdapter {

	private Context context;

	/**
	 * The constructor replaces this with the list size; an empty list makes the modulo below
	 * divide by zero.
	 */
	private int advSize = 5;

	List<HomeSlides> listadv;

	DisplayImageOptions displayOptions;

	public HeadViewFlowAdapter(Context c, List<HomeSlides> listAdv) {
		context = c;
		listadv = listAdv;
		// The size is read once, so slides added to the list later are never reached.
		advSize = listAdv.size();
		// The options set no disk or memory cache, a 50 ms fade-in, and RGB_565 bitmaps at two
		// bytes per pixel.
		displayOptions = new DisplayImageOptions.Builder().cacheOnDisc(false)
				.resetViewBeforeLoading(false).cacheInMemory(false)
				.displayer(new FadeInBitmapDisplayer(50))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {

		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not a slide.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// With 3 slides, position 7 gives 7 % 3 = 1, the second slide.
		return position < advSize ? position : position % advSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.viewflow_item, null);

			viewHolder
					.setIvViewFlow((ImageView) convertView
							.findViewById(R.id.ivViewFlow));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			resetViewCache(viewHolder);
		}
		int slideIndex = 0;
		// Same mapping as getItemId.
		if (position >= advSize) {
			slideIndex = position % advSize;
		} else {
			slideIndex = position;
		}
		final HomeSlides slide = listadv.get(slideIndex);
		if (slide != null) {

			// FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
			viewHolder.getIvViewFlow().setScaleType(ImageView.ScaleType.FIT_XY);

			ImageLoader.getInstance().displayImage(
					"http://www.mall.example/" + slide.getSrc(),
					viewHolder.getIvViewFlow(),

					displayOptions);
			// The listener is set on every bind, so it opens the slide now shown, not the one the
			// recycled view showed before.
			viewHolder.getIvViewFlow().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it;

							it = new Intent(context, SampleActivity.class);
							it.putExtra("fragtype", 'e');
							it.putExtra("URL", slide.getUrl());
							it.putExtra("title",
									context.getString(R.string.member_center_act));

							context.startActivity(it);
						}
					});
		}

		return convertView;
	}

	private void resetViewCache(ViewHolder viewcache) {
		// The display options keep resetViewBeforeLoading off, so the old image is removed here to
		// avoid showing it while the new one loads.
		viewcache.getIvViewFlow().setImageDrawable(null);

	}

	class ViewHolder {

		private ImageView ivViewFlow;

		public ImageView getIvViewFlow() {
			return ivViewFlow;
		}

		public void setIvViewFlow(ImageView ivViewFlow) {
			this.ivViewFlow = ivViewFlow;
		}

	}

}
