/*
 * Package-private plain holder grouping one item's icon, buy image, name text, sales text and
 * waterfall layout.
 */
package com.mitavik.gushugu.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class Holder
{
	public ImageView ivIcon;
	public ImageView ivBuy;
	public TextView goodsname;
	public TextView goodsales;
	public LinearLayout waterfall;
}
