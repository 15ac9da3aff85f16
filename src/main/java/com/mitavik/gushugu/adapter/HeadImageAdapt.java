/*
 * Supplies the three fixed rows of the avatar dialog from a string array, where the array order
 * defines each row's position.
 */
package com.mitavik.gushugu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitavik.gushugu.R;

/**
 * 修改头像对话框的各行：第0行是标题，第1行从相册选择，第2行拍照
 */
public class HeadImageAdapt extends BaseAdapter {

	private Context context;

	/**
	 * Position is the array index, so reordering these entries changes what each clicked position
	 * means to whoever handles the clicks.
	 */
	private String[] items = { "修改头像", "从相册选择", "拍照" };

	public HeadImageAdapt(Context context) {

		this.context = context;
	}

	@Override
	public int getCount() {

		return items.length;
	}

	@Override
	public String getItem(int position) {

		return items[position];
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {

			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.head_pic_dialog, null);

			viewHolder.setTvName((TextView) convertView.findViewById(R.id.txttitle));

			convertView.setTag(viewHolder);
		} else {
			// Reused rows are overwritten below with the new text, so no reset is needed.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//文字
		viewHolder.getTvName().setText(items[position]);

		return convertView;
	}

	/**
	 * Caches the row's TextView so the lookup happens once per inflated row.
	 */
	class ViewHolder {

		private TextView tvName;

		public TextView getTvName() {
			return tvName;
		}

		public void setTvName(TextView tvName) {
			this.tvName = tvName;
		}
	}
}
