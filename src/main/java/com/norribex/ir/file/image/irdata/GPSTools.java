/*
 * Writes GPS coordinates into a file's EXIF tags and reads them back as decimal degrees.
 * SaveGPSInfo turns each coordinate into a degrees/minutes/seconds rational string with
 * gpsInfoConvert, saves the tags, returns the file's bytes and then deletes the file. ReadGpsInfo
 * parses the stored rationals with convertToDegree.
 */
package com.norribex.ir.file.image.irdata;

import android.location.Location;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GPSTools {
	/**
	 * Returns null when the file is missing, the location is null or EXIF I/O fails; on success
	 * the file on disk is removed after its bytes are read.
	 */
	public static byte[] SaveGPSInfo(String filePath,Location loction){
		byte[] input =null;
		File file = new File(filePath);
		if (file.exists()&&loction!=null) {
			try {
				double latValue=loction.getLatitude();
		        double lonValue=loction.getLongitude();
				ExifInterface exif;
				exif = new ExifInterface(filePath);
				exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsInfoConvert(latValue));
		        // Only strictly positive values get N or E, so exactly 0 is written as S or W.
		        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latValue>0?"N":"S");
		        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsInfoConvert(lonValue));
		        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lonValue>0?"E":"W");
		        exif.saveAttributes();
				input=ReadFileBytes(file);
				// The bytes are already in memory, so the file on disk is removed only after they
				// are read.
				file.delete();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return input;
	}
	
	
	// 读取文件所有内容到byte[]数组中
	public static byte[] ReadFileBytes(File file) {
		// Returns null on any exception instead of throwing.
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
		}
		return output;
	}
	
	
	public static String ReadGpsInfo(String filePath){
		String gspStr=null;
		File file = new File(filePath);
		if (file.exists()) {
			try {
				ExifInterface exif = new ExifInterface(filePath);
		 
	            String strLatValue = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
			    float u= Float.valueOf(convertToDegree(strLatValue));

			    String strLongValue = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
			    float k= Float.valueOf(convertToDegree(strLongValue));
			    // Missing tags parse to 0, so a file with no GPS data yields "--"; the result is
			    // null when the file does not exist or EXIF reading fails.
			    if (u==0&&k==0) {
			    	gspStr="--";
				}else{
					gspStr=u+","+k;
				}
				return gspStr;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return gspStr;
	}
	
	/**
	 * 传入的格式为00/10,00/10,00/1000000
	 */
	 private static Float convertToDegree(String stringDMS){
	      Float result = 0.0f;
	      // Null or empty input gives 0; otherwise each part is numerator over denominator, so
	      // "10/1,30/1,36/1" gives 10 + 30/60 + 36/3600 = 10.51.
	      if(stringDMS!=null && !stringDMS.equals("")){
	           String[] DMS = stringDMS.split(",", 3);
	     	      
	           String[] stringD = DMS[0].split("/", 2);
	           Double D0 = new Double(stringD[0]);
	           Double D1 = new Double(stringD[1]);
	           Double FloatD = D0/D1;

	           String[] stringM = DMS[1].split("/", 2);
	           Double M0 = new Double(stringM[0]);
	           Double M1 = new Double(stringM[1]);
	           Double FloatM = M0/M1;

	           String[] stringS = DMS[2].split("/", 2);
	           Double S0 = new Double(stringS[0]);
	           Double S1 = new Double(stringS[1]);
	           Double FloatS = S0/S1;

	           result = new Float(FloatD + (FloatM/60) + (FloatS/3600));
	      }
	      return result;
	 }

	 private static String gpsInfoConvert(double gpsInfo){
	      // The absolute value is used because the hemisphere goes into the separate reference
	      // tags; for 12.5 the degree and minute fields are 12 and 30, giving "12/1,30/1,0/1".
	      String dms = Location.convert(Math.abs(gpsInfo), Location.FORMAT_SECONDS);

	      String[] splits = dms.split(":");
	      	   // The fraction follows a dot or, under some locales, a comma.
	      	   String[] secnds = (splits[2]).split("[.,]");
	      	   String seconds;
	      	   // The fraction of the seconds is dropped, and the whole seconds field is kept only
	      	   // when splitting yields no parts.
	      	   if(secnds.length==0){
	      		   seconds = splits[2];
	      	   }else{
	      	        seconds = secnds[0];
	      	   }
	      return (splits[0] + "/1," + splits[1] + "/1," + seconds + "/1");
	 }
}
