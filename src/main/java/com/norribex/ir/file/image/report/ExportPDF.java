/*
 * Builds a one-page PDF report for an image file in the background. Each Export overload stores
 * its arguments in fields and starts a pfdExport task, which copies them. The task decodes the
 * image if no bitmap was given, picks the output path, and fills one shared FilePDF with header,
 * note, footer and image before saving it. Back on the main thread it recycles the bitmaps and
 * hands the PDF path to the callback, or null if creating or saving failed. Bitmaps handed in,
 * including the GPS image, are recycled after the export, so callers must not draw them
 * afterwards.
 */
package com.norribex.ir.file.image.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExportPDF {
	private String filePath;// 图片文件
	private String exportPath;// 报表保存路径
	private Bitmap icoBitmap;
	private Bitmap irBitmap;
	private String headStr;
	private String footertr;
	private String mnote;
	private FilePDF filepdf;
	private Context context;
	private boolean isruning = true;
	private ExportCallbck callback;
	private Bitmap gpsBitmap;

	/**
	 * Every task started by this object writes through this one FilePDF.
	 */
	public ExportPDF(Context ct) {
		context = ct;
		filepdf = new FilePDF(ct);
	}

	public void setTempUnit(int tempunit) {
		filepdf.setTempUnit(tempunit);
	}

	/**
	 * Gives only the image path, so the task decodes the file itself, writes the PDF beside it and
	 * uses the default header, footer and icon.
	 */
	public void Export(String irfilepath) {
		filePath = irfilepath;
		Export(null, null, irfilepath, null, null, null);
	}

	public void Export(String irfilepath, Bitmap bmp) {
		filePath = irfilepath;
		irBitmap = bmp;
		Export(null, null, irfilepath, null, bmp, null);
	}

	/**
	 * expPath is used only when it contains "pdf" in any letter case; otherwise the PDF goes
	 * beside the image.
	 */
	public void Export(String irfilepath, String expPath, Bitmap bmp) {
		Export(null, null, irfilepath, expPath, bmp, null);
	}

	public void Export(String mheadStr, String mfooterstr, String irPath,
			String expPath, Bitmap bmp, Bitmap icoBmp) {
		Export(mheadStr, mfooterstr, irPath, expPath, bmp, icoBmp, null);
	}

	public void Export(String mheadStr, String mfooterstr, String irPath,
			String expPath, Bitmap bmp, Bitmap icoBmp, String myNote) {
		filePath = irPath;
		exportPath = expPath;
		irBitmap = bmp;
		icoBitmap = icoBmp;
		headStr = mheadStr;
		footertr = mfooterstr;
		mnote = myNote;
		// The new task takes these fields when it is made, so every Export overload first sets
		// all of them and then starts it.
		new pfdExport().execute();
	}

	/**
	 * Call this before Export, because the task copies gpsBitmap when it is created.
	 */
	public void SetGPSImage(Bitmap bmp) {
		gpsBitmap = bmp;
	}

	class pfdExport extends AsyncTask<Void, Void, String> {
		// Each task keeps the values of the Export call that made it, so an Export that comes
		// before this task runs neither changes its file nor shares its bitmaps.
		private String filePath = ExportPDF.this.filePath, exportPath = ExportPDF.this.exportPath,
				headStr = ExportPDF.this.headStr, footertr = ExportPDF.this.footertr, mnote = ExportPDF.this.mnote;
		private Bitmap irBitmap = ExportPDF.this.irBitmap, icoBitmap = ExportPDF.this.icoBitmap,
				gpsBitmap = ExportPDF.this.gpsBitmap;

		@Override
		protected String doInBackground(Void... arg0) {
			isruning = true;
			// loadimage
			if (irBitmap == null)
				irBitmap = BitmapFactory.decodeFile(filePath);
			String mpdfPath;// 保存的路径及名称
			// Example: with exportPath null, "/sd/ir/a.jpg" gives "/sd/ir/a.pdf", while
			// "/out/Day.PDF" is used as given. A path without a dot gives lastIndexOf -1, so the
			// result is just "pdf".
			if (exportPath != null
					&& exportPath.toLowerCase().contains("pdf"))
				mpdfPath = exportPath;
			else
				mpdfPath = filePath
						.substring(0, filePath.lastIndexOf(".") + 1)
						+ "pdf";
			// 开始创建PDF文件
			filepdf.setGpsImage(gpsBitmap);
			// On a null return, onPostExecute still recycles the bitmaps and passes null to the
			// callback.
			boolean isOK = filepdf.CreatePDF(mpdfPath);
			if (!isOK)
				return null;
			// Ico
			if (icoBitmap == null)
				icoBitmap = ResToBitmap("ic_launcher");
			// 设置页眉
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String mdate = sDateFormat.format(new Date());
			String mheadString = headStr;
			// Default title is the file name without its extension plus the report_report string,
			// e.g. "/sd/ir/a.jpg" gives "a report". The name needs a dot here, since substring(0,
			// -1) throws.
			if (mheadString == null) {
				String types = ResToString("report_report", " report");
				mheadString = filePath
						.substring(filePath.lastIndexOf("/") + 1);
				int index = mheadString.lastIndexOf(".");
				mheadString = mheadString.substring(0, index) + types;
			}
			filepdf.setHeader(mdate, mheadString, icoBitmap);
			// 设置备注
			filepdf.setNote(mnote);
			// 设置底页
			String footerstr = footertr;
			// Each part falls back to its default text when the string resource is missing, so
			// with no app_name the footer is only the explanation.
			if (footerstr == null) {
				String app_name = ResToString("app_name", "");
				String report_Explain = ResToString("report_Explain",
						"   --your new choice for mobile office");
				footerstr = app_name + report_Explain;
			}
			filepdf.setFooter(footerstr);
			// 添加图片
			filepdf.AddImagePath(filePath, irBitmap);
			// 开始保存
			isOK = filepdf.Save();
			if (!isOK)
				return null;
			return mpdfPath;
		}

		/**
		 * getIdentifier returns 0 for an unknown name, so a missing drawable gives null.
		 */
		private Bitmap ResToBitmap(String bmpstr) {
			int resid = context.getResources().getIdentifier(bmpstr,
					"drawable", context.getPackageName());
			Bitmap imgbmp = null;
			if (resid > 0) {
				imgbmp = BitmapFactory.decodeResource(context.getResources(),
						resid);
			}
			return imgbmp;
		}

		/**
		 * Looks the key up among the app's string resources and keeps defstr when the lookup
		 * returns 0.
		 */
		private String ResToString(String key, String defstr) {
			String returnstr = defstr;
			int resID = context.getResources().getIdentifier(key, "string",
					context.getPackageName());
			if (resID > 0)
				returnstr = context.getString(resID);
			return returnstr;
		}

		/**
		 * Only the task's own copies are set to null; the outer fields still refer to the recycled
		 * bitmaps.
		 */
		@Override
		protected void onPostExecute(String result) {
			// 回收图片
			if (irBitmap != null && !irBitmap.isRecycled()) {
				irBitmap.recycle();
				irBitmap = null;
			}
			if (icoBitmap != null && !icoBitmap.isRecycled()) {
				icoBitmap.recycle();
				icoBitmap = null;
			}
			if (gpsBitmap != null && !gpsBitmap.isRecycled()) {
				gpsBitmap.recycle();
				gpsBitmap = null;
			}
			// isruning belongs to the outer object, so with overlapping tasks it shows whichever
			// task started or finished last.
			isruning = false;
			// The callback is read at completion, so setting it after Export still works if the
			// task has not finished.
			if (callback != null)
				callback.Complete(result);
		}

		public boolean IsRuning() {
			return isruning;
		}
	}

	public void setExportCallback(ExportCallbck callback) {
		this.callback = callback;
	}
}
