/*
 * Models a rectangle by two opposite corners that may be in either order; isContainsPoint
 * hit-tests a touch against the four corner circles and then the interior, and records the chosen
 * handle in the inherited _pointRect. getRect and getAllPoint put the corners in order before use;
 * getAllPoint also lists every point inside at a step of 1 for the base class. getBytes and
 * setBytes move the corners, lock state, index and the temperature settings from getTempobj to and
 * from an IR_Rect_Struct.
 */
package com.norribex.ir.edit.view;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.norribex.ir.file.image.struct.IR_Rect_Struct;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class IRRectObj extends IRDrawBaseObj
{
	private IR_Rect_Struct recobj;
	private float left;
	private float top;
	private float right;
	private float bottom;
	private float mouthDwonleft;
	private float mouthDwontop;
	private float mouthDwonright;
	private float mouthDwonbottom;
	/**
	 * Pool of PointF objects that getAllPoint reuses by index, so later calls allocate only when
	 * the rectangle holds more points than before; the pool only grows.
	 */
	private List<PointF> listpoint;

	public IRRectObj()
	{
		type = IRObjType.Rect;
		this.recobj = new IR_Rect_Struct();
		listpoint = new ArrayList<PointF>();
	}
	public IRRectObj(IRObjType type)
	{
		this.type = type;
		this.recobj = new IR_Rect_Struct();
		listpoint = new ArrayList<PointF>();
	}
	public void setRect(float left, float top, float right, float bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		// Marks the (right, bottom) corner as the active handle, the same corner isContainsPoint
		// reports as Point4.
		_pointRect = PointRect.Point4;
	}

	public float getLeft()
	{
		return left;
	}

	public void setLeft(float left)
	{
		this.left = left;
	}

	public float getTop()
	{
		return top;
	}

	public void setTop(float top)
	{
		this.top = top;
	}

	public float getRight()
	{
		return right;
	}

	public void setRight(float right)
	{
		this.right = right;
	}

	public float getBottom()
	{
		return bottom;
	}

	public void setBottom(float bottom)
	{
		this.bottom = bottom;
	}
	
	/**
	 * Math.abs keeps the size positive for corners in either order; left 50 and right 20 give 30.
	 */
	public float getWidth()
	{
		return Math.abs(left - right);
	}
	
	public float getHight()
	{
		return Math.abs(top - bottom);
	}
	
	/**
	 * Truncates each edge to int, then swaps so left <= right and top <= bottom; left 30.7 and
	 * right 10.2 give left 10 and right 30.
	 */
	public RectF getRect(){
		int nleft = (int) left;
		int ntop = (int) top;
		int nright = (int) right;
		int nbuttom = (int) bottom;
		if (left > right) {
			nleft = (int) right;
			nright = (int) left;
		} 
		if (top > bottom) {
			ntop = (int) bottom;
			nbuttom = (int) top;
		} 
		return new RectF(nleft, ntop, nright, nbuttom);
	}
	
	
	
	public float getMouthDwonleft() {
		return mouthDwonleft;
	}

	public float getMouthDwontop() {
		return mouthDwontop;
	}

	public float getMouthDwonright() {
		return mouthDwonright;
	}

	public float getMouthDwonbottom() {
		return mouthDwonbottom;
	}

	/**
	 * Tests circles of radius recsize around (left,top), (right,top), (left,bottom) and
	 * (right,bottom) in that order, and the first hit wins; a point inside two overlapping circles
	 * picks the earlier corner.
	 */
	@Override
	public boolean isContainsPoint(int x, int y)
	{
		// Copies the edges as they are at touch time; the getters expose these copies, which stay
		// fixed while the live edges change during a drag.
		this.mouthDwonleft = this.left;
		this.mouthDwontop = this.top;
		this.mouthDwonright = this.right;
		this.mouthDwonbottom = this.bottom;
		boolean flag = false;
		Path path1 = new Path();
		path1.addCircle(left, top, this.recsize, Path.Direction.CW);
		if(this.isContainsPoint(path1, x, y))
		{
			this._pointRect = PointRect.Point1;
			flag = true;
		}
		else 
		{
			Path path2 = new Path();
			path2.addCircle(right, top, this.recsize, Path.Direction.CW);
			if(this.isContainsPoint(path2, x, y))
			{
				this._pointRect = PointRect.Point2;
				flag = true;
			}
			else 
			{
				Path path3 = new Path();
				path3.addCircle(left, bottom, this.recsize, Path.Direction.CW);
				if(this.isContainsPoint(path3, x, y))
				{
					this._pointRect = PointRect.Point3;
					flag = true;
				}
				else 
				{
					Path path4 = new Path();
					path4.addCircle(right, bottom, this.recsize, Path.Direction.CW);
					if(this.isContainsPoint(path4, x, y))
					{
						this._pointRect = PointRect.Point4;
						flag = true;
					}
					else 
					{
						Path ObjPath = new Path();
						ObjPath.moveTo(mouthDwonleft, mouthDwontop);
						ObjPath.lineTo(mouthDwonright, mouthDwontop);
						ObjPath.lineTo(mouthDwonright, mouthDwonbottom);
						ObjPath.lineTo(mouthDwonleft, mouthDwonbottom);
						ObjPath.close();
						if(this.isContainsPoint(ObjPath, x, y))
						{
							flag = true;
							this._pointRect = PointRect.Move;
						}
						else 
						{
							this._pointRect = PointRect.None;
						}
					}
				}
			}
		}
		// The base class is notified on hits and misses alike, and its result is not used.
		super.isContainsPoint(x, y);
		return flag;
	}
	
	
	@Override
	public List<PointF> getAllPoint() {
		if(this.allpoint == null)
		{
			this.allpoint = new ArrayList<PointF>();
		}
		this.allpoint.clear();
		float nleft = this.left;
		float ntop = this.top;
		float nright = this.right;
		float nbuttom = this.bottom;
		if (left > right) {
			nleft = this.right;
			nright = this.left;
		} 
		if (top > bottom) {
			ntop = this.bottom;
			nbuttom = this.top;
		} 
		// Both ends are inclusive and values keep the fractional start; top 0 to bottom 1 by left
		// 0 to right 2 gives 2 rows of 3 points, 6 in all, and a left of 0.5 with right 2 gives x
		// = 0.5 and 1.5.
		float step = 1;
	    int length = 0;
	    for (float j = ntop; j <= nbuttom;j +=step) {
			for (float i = nleft; i <= nright;i +=step) {
				PointF point = null;
				if(this.listpoint.size() > length)
				{
					point=  this.listpoint.get(length);
				}
				else
				{
					point = new PointF();
					this.listpoint.add(point);
				}
				point.x = i;
				point.y = j;
				this.allpoint.add(point);
				length +=1;
			}
		}
		return super.getAllPoint();
	}
	
	/**
	 * Builds a four-sided path around the segment from start to end, offset on each side by
	 * recsize along an angle derived from atan2 of the segment.
	 */
	private Path lineToRect(int newstartX, int newstartY, int newendX, int newendY)
	{
		Path path = new Path();
		int with = newendX - newstartX;
		int hight = newendY - newstartY;
		double tana = Math.atan2(hight, with);
		double sx = this.recsize * Math.cos(1 - tana);
		double sy = this.recsize * Math.sin(1 - tana);
		int x1 = (int) (newstartX - sx);
		int y1 = (int) (newstartY + sy);

		int x2 = (int) (newstartX + sx);
		int y2 = (int) (newstartY - sy);

		int x3 = (int) (newendX - sx);
		int y3 = (int) (newendY + sy);

		int x4 = (int) (newendX + sx);
		int y4 = (int) (newendY - sy);
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x4, y4);
		path.lineTo(x3, y3);
		path.close();
		return path;

	}

	@Override
	public byte[] getBytes()
	{
		if (this.objbyte == null)
		{
			this.objbyte = new byte[10];
		}
		this.recobj.ID.set(this.index);
		this.recobj.Lock.set(isLock() ? 1 : 0);
		// Stored coordinates include the officeX and officeY offsets; setBytes reads them back as
		// they are.
		this.recobj.Left.set(this.left +this.officeX);
		this.recobj.Top.set(this.top + this.officeY);
		this.recobj.Right.set(this.right + this.officeX);
		this.recobj.Bottom.set(this.bottom + this.officeY);
		Ir_Temp_obj tempobj = this.getTempobj();
		// Flags are written as byte 1 or 0, and setBytes treats only 1 as true.
		this.recobj.ShowMax.set((byte) (tempobj.isShowMaxTemp() ? 1 : 0));
		this.recobj.ShowMin.set((byte) (tempobj.isShowMinTemp() ? 1 : 0));
		this.recobj.ShowAvg.set((byte) (tempobj.isShowAvgTemp() ? 1 : 0));
		this.recobj.ShowMark.set((byte) (tempobj.isShowMark() ? 1 : 0));
		this.recobj.MaxTemp.set(tempobj.getMaxTemp());
		this.recobj.MinTemp.set(tempobj.getMinTemp());
		this.recobj.AvgTemp.set(tempobj.getAvgTemp());
		this.recobj.Eess.set(tempobj.getEess());
		this.recobj.Dist.set(tempobj.getDist());
		this.recobj.Offset.set(tempobj.getOffset());
		ByteBuffer buff = this.recobj.ANStruct();
		((Buffer) buff).position(0);
		this.objbyte = IR_UserData_tools.bufftoByte(buff);
		return super.getBytes();
	}

	public int getByteSize()
	{
		return this.recobj.size();
	}

	@Override
	public void setBytes(byte[] bytes)
	{
		// UnStruct must fill recobj first, since every following line reads its fields.
		this.recobj.UnStruct(bytes);
		this.index = recobj.ID.get();
		this.setLock(this.recobj.Lock.get() == 1);
		this.left = this.recobj.Left.get();
		this.top = this.recobj.Top.get();
		this.right = this.recobj.Right.get();
		this.bottom = this.recobj.Bottom.get();
		Ir_Temp_obj tempobj = this.getTempobj();
		tempobj.setShowMaxTemp(this.recobj.ShowMax.get() == 1);
		tempobj.setShowMinTemp(this.recobj.ShowMin.get() == 1);
		tempobj.setShowAvg(this.recobj.ShowAvg.get() == 1);
		tempobj.setShowMark(this.recobj.ShowMark.get() == 1);
		tempobj.setMaxTemp(this.recobj.MaxTemp.get());
		tempobj.setMinTemp(this.recobj.MinTemp.get());
		tempobj.setAvgTemp(this.recobj.AvgTemp.get());
		// Eess and Offset are narrowed to int for the temperature object.
		tempobj.setEess((int) this.recobj.Eess.get());
		tempobj.setDist(this.recobj.Dist.get());
		tempobj.setOffset((int) this.recobj.Offset.get());
		super.setBytes(bytes);
	}

}
