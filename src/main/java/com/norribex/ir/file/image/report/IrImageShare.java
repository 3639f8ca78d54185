/*
 * Makes a shareable JPEG copy of an image file. It loads the file through LoadLocalImageUtil,
 * optionally stamps a caption in the lower-left corner, and writes the result beside the source as
 * temp.jpg.
 */
package com.norribex.ir.file.image.report;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IrImageShare {
	/**
	 * Writes temp.jpg (saveFile writes JPEG) next to the source, e.g. "/sd/ir/a.jpg" gives
	 * "/sd/ir/temp.jpg", and returns null if any step throws, including a null bitmap.
	 */
	public static String ShareBitmap(String irFile, String msg) {
		Bitmap bmpBitmap = LoadLocalImageUtil.getInstance()
				.LoadImage(irFile);
		String tempFile = irFile.substring(0, irFile.lastIndexOf("/") + 1)
				+ "temp.jpg";
		try {
			Bitmap bmpShare = drawTextAtBitmap(bmpBitmap, msg);
			IrImageShare.saveFile(bmpShare, tempFile);
		} catch (Exception e) {
			tempFile = null;
		}
		return tempFile;
	}

	/**
	 * With text, draws onto a new ARGB_8888 copy of the same size: a black box, then light-gray 20
	 * px text. With null or empty text it returns the source itself. Example: height 480 and text
	 * bounds 15 high give texty 455, a box from 457 to 474 and a baseline at 470.
	 */
	private static Bitmap drawTextAtBitmap(Bitmap bmpSrc, String text) {
		Bitmap bmpDest;
		if (text != null && text.length() > 0) {
			int x = bmpSrc.getWidth();
			int y = bmpSrc.getHeight();
			bmpDest = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmpDest);
			Paint paint = new Paint();
			paint.setTextSize(20);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawBitmap(bmpSrc, 0, 0, paint);
			paint.setColor(Color.BLACK);
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			int textx = 10;
			int texty = y - 10 - bounds.height();
			canvas.drawRect(9, texty + 2, textx + bounds.width() + 2,
					texty + bounds.height() + 4, paint);
			paint.setColor(Color.parseColor("#c6c6c6"));
			canvas.drawText(text, textx, texty + bounds.height(), paint);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		} else
			bmpDest = bmpSrc;
		return bmpDest;
	}

	/**
	 * Writes at JPEG quality 100. FileOutputStream replaces any existing file. The bitmap is
	 * recycled after writing, so the caller must not use it again.
	 */
	public static void saveFile(Bitmap bm, String filepath) throws IOException {
		File dirFile = new File(filepath);
		if (!dirFile.exists()) {
			dirFile.delete();
		}
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(dirFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
		if (!bm.isRecycled())
			bm.recycle();
	}
}
