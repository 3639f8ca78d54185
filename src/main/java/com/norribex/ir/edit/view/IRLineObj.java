/*
 * A straight-line measurement shape defined by two end points. isContainsPoint tests a touch
 * against the two end circles and a band along the line. It records whether a drag should move one
 * end or the whole line, and snapshots the coordinates in the mouthDown fields. getAllPoint lists
 * one point per pixel step along the line. getBytes and setBytes copy the line, lock state and
 * temperature settings to and from an IR_Line_Struct record.
 */
package com.norribex.ir.edit.view;

import android.graphics.Path;
import android.graphics.PointF;

import com.norribex.ir.file.image.struct.IR_Line_Struct;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 线
 * 
 */
public class IRLineObj extends IRDrawBaseObj {
	private float startX; // 开始x坐标
	private float startY; // 开始y坐标
	private float endX; // 结束x坐标位置
	private float endY; // 结束y坐标位置
	
	/**
	 * Pool of PointF objects reused by getAllPoint, so a call only allocates when the line is
	 * longer than before. allpoint holds these same objects, so points returned earlier change on
	 * the next call.
	 */
	private List<PointF> listpoint;
	private IR_Line_Struct lineobj;

	public IRLineObj() {
		type = IRObjType.Line;
		lineobj = new IR_Line_Struct();
		listpoint = new ArrayList<>();
	}

	public void setLine(float startX, float startY, float endX, float endY) {
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		// Makes the end point the active handle.
		_pointRect = PointRect.Point2;
	}
	
	public float getStartX() {
		return startX;
	}

	public void setStartX(float startX) {
		this.startX = startX;
	}

	public float getStartY() {
		return startY;
	}

	public void setStartY(float startY) {
		this.startY = startY;
	}

	public float getEndX() {
		return endX;
	}

	public void setEndX(float endX) {
		this.endX = endX;
	}

	public float getEndY() {
		return endY;
	}

	public void setEndY(float endY) {
		this.endY = endY;
	}

	/** 鼠标按下X座标,用于移动对象*/
	private float mouthDownStartX;
	/** 鼠标按下Y座标,用于移动对象*/
	private float mouthDownStartY;
	/** 鼠标按下X座标,用于移动对象*/
	private float mouthDownEndX;
	/** 鼠标按下Y座标,用于移动对象*/
	private float mouthDownEndY;

	public float getMouthDownStartX() {
		return mouthDownStartX;
	}

	public float getMouthDownStartY() {
		return mouthDownStartY;
	}

	public float getMouthDownEndX() {
		return mouthDownEndX;
	}

	public float getMouthDownEndY() {
		return mouthDownEndY;
	}

	@Override
	public boolean isContainsPoint(int x, int y) {
		// Positions are captured on every test, so a later drag can offset from where the shape
		// was when touched.
		mouthDownStartX = startX;
		mouthDownStartY = startY;
		mouthDownEndX = this.endX;
		mouthDownEndY = this.endY;
		float newstartX = startX;
		float newstartY = startY;
		float newendX = this.endX;
		float newendY = this.endY;
		boolean result = false;
		
		// Checks run in order: start circle, end circle, then the band. When the circles overlap,
		// the start point wins.
		Path path = new Path();
		path.addCircle(startX, startY, recsize, Path.Direction.CW);
		
		if (isContainsPoint(path, x, y)) {
			result = true;
			_pointRect = PointRect.Point1;
		} else {
			path = new Path();
			path.addCircle(newendX, newendY, recsize, Path.Direction.CW);
			
			if (isContainsPoint(path, x, y)) {
				result = true;
				_pointRect = PointRect.Point2;
			} else {
				Path ObjPath = new Path();
				path = lineToRect(newstartX, newstartY, newendX, newendY);
				ObjPath.addPath(path);
				if (isContainsPoint(ObjPath, x, y)) {
					result = true;
					_pointRect = PointRect.Move;
				} else {
					result = false;
					_pointRect = PointRect.None;
				}
			}
		}
		// The base class is told about every test, hit or not.
		super.isContainsPoint(x, y);
		
		return result;
	}

	@Override
	public List<PointF> getAllPoint() {
		if (allpoint == null) {
			allpoint = new ArrayList<PointF>();
		}
		allpoint.clear();

		float x1 = startX;
		float y1 = startY;
		float x2 = endX;
		float y2 = endY;

		PointF pintf;
		float i;
		double k;
		int g = 0;
		float pot_y;
		// Steps one unit along the axis with the larger span and interpolates the other
		// coordinate. For example, (0,0) to (4,2) steps x from 0 to 4 with slope 0.5, giving five
		// points with y 0, 0.5, 1, 1.5 and 2. A vertical or zero-length line takes the else branch
		// with k = 0.
		if (Math.abs(x2 - x1) > Math.abs(y2 - y1)) {// 横向跨度较大时按x步进
			if((x2-x1)==0)
				k = 0;
			else
				k = (double) (y2 - y1) / (x2 - x1);
			float max = Math.min(x1, x2);// 取小的值
			float min = Math.max(x1, x2);// 取大的值
			// Starts at the smaller coordinate and steps by 1 while not past the larger one. With
			// x from 0.5 to 3.2 this gives 0.5, 1.5 and 2.5, so a fractional far end is not
			// reached exactly.
			for (i = max; i <= min; i += 1) {
				pot_y = (float) ((i - x1) * k + y1);
				if (listpoint.size() > g)
					pintf = listpoint.get(g);
				else {
					pintf = new PointF();
					listpoint.add(pintf);
				}
				pintf.x = i;
				pintf.y = pot_y;
				allpoint.add(pintf);
				g = g + 1;
			}
		} else {
			if((y2-y1)==0)
				k = 0;
			else
				k = (double) (x2 - x1) / (y2 - y1);
			float max = Math.min(y1, y2);// 取小的值
			float min = Math.max(y1, y2);// 取大的值
			for (i = max; i <= min; i += 1) {
				float pot_x = (float) ((i - y1) * k + x1);
				if (listpoint.size() > g)
					pintf = listpoint.get(g);
				else {
					pintf = new PointF();
					listpoint.add(pintf);
				}
				pintf.x = pot_x;
				pintf.y = i;
				allpoint.add(pintf);
				g = g + 1;
			}
		}

		return super.getAllPoint();
	}

	/**
	 * Both ends are shifted by the same vector (a1, -a2) and its opposite. The vector's length is
	 * recsize, and its direction comes from the line angle given by atan2. The corners, truncated
	 * to int, are joined start, start, end, end so the outline does not cross itself.
	 */
	private Path lineToRect(float newstartX, float newstartY, float newendX,
			float newendY) {
		Path path = new Path();
		float with = newendX - newstartX;
		float hight = newendY - newstartY;
		double tana = Math.atan2((double) hight, (double) with);

		double a1 = recsize * Math.cos(1 - tana);
		double a2 = recsize * Math.sin(1 - tana);

		int x1 = (int) (newstartX - a1);
		int y1 = (int) (newstartY + a2);

		int x2 = (int) (newstartX + a1);
		int y2 = (int) (newstartY - a2);

		int x3 = (int) (newendX - a1);
		int y3 = (int) (newendY + a2);

		int x4 = (int) (newendX + a1);
		int y4 = (int) (newendY - a2);

		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x4, y4);
		path.lineTo(x3, y3);
		path.close();

		return path;
	}
	@Override
	public byte[] getBytes() {
		// The placeholder array is only there so objbyte is non-null; it is replaced below by the
		// serialized record.
		if (objbyte == null)
			objbyte = new byte[10];
		lineobj.ID.set(index);
		lineobj.Lock.set(this.isLock() ? 1 : 0);
		// Stored coordinates are the shape coordinates plus officeX and officeY. setBytes reads
		// them back unchanged.
		lineobj.StartPointX.set(startX + officeX);
		lineobj.StartPointY.set(startY + officeY);
		lineobj.EndPointX.set(endX + officeX);
		lineobj.EndPointY.set(endY + officeY);
		
		Ir_Temp_obj tempobj = this.getTempobj();
		lineobj.ShowMax.set((byte) (tempobj.isShowMaxTemp() ? 1 : 0));
		lineobj.ShowMin.set((byte) (tempobj.isShowMinTemp() ? 1 : 0));
		lineobj.ShowAvg.set((byte) (tempobj.isShowAvgTemp() ? 1 : 0));
		lineobj.ShowMark.set((byte) (tempobj.isShowMark() ? 1 : 0));
		
		lineobj.MaxTemp.set(tempobj.getMaxTemp());
		lineobj.MinTemp.set(tempobj.getMinTemp());
		lineobj.AvgTemp.set(tempobj.getAvgTemp());
		
		lineobj.Eess.set(tempobj.getEess());
		lineobj.Dist.set(tempobj.getDist());
		lineobj.Offset.set(tempobj.getOffset());

		ByteBuffer buff = lineobj.ANStruct();
		// Rewinds the buffer so the conversion reads the record from its first byte.
		buff.position(0);
		objbyte = IR_UserData_tools.bufftoByte(buff);
		return	super.getBytes();
	}

	public int getByteSize() {
		return lineobj.size();
	}

	@Override
	public void setBytes(byte[] bytes) {
		// Every flag is read as true only when its stored value is exactly 1. Emissivity and
		// offset are cast to int.
		lineobj.UnStruct(bytes);
		index = lineobj.ID.get();
		this.setLock(lineobj.Lock.get() == 1);
		
		startX = lineobj.StartPointX.get();
		startY = lineobj.StartPointY.get();
		endX = lineobj.EndPointX.get();
		endY = lineobj.EndPointY.get();
		
		Ir_Temp_obj tempobj = this.getTempobj();
		
		tempobj.setShowMaxTemp(lineobj.ShowMax.get() == 1);
		tempobj.setShowMinTemp(lineobj.ShowMin.get() == 1);
		tempobj.setShowAvg(lineobj.ShowAvg.get() == 1);
		tempobj.setShowMark(lineobj.ShowMark.get() == 1);
		
		tempobj.setMaxTemp(lineobj.MaxTemp.get());
		tempobj.setMinTemp(lineobj.MinTemp.get());
		tempobj.setAvgTemp(lineobj.AvgTemp.get());
		
		tempobj.setEess((int) lineobj.Eess.get());
		tempobj.setDist(lineobj.Dist.get());
		tempobj.setOffset((int) lineobj.Offset.get());
		
		super.setBytes(bytes);
	}

}
