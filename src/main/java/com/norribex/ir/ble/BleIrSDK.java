/*
 * Keeps the meter's calibration in static fields. Init sets them, and Release clears only the
 * configuration bytes. Save turns that calibration into block 0 and the File_Para_t record, then
 * hands both to WriteBlocks, which lays the file out. AddPhoto reads a file back through
 * ReadBlocks, puts in block 8 and rewrites the file. Init must run before Save, because the width,
 * height, emissivity and AD-to-temperature line all come from its arrays.
 */
package com.norribex.ir.ble;

import android.content.Context;

import com.norribex.ir.edit.view.IR_UserData_tools;
import com.norribex.ir.file.image.struct.File_Para_t;
import com.norribex.ir.file.image.struct.IR_Header_t;
import com.norribex.ir.file.image.struct.Type_Data_t;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Turns an IR meter's frames into .ir files, in the form Base_Irimage_data and Irimage_data read:
 * the blocks, then File_Para_t, one Type_Data_t a block, and the File_Para_t offset in the last
 * four bytes (little-endian). Block 0 is IR_Header_t with the AD values (16-bit little-endian, one a
 * pixel) 1792 bytes after its start; 4 is the visible JPEG, 6 the user data, 7 the multimeter
 * reading, 8 the photo.
 *
 * The calibration comes from the meter's IRConfig reply (IR width and height, 16-bit
 * little-endian, then the show type and the emissivity in hundredths) and its IRH and IRL replies
 * (an AD value and its temperature in tenths of a degree, both 16-bit little-endian): the
 * temperature is linear in AD between those two points.
 */
public class BleIrSDK {

	/**
	 * Where the AD values start inside block 0; block 0 is at least this plus w*h*2 bytes long.
	 */
	public static final int HEADER_AD_OFFSET = 1792;

	/**
	 * The IRConfig bytes, always at least six long, so the reads at offsets 0 to 5 stay in bounds.
	 */
	private static byte[] base = new byte[6];
	/**
	 * The two calibration points; they stay zero until Init runs.
	 */
	private static int highAD, lowAD;
	private static float highTemp, lowTemp;

	public static void Init(Context context, byte[] baseByte, byte[] hByte, byte[] lByte) {
		// A reply shorter than six bytes is padded with zeros.
		base = Arrays.copyOf(baseByte, Math.max(6, baseByte.length));
		highAD = u16(hByte, 0);
		// The cast reads the temperature as signed, so 0xFFF6 gives -10 / 10 = -1.0 degrees.
		highTemp = (short) u16(hByte, 2) / 10f;
		lowAD = u16(lByte, 0);
		lowTemp = (short) u16(lByte, 2) / 10f;
	}

	public static void Release() {
		// Only the configuration is reset; the AD points and temperatures from the last Init
		// remain.
		base = new byte[6];
	}

	/** 1 when the meter shows a multimeter reading beside the image. */
	public static int MeterShowType() {
		return base[4] & 0xff;
	}

	public static int IRWidth() {
		// Bytes 0 and 1 of the IRConfig reply, little-endian.
		return u16(base, 0);
	}

	public static int IRHight() {
		// Bytes 2 and 3 of the IRConfig reply, little-endian.
		return u16(base, 2);
	}

	private static float temp(int ad) {
		// Straight line through (lowAD, lowTemp) and (highAD, highTemp): with low 1000 at 20.0 and
		// high 3000 at 100.0, AD 2000 gives 20 + 1000 * 80 / 2000 = 60.0. When the two AD points
		// are equal, lowTemp is returned, so there is no division by zero.
		return highAD == lowAD ? lowTemp : lowTemp + (ad - lowAD) * (highTemp - lowTemp) / (highAD - lowAD);
	}

	/**
	 * Writes the image that the meter sent: realData is its IRReal reply (the seconds since 1970
	 * in the four bytes that end five before its end), irAD the AD values, mulData the last
	 * multimeter reading or null.
	 */
	public static boolean Save(String path, byte[] realData, byte[] irAD, byte[] mulData) {
		int w = IRWidth(), h = IRHight();
		int maxAD = 0, minAD = Integer.MAX_VALUE;
		// Scans only pixels that were both sent and expected; with no pixels, maxAD stays 0 and
		// minAD stays Integer.MAX_VALUE.
		for (int i = 0; i + 1 < Math.min(irAD.length, w * h * 2); i += 2) {
			int ad = u16(irAD, i);
			maxAD = Math.max(maxAD, ad);
			minAD = Math.min(minAD, ad);
		}
		// At least one IR_Header_t long, so the header fields fit even when w*h is small.
		byte[] block0 = new byte[Math.max(new IR_Header_t().size(), HEADER_AD_OFFSET + w * h * 2)];
		// The AD values go after the header area; pixels not sent stay zero.
		System.arraycopy(irAD, 0, block0, HEADER_AD_OFFSET, Math.min(irAD.length, w * h * 2));
		IR_Header_t header = new IR_Header_t();
		// Binds the header to block0, so each set below writes straight into those bytes.
		header.UnStruct(block0, 0);
		// Byte 5 of IRConfig, the emissivity in hundredths.
		header.Emiss.set((short) (base[5] & 0xff));
		// Temperatures are stored offset by 100 and in tenths: 25.3 degrees is written as (25.3 +
		// 100) * 10 = 1253.
		header.Max_Temp.set(Math.round((temp(maxAD) + 100) * 10));
		header.Min_Temp.set(Math.round((temp(minAD) + 100) * 10));
		// Marks the high range when the hottest pixel is above 150 degrees.
		header.Temp_Range.set((short) (temp(maxAD) > 150 ? 1 : 0));
		// Level and span are the raw AD window; span is at least 1, so a flat image still has a
		// width.
		header.FPGA_Level.set(minAD);
		header.FPGA_Span.set(Math.max(1, maxAD - minAD));

		long seconds = 0;
		// The four bytes are read big-endian, each shifted in from the top, so 00 00 00 3C gives
		// 60 seconds; without them the current time is used.
		if (realData != null && realData.length >= 9) {
			for (int i = realData.length - 9; i < realData.length - 5; i++) {
				seconds = (seconds << 8) | (realData[i] & 0xff);
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		// Written in GMT, so the same seconds give the same text on every device.
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		byte[] para = new byte[new File_Para_t().size()];
		File_Para_t fileHeader = new File_Para_t();
		fileHeader.UnStruct(para, 0);
		fileHeader.Flag.set("IR");
		fileHeader.Save_Time.set(format.format(new Date(seconds > 0 ? seconds * 1000 : System.currentTimeMillis())));
		// Image and IR sizes are both the sensor size, and both zooms are 100; Save writes no
		// visible block 4.
		fileHeader.Image_Width.set(w);
		fileHeader.Image_Height.set(h);
		fileHeader.IR_Width.set(w);
		fileHeader.IR_Height.set(h);
		fileHeader.Mix_IR_Zoom.set(100);
		fileHeader.Mix_Visible_Zoom.set(100);

		// Insertion order is file order; -1 holds the File_Para_t bytes, which WriteBlocks writes
		// after the blocks, not as one of them.
		LinkedHashMap<Integer, byte[]> blocks = new LinkedHashMap<>();
		blocks.put(-1, para);
		blocks.put(0, block0);
		if (mulData != null) {
			blocks.put(7, mulData);
		}
		return WriteBlocks(path, blocks);
	}

	/** Adds or replaces the photo block of an .ir file. */
	public static boolean AddPhoto(String irPath, byte[] jpeg) {
		LinkedHashMap<Integer, byte[]> blocks = ReadBlocks(irPath);
		if (blocks == null) {
			return false;
		}
		// Putting an existing key keeps its place in the LinkedHashMap, so a replaced photo stays
		// where it was; a new photo goes last.
		blocks.put(8, jpeg);
		return WriteBlocks(irPath, blocks);
	}

	/** The blocks of an .ir file by type, in file order, with the File_Para_t bytes under -1; null if unreadable. */
	public static LinkedHashMap<Integer, byte[]> ReadBlocks(String path) {
		try {
			byte[] file = Files.readAllBytes(new File(path).toPath());
			// The last four bytes, little-endian, locate File_Para_t: bytes 10 02 00 00 give 0x210
			// = 528.
			int pointer = ((file[file.length - 1] & 0xff) << 24) | ((file[file.length - 2] & 0xff) << 16)
					| ((file[file.length - 3] & 0xff) << 8) | (file[file.length - 4] & 0xff);
			File_Para_t para = new File_Para_t();
			para.UnStruct(file, pointer);
			LinkedHashMap<Integer, byte[]> blocks = new LinkedHashMap<>();
			blocks.put(-1, Arrays.copyOfRange(file, pointer, pointer + para.size()));
			// The Type_Data_t table follows File_Para_t directly, one entry a block.
			int at = pointer + para.size();
			for (int i = 0; i < para.TypeNum.get(); i++) {
				Type_Data_t type = new Type_Data_t();
				type.UnStruct(file, at);
				at += type.size();
				// Each entry gives a block's type, start and length; a repeated type keeps the
				// later bytes but the first place in the map.
				blocks.put(type.type.get(), Arrays.copyOfRange(file, type.pointer.get(),
						type.pointer.get() + type.length.get()));
			}
			return blocks;
		} catch (Exception e) {
			// Any read or bounds failure, a file shorter than four bytes included, gives null.
			return null;
		}
	}

	public static boolean WriteBlocks(String path, LinkedHashMap<Integer, byte[]> blocks) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		for (Map.Entry<Integer, byte[]> block : blocks.entrySet()) {
			// Negative keys are not blocks; the -1 bytes are written later as the record.
			if (block.getKey() < 0) {
				continue;
			}
			Type_Data_t type = new Type_Data_t();
			type.type.set(block.getKey());
			// Each block's pointer is its offset in out, which is also its offset in the file.
			type.pointer.set(out.size());
			type.length.set(block.getValue().length);
			table.write(IR_UserData_tools.bufftoByte(type.ANStruct()), 0, type.size());
			out.write(block.getValue(), 0, block.getValue().length);
		}
		// File_Para_t starts right after the last block; this is also the value written at the
		// end.
		int pointer = out.size();
		// Requires a -1 entry, since its bytes are the record that gets patched and written.
		byte[] para = blocks.get(-1).clone();
		File_Para_t fileHeader = new File_Para_t();
		fileHeader.UnStruct(para, 0);
		// The -1 entry is not counted as a block.
		fileHeader.TypeNum.set(blocks.size() - 1);
		// Total length: blocks, record, table and the 4-byte pointer, e.g. 5000 + 200 + 30 + 4 =
		// 5234.
		fileHeader.Length.set(pointer + para.length + table.size() + 4L);
		out.write(para, 0, para.length);
		out.write(table.toByteArray(), 0, table.size());
		// Little-endian, matching what ReadBlocks decodes.
		out.write(new byte[] { (byte) pointer, (byte) (pointer >> 8), (byte) (pointer >> 16), (byte) (pointer >> 24) }, 0, 4);
		try (FileOutputStream file = new FileOutputStream(path)) {
			file.write(out.toByteArray());
			return true;
		} catch (Exception e) {
			// Any failure to open or write the file returns false.
			return false;
		}
	}

	private static int u16(byte[] b, int i) {
		// Little-endian: bytes 34 12 give 0x1234.
		return (b[i] & 0xff) | ((b[i + 1] & 0xff) << 8);
	}
}
