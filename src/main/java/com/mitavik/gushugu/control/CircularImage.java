/*
 * Draws the ImageView's normal output into an offscreen bitmap, then paints a circle on the real
 * canvas with a shader over that bitmap, so only the pixels inside the inscribed circle appear.
 */
package com.mitavik.gushugu.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：把ImageView本来画出的图片裁成一个圆（会员头像、第三方登录头像）
 */
public class CircularImage extends ImageView {

	private Bitmap mBitmap;// 先把图片画到这张位图上
	private Canvas mCanvas;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (getDrawable() == null || w == 0 || h == 0) {
			// Skipping here avoids creating a zero-sized bitmap, which Bitmap.createBitmap
			// rejects.
			return;
		}
		if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
			// The shader is tied to one bitmap, so it is rebuilt whenever the bitmap is
			// reallocated for a new size.
			mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP));
		}
		// Clearing removes the previous frame so transparent areas of the image stay transparent.
		mBitmap.eraseColor(Color.TRANSPARENT);
		// ImageView按自己的scaleType画图，再用圆形取出
		super.onDraw(mCanvas);
		// A 100x60 view gives a circle of radius 30 centred at (50, 30).
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
	}
}
