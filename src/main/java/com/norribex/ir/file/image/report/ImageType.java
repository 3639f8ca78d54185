/*
 * Source kinds for LoadLocalImageUtil; their ordinals feed its int overload.
 */
package com.norribex.ir.file.image.report;

public enum ImageType {
	None,
	URL,
	SDFile,
	Assets,
	Drawable,
	Content,
	Bitmap
}
