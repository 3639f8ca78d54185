/*
 * Builds a PDF report from thermal image files with the com.lowagie PDF library, one page or more
 * per image. CreatePDF opens an A4 document, registers this object for page events and picks a
 * Latin or CJK font from the device language. setHeader must run before the first page ends,
 * because onEndPage draws the stored header table and the footer text on every page. Each
 * AddImagePath call lays out an image table, a file information table, any saved measurement
 * objects and the note, sharing one Irimage_data reader. Save closes the document, and if closing
 * fails it deletes the file.
 */
package com.norribex.ir.file.image.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;

import com.norribex.ir.edit.view.IRDrawBaseObj;
import com.norribex.ir.edit.view.IRLineObj;
import com.norribex.ir.edit.view.IRObjType;
import com.norribex.ir.edit.view.IRPointObj;
import com.norribex.ir.edit.view.IRRectObj;
import com.norribex.ir.edit.view.IR_UserData_tools;
import com.norribex.ir.file.image.irdata.Base_Irimage_data;
import com.norribex.ir.file.image.irdata.GPSTools;
import com.norribex.ir.file.image.irdata.IR_Tools;
import com.norribex.ir.file.image.irdata.IR_User_SaveData;
import com.norribex.ir.file.image.irdata.Irimage_data;
import com.norribex.irmultimeter.MultimeterBase;
import com.norribex.irmultimeter.MultimeterData;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Extends the page event helper so that the writer calls onEndPage as each page is finished, which
 * is where the header and footer are drawn.
 */
public class FilePDF extends PdfPageEventHelper{
	private Document _document;
	private PdfWriter _pdfWriter;
	/**
	 * Used for the locale, for resource lookups by name and for the system date format.
	 */
	private Context contex;
	/**
	 * Kept so that Save can delete the output file when closing fails.
	 */
	private String filepath;
	/**
	 * Null until CreatePDF runs; every Phrase built later uses these two fonts.
	 */
	private Font font = null;
	private Font Boldfont = null;
	private String mfooterstr = "";
	private Irimage_data irdata;
	private String mNote = "";
	/**
	 * Shown in place of environment, reflected temperature, humidity or distance when the stored
	 * raw value is zero.
	 */
	private String defaulstr = "---";
	private boolean loadMapState;
	private Bitmap gpsimage;
	/**
	 * Built by setHeaderinfo and drawn again at the end of every page, so it must be set before
	 * the first page completes.
	 */
	private PdfPTable headertable;
	/**
	 * Lets the first image use the page opened by CreatePDF, while each later image starts a new
	 * page.
	 */
	private boolean firstAddBmp = true;
	/**
	 * Passed to IR_Tools.tempToString for every temperature shown in the report.
	 */
	private int tempUnit = 0;


	public FilePDF(Context contex) {
		this.contex = contex;
	}

	public void setGpsImage(Bitmap gpsimage)
	{
		this.gpsimage = gpsimage;
	}

	/**
	 * 创建PDF文件
	 * @param path
	 * @return
	 */
	public boolean CreatePDF(String path)
	{
		// Stays false when the output file cannot be opened or the document cannot be created, and
		// the fonts are then left unset.
		boolean flag = false;
		filepath = path;
		try
		{
			firstAddBmp = true;
			// A4 with 50-point margins on all four sides.
			_document = new Document(PageSize.A4, 50, 50, 50, 50);
			_pdfWriter = PdfWriter.getInstance(_document, new FileOutputStream(path));
			// Registered before open so that page events also fire for the first page.
			_pdfWriter.setPageEvent(this);
			_document.open();
			int type = 0;
			Locale locale = contex.getResources().getConfiguration().locale;
			String language = locale.getLanguage();
			// Matches on substrings of the language code, so "zh" selects the CJK font (type 1)
			// and "en" keeps type 0.
			if (language.contains("ch") || language.contains("zh"))
				type = 1;

			if(type == 0)
			{
				font = new Font();
				font.setFamily("STSongStd-Light");
				Boldfont = new Font();
			}else{
				// Both fields then hold the same Font object, so the bold style set below also
				// applies to body text.
				font = setChineseFont();
				Boldfont = font;
			}
			Boldfont.setStyle(Font.BOLD);
			flag = true;
		} catch (FileNotFoundException e)
	 	{
			e.printStackTrace();
		} catch (DocumentException e)
		{
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public void onEndPage(PdfWriter writer, Document document) {
		addHeader();
		AddFooter();
		super.onEndPage(writer, document);
	}

	@Override
	public void onCloseDocument(PdfWriter writer, Document document) {
		super.onCloseDocument(writer, document);
	}

	@Override
	public void onStartPage(PdfWriter writer, Document document) {
		super.onStartPage(writer, document);
	}

	public void setTempUnit(int unit)
	{
		this.tempUnit = unit;
	}

	/**
	 * 设置头部左侧信息
	 * @param str
	 */
	public void setHeader(String str, String name)
	{
		setHeader(str, name, null);
	}

	/**
	 * 设置页眉信息
	 * @param str
	 * @param name
	 * @param logo
	 */
	public void setHeader(String str, String name, Bitmap logo)
	{
		setHeaderinfo(str, name, logo);
	}

	/**
	 * 设置页脚信息
	 * @param str
	 */
	public void setFooter(String str)
	{
		mfooterstr = str;
	}

	/**
	 * 设置图片描述，标题等
	 * @param mnote
	 */
	public void setNote(String mnote)
	{
		mNote = mnote;
	}

	private void addHeader()
	{
		// Writes all rows (0 to -1 means through the last row) with the table's top-left corner at
		// x=34, y=830 on the page.
		headertable.writeSelectedRows(0, -1, 34, 830, _pdfWriter.getDirectContent());
	}

	/**
	 * Builds a three-column header: left text, bold centered name, and the logo or an empty cell
	 * on the right; on any exception the previous headertable is kept.
	 */
	private void setHeaderinfo(String str, String name, Bitmap logo)
	{
		try
		{
			Image img = null;
			if (logo != null)
			{
				// The logo is scaled to 30 points high with its aspect ratio kept: a 300x60 bitmap
				// gives dh=0.5 and a width of 150, so it is drawn at 150x30.
				int imageight = 30;
				double dh = imageight*1.0/logo.getHeight();
				int width = (int)(logo.getWidth() * dh);
				img = BitmapToImage(logo);
				img.scaleAbsolute(width, imageight);
			}
			PdfPTable table = new PdfPTable(3);
			table.setTotalWidth(527);
			table.setLockedWidth(true);
			// Default-cell settings apply only to cells added after they are set, so the first
			// cell is left-aligned, the second centered and the third right-aligned.
			table.getDefaultCell().setFixedHeight(20);
			table.getDefaultCell().setBorder(Rectangle.BOTTOM);
			table.addCell(new Phrase(str, font));
			table.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			table.addCell(new Phrase(name, Boldfont));
			table.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
			if (img != null)
			{
				table.addCell(img);
			}else{
				// The empty cell keeps the row at three cells when no logo is given.
				table.addCell("");
			}
			headertable = table;
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 添加页脚
	 */
	public void AddFooter()
	{
		// Drawn at x=50, y=10 with no rotation, on the layer beneath the page content.
		ColumnText.showTextAligned(_pdfWriter.getDirectContentUnder(), Element.ALIGN_LEFT, new Phrase(mfooterstr, font), 50, 10, 0);
	}

	/**
	 * 添加到cocument中
	 * @param element
	 */
	private void AddDocument(Element element)
	{
		try
		{
			// A DocumentException is printed and the element is left out; the caller is not told.
			_document.add(element);
		} catch (DocumentException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 添加文字信息在PDF中
	 * @param str
	 */
	private void AddText(String str)
	{
		try
		{
			Paragraph paragraph = new Paragraph(str, Boldfont);
			_document.add(paragraph);
		} catch (DocumentException e)
		{
			e.printStackTrace();
		}
	}

	private void AddTextNoBold(String str)
	{
		try
		{
			Paragraph paragraph = new Paragraph(str, font);
			_document.add(paragraph);
		} catch (DocumentException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Adds an Image or bitmap to the PDF document.
	 * @param filepath
	 * @param irbmp
	 */
	public void AddImagePath(String filepath, Bitmap irbmp)
	{
		// Every call after the first starts on a new page, so each image begins at the top of a
		// page.
		if (!firstAddBmp)
			_document.newPage();
		firstAddBmp = false;
		// Created on the first call and reused for later ones; CloseImage at the end releases each
		// loaded file.
		if (irdata ==null)
			irdata = new Irimage_data();
		Bitmap visible = null;
		Bitmap userBmp = null;
		// When the file cannot be loaded, irobj is null and only the given bitmap is placed, with
		// no information tables.
		Base_Irimage_data.Ir_data_obj irobj = irdata.loadImage(filepath);
		if (irobj != null)
		{
			visible = irobj.getVisibleImage();
			userBmp = irobj.getPhotoBmp();
			byte[] bytes = irobj.getUserByres();
			if (bytes != null && bytes.length > 0)
			{
				IR_User_SaveData userData = IR_UserData_tools.BytesToUserObj(bytes);
				// A user image type above 1 yields two image tables: the file's own IR image with
				// its visible and user images, then irbmp captioned only as the fusion image.
				if (userData.getUserImageType() > 1)
				{
					//代表是有叠图
					irdata.AdToBmp(userData.getUserColor());
					addBitmap(irobj.getiRimage(), visible, userBmp, true);
					addBitmap(irbmp, null, userBmp, false, ResToString("report_fusionimage", "Fusion Image"), "", "");
				}else {
					addBitmap(irbmp, visible, userBmp, true);
				}
				// Order on the page is images, then general information, then the user measurement
				// table, then the note.
				addFileInfo(irobj, filepath);
				addUserData(userData);
			}else
			{
				addBitmap(irbmp, visible, userBmp, true);
				addFileInfo(irobj, filepath);
			}
		}else
		{
			addBitmap(irbmp, visible, userBmp, false);
		}
		// mNote is kept between calls, so the same note is repeated under every image until
		// setNote changes it.
		if (mNote != null && mNote.length() > 0)
			addNote(mNote);
		irdata.CloseImage();
	}

	private String ResToString(String endname, String Def)
	{
		// Looks the resource up by name at runtime; getIdentifier returns 0 when the name is
		// absent, so "report_irinfo" missing yields "GENERAL INFORMATIONS".
		int result = contex.getResources().getIdentifier(endname, "string", contex.getPackageName());
		if (result > 0)
			Def = contex.getString(result);
		return Def;
	}

	private Bitmap ResToBmp(String endname)
	{
		Bitmap bmp = null;
		// Returns null when no drawable with that name exists or it cannot be decoded.
		int result = contex.getResources().getIdentifier(endname, "drawable", contex.getPackageName());
		if (result > 0)
			bmp = BitmapFactory.decodeResource(contex.getResources(), result);
		return bmp;
	}

	/**
	 * 添加IR文件相关信息
	 * @param irobj
	 */
	private void addFileInfo(Base_Irimage_data.Ir_data_obj irobj, String filepath)
	{
		String title = ResToString("report_irinfo", "GENERAL INFORMATIONS");
		AddText(title);
		// Four columns hold two label/value pairs per row, so cells must be added in
		// label-then-value order to keep pairs aligned.
		PdfPTable table = new PdfPTable(4);
		table.setTotalWidth(527);
		table.setLockedWidth(true);
		table.setSpacingBefore(10f);//设置表格上面空白宽度
		//表格内容居中
		table.getDefaultCell().setPadding(5f);
		table.getDefaultCell().setVerticalAlignment(Element.ALIGN_CENTER);
		String Filename = ResToString("report_Filename", "File name:");
		PdfPCell cell1 = new PdfPCell(new Phrase(Filename, Boldfont));
		table.addCell(cell1);
		PdfPCell cell2 = new PdfPCell(new Phrase(irobj.getFileName(), font));
		table.addCell(cell2);
		String emiss = ResToString("report_emiss", "Emissivity value:");
		PdfPCell cell4 = new PdfPCell(new Phrase(emiss, Boldfont));
		table.addCell(cell4);
		// Emissivity is stored in hundredths: a raw 95 prints as 0.95.
		PdfPCell cell6 = new PdfPCell(new Phrase(irobj.getIrHeader().Emiss.get()/100.0+"", font));
		table.addCell(cell6);
		String saveDate = ResToString("report_iamgesavetime", "Date of saved image:");
		PdfPCell cell8 = new PdfPCell(new Phrase(saveDate, Boldfont));
		table.addCell(cell8);
		PdfPCell cell10 = new PdfPCell(new Phrase(formatTime(irobj.getSave_Time()), font));
		table.addCell(cell10);
		String AmbientTemp = ResToString("report_Ambient", "Ambient temperature:");
		// Since a default is always passed, this test only drops the pair when the resource string
		// is defined as empty.
		if (AmbientTemp != null && !AmbientTemp.equals(""))
		{
			PdfPCell cell12 = new PdfPCell(new Phrase(AmbientTemp, Boldfont));
			table.addCell(cell12);
			String envtemp = "";
			// Temperatures are stored in tenths of a degree offset by 100: raw 1250 becomes 125.0
			// - 100 = 25.0 before unit conversion, and raw 0 is treated as unset.
			if (irobj.getIrHeader().Env.get() == 0)
				envtemp = defaulstr;
			else envtemp = IR_Tools.tempToString(irobj.getIrHeader().Env.get()/10f - 100f, tempUnit, irdata.getIRBaseData().getIrHeader().Temp_Range.get());
			PdfPCell cell14 = new PdfPCell(new Phrase(envtemp, font));
			table.addCell(cell14);
		}
		String gpsinfo = ResToString("report_gps", "GPS info:");
		if (gpsinfo != null && !gpsinfo.equals(""))
		{
			PdfPCell cell12 = new PdfPCell(new Phrase(gpsinfo, Boldfont));
			table.addCell(cell12);
			PdfPCell cell14 = new PdfPCell(new Phrase(GPSTools.ReadGpsInfo(filepath), font));
			table.addCell(cell14);
		}
		String ReflectedTemp = ResToString("report_Refl", "Reflected Temperature:");
		if (ReflectedTemp != null && !ReflectedTemp.equals(""))
		{
			PdfPCell cell12 = new PdfPCell(new Phrase(ReflectedTemp, Boldfont));
			table.addCell(cell12);
			String Ref_Temp = "";
			if (irobj.getIrHeader().Ref_Temp.get() == 0)
				Ref_Temp = defaulstr;
			else Ref_Temp = IR_Tools.tempToString(irobj.getIrHeader().Ref_Temp.get()/10f - 100f, tempUnit, irobj.getIrHeader().Temp_Range.get());
			PdfPCell cell14 = new PdfPCell(new Phrase(Ref_Temp, font));
			table.addCell(cell14);
		}
		String maxtempvaltie = ResToString("report_maxvalue", "Max temp value:");
		PdfPCell cell12 = new PdfPCell(new Phrase(maxtempvaltie, Boldfont));
		table.addCell(cell12);
		// Max and min have no zero check, so a raw 0 is shown as -100 converted to tempUnit.
		PdfPCell cell14 = new PdfPCell(new Phrase(IR_Tools.tempToString(irobj.getIrHeader().Max_Temp.get()/10f - 100f, tempUnit, irobj.getIrHeader().Temp_Range.get()), font));
		table.addCell(cell14);
		String uumidity = ResToString("report_hum", "Humidity:");
		if (uumidity != null && !uumidity.equals(""))
		{
			PdfPCell cell16 = new PdfPCell(new Phrase(uumidity, Boldfont));
			table.addCell(cell16);
			String Humid = "";
			if (irobj.getIrHeader().Humid.get() == 0)
				Humid = defaulstr;
			else Humid = irobj.getIrHeader().Humid.get()/100.0 + "%";
			PdfPCell cell18 = new PdfPCell(new Phrase(Humid, font));
			table.addCell(cell18);
		}

		String MINtemp = ResToString("report_minvale", "Min temp value:");
		PdfPCell cell16 = new PdfPCell(new Phrase(MINtemp, Boldfont));
		table.addCell(cell16);
		PdfPCell cell18 = new PdfPCell(new Phrase(IR_Tools.tempToString(irobj.getIrHeader().Min_Temp.get()/10f - 100f, tempUnit, irobj.getIrHeader().Temp_Range.get()), font));
		table.addCell(cell18);
		String distance = ResToString("report_dis", "Distance:");
		if (distance != null && !distance.equals(""))
		{
			PdfPCell cell20 = new PdfPCell(new Phrase(distance, Boldfont));
			table.addCell(cell20);
			String Dist = "";
			if (irobj.getIrHeader().Dist.get() == 0)
				Dist = defaulstr;
			else Dist = irobj.getIrHeader().Dist.get() + "m";
			PdfPCell cell22 = new PdfPCell(new Phrase(Dist, font));
			table.addCell(cell22);
		}
		MultimeterBase muldata = irobj.getMultimeterData();
		if (muldata != null)
		{
			String measuredType = ResToString("report_MeasuredType", "Measured Type:");
			if (measuredType != null && !measuredType.equals(""))
			{
				PdfPCell cell20 = new PdfPCell(new Phrase(measuredType, Boldfont));
				table.addCell(cell20);
				PdfPCell cell22 = new PdfPCell(new Phrase(muldata.getMeterType().ValueStr(), font));
				table.addCell(cell22);
			}

			PdfPCell cell20 = new PdfPCell(new Phrase(ResToString("report_Measured", "Measured data:"), Boldfont));
			table.addCell(cell20);
			// Only the first multimeter reading is printed, as its shown value followed by its
			// unit text.
			if (muldata.getMeterData().size() > 0)
			{
				MultimeterData daa = muldata.getMeterData().get(0);
				String mulstr = daa.getShowValue() + daa.getShowUnitEnum().ValueStr();
				PdfPCell cell22 = new PdfPCell(new Phrase(mulstr, font));
				table.addCell(cell22);
			}
		}

		AddDocument(table);
	}

	private String formatTime(String time)
	{
		String str = StrToDate(time);
		return str;
	}

	/**
	 * Parses a yyyyMMddHHmmss string and reformats it with the system date order plus a 24-hour
	 * time; on any failure the input string is returned unchanged.
	 */
	private String StrToDate(String str)
	{
		String newStr = str;
		SimpleDateFormat sdfInput = new SimpleDateFormat( "yyyyMMddHHmmss" );
		try {
			Date date = sdfInput.parse(str);
			String strTimeFormat = getDateFormat(contex);
			strTimeFormat += " HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(strTimeFormat);
			newStr = sdf.format(date);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return newStr;
	}

	/**
	 * 获取系统时间格式
	 * @param context
	 * @return
	 */
	private String getDateFormat(Context context) {
		// Format a known date (2019-03-07) and map each part back to its pattern letter
		Calendar std = Calendar.getInstance();
		std.set(java.util.Calendar.YEAR, 2019);
		// Calendar months are zero-based, so the month is set as 3 - 1.
		std.set(java.util.Calendar.MONTH, 03 - 1);
		std.set(java.util.Calendar.DATE, 07);

		Format dateFormat = DateFormat.getDateFormat(context);
		String dateFormatString = dateFormat.format(std.getTime());

		// Only "/" is used as a separator; each piece is matched to the day, month or year it was
		// formatted from, so a day-month-year system order yields "dd/MM/yyyy".
		String[] strs = dateFormatString.split("/");
		StringBuilder builder = new StringBuilder();
		for(String str : strs){
			if(str.equals("7")|| str.equals("07")){
				builder.append("dd/");
			}
			if(str.equals("3")|| str.equals("03")){
				builder.append("MM/");
			}
			if(str.equals("2019")|| str.equals("19")){
				builder.append("yyyy/");
			}
		}
		// Drops the trailing slash; if no piece matched, the builder is empty and substring
		// throws, which StrToDate catches before returning the raw string.
		return builder.toString().substring(0,builder.toString().length()-1);
	}

	private void addUserData(IR_User_SaveData userData)
	{
		String userstr = ResToString("report_userdata", "User Data");
		PdfPTable table = null;
		// Three columns for name, type and temperature; setHeaderRows(1) repeats the first row at
		// the top of any page the table spills onto.
		table = new PdfPTable(3);
		table.setTotalWidth(527);
		table.setLockedWidth(true);
		table.setSpacingBefore(10f);//设置表格上面空白宽度
		table.getDefaultCell().setPadding(5f);
		table.setHeaderRows(1);
		String Typename = ResToString("report_Typename", "Name");
		PdfPCell cell1 = new PdfPCell(new Phrase(Typename, Boldfont));
		table.addCell(cell1);
		String Type = ResToString("report_Type", "Type");
		table.addCell(new Phrase(Type, Boldfont));
		String temp = ResToString("report_Temp", "Temp");
		table.addCell(new Phrase(temp, Boldfont));

		Phrase Maxstr = new Phrase(ResToString("report_Max", "Max"), font);
		Phrase Minstr = new Phrase(ResToString("report_Min", "Min"), font);
		Phrase avestr = new Phrase(ResToString("report_Ave", "Average"), font);
		// The title is only added when objects exist, but the table, then holding just its header
		// row, is added either way.
		if (userData.getUerObj() != null && userData.getUerObj().size() > 0)
		{
			AddText(userstr);
			for (IRDrawBaseObj irbaseobj : userData.getUerObj())
			{
				PdfPCell cell = null;
				// Global objects are always labelled "Global" rather than by their stored name.
				if (irbaseobj.getType() != IRObjType.Global)
					cell = new PdfPCell(new Phrase(irbaseobj.getName(), Boldfont));
				else
					cell = new PdfPCell(new Phrase("Global", Boldfont));
				cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
				switch (irbaseobj.getType())
				{
					// A point takes one row: name, blank type, and its average temperature.
					case Point:
						IRPointObj point = (IRPointObj) irbaseobj;
						table.addCell(cell);
						table.addCell("");
						// Object temperatures are passed straight to tempToString, without the
						// tenths-and-offset decoding used for header values.
						table.addCell(IR_Tools.tempToString(point.getTempobj().getAvgTemp(), tempUnit, irdata.getIRBaseData().getIrHeader().Temp_Range.get()));
						break;
					case Line:
						// Line, rect and global objects span their name cell over three rows, each
						// holding one label and one value: max, min, then average.
						cell.setRowspan(3);
						table.addCell(cell);
						IRLineObj line = (IRLineObj) irbaseobj;
						table.addCell(Maxstr);
						table.addCell(IR_Tools.tempToString(line.getTempobj().getMaxTemp(), tempUnit, irdata.getIRBaseData().getIrHeader().Temp_Range.get()));
						table.addCell(Minstr);
						table.addCell(IR_Tools.tempToString(line.getTempobj().getMinTemp(), tempUnit, irdata.getIRBaseData().getIrHeader().Temp_Range.get()));
						table.addCell(avestr);
						table.addCell(IR_Tools.tempToString(line.getTempobj().getAvgTemp(), tempUnit, irdata.getIRBaseData().getIrHeader().Temp_Range.get()));
						break;
					case Rect:
						cell.setRowspan(3);
						table.addCell(cell);
						IRRectObj rect = (IRRectObj) irbaseobj;
						table.addCell(Maxstr);
						table.addCell(IR_Tools.tempToString(rect.getTempobj().getMaxTemp(), tempUnit, irdata.getIRBaseData().getIrHeader().Temp_Range.get()));
						table.addCell(Minstr);
						table.addCell(IR_Tools.tempToString(rect.getTempobj().getMinTemp(), tempUnit, irdata.getIRBaseData().getIrHeader().Temp_Range.get()));
						table.addCell(avestr);
						table.addCell(IR_Tools.tempToString(rect.getTempobj().getAvgTemp(), tempUnit, irdata.getIRBaseData().getIrHeader().Temp_Range.get()));
						break;
					// For the global object the three rows are labelled Hot, Cold and Spot,
					// showing max, min and average.
					case Global:
						Phrase ho = new Phrase(ResToString("report_Hot", "Hot"), font);
						Phrase cd = new Phrase(ResToString("report_cold", "Cold"), font);
						Phrase sp = new Phrase(ResToString("report_sport", "Spot"), font);
						cell.setRowspan(3);
						table.addCell(cell);
						IRRectObj global = (IRRectObj) irbaseobj;
						table.addCell(ho);
						table.addCell(IR_Tools.tempToString(global.getTempobj().getMaxTemp(), tempUnit, irdata.getIRBaseData().getIrHeader().Temp_Range.get()));
						table.addCell(cd);
						table.addCell(IR_Tools.tempToString(global.getTempobj().getMinTemp(), tempUnit, irdata.getIRBaseData().getIrHeader().Temp_Range.get()));
						table.addCell(sp);
						table.addCell(IR_Tools.tempToString(global.getTempobj().getAvgTemp(), tempUnit, irdata.getIRBaseData().getIrHeader().Temp_Range.get()));
						break;
				}
			}
		}
		AddDocument(table);
	}

	/**
	 * 添加描述
	 * @param note
	 */
	private void addNote(String note)
	{
		// Writes a bold localized title, then the note text in the regular font.
		String title = ResToString("report_Note", "NOTE:");
		AddText(title);
		AddTextNoBold(note);
	}

	/**
	 * Sets the CJK font
	 */
	private Font setChineseFont() {
		BaseFont bf = null;
		Font fontChinese = null;
		try {
			// STSong-Light with the UniGB-UCS2-H encoding is not embedded, so the viewer supplies
			// the glyphs; on failure null is returned.
			bf = BaseFont.createFont("STSong-Light",
					"UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);
			fontChinese = new Font(bf, 12, Font.NORMAL);
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fontChinese;
	}

	private void addBitmap(Bitmap irbmp, Bitmap visible, Bitmap userBmp, boolean isIR)
	{
		// Uses the localized default captions for the IR, visible and user images.
		addBitmap(irbmp, visible, userBmp, isIR, ResToString("report_irimage", "IR Image"), ResToString("report_visibleimage", "Visible Image"), ResToString("report_userimage", "User Make Image"));
	}

	/**
	 * 添加Bitmap
	 * @param irbmp
	 * @param isIR
	 */
	private void addBitmap(Bitmap irbmp, Bitmap visible, Bitmap userBmp, boolean isIR,
						   String irbmpinfo, String visibleinfo, String userBmpInfo)
	{
		int twifth = 527;
		// Half the table width (263) is the fixed height of every image cell.
		int imageight = (int)(twifth * 1.0/2);//263
		PdfPTable table = new PdfPTable(2);
		table.setTotalWidth(twifth);
		table.setLockedWidth(true);
		table.setSpacingBefore(10f);//设置表格上面空白宽度
		table.getDefaultCell().setPaddingBottom(5f);
		table.getDefaultCell().setBorder(Rectangle.BOTTOM);
		try
		{
			Thread.sleep(5000);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		// BitmapToImage returns null on any failure, and then nothing is added for this call.
		Image irimg = BitmapToImage(irbmp);
		if (irimg != null)
		{
		try
		{
			PdfPCell irpdfcell = new PdfPCell(irimg);
			irpdfcell.setFixedHeight(imageight);
			irpdfcell.setUseAscender(true);
			irpdfcell.setPadding(5f);
			irpdfcell.setBorder(Rectangle.NO_BORDER);
			irpdfcell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(irpdfcell);
			// Blank borderless filler that pads the second column beside the user image.
			PdfPCell noBordercall = new PdfPCell(new Phrase(""));
			noBordercall.setBorder(Rectangle.NO_BORDER);
			// With a visible image, row one is IR beside visible, row two holds their captions,
			// and a user image adds an image row and a caption row with blank right-hand cells.
			if (isIR && visible != null)
			{
				Image visibleimg = BitmapToImage(visible);
				// The IR cell's settings are reused, with the visible image put in its place for
				// the second column.
				irpdfcell.setImage(visibleimg);
				table.addCell(irpdfcell);
				// Centers the caption phrases added after this point.
				table.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				table.addCell(new Phrase(irbmpinfo, font));
				table.addCell(new Phrase(visibleinfo, font));
				if (isIR && userBmp != null) {
					Image userimg = BitmapToImage(userBmp);
					PdfPCell pdfcell = new PdfPCell(userimg);
					pdfcell.setFixedHeight(imageight);
					pdfcell.setUseAscender(true);
					pdfcell.setPaddingTop(5f);
					pdfcell.setBorder(Rectangle.NO_BORDER);
					pdfcell.setHorizontalAlignment(Element.ALIGN_CENTER);
					table.addCell(pdfcell);
					table.addCell(noBordercall);
					table.addCell(new Phrase(userBmpInfo, font));
					table.addCell("");
				}
			} else if (isIR && userBmp != null)
			{
				Image userimg = BitmapToImage(userBmp);
				PdfPCell pdfcell = new PdfPCell(userimg);
				pdfcell.setFixedHeight(imageight);
				pdfcell.setUseAscender(true);
				pdfcell.setPaddingTop(5f);
				pdfcell.setBorder(Rectangle.NO_BORDER);
				pdfcell.setHorizontalAlignment(Element.ALIGN_CENTER);
				table.addCell(pdfcell);
				table.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				table.addCell(new Phrase(irbmpinfo, font));
				table.addCell(new Phrase(userBmpInfo, font));
				if (gpsimage != null)
				{
					Image gpsimg = BitmapToImage(gpsimage);
					PdfPCell gpspdfcell = new PdfPCell(gpsimg);
					gpspdfcell.setFixedHeight(imageight);
					gpspdfcell.setUseAscender(true);
					gpspdfcell.setPaddingTop(5f);
					gpspdfcell.setBorder(Rectangle.NO_BORDER);
					gpspdfcell.setHorizontalAlignment(Element.ALIGN_CENTER);
					table.addCell(gpspdfcell);
					table.addCell("");
					table.addCell(new Phrase(ResToString("report_gpsinfo", "GPS Image"), font));
					table.addCell("");
				}
			}else if (gpsimage != null)
			{
				Image userimg = BitmapToImage(gpsimage);
				irpdfcell.setImage(userimg);
				table.addCell(irpdfcell);
				table.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				table.addCell(new Phrase(irbmpinfo, font));
				table.addCell(new Phrase(ResToString("report_gpsinfo", "GPS Image"), font));
			}else {
				// Otherwise the "nophoto" drawable fills the second column, or a blank cell when
				// that drawable is absent.
				Bitmap nophoto = ResToBmp("nophoto");
				if (nophoto != null) {
					Image nophotoimg = BitmapToImage(nophoto);
					irpdfcell.setImage(nophotoimg);
					table.addCell(irpdfcell);
					// The drawable is already compressed into the PDF image, so the bitmap can be
					// recycled here.
					if (nophoto != null && !nophoto.isRecycled())
						nophoto.recycle();
				} else {
					table.addCell("");
				}
				table.getDefaultCell().setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
				table.addCell(new Phrase(irbmpinfo, font));
				table.addCell("");
			}
			AddDocument(table);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		}
	}

	/**
	 * BITMAP转IMAGE
	 * @param bmp
	 * @return
	 */
	private Image BitmapToImage(Bitmap bmp)
	{
		// Encodes the bitmap as PNG bytes for the PDF library; any exception, including a null
		// bitmap, is swallowed and null is returned.
		Image Image = null;
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			Image = com.lowagie.text.Image.getInstance(baos.toByteArray());
			baos.flush();
			baos.close();
		} catch (Exception e)
		{
		}
		return Image;
	}

	/**
	 * 保存pdf文件
	 * @return
	 */
	public boolean Save()
	{
		// Closing the document completes the last page and fires its end-page event, so the header
		// and footer still reach that page.
		boolean flag = false;
		try
		{
			if(_document != null)
				_document.close();
			flag = true;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		if (!flag)
		{
			// When closing fails, the partly written file is deleted so no broken report remains
			// at that path.
			File file = new File(filepath);
			if (file.exists())
				file.delete();
		}
		return flag;
	}
}
