/*
 * Fills a product grid, one sort_product_grid_item cell per GoodsProduct. Each cell shows the
 * product's name, a ￥ price, its buyer count, and an image that ImageLoader fetches from the shop
 * base plus goodsImg. Out-of-memory and unknown load failures raise a toast. Tapping a cell opens
 * SampleActivity for that product, passing along the bitmap currently shown when there is one.
 * Reused cells are blanked by resetViewCache before rebinding, and getImageFromAssetsFile is a
 * separate helper that reads a Drawable from the image folder in the app's assets.
 */
package com.mitavik.gushugu.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.Utilstools.StringHelper;
import com.mitavik.gushugu.activity.SampleActivity;
import com.mitavik.gushugu.structure.GoodsProduct;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SortProductGridAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsProduct> productList;

	public SortProductGridAdapter(Context context,
			List<GoodsProduct> productList) {
		super();
		this.context = context;
		this.productList = productList;
	}

	@Override
	public int getCount() {
		// A null list yields zero cells.
		return productList == null ? 0 : productList.size();
	}

	@Override
	public GoodsProduct getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sort_product_grid_item, null);
			viewHolder
					.setIvIc((ImageView) convertView
							.findViewById(R.id.ivSortProduct_Grid_Ic));
			viewHolder.setTvName((TextView) convertView
					.findViewById(R.id.tvSortProduct_name));
			viewHolder.setTvPrice((TextView) convertView
					.findViewById(R.id.tvSortProduct_Grid_Pice));
			viewHolder.setSumAmount((TextView) convertView
					.findViewById(R.id.tvSortProduct_buy));
			viewHolder.setLayout((FrameLayout) convertView
					.findViewById(R.id.sort_gird_layout));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Blanking the image too keeps a reused cell from showing the previous product's
			// picture while the new load is running.
			resetViewCache(viewHolder);
		}
		final GoodsProduct product = productList.get(position);
		// A null product leaves the cell as just cleared; a null sale price shows as ￥0.00.
		if (product != null) {
			viewHolder.getTvName().setText(product.getGoodsName());
			// The price is shown as the server's text, so "12.50" stays "￥12.50".
			viewHolder.getTvPrice().setText(
					product.getSalePrice() == null ? "￥0.00" : "￥"
							+ product.getSalePrice());
			// The count is appended as is; for example 25 gives "购买人数:25" (number of buyers: 25).
			viewHolder.getSumAmount().setText("购买人数:" + product.getSumAmount());
			// The image path is always prefixed with the shop base here, unlike the slide adapter,
			// which keeps sources that contain "http".
			ImageLoader.getInstance().displayImage(
					"http://www.shop.example/" + product.getGoodsImg(),
					viewHolder.getIvIc(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							String message = null;
							// Failure types other than these two show no message.
							switch (failReason.getType()) {
							case OUT_OF_MEMORY:
								message = "内存不足";
								Toast.makeText(context, message,
										Toast.LENGTH_SHORT).show();
								break;
							case UNKNOWN:
								message = "Unknown error";
								Toast.makeText(context, message,
										Toast.LENGTH_SHORT).show();
								break;
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			// Final copy so the click listener reads this cell's views.
			final ViewHolder holder = viewHolder;
			// The listener covers the whole cell frame and is replaced on each bind, so it always
			// refers to the product currently bound.
			viewHolder.getLayout().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									SampleActivity.class);
							intent.putExtra("fragtype", 'e');
							intent.putExtra("productid", product.getId());
							intent.putExtra("title", product.getGoodsName());
							// The bitmap is passed at full size; if the image is cleared or still
							// loading, the drawable is null and the extra is omitted.
							if(holder.getIvIc().getDrawable() != null){
								intent.putExtra("productimg", ((BitmapDrawable)holder.getIvIc().getDrawable()).getBitmap());	
							}
							context.startActivity(intent);
						}
					});
		}
		return convertView;
	}

	private void resetViewCache(ViewHolder viewcache) {
		viewcache.getIvIc().setImageDrawable(null);
		viewcache.getTvName().setText("");
		viewcache.getTvPrice().setText("");
		viewcache.getSumAmount().setText("");
	}

	/**
	 * Returns null for an empty name or when opening or decoding throws an IOException; otherwise
	 * it reads from the image folder, so "a.png" opens "image/a.png".
	 */
	public Drawable getImageFromAssetsFile(String fileName) {
		Drawable image = null;
		if (!StringHelper.isEmpty(fileName)) {
			AssetManager am = context.getResources().getAssets();
			try {
				InputStream is = am.open("image/" + fileName);
				image = Drawable.createFromStream(is, null);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return image;
	}

	/**
	 * Holds the views of one grid cell, saved in the cell's tag so a reused cell skips
	 * findViewById.
	 */
	class ViewHolder {
		private ImageView ivIc;
		private TextView sumAmount;
		private TextView tvName;
		private TextView tvPrice;
		private FrameLayout layout;

		public ImageView getIvIc() {
			return ivIc;
		}

		public void setIvIc(ImageView ivIc) {
			this.ivIc = ivIc;
		}

		public TextView getTvPrice() {
			return tvPrice;
		}

		public void setTvPrice(TextView tvPrice) {
			this.tvPrice = tvPrice;
		}

		public TextView getTvName() {
			return tvName;
		}

		public void setTvName(TextView tvName) {
			this.tvName = tvName;
		}

		public TextView getSumAmount() {
			return sumAmount;
		}

		public void setSumAmount(TextView sumAmount) {
			this.sumAmount = sumAmount;
		}

		public FrameLayout getLayout() {
			return layout;
		}

		public void setLayout(FrameLayout layout) {
			this.layout = layout;
		}

	}

}
