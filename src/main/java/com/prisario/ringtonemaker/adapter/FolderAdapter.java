/*
 * Adapts FolderEntity objects to rows showing the folder name, path and number of songs it holds,
 * recycling rows through a ViewHolder kept in the view tag. refreshData replaces the list and
 * triggers a redraw.
 */
package com.prisario.ringtonemaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisario.ringtonemaker.entity.FolderEntity;

import java.util.List;

import tool.music.ringtonemaker.R;

public class FolderAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Needed to resolve the song label string when building the size text.
	 */
	private Context mContext;
	private List<FolderEntity> mList;

	public FolderAdapter(Context context, List<FolderEntity> list) {
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = list;
	}

	public void refreshData(List<FolderEntity> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero rows for a null list keeps the ListView from calling getItem or getView on it.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_folder_listview_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.folder_item_name);
			holder.path = (TextView) convertView.findViewById(R.id.folder_item_path);
			holder.size = (TextView) convertView.findViewById(R.id.folder_item_size);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FolderEntity ent = mList.get(position);
		holder.name.setText(ent.getFolderName());
		holder.path.setText(ent.getFolderPath());
		// The count is the size of the folder's audio list followed directly by the song string; a
		// folder with 3 entries shows 3 then the label, with no space added by this code.
		holder.size.setText(ent.getList().size() + mContext.getString(R.string.song));
		return convertView;
	}

	class ViewHolder {
		private TextView name;
		private TextView path;
		private TextView size;
	}

}
