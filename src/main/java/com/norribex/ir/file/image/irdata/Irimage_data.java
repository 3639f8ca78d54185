/*
 * Reads a thermal image file into the shared irdata object, renders its raw AD samples as
 * false-color bitmaps, looks up temperatures at points and regions, and writes the file back with
 * a visible image attached. loadImage must run first: it gets the bytes from the base loader,
 * opens a native handle in irdata.fileHandle, and walks the block table to fill irdata.
 * Temperature lookups and saving go through that handle. The first AdToBmp render copies every
 * pixel's AD value into irdata.adList, and the point, region and global temperature queries read
 * that list, so they depend on a render having happened. CloseImage releases the handle and the
 * bitmaps.
 */
package com.norribex.ir.file.image.irdata;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;

import com.norribex.ir.ble.BleIrSDK;
import com.norribex.ir.edit.view.IRDrawBaseObj;
import com.norribex.ir.edit.view.Ir_Temp_obj;
import com.norribex.ir.file.image.report.IrImageShare;
import com.norribex.ir.file.image.struct.IR_Header_t;
import com.norribex.ir.file.image.struct.Type_Data_t;
import com.norribex.irmultimeter.MultimeterBase;
import com.ir.file.image.irdata.NativeIR;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Builds on Base_Irimage_data, which supplies irdata, imagebytes, nowdatanum, filePath, userLevel
 * and userSpan; those fields are used here but not declared.
 */
public class Irimage_data extends Base_Irimage_data {

	/**
	 * Created by a successful loadImage; AddPhoto, PossLevelSpan and Save call it without a null
	 * check, so they need a loaded file.
	 */
	private NativeIR irnative;
	/**
	 * Palette index of the last AdToBmp render; PossLevelSpan renders with it again, and byteToBmp
	 * leaves it unchanged.
	 */
	private int colortype;
	// Whether irdata.iRimage is the IR image that AdToBmp drew, not a byteToBmp one.
	private boolean iRimageFromAd;
	/**
	 * These global values are written only at the end of each AdToBmp render and stay at zero
	 * until the first one.
	 */
	private float globalCenter;
	private float globalMaxTemp;
	private float globalMinTemp;
	private int globalMaxTempAD;
	private int globalMinTempAD;
	private int globalCenterAD;
	/**
	 * Byte offset in imagebytes of the first AD sample, set from the IR block's pointer while
	 * loading.
	 */
	private int irStartIndex = 0;
	/**
	 * The getters hand out these same PointF instances, which each render updates in place, so a
	 * caller holding one sees later renders.
	 */
	private PointF globalMaxPoint = new PointF();
	private PointF globalMinPoint = new PointF();
	private PointF globalCenterPoint = new PointF();


	/**
	 * Returns irdata when the base loader succeeds, otherwise null.
	 */
	@Override
	public Ir_data_obj loadImage(String fileFullPath) {
		irdata.userByres = null;
		Ir_data_obj data = null;
		// A handle that is still open is closed first; CloseImage also recycles the previous
		// file's bitmaps.
		if(irdata.fileHandle != 0){
			this.CloseImage();
		}
		if (super.loadImage(fileFullPath) != null) {
			// 先調用父類取得imagbytes
			// 將文件打開
			irnative = new NativeIR();
			irdata.fileHandle = irnative.FPGA_open(fileFullPath);	
			// One Type_Data_t is reused for every entry. Each entry is read at nowdatanum and the
			// cursor then moves by the entry's size, so the entries must lie back to back.
			Type_Data_t typedata = new Type_Data_t();// 每個模塊類型，長度，位置
			// 依照有幾個模塊循環
			for (int i = 0; i < irdata.typeNum; i++) {
				// 將每個模塊解析出來存入TypeData內
				typedata.UnStruct(imagebytes, nowdatanum);
				// 讀取位置往後移
				nowdatanum += typedata.size();
				
				switch (typedata.type.get()) {
				case 0: // 紅外圖像數據塊
					IR_Header_t IR_head = new IR_Header_t();
					// 紅外AD數據位於1792字節的頭部之後
					irStartIndex = typedata.pointer.get() + 1792;
					IR_head.UnStruct(imagebytes, typedata.pointer.get());
					irdata.irHeader = IR_head;
					
					short tempRangetype = irdata.irHeader.Temp_Range.get();
					// Any Temp_Range other than 0 or 1 leaves minRange and maxRange as they were.
					switch (tempRangetype) {
					case 0://-20~150
						irdata.minRange = -20;
						irdata.maxRange = 150;
						break;
					case 1://0~400
						irdata.minRange = 0;
						irdata.maxRange = 400;
						break;
					}
					break;
				case 1: // 語音資料塊
					irdata.audioFile = getBytesArr(imagebytes,
							typedata.pointer.get(), typedata.length.get());
					break;
				case 3: // 用戶數據塊
					irdata.userstr = userdata(imagebytes,
							typedata.pointer.get(), typedata.length.get());
					break;
				case 4: // 可見光图像
					// A zero-length image block is skipped, and visibleImage keeps whatever it
					// held before.
					if (typedata.length.get() > 0) {
						irdata.visibleImage = DealVisibleLightImage(imagebytes,
								typedata.pointer.get(), typedata.length.get());
					}
					break;
				case 6: // 用戶征象
					irdata.userByres = getBytesArr(imagebytes,
							typedata.pointer.get(), typedata.length.get());
					break;
				case 7: // 万用表数据
					byte[] mulDatabyte = getBytesArr(imagebytes,
							typedata.pointer.get(), typedata.length.get());
					irdata.mulData = new MultimeterBase(mulDatabyte);
					break;
				case 8: // 照片图像
					if (typedata.length.get() > 0) {
						irdata.photoBmp = DealVisibleLightImage(imagebytes, typedata.pointer.get(),
								typedata.length.get());
					}
					break;
				}
			}
			return irdata;
		}
		return data;
	}

	public boolean AddPhoto(Bitmap bmp ){
		// The native handle is closed while BleIrSDK.AddPhoto writes to filePath, then reopened so
		// that later native calls have a valid handle. On success the old photo is recycled and
		// the caller's bitmap now belongs to irdata.
		irnative.FPGA_close(irdata.fileHandle);
		boolean repb = BleIrSDK.AddPhoto(filePath, Bitmap2Bytes(bmp));
		if(repb){
			if(irdata.photoBmp != null && !irdata.photoBmp.isRecycled()){
				irdata.photoBmp.recycle();
			}
			irdata.photoBmp = bmp;
		}
		
		irdata.fileHandle = irnative.FPGA_open(filePath);	
		return repb;
	}
	/*
	 * 解析IR常規数据為Int
	 */
	private int[] IRData(byte[] alldata, int startNum, int len) {

		// Each group of four bytes becomes one value, and the 0xffff mask keeps only its low 16
		// bits; leftover bytes are ignored, so len 10 gives two values.
		int[] resvered = new int[len / 4];
		for (int i = 0; i < len / 4; i++) {
			int tempad = (((alldata[i * 4 + startNum]) << 24)
					| (alldata[i * 4 + startNum+1] << 16)
					| (alldata[i * 4 + startNum + 2]<<8) | (alldata[i * 4
					+ startNum + 3]))&0xffff;
			resvered[i] = tempad;
		}
		return resvered;
	}

	private boolean isRangeInside(byte[] data, int startnum, int len) {
		// Compares against data.length - len instead of adding startnum + len, so large inputs
		// cannot overflow: with length 100, start 90 passes for len 10 but fails for len 11.
		return data != null && startnum >= 0 && len >= 0
				&& startnum <= data.length - len;
	}

	private byte[] getBytesArr(byte[] imagbyte, int startnum, int len) {
		// A block whose range falls outside the buffer yields an empty array rather than an
		// exception.
		if (!isRangeInside(imagbyte, startnum, len)) {
			return new byte[0];
		}
		byte[] tempfile = new byte[len];
		for (int i = 0; i < tempfile.length; i++) {
			tempfile[i] = imagbyte[startnum + i];
		}
		return tempfile;
	}

	private String userdata(byte[] data, int startnum, int len) {
		if (!isRangeInside(data, startnum, len)) {
			return "";
		}
		byte[] tempbyte = new byte[len];
		for (int i = 0; i < len; i++) {
			tempbyte[i] = data[startnum + i];
		}
		// Out-of-range blocks give "", and the text ends at the first zero byte.
		return bytetoAscii(tempbyte);
	}

	private Bitmap DealVisibleLightImage(byte[] imagbyte, int startnum, int len) {
		Bitmap bitmap = null;
		try {
			// Undecodable data gives null, either returned by BitmapFactory or left after the
			// caught exception.
			bitmap = BitmapFactory.decodeByteArray(imagbyte, startnum, len);
		} catch (Exception e) {
		}
		return bitmap;
	}

	// 設定等級
	public Bitmap PossLevelSpan(float MaxTemp, float MinTemp) {
		// Converts both temperatures to AD through the native handle. For example, AD 3000 for
		// MaxTemp and 2000 for MinTemp give level 2000 and span 1000. These are kept in userLevel
		// and userSpan, which the one-argument AdToBmp prefers later.
		int span = irnative.getAD(irdata.fileHandle, MaxTemp);
		int level = irnative.getAD(irdata.fileHandle, MinTemp);
		span = span - level;
		userLevel = level;
		userSpan = span;
		Bitmap bitmap = AdToBmp(colortype, level, span);
		return bitmap;
	}

	/*
	 * 將addata 轉為IRbitmap 由需要請自自行參閱colorData以取得不同顏色色盤
	 */
	public Bitmap AdToBmp(int colortpye) {
		// Returns the cached bitmap only when it is the IR image and the palette is unchanged.
		// PossLevelSpan goes straight to the three-argument overload, so a new level or span is
		// always re-rendered.
		if(iRimageFromAd && colortype == colortpye && irdata.iRimage != null && !irdata.iRimage.isRecycled()){
			return irdata.iRimage;
		}
		
		int level = irdata.irHeader.FPGA_Level.get();
		int span = irdata.irHeader.FPGA_Span.get();

		// The user values replace the header's only when both are non-zero, so a user level of
		// exactly 0 falls back to the header.
		if (userLevel != 0 && userSpan != 0) {
			level = userLevel;
			span = userSpan;
		}

		return AdToBmp(colortpye, level, span);
	}
	
	public int getColorIndex(){
		return colortype;
	}
	
	/**
	 * Needs irdata.irHeader, otherwise returns null. Each call recycles the previous
	 * irdata.iRimage, so a caller still holding the old bitmap ends up with a recycled one.
	 */
	private Bitmap AdToBmp(int colortpye,int level,int span){
		if (irdata.irHeader != null) {
			long time1 = System.currentTimeMillis();
			if (irdata.iRimage != null && !irdata.iRimage.isRecycled()) {
				irdata.iRimage.recycle(); // 若是已經產生過圖片要先回收
			}
			Bitmap bitmap;
			bitmap = Bitmap.createBitmap(irdata.IR_Width, irdata.IR_Height,
					Bitmap.Config.ARGB_4444);

			int R;
			int G;
			int B;
			int A = 255;
			int[][] selectcolortpye = ColorData.gettColorData(colortpye);
			int irindex = irStartIndex;
										
			// 將列表中的AD轉換為colordata後存入colorarr 供後成圖片
			int inerx = 0;
			int maxad = 0;
			// Starts above any 16-bit sample, so the first pixel always becomes the minimum.
			int minad = 99999999;
			int maxpointx = 0;
			int maxpointy = 0;
			int minpointx = 0;
			int minpointy = 0;
			int ad = 0;
			int[] colorarr = new int[irdata.IR_Height * irdata.IR_Width];
			for (int i = 0; i < irdata.IR_Height; i++) {
				for (int j = 0; j < irdata.IR_Width; j++) {
					// irdata.adList works as a cache: the first render appends each pixel's
					// little-endian sample read from imagebytes, and later renders read the list
					// instead. Samples beyond the buffer are stored as 0.
					if (irdata.adList.size() <= inerx) {
						ad =0;
						if(irindex >= 0 && irindex+2<=imagebytes.length){
							ad = getShort(imagebytes, irindex);
						}
						irdata.adList.add(ad);	
					} else {
						ad = irdata.adList.get(inerx);
					}
					inerx++;
					irindex += 2;
					// Strict comparisons keep the first pixel in row order when several share the
					// extreme value.
					if (ad > maxad) {
						maxad = ad;
						maxpointx = j;
						maxpointy = i;
					}
					if (ad < minad) {
						minad = ad;
						minpointx = j;
						minpointy = i;
					}
					// With level 2000 and span 1000, an AD of 2500 gives 127.5, which truncates to
					// 127. With span 0 the double division gives infinity, which clamps to 255 or
					// 0, or NaN, which casts to 0.
					int colorindex = (int) ((ad - level) * 255.0 / span);
					if (colorindex > 255) {
						colorindex = 255;
					}
					if (colorindex < 0) {
						colorindex = 0;
					}
					R = selectcolortpye[colorindex][0];
					G = selectcolortpye[colorindex][1];
					B = selectcolortpye[colorindex][2];
					int color = Color.argb(A, R, G, B);
					colorarr[j + i * irdata.IR_Width] = color;
				}
			}
			globalMaxTempAD = maxad;
			globalMinTempAD = minad;
			globalMaxTemp = AdToTemp(maxad);
			globalMinTemp = AdToTemp(minad);
			// Computed after the loop because getPointAD reads adList, which the loop has just
			// filled.
			globalCenter = getPointTemp(irdata.IR_Width/2,irdata.IR_Height/2);
			globalCenterAD = getPointAD(irdata.IR_Width/2,irdata.IR_Height/2);
			globalMaxPoint.x = maxpointx;
			globalMaxPoint.y = maxpointy;
			globalMinPoint.x = minpointx;
			globalMinPoint.y = minpointy;
			globalCenterPoint.x = irdata.IR_Width/2;
			globalCenterPoint.y = irdata.IR_Height/2;
			bitmap.setPixels(colorarr, 0, irdata.IR_Width, 0, 0,
					irdata.IR_Width, irdata.IR_Height);
			long time2 = System.currentTimeMillis();
			long tc = time2 - time1;
			irdata.iRimage = bitmap;
			// These two values let the one-argument AdToBmp return this bitmap while the palette
			// is unchanged.
			colortype = colortpye;
			iRimageFromAd = true;
			return bitmap;
		}
		return null;
	}
	
	/**
	 * Renders an external buffer of little-endian 16-bit samples at w by h with the same palette
	 * mapping; it does not touch adList or the global values.
	 */
	public Bitmap byteToBmp(byte[] data,int w,int h,int colortpye,int level,int span){
		long time1 = System.currentTimeMillis();
		if (irdata.iRimage != null && !irdata.iRimage.isRecycled()) {
			irdata.iRimage.recycle(); // 若是已經產生過圖片要先回收
		}
		Bitmap bitmap;

		int maxad = 0;
		int minad = 99999999;
		// When both are 0 the range comes from the buffer's positive samples only, so zeros are
		// ignored: samples spanning 1000 to 3000 give level 1000 and span 2000.
		if(level == 0 && span == 0){
			// 未指定level與span時以數據中的最大最小AD計算
			for (int i = 0; i < data.length; i += 2) {
				int ad;
					ad = getShort(data,i);
				if(ad >0 && (ad > maxad)){
					maxad = ad;
				}
				if(ad >0 && (ad < minad)){
					minad = ad;
				}
			}
			level = minad;
			span = maxad-minad;
		}
		
		bitmap = Bitmap.createBitmap(w, h,
				Bitmap.Config.ARGB_4444);
		int R;
		int G;
		int B;
		int A = 255;
		int[][] selectcolortpye = ColorData.gettColorData(colortpye);
		int irindex = 0;
									
		// 將列表中的AD轉換為colordata後存入colorarr 供後成圖片
		int inerx = 0;
		int ad = 0;
		int[] colorarr = new int[w* h];
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
					ad =0;
					// Pixels past the end of data render as AD 0.
					if(irindex+2<=data.length){
						ad = getShort(data,irindex);
					}
				inerx++;
				irindex += 2;
				if (ad > maxad) {
					maxad = ad;
				}
				if (ad < minad) {
					minad = ad;
				}
				int colorindex = (int) ((ad - level) * 255.0 / span);
				if (colorindex > 255) {
					colorindex = 255;
				}
				if (colorindex < 0) {
					colorindex = 0;
				}
				R = selectcolortpye[colorindex][0];
				G = selectcolortpye[colorindex][1];
				B = selectcolortpye[colorindex][2];
				int color = Color.argb(A, R, G, B);
				colorarr[j + i * w] = color;
			}
		}

		bitmap.setPixels(colorarr, 0, w, 0, 0,
				w, h);
		long time2 = System.currentTimeMillis();
		long tc = time2 - time1;
		irdata.iRimage = bitmap;
		// Marks the bitmap as not from AdToBmp, so the cached-bitmap shortcut there is skipped.
		iRimageFromAd = false;
		return bitmap;
	}
	
	private int getShort(byte[] b, int index) {
		// Little-endian unsigned: bytes 0x34, 0x12 give 0x1234, which is 4660.
		return ((b[index+1] << 8) & 0xff00) | (b[index] & 0xff);
	}

	// 將byte轉為字串，遇到0即結束
	private String bytetoAscii(byte[] data) {
		String strr = "";
		for (int i = 0; i < data.length; i++) {
			// Each byte is widened with its sign, so only bytes 0 to 127 map to the matching ASCII
			// characters.
			char ch = (char) data[i];
			if (data[i] == 0) {
				break;
			}
			strr += ch;
		}
		return strr;
	}
	
	public int Save(Bitmap visiblebmp, byte[] superexifbyte, int mcType, Location location) {
		return Save(visiblebmp, superexifbyte, mcType, location, this.filePath);
	}
	
    /**
     *
     * @param visiblebmp 可見圖像
     * @param superexifbyte superEXIF 數據
     * @param mcType 圖像類型
     * @param location 地理資訊
     * @return 是否儲存成功 (1 成功　，0 失敗)
	 */
	public int Save(Bitmap visiblebmp, byte[] superexifbyte, int mcType, Location location,String filepath) {
		// Stays 0 when the encoded image is empty; otherwise it is whatever the native saveas
		// returns.
		int writestate = 0;
		if (visiblebmp != null) {

			int setWidth;
			int setHeight;
			// Types other than 0 and 3 take the loaded visible image's size. Type 0 or 3 uses the
			// SaveAs_JPEG size when it is neither 0 nor 65535, and falls back to the image size
			// otherwise.
			if (mcType != 0 && mcType != 3) {
				setWidth = irdata.visibleImage.getWidth();
				setHeight = irdata.visibleImage.getHeight();
			} else if (irdata.SaveAs_JPEG_Width != 0
					&& irdata.SaveAs_JPEG_Height != 0
					&& irdata.SaveAs_JPEG_Width != 65535
					&& irdata.SaveAs_JPEG_Height != 65535) {
				setWidth = irdata.SaveAs_JPEG_Width;
				setHeight = irdata.SaveAs_JPEG_Height;
			} else {
				// 一般圖片
				setWidth = irdata.image_Width;
				setHeight = irdata.image_Height;
				// The image size is fitted to the IR aspect ratio using the smaller scale: a
				// 640x500 image with a 160x120 IR gives scales 4 and 4.17, so the result is
				// 640x480.
				double widthP = setWidth * 1.0 / irdata.IR_Width;
				double heightp = setHeight * 1.0 / irdata.IR_Height;
				if (widthP != heightp) {
					double setp = Math.min(widthP, heightp);
					setWidth = (int) (irdata.IR_Width * setp);
					setHeight = (int) (irdata.IR_Height * setp);
				}

				// These checks run after the aspect fit: 80x80 becomes 640x640, and a 32x31 IR
				// becomes 640x620.
				if (setWidth == 80 && setHeight == 80) {
					setWidth = setWidth * 8;
					setHeight = setHeight * 8;
				} else if (irdata.IR_Width == 32 && irdata.IR_Height == 31) {
					setWidth = irdata.IR_Width * 20;
					setHeight = irdata.IR_Height * 20;
				}
			}

			// Applies to every branch, so 160x120 becomes 480x360; 0x0 stays 0x0 here and is then
			// set to 480x480 below.
			if (setWidth < 480) {
				setWidth *= 3;
				setHeight *= 3;
			}

			if (setWidth == 0 && setHeight == 0) {
				setWidth = 480;
				setHeight = 480;
			}

			Bitmap setbp;
			try {
				setbp = Bitmap.createScaledBitmap(visiblebmp, setWidth,
						setHeight, true);
			} catch (Exception e) {
				setbp = visiblebmp;
			}

			byte[] visiblebmpba;
			if(location != null ){
				// The temporary file name comes from the loaded file's filePath, not from the
				// filepath argument.
				String gpspsth = filePath+"a";
				try {
					// 转成byte数组并存储
					IrImageShare.saveFile(setbp, gpspsth);
					visiblebmpba = GPSTools.SaveGPSInfo(gpspsth, location);
				} catch (IOException e ) {
					visiblebmpba = Bitmap2Bytes(setbp); 
				}
			}else{
				visiblebmpba = Bitmap2Bytes(setbp);
			}
			
			if (visiblebmpba.length > 0) {

				if (superexifbyte != null) {
					writestate = irnative.saveas(irdata.fileHandle,
							filepath, visiblebmpba,
							visiblebmpba.length, superexifbyte,
							superexifbyte.length);
				} else {
					writestate = irnative.saveas(irdata.fileHandle,
							filepath, visiblebmpba,
							visiblebmpba.length, new byte[0], 0);
				}

			}
			// Both the caller's bitmap and the scaled copy are recycled, so callers must not use
			// visiblebmp after saving. The isRecycled checks avoid recycling twice when setbp is
			// visiblebmp itself.
			if(!visiblebmp.isRecycled()){
				visiblebmp.recycle();
			}
			if(setbp != null && !setbp.isRecycled()){
				setbp.recycle();
			}

		} else {
			if (superexifbyte != null) {
				// With no visible image, a one-byte zero array of length 1 is passed as the image
				// data.
				writestate = irnative.saveas(irdata.fileHandle,
						filepath, new byte[1], 1, superexifbyte,
						superexifbyte.length);
			} else {
				writestate = irnative.saveas(irdata.fileHandle,
						filepath, new byte[1], 1,
						new byte[0], 0);
			}
		}
		return writestate;
	}
	

	public int Save(Bitmap visiblebmp, int mcType) {
		// Goes through the three-argument Save to the full version with no location and the loaded
		// filePath.
		return Save(visiblebmp, null, mcType);
	}
	
	/**
	 *
	 * @param visiblebmp 可見圖像
	 * @param superexifbyte superEXIF 數據
	 * @param mcType 圖像類型
	 * @return 是否儲存成功 (1 成功　，0 失敗)
	 */
	public int Save(Bitmap visiblebmp, byte[] superexifbyte, int mcType) {
		return Save(visiblebmp, superexifbyte, mcType, null, this.filePath);
	}
	
	public int Save(Bitmap visiblebmp, byte[] superexifbyte, int mcType,String filepath) {
		return Save(visiblebmp, superexifbyte, mcType, null, filepath);
	}
	
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 100; the same encoding is used for added photos and saved visible
		// images.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
	
	private File getFileFromBytes(byte[] b, String outputFile) {
		File ret = null;
		BufferedOutputStream stream = null;
		try {
			// The File is returned even when the write fails, because it is created before
			// writing.
			ret = new File(outputFile);
			FileOutputStream fstream = new FileOutputStream(ret);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	// 取得指定點溫度 位置b為y長 a為X長
	public float getPointTemp(int a, int b) {
		// An AD of 0, as for pixels missing from the file, gives 0 without asking the native
		// library.
		int ad = getPointAD(a, b);
		float Temp = 0;
		if (ad != 0) {
			Temp = AdToTemp(ad);
		}
		return Temp;
	}
	
	private int getPointAD(int a, int b) {
		int ad = 0;
		if (irdata.adList != null) {
			// Coordinates are clamped to the image edge: on a 160x120 IR, (200, -5) reads pixel
			// (159, 0), which is index 159.
			if (b >= irdata.IR_Height) {
				b = irdata.IR_Height - 1;
			} else if (b < 0) {
				b = 0;
			}
			if (a >= irdata.IR_Width) {
				a = irdata.IR_Width - 1;
			} else if (a < 0) {
				a = 0;
			}
			int x = a;
			int y = b;
			int index = x + (y * irdata.IR_Width);
			// adList must already hold this index, which an AdToBmp render guarantees.
			ad = irdata.adList.get(index);
		}
		return ad;
	}
	
	// 取得AD的溫度
	private float AdToTemp(int ad) {
		float temp = 0;

		// Returns 0 when no file is open or the AD is not positive.
		if (irdata.fileHandle != 0 && ad > 0) {
			temp = irnative.getSpotTemp(irdata.fileHandle, ad);
		}
		return temp;
	}
	
	/*
	 * 取得點圖上的最高最低與平均溫度
	 */
	public void getRectTemp(IRDrawBaseObj obj) {
		int maxad = -900000;
		int minad = 900000;
		PointF maxtemppoint = null;
		PointF mintemppoint = null;
		long ADCout = 0;
		// Reads every point of the drawn object, clamped to the image, and stores the max, min and
		// average temperatures and ADs in its Ir_Temp_obj, creating one if it is missing.
		List<PointF> listpoint = obj.getAllPoint();
		Ir_Temp_obj TempObj = obj.getTempobj();
		if (TempObj == null) {
			TempObj = new Ir_Temp_obj();
			obj.setTempobj(TempObj);
		}

		for (PointF point : listpoint) {
			int x = (int) point.x;
			int y = (int) point.y;

			if (y >= irdata.IR_Height) {
				y = irdata.IR_Height-1;
			} else if (y < 0) {
				y = 0;
			}

			if (x >= irdata.IR_Width) {
				x = irdata.IR_Width - 1;
			} else if (x < 0) {
				x = 0;
			}
			// 取得AD範圍內最大與最小值
			int tempadint = x + (y * irdata.IR_Width);
			int tempad = 0;
			// Points beyond the loaded AD samples count as AD 0, which is included in the average.
			if(irdata.adList.size()>tempadint){
				tempad =irdata.adList.get(tempadint);
			}
			
			if (tempad > maxad) {
				maxad = tempad;
				// The original, unclamped PointF is kept as the max or min location.
				maxtemppoint = point;
			}
			if (tempad < minad) {
				minad = tempad;
				mintemppoint = point;
			}
			ADCout += tempad;
		}

		// With no points the average is 0.0 divided by 0, a NaN that casts to 0, and maxad and
		// minad keep their starting values of -900000 and 900000.
		int avgad = (int) (ADCout * 1.0 / listpoint.size());

		// Nothing is stored unless a file is open.
		if (irdata.fileHandle != 0) {
			float[] IR_temp = { AdToTemp(maxad), AdToTemp(minad),
					AdToTemp(avgad) };
			TempObj.setMaxTemp(IR_temp[0]);
			TempObj.setMinTemp(IR_temp[1]);
			TempObj.setAvgTemp(IR_temp[2]);

			TempObj.setMaxTempAD(maxad);
			TempObj.setMinTempAD(minad);
			TempObj.setAvgTempAD(avgad);

			TempObj.setMaxTempPoint(maxtemppoint);
			TempObj.setMinTempPoint(mintemppoint);

			TempObj.setEess(irdata.irHeader.Emiss.get());
			TempObj.setDist(irdata.irHeader.Dist.get());
		}
	}

	// 回傳最高溫的攝氏溫度
	public float getMaxTemp() {
		// The header stores tenths of a degree offset by 100: a raw value of 1250 gives 125.0 -
		// 100 = 25.0.
		float temp = (float) (irdata.irHeader.Max_Temp.get() / 10.0 - 100.0);
		return temp;
	}

	// 回傳最低溫的攝氏溫度
	public float getMinTemp() {
		float temp = (float) (irdata.irHeader.Min_Temp.get() / 10.0 - 100.0);
		return temp;
	}
	
	/**
	 * The global getters report the most recent AdToBmp render, not the byteToBmp buffer.
	 */
	public float getGlobalMaxTemp(){
		return globalMaxTemp;
	}
	public PointF getGlobalMaxPoint(){
		return globalMaxPoint;
	}
	
	public float getGlobalMinTemp(){
		return globalMinTemp;
	}
	
	public PointF getGlobalMinPoint(){
		return globalMinPoint;
	}
	
	public float getGlobalCenterTemp(){
		return globalCenter;
	}
	public PointF getGlobalCenterPoint(){
		return globalCenterPoint;
	}
	public int getGlobalMaxTempAD(){
		return globalMaxTempAD;
	}
	public int getGlobalMinTempAD(){
		return globalMinTempAD;
	}
	public int getGlobalCenterAD(){
		return globalCenterAD;
	}

	public int CloseImage() {
		int close = -1;
		// Returns -1 when nothing is open. A close also recycles the IR, visible and photo
		// bitmaps, but leaves adList as it is.
		if (irnative != null && irdata.fileHandle != 0) {
			close = irnative.FPGA_close(irdata.fileHandle);
			// The handle is closed; 0 marks that nothing is open.
			irdata.fileHandle = 0;

			if (irdata != null) {

				if (irdata.iRimage != null && !irdata.iRimage.isRecycled()) {
					irdata.iRimage.recycle();
				}
				if (irdata.visibleImage != null
						&& !irdata.visibleImage.isRecycled()) {
					irdata.visibleImage.recycle();
				}
				if (irdata.photoBmp != null
						&& !irdata.photoBmp.isRecycled()) {
					irdata.photoBmp.recycle();
				}
			}
		}
		return close;
	}

}
