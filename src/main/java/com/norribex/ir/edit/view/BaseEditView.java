/*
 * Holds the shared drawing setup for an image-editing view built on PhotoView: colours, pixel
 * sizes, visibility flags, the IR image size, the current draw mode, and slots for a touch
 * listener and a drawn-object listener. Every constructor calls initview, which loads the lock and
 * GPS icons by drawable name. The pixel sizes are converted from dp by dip2px when the fields are
 * initialised. getDrawRect uses drawRectF when it is set and otherwise the rectangle PhotoView
 * reports. setDrawBaseInfo is the only setter here that calls invalidate; the others only store
 * the new value.
 */
package com.norribex.ir.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片编辑界面.
 *
 */
public class BaseEditView extends PhotoView {

    /**
     * Listener registered through setOnOverDrawObjCallback; each method receives the IRDrawBaseObj
     * that the event concerns, and the field stays null until a listener is set.
     */
    public interface OnOverDrawObjCallback {
        void onDrawOver(IRDrawBaseObj obj);

        void onClickObj(IRDrawBaseObj obj);

        void onMoveOverObj(IRDrawBaseObj obj);

        void onSelectObj(IRDrawBaseObj obj);

        void onMoveObj(IRDrawBaseObj obj);
    }


    public boolean isUpdataObj() {
        return updataObj;
    }

    /**
     * This stays in raw pixels, while the sizes further down are converted from dp.
     */
    protected int lineWith = 3;

    protected Bitmap lockbmp;
    protected Bitmap gpsbmp;

    protected boolean updataObj;

    protected Paint paint;

    protected int drawIRobjColor = Color.WHITE;

    /**
     * This is a full-alpha ARGB value, so selected objects are drawn fully opaque.
     */
    protected int drawIRobjSelectColor = 0xFFD0BE42;

    protected int drawIRRecCOlor = Color.BLUE;
    /**
     * Field initialisers run after the PhotoView super constructor returns, so dip2px can already
     * read the display metrics; at density 2.0, dip2px(3) gives (int)(6 + 0.5) = 6 px.
     */
    protected int drawPointSize = dip2px(3);
    protected int drawPointLineLength = dip2px(8);
    protected int drawClickRec = dip2px(10);

    protected int drawMarkLength = dip2px(5);

    /**
     * This is rounded to whole pixels through dip2px even though it is a float; at density 3.0 it
     * becomes 78.
     */
    protected float textSize = dip2px(26);
    protected boolean drawIRimageRect = true;
    /**
     * Both dimensions stay 0 until setiRImageSize supplies a valid pair.
     */
    protected int iRImageWith = 0;
    protected int irImageHight = 0;

    /**
     * No shape is being drawn until setDrawMode picks a type.
     */
    protected IRObjType mDrawmode = IRObjType.None;

    protected int maxTempColor = Color.RED;
    protected int minTempColor = Color.BLUE;

    protected boolean lineXY;

    protected int mRange;

    protected boolean showDrawObj = true;
    protected boolean showLock = true;
    protected boolean showTemp = true;

    protected boolean showSelectObjTemp = true;

    protected boolean showGPS;

    protected String gpsAddress;

    protected int gpsTextColor = Color.WHITE;

    protected boolean doubleLock = true;

    protected boolean showMaxMin = true;

    /**
     * 中心点,最高点,最低点 信息
     */
    protected boolean drawBaseInfo = true;

    protected int showTempUnit = 0;

    protected boolean drawName = true;

    /**
     * 画布显示的范围.
     */
    protected RectF drawRectF;

    /**
     * 是否显示调试数据
     */
    protected boolean debuginfo = false;

    /**
     * Null until setOnIrImageTouchEvent is called.
     */
    protected IrImageTouchEvent irtouch;

    protected BaseEditView.OnOverDrawObjCallback _ondrawOverObj;

    protected int maxPointLength = 0;
    protected int maxLineLength = 0;
    protected int maxRectLength = 0;

    public BaseEditView(Context context) {
        super(context);
        initview();
    }

    public BaseEditView(Context context, AttributeSet attr) {
        super(context, attr);
        initview();
    }

    public BaseEditView(Context context, AttributeSet attr, int defstyle) {
        super(context, attr, defstyle);
        initview();
    }

    /**
     * The icons are found by resource name at run time through getResID rather than by a compiled
     * resource ID.
     */
    private void initview() {
        lockbmp = BitmapFactory
                .decodeResource(getResources(), getResID("drawobj_lock"));
        gpsbmp = BitmapFactory
                .decodeResource(getResources(), getResID("gps_lan"));
    }

    /**
     * Resources.getIdentifier returns 0 when the app package has no drawable with that name.
     */
    protected int getResID(String drawablename) {
        return getResources().getIdentifier(drawablename, "drawable",
                getContext().getPackageName());
    }

    public int getiRImageWith() {
        return iRImageWith;
    }

    /**
     * The pair is accepted or rejected together, so (320, -1) leaves both stored values unchanged,
     * while 0 is accepted for either value.
     */
    public void setiRImageSize(int iRImageWith, int irImageHight) {
        if (iRImageWith >= 0 && irImageHight >= 0) {
            this.iRImageWith = iRImageWith;
            this.irImageHight = irImageHight;
        }
    }


    public int getIrImageHight() {
        return irImageHight;
    }

    public int getmRange() {
        return mRange;
    }

    public void setmRange(int mRange) {
        this.mRange = mRange;

    }

    public int getShowTempUnit() {
        return showTempUnit;
    }


    public void setShowTempUnit(int showTempUnit) {
        this.showTempUnit = showTempUnit;

    }

    /**
     * 画图范围
     */
    protected RectF getDrawRect() {
        // Returns drawRectF once it has been assigned; until then it falls back to PhotoView's
        // display rectangle for the current drawable, which follows zoom and pan.
        return drawRectF == null ? getDisplayRect() : drawRectF;
    }

    public void setOnIrImageTouchEvent(IrImageTouchEvent irImageTouchEvent) {
        irtouch = irImageTouchEvent;
    }

    /**
     * 画图监听事件
     */
    public void setOnOverDrawObjCallback(
            BaseEditView.OnOverDrawObjCallback _ondrawOverObj) {
        this._ondrawOverObj = _ondrawOverObj;
    }

    public void setDrawMode(IRObjType drawmode) {
        this.mDrawmode = drawmode;
    }

    public void setShowSelectObjTemp(boolean _selectobj) {
        showSelectObjTemp = _selectobj;

    }

    public IRObjType getDrawMode() {
        return this.mDrawmode;
    }

    public boolean isShowDrawObj() {
        return showDrawObj;
    }

    public void setShowDrawObj(boolean showDrawObj) {
        this.showDrawObj = showDrawObj;

    }

    public void setLindeMode(boolean _lindemodel) {
        lineXY = _lindemodel;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float _text) {

        textSize = _text;
    }

    public boolean isShowTemp() {
        return showTemp;
    }

    public void setShowTemp(boolean showTemp) {
        this.showTemp = showTemp;

    }

    public String getGpsAddress() {
        return gpsAddress;
    }

    public void setGpsAddress(String gpsAddress) {
        this.gpsAddress = gpsAddress;

    }

    /**
     * 画对象圆圈的颜色
     */
    public int getDrawIRobjColor() {
        return drawIRobjColor;
    }

    public void setDrawIRobjColor(int drawIRobjColor) {
        this.drawIRobjColor = drawIRobjColor;

    }

    /**
     * 选择画对象的颜色
     */
    public int getDrawIRobjSelectColor() {
        return drawIRobjSelectColor;
    }

    public void setDrawIRobjSelectColor(int drawIRobjSelectColor) {
        this.drawIRobjSelectColor = drawIRobjSelectColor;

    }

    /**
     * 画对象的框的颜色.
     */
    public int getDrawIRRecCOlor() {
        return drawIRRecCOlor;
    }

    public void setDrawIRRecCOlor(int drawIRRecCOlor) {
        this.drawIRRecCOlor = drawIRRecCOlor;

    }

    public int getMaxTempColor() {
        return maxTempColor;
    }

    public void setMaxTempColor(int maxTempColor) {
        this.maxTempColor = maxTempColor;

    }

    public int getMinTempColor() {
        return minTempColor;
    }

    public void setMinTempColor(int minTempColor) {
        this.minTempColor = minTempColor;

    }

    /**
     * 文本颜色.
     */
    public int getGpsTextColor() {
        return gpsTextColor;
    }

    public void setGpsTextColor(int _textcolor) {
        gpsTextColor = _textcolor;

    }

    public boolean isDoubleLock() {
        return doubleLock;
    }

    public void setDoubleLock(boolean _islock) {
        doubleLock = _islock;

    }

    public boolean isShowGPS() {
        return showGPS;
    }

    public void setShowGPS(boolean _showGPS) {
        showGPS = _showGPS;

    }

    public boolean isDrawName() {
        return drawName;
    }

    public void setDrawName(boolean _drawName) {
        this.drawName = _drawName;
    }

    public boolean isShowMaxMin() {
        return showMaxMin;
    }

    public void setShowMaxMin(boolean _showminmax) {
        showMaxMin = _showminmax;

    }

    public boolean isDrawBaseInfo() {
        return drawBaseInfo;
    }

    public void setDrawBaseInfo(boolean drawBaseInfo) {
        this.drawBaseInfo = drawBaseInfo;
        // The redraw is requested here so the centre, max and min info appears or disappears at
        // once; the other setters leave any redraw to the caller.
        invalidate();
    }

    /**
     * The value is multiplied by the screen density, and adding 0.5 before the int cast rounds
     * positive results to the nearest pixel; for example, 5 dp at density 1.5 gives 7.5 + 0.5 = 8
     * px.
     */
    protected int dip2px(float _dip) {
        float _density = getResources().getDisplayMetrics().density;
        return (int) (_dip * _density + 0.5f);
    }

    /** The bitmap that the PhotoView shows, or null when it shows none. */
    public Bitmap getBitmap() {
        // Any drawable that is not a BitmapDrawable also gives null, so callers must check for
        // null before using the result.
        return getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) getDrawable()).getBitmap() : null;
    }
}
