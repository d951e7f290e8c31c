/*
 * Adapts AudioEntity objects to rows whose icon and background show whether the entry is used as
 * ringtone, notification or alarm, plus a play indicator on the entry currently playing. The
 * playing id and state arrive through refreshPlayState, which FragmentRingtone calls from its
 * MediaPlayerManager listener. Every row is then redrawn and compares its entry id against them.
 * Each row's menu button opens a MainItemDialog for that entry.
 */
package com.prisario.ringtonemaker.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.ringtonemaker.activity.dialog.MainItemDialog;
import com.prisario.ringtonemaker.entity.AudioEntity;
import com.prisario.ringtonemaker.mode.MediaPlayerManager;
import com.prisario.ringtonemaker.view.SimplePlayImage;

import java.util.List;

import tool.music.ringtonemaker.R;

public class MainAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity mContext;
    private List<AudioEntity> mList;
    //当前播放音乐的id
    private int mPlayAudioId = -1;
    //当前播放音乐的状态
    private int mPlayState = -1;

    public MainAdapter(Activity context, List<AudioEntity> list) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = list;
    }

    public void refreshData(List<AudioEntity> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Stores the id and state shared by all rows and redraws the whole list, since the row that
     * was playing before must also clear its indicator.
     */
    public void refreshPlayState(int audioId, int playState) {
        this.mPlayAudioId = audioId;
        this.mPlayState = playState;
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
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_all_listview_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.listView_item_image);
            holder.name = (TextView) convertView.findViewById(R.id.listView_item_name);
            holder.sing = (SimplePlayImage) convertView.findViewById(R.id.listView_item_sing);
            holder.time = (TextView) convertView.findViewById(R.id.listView_item_time);
            holder.desc = (TextView) convertView.findViewById(R.id.listView_item_desc);
            holder.menu = (ImageView) convertView.findViewById(R.id.listView_item_menu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AudioEntity ent = mList.get(position);
        // Checks run in a fixed order, so an entry flagged as both ringtone and alarm shows the
        // ringtone icon and background; entries with no flag get the music icon and a white
        // background. The background is set in every branch because rows are recycled.
        if (ent.getIsRingtone() > 0) {
            holder.icon.setImageResource(R.drawable.icon_ringtone);
            convertView.setBackgroundColor(0xffe1fbfc);
        } else if (ent.getIsNotification() > 0) {
            holder.icon.setImageResource(R.drawable.icon_notification);
            convertView.setBackgroundColor(0xffffebeb);
        } else if (ent.getIsAlarm() > 0) {
            holder.icon.setImageResource(R.drawable.icon_alarm);
            convertView.setBackgroundColor(0xfffcfcde);
        } else {
            holder.icon.setImageResource(R.drawable.icon_music);
            convertView.setBackgroundColor(0xffffffff);
        }
        holder.name.setText(ent.getTitle());
        holder.desc.setText(ent.getArtist() == null ? "" : ent.getArtist());
        //根据播放的状态是否正在播放当前音乐和对应的音乐状态显示不同的正在播放的样式
        if (ent.getId() == mPlayAudioId) {
            // Start shows the indicator animating, pause keeps it visible but still, and any other
            // state hides it.
            if (mPlayState == MediaPlayerManager.PLAY_START) {
                holder.sing.setVisibility(View.VISIBLE);
                holder.sing.startPlayImage();
            } else if (mPlayState == MediaPlayerManager.PLAY_PAUSE) {
                holder.sing.setVisibility(View.VISIBLE);
                holder.sing.stopPlayImage();
            } else {
                holder.sing.setVisibility(View.GONE);
                holder.sing.stopPlayImage();
            }
        } else {
            // A recycled view may have been animating for the playing entry, so non-matching rows
            // stop the animation as well as hiding it.
            holder.sing.setVisibility(View.GONE);
            holder.sing.stopPlayImage();
        }
        // The time field is hidden on every row.
        holder.time.setVisibility(View.GONE);
        // A new listener is attached on each bind so a recycled row opens the menu for its current
        // position.
        holder.menu.setOnClickListener(new MenuOnClickListener(position));
        return convertView;
    }

    class MenuOnClickListener implements View.OnClickListener {

        private int position;

        public MenuOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The entry is read from mList at click time, so it follows the adapter's current list
            // rather than the one at bind time.
            new MainItemDialog(mContext, mList.get(position)).showItemMenuDialog();
        }

    }

    /**
     * Caches a row's child views; stored as the row's tag when first inflated.
     */
    class ViewHolder {
        private ImageView icon;
        private TextView name;
        private SimplePlayImage sing;
        private TextView time;
        private TextView desc;
        private ImageView menu;
    }

}
