// Stand-in for the Weibo SDK's ImageObject: the picture of a Weibo share. Not the real SDK.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
	/** the picture as PNG bytes */
	public byte[] imageData;

	public void setImageObject(Bitmap bitmap) {
		imageData = toBytes(bitmap);
	}
}
