package com.ir.file.image.irdata;

import com.norribex.ir.ble.BleIrSDK;
import com.norribex.ir.file.image.struct.File_Para_t;
import com.norribex.ir.file.image.struct.IR_Header_t;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the IR meter's native library, which can't be had. A handle keeps an open .ir
 * file; temperatures are linear in AD between the smallest and largest AD of the image, which
 * map to the header's Min_Temp and Max_Temp (tenths of a degree, offset by 100).
 */
public class NativeIR {

	private static final Map<Integer, Object[]> open = new HashMap<>();
	private static int lastHandle;

	public int FPGA_open(String irPath) {
		LinkedHashMap<Integer, byte[]> blocks = BleIrSDK.ReadBlocks(irPath);
		if (blocks == null || !blocks.containsKey(0)) {
			return 0;
		}
		byte[] block0 = blocks.get(0);
		File_Para_t para = new File_Para_t();
		para.UnStruct(blocks.get(-1), 0);
		int end = Math.min(block0.length, BleIrSDK.HEADER_AD_OFFSET + para.IR_Width.get() * para.IR_Height.get() * 2);
		int min = Integer.MAX_VALUE, max = 0;
		for (int i = BleIrSDK.HEADER_AD_OFFSET; i + 1 < end; i += 2) {
			int ad = (block0[i] & 0xff) | ((block0[i + 1] & 0xff) << 8);
			min = Math.min(min, ad);
			max = Math.max(max, ad);
		}
		IR_Header_t header = new IR_Header_t();
		header.UnStruct(block0.length < header.size() ? java.util.Arrays.copyOf(block0, header.size()) : block0, 0);
		float[] line = { min, max, header.Min_Temp.get() / 10f - 100f, header.Max_Temp.get() / 10f - 100f };
		synchronized (open) {
			open.put(++lastHandle, new Object[] { blocks, line });
			return lastHandle;
		}
	}

	public int FPGA_close(int h) {
		synchronized (open) {
			return open.remove(h) != null ? 1 : 0;
		}
	}

	private float[] line(int h) {
		synchronized (open) {
			return open.containsKey(h) ? (float[]) open.get(h)[1] : new float[4];
		}
	}

	public float getSpotTemp(int h, int ad) {
		float[] l = line(h);
		return l[1] == l[0] ? l[2] : l[2] + (ad - l[0]) * (l[3] - l[2]) / (l[1] - l[0]);
	}

	public int getAD(int h, float tempC) {
		float[] l = line(h);
		return l[3] == l[2] ? (int) l[0] : Math.round(l[0] + (tempC - l[2]) * (l[1] - l[0]) / (l[3] - l[2]));
	}

	/** Writes the open file to outPath with a new visible JPEG (unless it is the 1-byte placeholder) and user block. */
	@SuppressWarnings("unchecked")
	public int saveas(int h, String outPath, byte[] jpeg, int jpegLen, byte[] superExif, int exifLen) {
		LinkedHashMap<Integer, byte[]> blocks;
		synchronized (open) {
			if (!open.containsKey(h)) {
				return 0;
			}
			blocks = new LinkedHashMap<>((LinkedHashMap<Integer, byte[]>) open.get(h)[0]);
		}
		if (jpegLen > 1) {
			blocks.put(4, java.util.Arrays.copyOf(jpeg, jpegLen));
		}
		blocks.put(6, java.util.Arrays.copyOf(superExif, exifLen));
		return BleIrSDK.WriteBlocks(outPath, blocks) ? 1 : 0;
	}
}
