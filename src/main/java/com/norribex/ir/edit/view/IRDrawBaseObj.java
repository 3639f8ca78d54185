/*
 * Base record for a shape marked on an IR image, holding its type, index, name, lock flag, remark,
 * serialised bytes, offsets and a temperature object. The constructor creates that temperature
 * object with empty max and min points. getPointForPath samples a Path into allpoint, keeping one
 * entry each time the path crosses into a new integer pixel. isContainsPoint(Path, x, y) hit-tests
 * a point against a path through a Region, while the int-only overload returns false here. Names
 * come from the type plus index: getDrawName builds one fresh each call, getName caches one
 * lazily, and setName overwrites the cache.
 */
package com.norribex.ir.edit.view;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * 画图对象的标记.
 *
 */
public class IRDrawBaseObj {

    /**
     * getName and setName call type.toString(), so type must be set before either of them is
     * called.
     */
    protected IRObjType type;

    protected int index;

    protected List<PointF> allpoint;

    protected PointRect _pointRect;

    private int key;

    private Ir_Temp_obj tempobj;

    /**
     * 全局界面 left X
     */
    protected float officeX;

    /**
     * 全局界面 left Y
     */
    protected float officeY;

    protected float recsize = 4;

    protected byte[] objbyte;

    private String remark;

    private boolean lock;

    public float getRecsize() {
        return recsize;
    }

    public void setRecsize(float recsize) {
        this.recsize = recsize;
    }

    private String name;

    /**
     * Max and min points start as PointF(0,0), so they can be read before any temperatures are
     * stored.
     */
    public IRDrawBaseObj() {

        tempobj = new Ir_Temp_obj();
        tempobj.setMaxTempPoint(new PointF());
        tempobj.setMinTempPoint(new PointF());
    }

    /**
     * 名字
     */
    public String getDrawName(){
        // A Line with index 2 gives "L2", while a null type or any type not listed gives an empty
        // string; unlike getName, nothing is cached.
        String dname = "";
        if(type!=null){
            switch (type) {
                case Point:
                    dname="P" + index;
                    break;
                case Line:
                    dname="L" + index;
                    break;
                case Rect:
                    dname="R" + index;
                    break;
                case Global:
                    dname="G";
                    break;
                case Center:
                    dname="S";
                    break;
                default:
                    break;
            }
        }
        return dname;
    }

    public float getOfficeX() {
        return officeX;
    }

    public void setOfficeX(float officeX) {
        this.officeX = officeX;
    }

    public float getOfficeY() {
        return officeY;
    }

    public void setOfficeY(float officeY) {
        this.officeY = officeY;
    }

    public IRObjType getType() {
        return type;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public Ir_Temp_obj getTempobj() {
        return tempobj;
    }

    public void setTempobj(Ir_Temp_obj tempobj) {
        this.tempobj = tempobj;
    }

    public void setMaxTemp(float _temp) {
        tempobj.setMaxTemp(_temp);
    }

    public void setMinTemp(float _temp) {
        tempobj.setMinTemp(_temp);
    }

    public void setAvgTemp(float _temp) {
        tempobj.setAvgTemp(_temp);
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getName() {

        // The name is built only on the first call and reused afterwards; here a space separates
        // letter and index, so if type's toString starts with 'R' and index is 3 the result is "R
        // 3", unlike setName's "R3".
        if (name == null) {
            String temp = "";
            if (type == IRObjType.Center) {
                temp = "S";
            } else {
                temp = type.toString().substring(0, 1);
            }
            name = temp + " " + index;
        }
        return name;
    }

    /**
     * A positive index gives the first letter of type's toString followed by the index with no
     * space, and even Center takes this branch; an index of 0 or below gives the letter alone,
     * with Center replaced by "S".
     */
    public void setName(int index) {
        this.index = index;
        if (index > 0) {
            name = type.toString().substring(0, 1) + index;
        } else {
            String temp = "";
            if (type == IRObjType.Center) {
                temp = "S";
            } else {
                temp = type.toString().substring(0, 1);
            }
            name = temp;
        }

    }

    public int getIndex() {
        return index;
    }

    public List<PointF> getAllPoint() {
        return allpoint;
    }

    public PointRect getSelectPointType() {
        return _pointRect;
    }

    public boolean isContainsPoint(int x, int y) {
        return false;
    }

    /**
     * Walks the path in steps of 0.02 length units while distance stays within the measured
     * length; for example, a straight path from (0,0) to (10,0) gives about 500 samples but only
     * around 11 kept points, one per integer x.
     */
    protected void getPointForPath(Path lpath) {
        System.currentTimeMillis();

        if (allpoint == null) {
            allpoint = new ArrayList<PointF>();
        }
        // The list is cleared first, so a repeated call replaces the earlier points instead of
        // adding to them.
        allpoint.clear();
        float speed = 0.02f;
        PathMeasure pm = new PathMeasure(lpath, false);
        float _length = pm.getLength();
        float distance = 0f;
        float[] aCoordinates = new float[2];
        PointF lastpointf = null;
        while ((distance <= _length)) {
            // Only the position is needed, so null is passed for the tangent.
            pm.getPosTan(distance, aCoordinates, null);
            if (lastpointf != null) {
                int ix = (int) lastpointf.x;
                int iy = (int) lastpointf.y;
                // only keep points that land on a different integer pixel
                if (Math.abs(ix - (int) aCoordinates[0]) > 0
                        || Math.abs(iy - (int) aCoordinates[1]) > 0) {
                    PointF pt = new PointF(aCoordinates[0], aCoordinates[1]);
                    allpoint.add(pt);
                    lastpointf = pt;
                }
            } else {
                PointF pt = new PointF(aCoordinates[0], aCoordinates[1]);
                allpoint.add(pt);
                lastpointf = pt;
            }
            distance += speed;
        }
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    /**
     * The path bounds are truncated to ints to build the clip Region, and Region.setPath
     * rasterises the path inside it before Region.contains tests the pixel.
     */
    public boolean isContainsPoint(Path path, int x, int y) {
        if (path == null) {
            return false;
        }
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        Region region = new Region();
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top,
                (int) rectF.right, (int) rectF.bottom));
        return region.contains(x, y);
    }

    /**
     * Returns the stored array reference itself, so any change a caller makes is visible through
     * this object.
     */
    public byte[] getBytes() {
        return objbyte;
    }

    public void setBytes(byte[] bytes) {
        this.objbyte = bytes;
    }

}
