/*
 * Shows hot search keywords as buttons, one search_hot_item row per Search. Rows are reused
 * through a ViewHolder kept in the view's tag, and a reused button's text is cleared before
 * binding. Each bound button carries its Search as tag, alongside the keyword as its label.
 */
package com.mitavik.gushugu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.structure.Search;

import java.util.List;

public class SearchHotAdapter extends BaseAdapter{

	private Context context;
	private List<Search> listSearches;

	public SearchHotAdapter(Context context, List<Search> listSearches) {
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
		// The position doubles as the id, so ids follow list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_hot_item, null);
			viewHolder.setBtSearchName((Button) convertView
					.findViewById(R.id.btSearchItem_Name));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Only the text is cleared here; the button's tag is reset below only when the new
			// entry is non-null.
			resetViewCache(viewHolder);
		}
		Search search = listSearches.get(position);
		if (search != null) {
			// Stores the Search on the button so code holding only the button can recover which
			// keyword it shows.
			viewHolder.getBtSearchName().setTag(search);
			viewHolder.getBtSearchName().setText(search.getKeyWord());
		}
		return convertView;
	}

	private void resetViewCache(ViewHolder viewcache) {
		viewcache.getBtSearchName().setText("");
	}

	class ViewHolder{
		private Button btSearchName;

		public Button getBtSearchName() {
			return btSearchName;
		}

		public void setBtSearchName(Button btSearchName) {
			this.btSearchName = btSearchName;
		}
	}
}
