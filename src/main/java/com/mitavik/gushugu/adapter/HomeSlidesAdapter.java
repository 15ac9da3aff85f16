/*
 * Feeds a carousel of slide images, one tab6_img row per SlidesImg. Each bind resolves the slide's
 * src to a full URL, loads it through the shared ImageLoader, and scales the bitmap to the screen
 * width while keeping the slide's own aspect ratio. The slide is stored as the image view's tag,
 * and both the load callback and the click handler read it back from there. A click opens
 * SampleActivity with extras chosen by the slide's type. Fields imageurl, slidesimg, scalescreen
 * and heightscreen are shared by every getView call and callback, so they only ever hold the most
 * recent values.
 */
package com.mitavik.gushugu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.activity.SampleActivity;
import com.mitavik.gushugu.structure.SlidesImg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/**
 * 轮播图适配器
 */
public class HomeSlidesAdapter extends BaseAdapter
{
	Context context;
	List<SlidesImg> listSlidesImg;

	DisplayImageOptions defaultOptions2;

	/**
	 * Target width in pixels for every scaled slide, set once by the constructor.
	 */
	float widthscreen = 0;
	float heightscreen = 0;
	float scalescreen = 0;
	
	/**
	 * Overwritten on each getView call; the load and click callbacks use final copies instead of
	 * these two fields.
	 */
	String imageurl = null;
	SlidesImg slidesimg;

	public HomeSlidesAdapter(Context context, List<SlidesImg> listSlidesImg,float widthscreen)
	{
		super();
		this.context = context;
		this.listSlidesImg = listSlidesImg;
		this.widthscreen = widthscreen;
	}

	@Override
	public int getCount()
	{
		// A null list yields zero rows rather than an exception.
		return listSlidesImg == null ? 0 : listSlidesImg.size();
	}

	@Override
	public SlidesImg getItem(int position)
	{
		return listSlidesImg.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every item reports id 0, so ids cannot tell slides apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder = null;
		// A null convertView means a new row is inflated; otherwise the holder saved in the reused
		// row's tag is taken back.
		if (convertView == null)
		{
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tab6_img, null);
			holder.ivBuy = (ImageView) convertView.findViewById(R.id.tab6img);

			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		
		slidesimg = listSlidesImg.get(position);

		// The tag lets a later callback check whether this view still shows this slide, and lets
		// the click handler find the slide without the position.
		holder.ivBuy.setTag(slidesimg);
		
		
		if(slidesimg.getSrc().contains("http"))
		{
			imageurl = slidesimg.getSrc();
		}
		else
		{
			imageurl = "http://www.shop.example/" + slidesimg.getSrc();
		}
		
		// Final copies for the anonymous listeners, since the fields they come from change on the
		// next getView call.
		final Holder itemHolder = holder;
		final SlidesImg loadSlide = slidesimg;
		// Loading is asynchronous; a bitmap is set only while the view still shows the slide that
		// started the load, so a recycled view never takes an earlier position's picture.
		ImageLoader.getInstance().loadImage(imageurl,new ImageLoadingListener()
		{
			@Override
			public void onLoadingStarted(String imageUri, View view)
			{
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason)
			{
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage)
			{
				if (itemHolder.ivBuy.getTag() != loadSlide)
				{
					return;
				}
				// Scales by the slide that started this load. Example: a 1080 wide slide on a 720
				// screen gives scale 1.5, so a 450 high slide becomes 300 high.
				scalescreen = loadSlide.getWidth()/widthscreen;
				heightscreen = loadSlide.getHeight()/scalescreen;
				
				// Casting truncates the float sizes; for example a height of 300.7 becomes 300.
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(loadedImage, (int)widthscreen, (int)heightscreen , true);
				itemHolder.ivBuy.setImageBitmap(scaledBitmap);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
			}
		});
		
		// The listener is replaced on each bind, so a reused view always acts for the slide it
		// currently shows.
		holder.ivBuy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The slide comes from the clicked view's tag, which getView set to the slide now
				// bound.
				SlidesImg slidesimg = (SlidesImg) v.getTag();
				Log.v("TAG1", slidesimg.getType() + slidesimg.getTypevalue());

				String type = slidesimg.getType();
				// Brand and category slides send identical extras; a type other than the three
				// handled here starts nothing.
				if (type.equals("brand"))
				{
					Intent intent = new Intent(context, SampleActivity.class);
					intent.putExtra("fragtype", 'a');
					intent.putExtra("brandid", slidesimg.getTypevalue());
					intent.putExtra("title", slidesimg.getAlt());
					intent.putExtra("searchName", "category|brand");
					context.startActivity(intent);
				}
				else if (type.equals("category"))
				{
					Intent intent = new Intent(context, SampleActivity.class);
					intent.putExtra("fragtype", 'a');
					intent.putExtra("brandid", slidesimg.getTypevalue());
					intent.putExtra("title", slidesimg.getAlt());
					intent.putExtra("searchName", "category|brand");
					context.startActivity(intent);
				}
				else if (type.equals("product"))
				{
					Intent intent = new Intent(context, SampleActivity.class);
					intent.putExtra("fragtype", 'e');
					intent.putExtra("productid", slidesimg.getTypevalue());
					intent.putExtra("title", slidesimg.getAlt());
					// When an image has been set, a 150x150 copy is passed along; the cast relies
					// on setImageBitmap having produced a BitmapDrawable.
					if(itemHolder.ivBuy.getDrawable() != null)
					{
						Bitmap bitmap =Bitmap.createScaledBitmap(((BitmapDrawable) itemHolder.ivBuy.getDrawable()).getBitmap(), 150, 150, true); 
						intent.putExtra("productimg",bitmap);
					}
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * This nested class shadows the package-level Holder, so Holder inside this adapter means this
	 * single-field version.
	 */
	class Holder
	{
		public ImageView ivBuy;
	}
}
