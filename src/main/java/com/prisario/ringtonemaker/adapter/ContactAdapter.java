/*
 * Adapts a list of ContactEntity objects to rows that show the contact name and, when one is set,
 * the assigned ringtone name with an icon. Rows are recycled through a ViewHolder stored as the
 * view tag, and refreshData swaps in a new list and redraws.
 */
package com.prisario.ringtonemaker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.ringtonemaker.entity.ContactEntity;

import java.util.List;

import tool.music.ringtonemaker.R;

public class ContactAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ContactEntity> mList;

	public ContactAdapter(Context context, List<ContactEntity> list) {
		this.mList = list;
		inflater = LayoutInflater.from(context);
	}

	public void refreshData(List<ContactEntity> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView never calls getItem or getView on it.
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_contact_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.contact_item_image);
			holder.name = (TextView) convertView.findViewById(R.id.contact_item_name);
			holder.music = (TextView) convertView.findViewById(R.id.contact_item_music);
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse the holder created at inflation instead of repeating
			// findViewById.
			holder = (ViewHolder) convertView.getTag();
		}
		ContactEntity ent = mList.get(position);
		// Both visibilities are set in each branch because a recycled row may still carry another
		// contact's state. A null or empty ringtone name hides the icon while keeping its space
		// (INVISIBLE) and removes the ringtone text from the layout (GONE).
		if (ent.getRingtoneName() == null || "".equals(ent.getRingtoneName())) {
			holder.image.setVisibility(View.INVISIBLE);
			holder.music.setVisibility(View.GONE);
		} else {
			holder.image.setVisibility(View.VISIBLE);
			holder.music.setVisibility(View.VISIBLE);
			holder.music.setText(ent.getRingtoneName());
		}
		holder.name.setText(ent.getName());
		return convertView;
	}

	class ViewHolder {
		private ImageView image;
		private TextView name;
		private TextView music;
	}

}
