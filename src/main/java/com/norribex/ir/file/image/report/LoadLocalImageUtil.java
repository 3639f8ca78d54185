package com.norribex.ir.file.image.report;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class LoadLocalImageUtil {
	private static LoadLocalImageUtil instance = null;

	private LoadLocalImageUtil() {

	}

	/**
	 * Lazy singleton; synchronized so concurrent first calls create one instance. It holds no
	 * state of its own.
	 */
	public static synchronized LoadLocalImageUtil getInstance() {
		if (instance == null) {
			instance = new LoadLocalImageUtil();
		}
		return instance;
	}

	/**
	 * None, Drawable and Bitmap reach the default branch and leave the view unchanged.
	 */
	public void displayImage(ImageType type, String uri, ImageView imageView) {
		switch (type) {
		case SDFile:
			displayFromSDCard(uri, imageView);
			break;
		case Assets:
			dispalyFromAssets(uri, imageView);
			break;

		case URL:
			displayFromUrl(uri, imageView);
			break;
		case Content:
			displayFromContent(uri, imageView);
			break;
		default:
			break;
		}
	}

	public void displayImage(ImageType type, String uri, ImageView imageView,
			ImageLoadingListener lostener) {
		switch (type) {
		case SDFile:
			displayFromSDCard(uri, imageView, lostener);
			break;
		case Assets:
			dispalyFromAssets(uri, imageView, lostener);
			break;

		case URL:
			displayFromUrl(uri, imageView, lostener);
			break;
		case Content:
			displayFromContent(uri, imageView, lostener);
			break;
		default:
			break;
		}
	}

	public void ClearMemory() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	public void ClearDiskCache() {
		ImageLoader.getInstance().clearDiskCache();
	}

	public void displayImage(int drawableId, ImageView imageView) {
		displayFromDrawable(drawableId, imageView);
	}

	/** type is an ImageType's ordinal, e.g. 2 for SDFile. */
	public void displayImage(int type, String uri, ImageView imageView) {
		// Ordinals outside 0 to 6 throw ArrayIndexOutOfBoundsException.
		displayImage(ImageType.values()[type], uri, imageView);
	}

	/**
	 * Unlike displayImage, this decodes synchronously on the calling thread before setting the
	 * bitmap.
	 */
	public void LoadplayImage(int drawableId, ImageView imageView) {
		LoadFromDrawable(drawableId, imageView);
	}

	public void displayImage(int drawableId, ImageView imageView,
			ImageLoadingListener lostener) {
		displayFromDrawable(drawableId, imageView, lostener);
	}

	/**
	 * Cancels only the pending display task tied to this view.
	 */
	public void CancelDownload(ImageView imageView) {
		ImageLoader.getInstance().cancelDisplayTask(imageView);
	}

	public void displayFromSDCard(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage("file://" + uri, imageView);
	}

	private void displayFromSDCard(String uri, ImageView imageView,
			ImageLoadingListener lostener) {
		ImageLoader.getInstance().displayImage("file://" + uri, imageView,
				lostener);
	}

	private void dispalyFromAssets(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage("assets://" + uri, imageView);
	}

	private void dispalyFromAssets(String uri, ImageView imageView,
			ImageLoadingListener lostener) {
		ImageLoader.getInstance().displayImage("assets://" + uri, imageView,
				lostener);
	}

	private void displayFromDrawable(int drawableId, ImageView imageView) {
		ImageLoader.getInstance().displayImage("drawable://" + drawableId,
				imageView);
	}

	private void displayFromDrawable(int drawableId, ImageView imageView,
			ImageLoadingListener lostener) {
		ImageLoader.getInstance().displayImage("drawable://" + drawableId,
				imageView, lostener);
	}

	private void LoadFromDrawable(int drawableId, ImageView imageView) {
		imageView.setImageBitmap(ImageLoader.getInstance().loadImageSync(
				"drawable://" + drawableId));
	}

	/**
	 * uri is given without its scheme, which is added here.
	 */
	private void displayFromContent(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage("content://" + uri, imageView);
	}

	private void displayFromContent(String uri, ImageView imageView,
			ImageLoadingListener lostener) {
		ImageLoader.getInstance().displayImage("content://" + uri, imageView,
				lostener);
	}

	private void displayFromUrl(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView);
	}

	private void displayFromUrl(String uri, ImageView imageView,
			ImageLoadingListener lostener) {
		ImageLoader.getInstance().displayImage(uri, imageView, lostener);
	}

	/**
	 * Blocks until the image is decoded. The 640x480 target size lets the loader subsample large
	 * files. It can return null when loading fails, which ShareBitmap turns into a null result.
	 */
	public Bitmap LoadImage(String uri) {
		Bitmap bmp = ImageLoader.getInstance().loadImageSync(
				"file://" + uri, new ImageSize(640, 480));
		return bmp;
	}

}
