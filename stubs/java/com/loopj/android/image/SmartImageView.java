// Stand-in for com.loopj.android.image.SmartImageView (a network ImageView, not served): shows the loading image,
// hands the loading on to Universal Image Loader (initialised by the Application), and shows the fallback image
// when the address is empty or the load fails.
package com.loopj.android.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SmartImageView extends ImageView {

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url, Integer fallbackResource, Integer loadingResource) {
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
		if (loadingResource != null) {
			options.showImageOnLoading(loadingResource);
		}
		if (fallbackResource != null) {
			options.showImageForEmptyUri(fallbackResource).showImageOnFail(fallbackResource);
		}
		ImageLoader.getInstance().displayImage(url, this, options.build());
	}
}
