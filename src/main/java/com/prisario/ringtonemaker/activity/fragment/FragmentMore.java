/*
 * Builds a side menu of six rows from three parallel arrays (row view id, icon, label), highlights
 * the row matching the stored fragment index, and gives each row a click listener keyed by its
 * index. Rows 0 to 2 switch the host MainActivity's content fragment and then re-highlight
 * themselves through setSelectedStyle. Row 3 opens the skin dialog and requests an interstitial
 * ad, row 4 opens ScanActivity, and row 5 opens a share chooser. The colorImage and colorText
 * arrays are filled in onCreateView and later restyled by setSelectedStyle, so clicks depend on
 * onCreateView having run first.
 */
package com.prisario.ringtonemaker.activity.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prisario.adv.AdvManager;
import com.prisario.ringtonemaker.activity.MainActivity;
import com.prisario.ringtonemaker.activity.MyApplication;
import com.prisario.ringtonemaker.activity.ScanActivity;
import com.prisario.ringtonemaker.activity.dialog.SkinDialog;
import com.prisario.ringtonemaker.mode.ColorManager;
import com.prisario.ringtonemaker.view.skin.ColorImageView;
import com.prisario.ringtonemaker.view.skin.ColorTextView;

import tool.music.ringtonemaker.R;

public class FragmentMore extends Fragment {
    private Context mContext;
    /**
     * Row container ids; its length sizes colorImage and colorText, and index i here pairs with
     * images[i] and strings[i], so the three arrays must keep the same length and order.
     */
    private final int[] layouts = {R.id.left_button_0, R.id.left_button_1, R.id.left_button_2,
            R.id.left_button_3, R.id.left_button_4, R.id.left_button_5};
    private final int[] images = {R.drawable.left_all_songs, R.drawable.left_my_songs, R.drawable.left_folder, R.drawable.left_skin, R.drawable.left_scan, R.drawable.left_share};
    private final int[] strings = {R.string.all_songs, R.string.my_songs, R.string.folder, R.string.skin, R.string.scan, R.string.share};
    /**
     * Icon and label views per row, indexed like layouts; filled in onCreateView and reused by
     * setSelectedStyle to restyle rows without looking the views up again.
     */
    private ColorImageView[] colorImage;
    private ColorTextView[] colorText;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the click listener, which casts it to MainActivity; hosting this fragment in
        // any other activity would throw ClassCastException on rows 0 to 2.
        mContext = getActivity();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.fragment_more, null);
        colorImage = new ColorImageView[layouts.length];
        colorText = new ColorTextView[layouts.length];
        for (int i = 0; i < layouts.length; i++) {
            View item = view.findViewById(layouts[i]);
            LinearLayout linear = (LinearLayout) item.findViewById(R.id.left_item_view);
            ColorImageView image = (ColorImageView) item.findViewById(R.id.left_item_image);
            ColorTextView text = (ColorTextView) item.findViewById(R.id.left_item_text);
            text.setText(strings[i]);
            image.setImageResource(images[i]);
            // The stored fragment index picks the highlighted row, whose icon keeps the full
            // drawable from images[i] and gets the color filter; for example a stored value of 1
            // highlights the second row.
            if (i == MyApplication.mPreference.getFragmentIDValue()) {
                image.setColorFilterEnabled(true);
            } else {
                // Unselected rows 0 to 2 swap to their _normal drawable, while rows 3 to 5 keep
                // the drawable from images[i] and only lose the filter below.
                if (i == 0) {
                    image.setImageResource(R.drawable.left_all_songs_normal);
                    text.setTextColor(0xff666666);
                    text.setColorFilterEnabled(false, false, false);
                } else if (i == 1) {
                    image.setImageResource(R.drawable.left_my_songs_normal);
                    text.setTextColor(0xff666666);
                    text.setColorFilterEnabled(false, false, false);
                } else if (i == 2) {
                    image.setImageResource(R.drawable.left_folder_normal);
                    text.setTextColor(0xff666666);
                    text.setColorFilterEnabled(false, false, false);
                }
                // Applies to every unselected row, including 3 to 5: image filter off and the
                // fixed unselected text color.
                image.setColorFilterEnabled(false);
                text.setTextColor(0xff666666);
                text.setColorFilterEnabled(false, false, false);
            }
            colorImage[i] = image;
            colorText[i] = text;
            // Each listener captures its row index, which decides the action taken in onClick.
            linear.setOnClickListener(new MyLeftOnClickListener(i));
        }
        return view;
    }

    /**
     * 设置已选定的样式
     */
    private void setSelectedStyle(int position) {
        // Only rows 0 to 2 are restyled and rows 3 to 5 are left untouched. The chosen row gets
        // its full drawable, image filter on and text in ColorManager's current color; the other
        // two get their _normal drawables and the fixed unselected text color. Any position other
        // than 0 or 1 falls into the last branch and selects row 2.
        if (position == 0) {
            colorImage[0].setImageResource(R.drawable.left_all_songs);
            colorImage[0].setColorFilterEnabled(true);
            colorImage[1].setImageResource(R.drawable.left_my_songs_normal);
            colorImage[2].setImageResource(R.drawable.left_folder_normal);
            colorImage[1].setColorFilterEnabled(false);
            colorImage[2].setColorFilterEnabled(false);
            colorText[0].setTextColor(ColorManager.getInstance().getCurrentColor());
            colorText[0].setColorFilterEnabled(true, false, false);
            colorText[1].setTextColor(0xff666666);
            colorText[2].setTextColor(0xff666666);
            colorText[1].setColorFilterEnabled(false, false, false);
            colorText[2].setColorFilterEnabled(false, false, false);
        } else if (position == 1) {
            colorImage[1].setImageResource(R.drawable.left_my_songs);
            colorImage[1].setColorFilterEnabled(true);
            colorImage[0].setImageResource(R.drawable.left_all_songs_normal);
            colorImage[2].setImageResource(R.drawable.left_folder_normal);
            colorImage[0].setColorFilterEnabled(false);
            colorImage[2].setColorFilterEnabled(false);
            colorText[1].setTextColor(ColorManager.getInstance().getCurrentColor());
            colorText[1].setColorFilterEnabled(true, false, false);
            colorText[0].setTextColor(0xff666666);
            colorText[2].setTextColor(0xff666666);
            colorText[0].setColorFilterEnabled(false, false, false);
            colorText[2].setColorFilterEnabled(false, false, false);
        } else {
            colorImage[2].setImageResource(R.drawable.left_folder);
            colorImage[2].setColorFilterEnabled(true);
            colorImage[0].setImageResource(R.drawable.left_all_songs_normal);
            colorImage[1].setImageResource(R.drawable.left_my_songs_normal);
            colorImage[0].setColorFilterEnabled(false);
            colorImage[1].setColorFilterEnabled(false);
            colorText[2].setTextColor(ColorManager.getInstance().getCurrentColor());
            colorText[2].setColorFilterEnabled(true, false, false);
            colorText[0].setTextColor(0xff666666);
            colorText[1].setTextColor(0xff666666);
            colorText[0].setColorFilterEnabled(false, false, false);
            colorText[1].setColorFilterEnabled(false, false, false);
        }
    }

    /**
     * Dispatches a row click by the index given at construction; an index outside 0 to 5 matches
     * no case and does nothing.
     */
    class MyLeftOnClickListener implements View.OnClickListener {
        private int position;

        public MyLeftOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (position) {
                case 0:
                    ((MainActivity) mContext).startFragment(0);
                    // Restyles rows 0 to 2 so the clicked row is highlighted and the other two are
                    // dimmed.
                    setSelectedStyle(0);
                    break;
                case 1:
                    ((MainActivity) mContext).startFragment(1);
                    setSelectedStyle(1);
                    break;
                case 2:
                    ((MainActivity) mContext).startFragment(2);
                    setSelectedStyle(2);
                    break;
                case 3:
                    showSkinDialog();
                    // An interstitial ad is requested each time the skin row is tapped, right
                    // after the dialog is shown.
                    AdvManager.getInstance().showInterstitialAdv(getActivity(), false);
                    break;
                case 4:
                    Intent intent = new Intent();
                    intent.setClass(mContext, ScanActivity.class);
                    startActivity(intent);
                    break;
                case 5:
                    String shareTitle = getString(R.string.share);
                    // The share text is the share_message string followed by a store listing
                    // address built from this app's package name.
                    String shareContent = getString(R.string.share_message) + "http://market.android.com/details?id=" + mContext.getPackageName();
                    Intent it = new Intent(Intent.ACTION_SEND);
                    it.setType("text/plain");
                    it.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                    it.putExtra(Intent.EXTRA_TEXT, shareContent);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Wrapping the intent in a chooser makes the system list the apps that accept
                    // plain-text ACTION_SEND, titled with the share label.
                    startActivity(Intent.createChooser(it, shareTitle));
                    break;
            }
        }
    }

    /**
     * Shows SkinDialog inside a dark Holo AlertDialog; dialog is final so the skin listener can
     * dismiss it once a skin is picked.
     */
    private void showSkinDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_DARK);
        final SkinDialog view = new SkinDialog(mContext);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        view.setOnSkinClickListener(new SkinDialog.OnSkinClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
