// Stand-in for the outside com.lb.library image loader: only keeps its configuration (the app loads no images).
package com.lb.library.image;

import android.content.Context;

public class ImageLoader {

	private static ImageLoader instance;
	private Context mContext;
	private ImageConfigure mConfigure;

	public static ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	public void init(Context context, ImageConfigure configure) {
		mContext = context;
		mConfigure = configure;
	}
}
