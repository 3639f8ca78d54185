/*
 * Loads an IR image file fully into memory and copies its file header into one reusable
 * Ir_data_obj, which callers then read through getters. loadImage finds the header from a
 * four-byte offset stored at the end of the file and decodes it with File_Para_t. It copies the
 * fields across and leaves nowdatanum pointing just past the header inside imagebytes for later
 * reads. The same irdata object, including its adList, is reused on every load, so the next load
 * replaces its values field by field. User level and span, the base-temperature flag and the file
 * path are kept alongside as plain state.
 */
package com.norribex.ir.file.image.irdata;

import android.graphics.Bitmap;
import android.util.Log;

import com.norribex.ir.file.image.struct.File_Para_t;
import com.norribex.ir.file.image.struct.IR_Header_t;
import com.norribex.irmultimeter.MultimeterBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class Base_Irimage_data {
	/**
	 * Whole contents of the file from the latest loadImage; nowdatanum indexes into it.
	 */
	protected byte[] imagebytes;
	/**
	 * Read cursor into imagebytes: it holds the header offset during loadImage, then the first
	 * byte after the header.
	 */
	protected int nowdatanum = 0;
	/**
	 * Defaults to true and in this class is only read and written through its accessors.
	 */
	protected boolean baseTemp = true;
	/**
	 * Single result object returned by loadImage and getIRBaseData; later loads overwrite it in
	 * place.
	 */
	protected Ir_data_obj irdata = new Ir_data_obj();
	//用户设置参数的值
	protected int userLevel;
	protected int userSpan;
	/**
	 * 获得文件路径
	 */
	protected String filePath ;

	/**
	 * Only the enclosing class fills these fields, and any field loadImage does not set keeps its
	 * earlier value.
	 */
	public class Ir_data_obj {
		protected Bitmap iRimage;
		private String filename;
		protected int minRange;
		protected int maxRange;
		protected int image_Width;
		protected int image_Height;
		protected int IR_Width;
		protected int IR_Height;
		protected int FlieType;
		protected int typeNum;
		private String producer;
		private String product_Date;
		private String serial_Num;
		private String flag;
		private String version;
		private long length;
		private String reserved;
		protected float Mix_IR_Zoom;
		protected float Mix_Visible_Zoom;
		protected short Mix_IR_Hor_Offset;
		protected short Mix_IR_Ver_Offset;
		protected short Mix_Visible_Hor_Offset;
		protected short Mix_Visible_Ver_Offset;
		protected Bitmap visibleImage;
		protected IR_Header_t irHeader;
		protected String save_Time;
		protected byte[] audioFile;
		protected String userstr;
		protected byte[] userByres;
		protected int fileHandle;
		protected MultimeterBase mulData;
		protected List<Integer> adList;
		protected Bitmap photoBmp;
		protected int SaveAs_JPEG_Width;
		protected int SaveAs_JPEG_Height;
		public String getFlag(){
			return flag;
		}
		public String getVersion(){
			return version;
		}
		public Bitmap getVisibleImage() {
			return visibleImage;
		}
		public Bitmap getiRimage() {
			return iRimage;
		}
		public String getFileName() {
			return filename;
		}
		public List<Integer> getAdList() {
			return adList;
		}
		public int getIR_Width() {
			return IR_Width;
		}
		public int getIR_Height() {
			return IR_Height;
		}
		public int getFileHandle() {
			return fileHandle;
		}
		public float getMix_IR_Zoom() {
			return Mix_IR_Zoom;
		}
		public float getMix_Visible_Zoom() {
			return Mix_Visible_Zoom;
		}
		public short getMix_IR_Hor_Offset() {
			return Mix_IR_Hor_Offset;
		}
		public short getMix_IR_Ver_Offset() {
			return Mix_IR_Ver_Offset;
		}
		public short getMix_Visible_Hor_Offset() {
			return Mix_Visible_Hor_Offset;
		}
		public short getMix_Visible_Ver_Offset() {
			return Mix_Visible_Ver_Offset;
		}
		public byte[] getUserByres() {
			return userByres;
		}
		public int getFlieType() {
			return FlieType;
		}
		/**
		 * @return 颜色索引
		 */
		public int getColorIndex(){
			// Falls back to 0 when no header has been set.
			return irHeader!=null?(int) irHeader.Color.get():0;
		}
		public IR_Header_t getIrHeader() {
			return irHeader;
		}
		public String getSave_Time() {
			return save_Time;
		}
		public boolean isMerge(){
			// True only when both zooms are nonzero and neither equals 655.35, the value loadImage
			// produces from a raw zoom of 65535.
			return Mix_IR_Zoom!=0&&Mix_Visible_Zoom!=0
					&&Mix_IR_Zoom!=655.35f&&Mix_Visible_Zoom!=655.35f;
		}
		
		public MultimeterBase getMultimeterData() {
			return mulData;
		}
		public Bitmap getPhotoBmp() {
			return photoBmp;
		}
	}

	public Base_Irimage_data(){
		// The list is created once here, and loadImage clears it rather than replacing it, so any
		// reference a caller holds stays the same object.
		irdata.adList=new ArrayList<Integer>();
	}
	
	public Ir_data_obj loadImage(String srcfilePath) {
		byte[] nb = new byte[4];
		File file = new File(srcfilePath);
		try {
			// A missing file returns null and leaves all earlier state untouched.
			if (file.exists()) {
				// filePath is recorded before the read, so it changes even if the read or the
				// decode below fails.
				filePath = srcfilePath;
				irdata.adList.clear();
				if (imagebytes!=null)imagebytes=null;
				// ReadFileBytes returns null on a read error; the indexing below then throws and
				// the catch turns that into a null result, as it also does for a file shorter than
				// four bytes.
				imagebytes = ReadFileBytes(file);
				// 读取文件尾部四个字节，得到数据起始位置
				nb[0] = imagebytes[imagebytes.length - 1];
				// The offset is stored little-endian, so its bytes go into nb in reverse order:
				// trailing bytes 10 00 00 00 become nb = 00 00 00 10, and toInt gives 16.
				nb[1] = imagebytes[imagebytes.length - 2];
				nb[2] = imagebytes[imagebytes.length - 3];
				nb[3] = imagebytes[imagebytes.length - 4];
				nowdatanum = toInt(nb);

				// 读取File头结构
				File_Para_t headdata = new File_Para_t();
				headdata.UnStruct(imagebytes, nowdatanum);
				irdata.filename = file.getName();
				
				//文件头数据 头部-------------------------------------
				irdata.flag=headdata.Flag.get();
				irdata.length=headdata.Length.get();
				irdata.producer=headdata.Producer.get();
				irdata.product_Date=headdata.Product_Date.get();
				irdata.serial_Num=headdata.Serial_Num.get();
				irdata.version=headdata.Version.get();
				//辅料数据-------------------------------------------
				irdata.save_Time=headdata.Save_Time.get();
				irdata.image_Width = headdata.Image_Width.get();
				irdata.image_Height = headdata.Image_Height.get();
				irdata.IR_Width = headdata.IR_Width.get();
				irdata.IR_Height = headdata.IR_Height.get();
				irdata.FlieType=headdata.File_Type.get();
				irdata.typeNum=headdata.TypeNum.get();

				irdata.SaveAs_JPEG_Width=headdata.SaveAs_JPEG_Width.get();
				irdata.SaveAs_JPEG_Height=headdata.SaveAs_JPEG_Height.get();
				//融合数据-------------------------------------------
				irdata.Mix_IR_Zoom=(float) (headdata.Mix_IR_Zoom.get()/100.0);
				irdata.Mix_Visible_Zoom=(float) (headdata.Mix_Visible_Zoom.get()/100.0);
				irdata.Mix_IR_Hor_Offset=headdata.Mix_IR_Hor_Offset.get();
				irdata.Mix_IR_Ver_Offset=headdata.Mix_IR_Ver_Offset.get();
				irdata.Mix_Visible_Hor_Offset=headdata.Mix_Visible_Hor_Offset.get();
				irdata.Mix_Visible_Ver_Offset=headdata.Mix_Visible_Ver_Offset.get();
				//用户保留-------------------------------------------
				irdata.reserved=headdata.reserved.get();
				// Moving past the header leaves nowdatanum at the first byte after it.
				nowdatanum += headdata.size();
				headdata=null;
				return irdata;
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}
	
	public boolean isBaseTemp() {
		return baseTemp;
	}

	public void setBaseTemp(boolean baseTemp) {
		this.baseTemp = baseTemp;
	}
	public Ir_data_obj getIRBaseData(){
		return irdata;
	}
	public int getUserLevel() {
		return userLevel;
	}
	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}
	public int getUserSpan() {
		return userSpan;
	}
	public void setUserSpan(int userSpan) {
		this.userSpan = userSpan;
	}
	public void DefaulLevelSpan() {
		// Resets both user values to 0.
		userLevel=0;
		userSpan=0;
	}
	// byte[] to int 辅助函数
	private int toInt(byte[] b) {
		// Builds a big-endian int from four bytes; the masks stop sign extension, so {0, 0, 1,
		// (byte)0xFF} gives 511 rather than -1.
		int x = (b[0] << 24) & 0xFF000000;
		x = x | ((b[1] << 16) & 0xFF0000);
		x = x | ((b[2] << 8) & 0xFF00);
		x = x | (b[3] & 0xFF);
		return x;
	}
	
	// 读取文件所有内容到byte[]数组中
	private byte[] ReadFileBytes(File file) {
		// Reads in 1 KB chunks; if opening or reading fails, it logs the error and returns null.
		byte[] output = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int i = 0;
			while ((i = fis.read(b)) != -1) {
				bos.write(b, 0, i);
			}
			fis.close();
			bos.close();
			output = bos.toByteArray();
		} catch (Exception e) {
			Log.e("====>Irimage_data", "读取文件错误：" + e.getMessage());
		}
		return output;
	}
	/**
	 * 获得IR文件路径名
	 */
	public String getIRFilePath(){
		// Null until loadImage has been called with an existing file.
		return filePath;
	}
	
	/**
	 * 获得IR文件名
	 * return 返回IR文件名
	 */
	public String getIRFileName(){
		// Returns the part after the last '/', or the whole path when there is none, because
		// lastIndexOf gives -1; filePath must already be set.
		return filePath.substring(filePath.lastIndexOf("/")+1);
	}
}
