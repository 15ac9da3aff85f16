/*
 * Lists past searches, one search_history_item row per Search, each showing the entry's search
 * name. Rows are reused through a ViewHolder kept in the view's tag. A reused row's text is
 * cleared before binding, so a null entry shows as an empty row rather than a stale name.
 */
package com.mitavik.gushugu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.structure.Search;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter{
	
	/**
	 * 搜索历史的adapter
	 * 
	 */
	private Context context;
	private List<Search> listSearches;

	public SearchHistoryAdapter(Context context, List<Search> listSearches) {
		super();
		this.context = context;
		this.listSearches = listSearches;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return listSearches == null ? 0 : listSearches.size();
	}

	@Override
	public Search getItem(int position) {
		return listSearches.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_history_item, null);
			viewHolder.setTvSearchName((TextView) convertView
					.findViewById(R.id.tvSearchItem_Name));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Clears the old text first, because a null entry below skips setting new text.
			resetViewCache(viewHolder);
		}
		Search search = listSearches.get(position);
		if (search != null) {
			viewHolder.getTvSearchName().setText(search.getSearchName());

		}
		return convertView;
	}

	private void resetViewCache(ViewHolder viewcache) {
		viewcache.getTvSearchName().setText("");
	}

	class ViewHolder{
		private TextView tvSearchName;

		public TextView getTvSearchName() {
			return tvSearchName;
		}

		public void setTvSearchName(TextView tvSearchName) {
			this.tvSearchName = tvSearchName;
		}
	}
	

}
