/*
 * A single-point measurement shape: one position, a hit test against a circle of radius recsize,
 * and a one-element point list. getBytes and setBytes map the position, lock state and temperature
 * settings to and from an IR_Point_Struct record. Only the average temperature and its show flag
 * are stored as the point's reading.
 */
package com.norribex.ir.edit.view;

import android.graphics.Path;
import android.graphics.PointF;

import com.norribex.ir.file.image.struct.IR_Point_Struct;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 点
 * 
 */
public class IRPointObj extends IRDrawBaseObj {
	private float pointX; // 点x坐标位置
	private float pointY; // 点y坐标位置
	private IR_Point_Struct pintstruct;

	public IRPointObj() {
		type = IRObjType.Point;
		pintstruct = new IR_Point_Struct();
	}

	/**
	 * Lets the same point behaviour serve under another IRObjType.
	 */
	public IRPointObj(IRObjType ctype) {
		type = ctype;
		pintstruct = new IR_Point_Struct();
	}
	
	public void setPoint(float pointX, float pointY) {
		this.pointX = pointX;
		this.pointY = pointY;
	}

	public float getPointX() {
		return pointX;
	}

	public void setPointX(float pointX) {
		this.pointX = pointX;
	}

	public float getPointY() {
		return pointY;
	}

	public void setPointY(float pointY) {
		this.pointY = pointY;
	}

	/** 鼠标按下X座标,用于移动对象*/
	private float mouthDownx;
	/** 鼠标按下Y座标,用于移动对象*/
	private float mouthDowny;
	public float getMouthDownx() {
		return mouthDownx;
	}

	public float getMouthDowny() {
		return mouthDowny;
	}

	@Override
	public boolean isContainsPoint(int x, int y) {
		boolean result = false;
		// The position is captured on every test so a drag can offset from where the point was
		// when touched.
		mouthDownx = pointX;
		mouthDowny = pointY;
		Path path = new Path();
		path.addCircle(pointX, pointY, recsize, Path.Direction.CW);
		
		if (isContainsPoint(path, x, y)) {
			result = true;
			// A point has no separate handles, so a hit always means moving the whole shape.
			_pointRect = PointRect.Move;
		} else {
			result = false;
			_pointRect = PointRect.None;
		}
		
		super.isContainsPoint(x, y);
		return result;
	}

	
	@Override
	public List<PointF> getAllPoint() {
		if (allpoint == null) {
			allpoint = new ArrayList<PointF>();
		}
		allpoint.clear();
		// A new PointF is made on every call, so points returned earlier are not changed later.
		allpoint.add(new PointF(pointX,pointY));
		return super.getAllPoint();
	}
	@Override
	public byte[] getBytes() {
		if (objbyte == null)
			objbyte = new byte[10];
		pintstruct.ID.set(index);
		// Positions are saved with officeX and officeY added.
		pintstruct.Lock.set((byte) (this.isLock() ? 1 : 0));
		pintstruct.PointX.set(pointX + officeX);
		pintstruct.PointY.set(pointY + officeY);
		
		Ir_Temp_obj tempobj = this.getTempobj();
		
		// The point's temperature and its show flag come from the average temperature fields of
		// the temperature object.
		pintstruct.ShowPoint.set((byte) (tempobj.isShowAvgTemp() ? 1 : 0));
		pintstruct.Temp.set(tempobj.getAvgTemp());
		
		pintstruct.Eess.set(tempobj.getEess());
		pintstruct.Dist.set(tempobj.getDist());
		pintstruct.Offset.set(tempobj.getOffset());

		ByteBuffer buff = pintstruct.ANStruct();
		buff.position(0);
		objbyte = IR_UserData_tools.bufftoByte(buff);
		return super.getBytes();
	}

	public int getByteSize() {
		return pintstruct.size();
	}

	@Override
	public void setBytes(byte[] bytes) {
		pintstruct.UnStruct(bytes);
		index = pintstruct.ID.get();
		// Only a stored 1 means locked; any other value unlocks.
		this.setLock((pintstruct.Lock.get() == 1) ? true : false);
		pointX = pintstruct.PointX.get();
		pointY = pintstruct.PointY.get();
		
		Ir_Temp_obj tempobj = this.getTempobj();
		tempobj.setAvgTemp(pintstruct.Temp.get());	
		tempobj.setShowAvg(pintstruct.ShowPoint.get() == 1);
		tempobj.setEess((int) pintstruct.Eess.get());
		tempobj.setDist(pintstruct.Dist.get());
		tempobj.setOffset((int) pintstruct.Offset.get());
		
		super.setBytes(bytes);
	}

}
