/*
 * Shows a file's screenshots in a gallery, each item as wide as the given width and as tall as the
 * gallery, loaded from storage by path.
 */
package com.norribex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.norribex.database.ImmImageBear;
import com.norribex.ir.file.image.report.ImageType;
import com.norribex.ir.file.image.report.LoadLocalImageUtil;

import java.util.List;

/** A gallery of a file's screenshots, each the screen's width. */
@SuppressWarnings("deprecation")
public class FocusImageAdapter extends BaseAdapter {
	private final Context context;
	private final List<ImmImageBear> images;
	private final int width;

	public FocusImageAdapter(Context context, List<ImmImageBear> images, int width) {
		this.context = context;
		this.images = images;
		this.width = width;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only an ImageView is reused; any other recycled view is replaced with a new one.
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		// Gallery.LayoutParams is deprecated, which is what the suppression at the top covers.
		image.setLayoutParams(new Gallery.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Loads from the image's stored path as an SD-card file.
		LoadLocalImageUtil.getInstance().displayImage(ImageType.SDFile, images.get(position).getImagePath(), image);
		return image;
	}
}
