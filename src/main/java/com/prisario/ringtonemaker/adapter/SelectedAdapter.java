/*
 * Binds a list of AudioEntity to rows of the pick screen, reusing each recycled row through a
 * ViewHolder kept in its tag; refreshData replaces the whole list and asks the list view to
 * redraw.
 */
package com.prisario.ringtonemaker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisario.ringtonemaker.entity.AudioEntity;

import java.util.List;

import tool.music.ringtonemaker.R;

/**
 * Audio list of the pick screen: each row shows the title and the artist.
 */
public class SelectedAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<AudioEntity> mList;

	public SelectedAdapter(Context context, List<AudioEntity> list) {
		this.mList = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the given list itself, which may be null; getCount then reports no rows.
	 */
	public void refreshData(List<AudioEntity> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so after refreshData the same id can name a different
		// song.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_selected_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.selected_item_title);
			holder.artist = (TextView) convertView.findViewById(R.id.selected_item_artist);
			// Stored in the tag so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AudioEntity ent = mList.get(position);
		// Both texts are set on every call, since a recycled row still shows the previous song.
		holder.title.setText(ent.getTitle());
		holder.artist.setText(ent.getArtist() == null ? "" : ent.getArtist());
		return convertView;
	}

	class ViewHolder {
		private TextView title;
		private TextView artist;
	}

}
