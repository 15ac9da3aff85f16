/*
 * Binds a list of GoodsProduct records to list rows, reusing each inflated row through a
 * ViewHolder stored as the row's tag. For each row, getView clears any recycled content with
 * resetViewCache and then fills the name, price, buyer count and shipping label. It also starts an
 * asynchronous image load built from a fixed base URL plus the product's image name. Last, it
 * attaches a click listener that opens SampleActivity with the product's id, name and, once
 * loaded, its bitmap. getImageFromAssetsFile separately loads a drawable from the app's assets.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class SortProductListAdapter extends BaseAdapter {

	/**
	 * The caller's list object is kept as given, so rows read whatever that list holds when they
	 * are drawn.
	 */
	private List<GoodsProduct> productList;
	private Context context;
	public SortProductListAdapter(Context context,
			List<GoodsProduct> productList) {
		super();
		this.context = context;
		this.productList = productList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView and getItem are never asked for a position in
		// that case.
		return productList==null?0:productList.size();
	}

	@Override
	public GoodsProduct getItem(int position) {
		// No bounds check: a position outside the list throws IndexOutOfBoundsException from the
		// List.
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On first inflation the child views are looked up once and cached in a holder via setTag.
		// Later reuse of the same row gets them back from getTag without searching again.
		if (convertView == null) { 
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.sort_product_list_item, null);
			holder.setIvIc((ImageView) convertView.findViewById(R.id.ivSortProduct_Ic));
			holder.setTvPrice((TextView) convertView.findViewById(R.id.tvSortProduct_Pice));
			holder.setTvName((TextView) convertView.findViewById(R.id.tvSortProduct_Name));
			holder.setIsFromFreight((TextView) convertView.findViewById(R.id.isFromFreight));
			holder.setSumAmount((TextView) convertView.findViewById(R.id.sumAmount));
			holder.setLayout((LinearLayout) convertView.findViewById(R.id.sort_list_layout));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row still shows the previous product's image until the new load finishes,
			// so it is blanked first.
			resetViewCache(holder);
		}
		
		final GoodsProduct product = productList.get(position);
		// A null entry leaves the row with the blank or freshly inflated content and sets no text.
		if(product!=null){
			holder.getTvName().setText(product.getGoodsName());
			// The price is shown as the server's text, so "12.50" stays "￥12.50". A null price shows
			// the fixed text "￥0.00".
			holder.getTvPrice().setText(product.getSalePrice()==null?"￥0.00":("￥"+product.getSalePrice()));
			holder.getSumAmount().setText("购买人数："+product.getSumAmount()+"人");
			if(product.getIsFromFreight()){
				holder.getIsFromFreight().setText("包邮");
			}else{
				holder.getIsFromFreight().setText("不包邮");
			}
			// displayImage returns at once and fills ivIc later. The request URL is the fixed base
			// plus getGoodsImg(), e.g. "a.jpg" is appended directly after the base.
			ImageLoader.getInstance().displayImage("http://www.goods-images.example/"+product.getGoodsImg(), holder.getIvIc(), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason failReason) {
					String message = null;
					// Only OUT_OF_MEMORY and UNKNOWN show a toast. IO, decoding and network-denied
					// failures leave the image blank with no message.
					switch (failReason.getType()) {
						case IO_ERROR :
							break;
						case DECODING_ERROR : 
							break;
						case NETWORK_DENIED :
							break;
						case OUT_OF_MEMORY :
							message = "内存不足";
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
			// holder is not final, so this final copy lets the click listener capture it.
			final ViewHolder holder_ = holder;
			holder.getLayout().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,SampleActivity.class);
					// 'e' is put as a char extra, so the receiver must read it with getCharExtra.
					intent.putExtra("fragtype", 'e');
					intent.putExtra("productid", product.getId());
					intent.putExtra("title", product.getGoodsName());
					// The bitmap is passed only if the image has already been set when the row is
					// tapped. The cast assumes the drawable is a BitmapDrawable.
					if(holder_.getIvIc().getDrawable()!=null){
						intent.putExtra("productimg", ((BitmapDrawable)holder_.getIvIc().getDrawable()).getBitmap());
					}
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Blanks the image and all four text views of a reused row. The click listener is not touched
	 * here; getView replaces it when the new product is non-null.
	 */
	private void resetViewCache(ViewHolder viewcache) {
		viewcache.getIvIc().setImageDrawable(null);
		viewcache.getTvName().setText("");
		viewcache.getTvPrice().setText("");
		viewcache.getIsFromFreight().setText("");
		viewcache.getSumAmount().setText("");
	}
	
	/**
	 * One instance per inflated row, holding that row's child views so getView can reach them
	 * without repeated findViewById calls.
	 */
	class ViewHolder {
		private ImageView ivIc;
		
		private TextView tvName;
		
		private TextView tvPrice;
		
		private TextView isFromFreight;
		
		private LinearLayout layout;
		
		private TextView sumAmount;
		
		public TextView getSumAmount() {
			return sumAmount;
		}

		public void setSumAmount(TextView sumAmount) {
			this.sumAmount = sumAmount;
		}

		public TextView getIsFromFreight() {
			return isFromFreight;
		}

		public void setIsFromFreight(TextView isFromFreight) {
			this.isFromFreight = isFromFreight;
		}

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

		public TextView getTvPrice() {
			return tvPrice;
		}

		public void setTvPrice(TextView tvPrice) {
			this.tvPrice = tvPrice;
		}

		public LinearLayout getLayout() {
			return layout;
		}

		public void setLayout(LinearLayout layout) {
			this.layout = layout;
		}
	}
	
	/**
	 * Opens "image/" plus fileName from the app assets and decodes it. It returns null for an
	 * empty name or when opening or reading throws IOException.
	 */
	public Drawable getImageFromAssetsFile(String fileName){
		Drawable image = null;
		if(!StringHelper.isEmpty(fileName)){
			AssetManager am=context.getResources().getAssets();
			try {
				InputStream is=am.open("image/"+fileName);
				image=Drawable.createFromStream(is, null);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return image;
	}
}
