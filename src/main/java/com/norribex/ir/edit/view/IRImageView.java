/*
 * Shows a thermal image from a file in an editable view, colours it, restores the shapes and
 * settings saved in the file, and saves or exports it as PDF. Loadimage loads the file through
 * irData, sizes the view, then calls LoadUserData. LoadUserData clears the shapes, decodes the
 * user bytes stored with the image, and restores palette, level, span, colour-bar range and
 * shapes. It then renders the bitmap through setIRColorIndex and adds a Global rectangle holding
 * whole-image statistics. Save and ExportPDF all take their image from GetIRDrawImage.
 */
package com.norribex.ir.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.norribex.ir.file.image.irdata.Base_Irimage_data;
import com.norribex.ir.file.image.irdata.IR_User_SaveData;
import com.norribex.ir.file.image.irdata.Irimage_data;
import com.norribex.ir.file.image.report.ExportCallbck;
import com.norribex.ir.file.image.report.ExportPDF;
import com.velvonex.Tools.log;

import java.io.File;
import java.util.List;

/**
 * ir图像显示
 */
public class IRImageView extends IREditView {

	private ExportPDF expdf;
	private IR_ColorView colorview;
	private Irimage_data irData;
	private Base_Irimage_data.Ir_data_obj irobj;
	/**
	 * Restored from the file's user data and only read back through getIRImageIndex.
	 */
	private int initImageTypeindex = 0;
	private int selectColorIndex;// 当前选择的上色
	
	public IRImageView(Context context) {
		super(context);
		initIR();
	}
	public IRImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIR();
	}
	public IRImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initIR();
	}
	/**
	 * Each constructor calls this, so irData, expdf and colorview are set before any other method
	 * can run.
	 */
	private void initIR() {
		irData = new Irimage_data();
		irData.setBaseTemp(false);
		expdf = new ExportPDF(getContext());
		colorview = new IR_ColorView(getContext());
	}
	
	public void setonExportPDFCallback(ExportCallbck callback) {
		expdf.setExportCallback(callback);
	}
	
	public Irimage_data getIrLibrary() {
		return this.irData;
	}
	
	@Override
	public void onDetachedFromWindow() {
		// The image data is closed here, but the bitmap is only recycled by CloseImage.
		irData.CloseImage();
		super.onDetachedFromWindow();
	}
	
	/**
	 * A path that does not exist changes nothing, and any exception thrown while loading is caught
	 * without a report. The view size comes from the file's IR width and height before user data
	 * and shapes are applied.
	 */
	public void Loadimage(String filepath) {
		try {
			File file = new File(filepath);
			if(file.exists()) {
				irobj = irData.loadImage(filepath);
				setiRImageSize(irobj.getIR_Width(),irobj.getIR_Height());
				setShowMaxMin(true);
				LoadUserData();
			}
			
		}catch (Exception e) {
		}
	}
	public void Save() {
		irData.Save(GetIRDrawImage(),0);
	}
	/**
	 * 保存照片
	 * @param filepath 指定保存路径(.ir)
	 */
	public void Save(String filepath) {
		irData.Save(GetIRDrawImage(), null,0,filepath);
	}
	/**
	 * 保存为指定格式文件
	 * @param filepath 指定保存路径(.ir)
	 */
	public void Save(String filepath, byte[] irdat) {
		irData.Save(GetIRDrawImage(), irdat,0,filepath);
	}

	public void ExportPDF(){
		// No folder: the report goes beside the IR file, with its extension swapped for pdf.
		ExportPDF((String) null);
	}
	/**
	 * A path containing "pdf" in any case is used unchanged. Any other path is taken as a folder:
	 * a slash is added if missing, then the IR file name is appended with everything after its
	 * last dot replaced. For example, "/sdcard/rep" with file "a.ir" gives "/sdcard/rep/a.pdf".
	 */
	public void ExportPDF(String filepath){
		if(filepath!=null){
			if(!filepath.toLowerCase().contains("pdf")) {
				if(filepath.lastIndexOf("/")!=filepath.length()-1)
					filepath +="/";
				filepath+=irData.getIRFileName();
				filepath = filepath.substring(0,filepath.lastIndexOf(".")+1)+"pdf";
			}
		}
		expdf.setTempUnit(showTempUnit);
		expdf.Export(irData.getIRFilePath(),filepath, GetIRDrawImage());
	}
	/**
	 * Builds the output path by the same rule as ExportPDF(String), then adds header, footer and
	 * icon to the report.
	 */
	public void ExportPDF(String filepath,String headcontent,String footer,Bitmap iconbmp){
		if(filepath!=null){
			if(!filepath.toLowerCase().contains("pdf")) {
				if(filepath.lastIndexOf("/")!=filepath.length()-1)
					filepath +="/";
				filepath+=irData.getIRFileName();
				filepath = filepath.substring(0,filepath.lastIndexOf(".")+1)+"pdf";
			}
		}
		
		expdf.setTempUnit(showTempUnit);
		expdf.Export(headcontent,footer,irData.getIRFilePath(),filepath,GetIRDrawImage(),iconbmp);
	}

	public void ExportPDF(String strTitle, String strIntroduction, Bitmap iconbmp, String mTemperature){
		expdf.setTempUnit(showTempUnit);
		// The output path is passed as null, so where the report goes is left to ExportPDF.
		expdf.Export(strTitle,strIntroduction,irData.getIRFilePath(),null,GetIRDrawImage(),iconbmp,mTemperature);
	}
	public boolean addPhoto(Bitmap photo) {
		return irData.AddPhoto(photo);
	}
	public void CloseImage() {
		irData.CloseImage();
		// The recycled check keeps a second CloseImage call from recycling the same bitmap again.
		if(getBitmap() !=null && !getBitmap().isRecycled())
			getBitmap().recycle();
	}
	/**
	 * 加载用户数据
	 */
	private void LoadUserData() {
		// The last image's shapes go before this file's are added.
		ClearObj();
		try {
			IR_User_SaveData usersave = null;
			byte[] bytes = irobj.getUserByres();
			if(bytes!=null && bytes.length > 0)
				usersave = IR_UserData_tools.BytesToUserObj(bytes);
			
			// A null result covers both an empty byte array and a decode that yields nothing; both
			// fall through to the file's default colour index.
			if(usersave != null) {
				usersave = IR_UserData_tools.BytesToUserObj(bytes);
				List<IRDrawBaseObj> LUOBJ = usersave.getUerObj();
				//确保 云图拉伸被加载
				irData.setUserLevel(usersave.getUserLevel());
				irData.setUserSpan(usersave.getUserSpan());

				/**
				 * 刷新温宽标尺
				 */
				if(usersave.getMaxTemp()==0 || usersave.getMinTemp()==0)// 如果用户温宽温度不存在，重新现实全图温宽范围
					colorview.setTemp(irData.getMaxTemp(), irData.getMinTemp(),irData.getIRBaseData().getIrHeader().Temp_Range.get());
				else
					colorview.setTemp(usersave.getMaxTemp(),usersave.getMinTemp(),irData.getIRBaseData().getIrHeader().Temp_Range.get());

				selectColorIndex = usersave.getUserColor();
				initImageTypeindex = usersave.getUserImageType();
				for(IRDrawBaseObj obj : LUOBJ) {
					// A shape read from the file keeps its saved name.
					int saved = obj.index;
					AddDrawObj(obj);
					obj.setName(saved);
				}
			}else {
				//加载默认的用户数据
				selectColorIndex = 	irobj.getColorIndex();
				colorview.setTemp(irData.getMaxTemp(), irData.getMinTemp(),irData.getIRBaseData().getIrHeader().Temp_Range.get());
			}
				
		}catch(Exception ex){
			// After an error, the code below still runs with whatever colour index was set before
			// the failure.
			log.e("加载用户数据错误："+ex.getMessage());
		}
		// This call rebuilds the bitmap, so the null check just below sees the newly rendered
		// image.
		setIRColorIndex(selectColorIndex);
		if(getBitmap() != null) {
			/** 添加全图最大最小温度*/
			IRRectObj recobj =  new IRRectObj(IRObjType.Global);
			recobj.setMaxTemp(irData.getGlobalMaxTemp());
			recobj.getTempobj().setMaxTempAD(irData.getGlobalMaxTempAD());
			
			recobj.setMinTemp(irData.getGlobalMinTemp());
			recobj.getTempobj().setMinTempAD(irData.getGlobalMinTempAD());
			
			recobj.setAvgTemp(irData.getGlobalCenterTemp());
			recobj.getTempobj().setAvgTempAD(irData.getGlobalCenterAD());
			
			recobj.getTempobj().setMaxTempPoint(irData.getGlobalMaxPoint());
			recobj.getTempobj().setMinTempPoint(irData.getGlobalMinPoint());
			
			AddDrawObj(recobj);
		}
	}
	
	/** 设置颜色*/
	public void setIRColorIndex(int colorIndex) {
		// Each call converts the AD data into a new bitmap for the given palette and updates the
		// colour bar to match.
		selectColorIndex = colorIndex;
		colorview.setColor(colorIndex);
		setImageBitmap(irData.AdToBmp(selectColorIndex));//转换成图像
	}
	
	/** 获取颜色索引*/
	public int getIRColorIndex() {
		return selectColorIndex;
	}
	/** 获取图像索引*/
	public int getIRImageIndex() {
		return initImageTypeindex;
	}
	

	
}
