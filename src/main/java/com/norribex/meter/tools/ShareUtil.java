/*
 * Holds shared state for one share action. initShare binds an activity and builds a fresh sheet;
 * the caller then adds items, sets the file, pictures or IEM rows, and calls showShare. Every
 * export goes through writeCsv, which uses the IEM rows when they are set and otherwise loads the
 * file's rows from the database. It writes them to the app's Documents folder and returns null
 * when there are no rows. The e-mail paths add the pictures that still exist and hand everything
 * to a chooser through the FileProvider.
 */
package com.norribex.meter.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.norribex.database.DataBaseManger;
import com.norribex.database.DataBeanType;
import com.norribex.database.FileDataBean;
import com.norribex.database.IemValueBear;
import com.norribex.database.ImmImageBear;
import com.norribex.database.ImmValueBear;
import com.norribex.ildm.ui.ActionSheetDialog;
import com.norribex.supermeterbox.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The history screens' share sheet, and what its items do with the file shown: its rows as a CSV
 * saved on the device or sent by e-mail with its pictures, and its pictures saved to the gallery.
 */
public class ShareUtil {
	/**
	 * One instance for the whole app, so the fields below belong to whichever screen called
	 * initShare last.
	 */
	private static ShareUtil instance;
	private Activity activity;
	private ActionSheetDialog sheet;
	private FileDataBean fileDataBean;
	private List<ImmImageBear> imageBears;
	private List<IemValueBear> iemValueBears;

	public static synchronized ShareUtil getInstance() {
		if (instance == null) {
			instance = new ShareUtil();
		}
		return instance;
	}

	/**
	 * Must run before the other calls, because they use the activity and sheet it sets. It clears
	 * the pictures and IEM rows but not fileDataBean, which keeps the previous file until
	 * setFileDataBean is called.
	 */
	public void initShare(Activity activity) {
		this.activity = activity;
		sheet = new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.setTitle(R.string.share);
		imageBears = null;
		iemValueBears = null;
	}

	/**
	 * Names and listeners are paired by index, so listeners must be at least as long as names.
	 */
	public void addSheetItems(String[] names, ActionSheetDialog.OnSheetItemClickListener[] listeners) {
		for (int i = 0; i < names.length; i++) {
			sheet.addSheetItem(names[i], R.color.sheetdialog_text_color, listeners[i]);
		}
	}

	public void setFileDataBean(FileDataBean fileDataBean) {
		this.fileDataBean = fileDataBean;
	}

	public void setImmImageBears(List<ImmImageBear> imageBears) {
		this.imageBears = imageBears;
	}

	public void setIemValueBear(List<IemValueBear> iemValueBears) {
		this.iemValueBears = iemValueBears;
	}

	public void showShare() {
		sheet.show();
	}

	public void closeShare() {
		if (sheet != null) {
			sheet.dismiss();
		}
	}

	/**
	 * A file's rows. A CO2 file keeps them as Co2DataBean, or as ImmValueBear for old-protocol
	 * meters and the DT388/389 logs; the other files as ImmValueBear.
	 */
	public static List<? extends ImmValueBear> rows(FileDataBean file) {
		// A CO2 file tries the CO2 table first. An empty result, like every non-CO2 file, falls
		// back to the ImmValueBear rows under the same id.
		String fileId = String.valueOf(file.getId());
		List<? extends ImmValueBear> rows = file.getDataType() == DataBeanType.CO2
				? DataBaseManger.getInstance().getCo2DataBean(fileId) : new ArrayList<ImmValueBear>();
		return rows.isEmpty() ? DataBaseManger.getInstance().getImmValueBears(fileId) : rows;
	}

	/** The file's rows, one CSV line each after the header; null when it has none. */
	private File writeCsv() {
		List<String> lines = new ArrayList<String>();
		// IEM rows, when set, take precedence and give four value/unit pairs. Otherwise there are
		// two pairs from rows(fileDataBean).
		if (iemValueBears != null) {
			lines.add("No,Time,Value1,Unit1,Value2,Unit2,Value3,Unit3,Value4,Unit4");
			for (IemValueBear b : iemValueBears) {
				lines.add((lines.size()) + "," + b.getDateTime() + "," + b.getDataValue1_show() + "," + b.getDataUnit1()
						+ "," + b.getDataValue2_show() + "," + b.getDataUnit2() + "," + b.getDataValue3_show() + ","
						+ b.getDataUnit3() + "," + b.getDataValue4_show() + "," + b.getDataUnit4());
			}
		} else {
			List<? extends ImmValueBear> rows = rows(fileDataBean);
			lines.add("No,Time,Value1,Unit1,Value2,Unit2");
			for (ImmValueBear b : rows) {
				lines.add((lines.size()) + "," + b.getDateTime() + "," + b.getDataValue1_show() + "," + b.getDataUnit1()
						+ "," + b.getDataValue2_show() + "," + b.getDataUnit2());
			}
		}
		// A list holding only the header means there are no rows, so no file is written.
		if (lines.size() == 1) {
			return null;
		}
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		dir.mkdirs();
		// Colons become underscores, so "12:30" gives "12_30.csv". An existing CSV of the same
		// name is overwritten.
		File csv = new File(dir, fileDataBean.getFileName().replace(':', '_') + ".csv");
		try (PrintWriter out = new PrintWriter(csv, "UTF-8")) {
			for (String line : lines) {
				out.println(line);
			}
		} catch (IOException e) {
			return null;
		}
		return csv;
	}

	private void saveCsv() {
		File csv = writeCsv();
		Toast.makeText(activity, csv != null ? csv.getAbsolutePath() : activity.getString(R.string.share_nodata),
				Toast.LENGTH_LONG).show();
	}

	public void exportToLocalCSV() {
		saveCsv();
	}

	public void exportIemToLocalCSV() {
		saveCsv();
	}

	/** Hands the files to the system's e-mail choice. */
	private void email(List<File> files) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (File f : files) {
			// The authority is the package name plus ".fileprovider", which must match the app's
			// declared provider. The read-grant flag below lets the chosen app open these URIs.
			uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", f));
		}
		Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
		send.setType(files.size() == 1 && files.get(0).getName().endsWith(".csv") ? "text/csv" : "*/*");
		send.putExtra(Intent.EXTRA_SUBJECT, fileDataBean.getFileName());
		send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_email)));
	}

	private List<File> pictures() {
		List<File> files = new ArrayList<File>();
		if (imageBears != null) {
			for (ImmImageBear image : imageBears) {
				// Pictures whose path no longer exists on disk are skipped.
				if (new File(image.getImagePath()).exists()) {
					files.add(new File(image.getImagePath()));
				}
			}
		}
		return files;
	}

	/** The CSV of the rows by e-mail. */
	public void exportToCSV() {
		File csv = writeCsv();
		List<File> files = new ArrayList<File>();
		if (csv != null) {
			files.add(csv);
		}
		email(files);
	}

	/** The CSV of the rows, where the file has rows, and the pictures by e-mail. */
	public void emailPhotos() {
		List<File> files = pictures();
		File csv = writeCsv();
		if (csv != null) {
			// The CSV goes first, ahead of the pictures.
			files.add(0, csv);
		}
		email(files);
	}

	public void iEMemailPhotos() {
		emailPhotos();
	}

	/** Copies the pictures into the gallery. */
	public void saveToPhotoBox() {
		int saved = 0;
		for (File f : pictures()) {
			try {
				// Copies the picture into the media store, titled with its file name and described
				// with the record's file name. Only copies that did not throw are counted.
				MediaStore.Images.Media.insertImage(activity.getContentResolver(), f.getAbsolutePath(), f.getName(),
						fileDataBean.getFileName());
				saved++;
			} catch (FileNotFoundException e) {
				// a picture that is gone is left out
			}
		}
		Toast.makeText(activity, activity.getString(R.string.share_saved, saved), Toast.LENGTH_SHORT).show();
	}
}
