/*
 * Touch-editable view that keeps three lists of drawing objects (points, lines, rectangles) in
 * image pixel coordinates and lets the user create, drag, resize and lock them. dispatchTouchEvent
 * maps each touch from view coordinates into image space. On press it either creates a new object
 * for the current draw mode through AddDrawObj or picks an existing one with containsObj. Moves go
 * to possSelectObj, and release decides between tap, double tap, finished move and finished
 * drawing before setting the mode back to None. The selected object is shared state: while it is
 * null, touches fall through to the superclass's dispatchTouchEvent, and _ondrawOverObj callbacks
 * report each stage.
 */
package com.norribex.ir.edit.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PossIRImagData extends BaseEditView {


    /**
     * Object being drawn or dragged; null when nothing is selected, in which case
     * dispatchTouchEvent hands the event to the superclass.
     */
    protected IRDrawBaseObj selectobj;
    /**
     * Image-space press point used as the origin of drag offsets in possSelectObj; set only when
     * an existing object is picked in None mode, zero while a new one is being drawn.
     */
    private float mouthDownX, mouthDownY;
    /**
     * Raw view coordinates of the press, used only to measure how far the finger travelled.
     */
    private float TothDownX, TothDownY;
    /**
     * Largest travel along the dominant axis since the press, in view pixels; below 10 on release
     * the gesture counts as a tap.
     */
    private float mouthMoveLength;
    /**
     * Last key handed out; it is incremented before each assignment, so the first object gets key
     * 1.
     */
    private int keyid = 0;

    /**
     * Point objects; a Center object, when added, sits at index 0.
     */
    protected List<IRPointObj> irPoitList;
    protected List<IRLineObj> irLineList;
    /**
     * Rectangle objects; a Global object, when added, sits at index 0, which the Rect limit check
     * in AddDrawObj relies on.
     */
    protected List<IRRectObj> irRectList;


    public PossIRImagData(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initview();
    }

    public PossIRImagData(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }

    public PossIRImagData(Context context) {
        super(context);
        initview();
    }

    /**
     * Shared by all constructors; creates the stroke paint and the empty lists that every other
     * method expects to be non-null.
     */
    private void initview() {
        paint = new Paint();
        paint.setAntiAlias(true);

        paint.setStyle(Paint.Style.STROKE);
        irPoitList = new ArrayList<IRPointObj>();
        irLineList = new ArrayList<IRLineObj>();
        irRectList = new ArrayList<IRRectObj>();
    }

    /**
     * Builds sample objects; only the line is passed to AddDrawObj, so the point and rectangle
     * built here are not stored.
     */
    private void addtestData() {
        IRPointObj point=new IRPointObj();
        point.setPoint(40,50);

        IRLineObj line = new IRLineObj();
        line.setLine(20, 20, 50, 20);
        AddDrawObj(line);


        IRRectObj rec = new IRRectObj();
        rec.setRect(10, 10, 60, 60);

    }

    /**
     * 按照不同的模式添加不同的IR绘制对象
     */
    public void AddDrawObj(IRDrawBaseObj obj) {
        // Scales the marker size by image width over 80, so a 160-pixel-wide image doubles it;
        // this runs before the limit checks and so applies even when the object is then rejected.
        float zoomsize = iRImageWith / 80f;
        obj.setRecsize(obj.getRecsize() * zoomsize);
        // Each call uses up a key, including calls where the list is full and the object is
        // dropped.
        keyid++;
        obj.setKey(keyid);
        switch (obj.type) {
            case Point:
                // A limit of zero or less means no limit; when the list is full the break skips
                // storing and naming, but the listener check after the switch still runs.
                if (maxPointLength > 0) {
                    if (irPoitList.size() >= maxPointLength) {
                        break;
                    }
                }
                irPoitList.add((IRPointObj) obj);

                // The name is taken after adding, so the new object's own index is included in the
                // scan done by getPointNameIndex.
                obj.setName(getPointNameIndex());
                break;

            case Line:
                if (maxLineLength > 0) {
                    if (irLineList.size() >= maxLineLength) {
                        break;
                    }

                }
                irLineList.add((IRLineObj) obj);
                obj.setName(getLineNameIndex());
                break;
            case Rect:
                // A Global rectangle at the front of the list does not count against
                // maxRectLength: with a limit of 3 and a Global present, up to 4 entries are
                // allowed.
                int globallength = 0;
                if (irRectList.size() > 0) {
                    if (irRectList.get(0).type == IRObjType.Global) {
                        globallength = 1;
                    }
                }
                if (maxRectLength > 0) {
                    if (irRectList.size() >= (maxRectLength + globallength)) {
                        break;
                    }
                }

                irRectList.add((IRRectObj) obj);
                obj.setName(getRecteNameIndex());
                break;
            case Global:
                // Global and Center objects skip the limit checks, get name -1 and are inserted at
                // the front of their list.
                obj.setName(-1);
                irRectList.add(0, (IRRectObj) obj);
                break;
            case Center:
                obj.setName(-1);
                irPoitList.add(0, (IRPointObj) obj);
                break;
        }
        // Objects created by a touch are added while mDrawmode is still set, so they are reported
        // from ACTION_UP instead of here.
        if (_ondrawOverObj != null && !(mDrawmode != IRObjType.None)) {
            //非none模式说明用户没有绘制完成，不算画完一个对象
            _ondrawOverObj.onDrawOver(obj);
        }
    }


    /**
     * 获得可用的 点命名ID
     */
    private int getPointNameIndex() {
        // Returns the smallest positive number not already used as an index: with indexes 1, 2 and
        // 4 it passes 1 and 2, stops at 3 and returns 3. The loop runs at most once per entry, so
        // an empty list gives 1 and indexes 1 to 3 give 4.
        int index = 1;
        List<Integer> objindexList = new ArrayList<>();
        for (IRPointObj irPointObj : irPoitList) {
            objindexList.add(irPointObj.index);
        }
        for (Integer integer : objindexList) {
            if (!objindexList.contains(index)) {
                break;
            }
            index++;
        }
        return index;
    }

    /**
     * 获得可用的 line 命名ID
     */
    private int getLineNameIndex() {
        // Same smallest-free-number search as getPointNameIndex, over the line list.
        int index = 1;
        List<Integer> objindexList = new ArrayList<>();
        for (IRLineObj Obj : irLineList) {
            objindexList.add(Obj.index);
        }
        for (Integer integer : objindexList) {
            if (!objindexList.contains(index)) {
                break;
            }
            index++;
        }
        return index;

    }

    /**
     * 获得可用的 recte 命名ID
     */
    private int getRecteNameIndex() {
        // Same smallest-free-number search over the rectangle list; a Global entry's index is
        // scanned as well.
        int index = 1;
        List<Integer> objindexList = new ArrayList<>();
        for (IRRectObj Obj : irRectList) {
            objindexList.add(Obj.index);
        }
        for (int i = 0; i < objindexList.size(); i++) {

            if (!objindexList.contains(index)) {
                break;
            }
            index++;
        }
        // If the first loop already stopped on a free number, this one stops on its first check;
        // otherwise it keeps counting up from where the first loop ended.
        for (Integer integer : objindexList) {
            if (!objindexList.contains(index)) {
                break;
            }
            index++;
        }
        return index;

    }

    /**
     * Removes through List.remove, which matches by equals, from the list for the object's type;
     * Global and Center objects match no case and stay. A null argument does nothing, not even a
     * redraw.
     */
    public void RemoveDrawObj(IRDrawBaseObj obj) {
        if (obj != null) {
            switch (obj.type) {
                case Point:
                    irPoitList.remove(obj);
                    break;
                case Line:
                    irLineList.remove(obj);
                    break;
                case Rect:
                    irRectList.remove(obj);
                    break;
            }
            invalidate();
        }
    }

    /**
     * Only Point, Line and Rect clear a list; clearing Point or Rect also drops a Center or Global
     * object stored there. No redraw is requested here.
     */
    public void ClearObj(IRObjType type) {
        switch (type) {

            case Point:
                irPoitList.clear();
                break;
            case Line:
                irLineList.clear();
                break;
            case Rect:
                irRectList.clear();
                break;
        }
    }

    /**
     * Empties all three lists, including any Center or Global entries, but leaves keyid as it is,
     * so later keys keep counting up.
     */
    public void ClearObj() {
        irPoitList.clear();
        irLineList.clear();
        irRectList.clear();
    }

    /**
     * Returns the live list the view edits, not a copy, and clears the updataObj flag that
     * possSelectObj sets after each change.
     */
    public List<IRPointObj> getAllPointObj() {
        updataObj=false;
        return irPoitList;
    }

    public List<IRLineObj> getAllLineObj() {
        updataObj=false;
        return irLineList;
    }

    public List<IRRectObj> getAllRectObj() {
        updataObj=false;
        return irRectList;
    }

    /**
     * Pending single-tap callback; cancelled when a second tap arrives in time or a newer first
     * tap replaces it.
     */
    private Timer timer;
    /**
     * Holds the time of the last tap's release, set in ACTION_UP, against which the next tap is
     * timed.
     */
    private long mouthdownTime = 0;
    /**
     * Double-tap window in milliseconds, also the delay before a single tap is handled.
     */
    private int doublelickTIme = 200;
    /**
     * 1 while a first tap waits for a possible second one, 0 after a double tap has been handled.
     */
    private int doublecount = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The external touch listener sees every event first, whatever the view then does with it.
        if (irtouch != null) {
            irtouch.TouchEvent(event);
        }
        boolean isdispatchtouch=true;

        RectF imagerect = getDrawRect();
        try {
            // Maps view coordinates into image pixels through the drawn image rectangle: with left
            // 100, width 400 and an image 160 wide, a touch at x 300 gives (300 - 100) / 400 * 160
            // = 80.
            float x = (event.getX() - imagerect.left) / imagerect.width() * iRImageWith;
            float y = (event.getY() - imagerect.top) / imagerect.height() * irImageHight;
            // Only single-finger gestures edit objects; a multi-finger event drops the selection,
            // so it goes to the superclass.
            if (event.getPointerCount() == 1) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // A press outside the image clears the selection, so this event also goes
                        // to the superclass.
                        if (x < 0 || x >= iRImageWith || y < 0 || y >= irImageHight) {
                            selectobj = null;
                            invalidate();
                            break;
                        }

                        mouthMoveLength = 0;
                        TothDownX = event.getX();
                        TothDownY = event.getY();
                        // In a draw mode a new object is created at the press and added at once;
                        // because mDrawmode is still set, AddDrawObj does not report it yet.
                        switch (mDrawmode) {
                            case Point:
                                IRPointObj point = new IRPointObj();
                                point.setPoint(x, y);
                                selectobj = point;
                                mouthDownX = 0;
                                mouthDownY = 0;
                                AddDrawObj(point);
                                break;
                            case Line:
                                IRLineObj line = new IRLineObj();
                                line.setLine(x, y, x, y);
                                selectobj = line;
                                mouthDownX = 0;
                                mouthDownY = 0;
                                AddDrawObj(line);
                                break;
                            case Rect:
                                IRRectObj rec = new IRRectObj();
                                // New rectangles start 10 image pixels square, with the press as
                                // their top-left corner.
                                rec.setRect(x, y, x + 10, y + 10);
                                selectobj = rec;
                                mouthDownX = 0;
                                mouthDownY = 0;
                                AddDrawObj(rec);
                                break;
                            case None:
                                // Coordinates are truncated to int for hit testing; with no hit
                                // the view redraws and the event passes on.
                                selectobj = containsObj((int) x, (int) y);
                                if (selectobj == null) {
                                    invalidate();
                                    break;
                                }
                                // The press point becomes the origin that possSelectObj subtracts
                                // to get the drag offset.
                                mouthDownX = x;
                                mouthDownY = y;
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves are clamped to the image, so dragging past an edge pins the touch
                        // at 0 or at the image size.
                        if (x < 0) {
                            x = 0;
                        } else if (x > iRImageWith) {
                            x = iRImageWith;
                        }
                        if (y < 0) {
                            y = 0;
                        } else if (y > irImageHight) {
                            y = irImageHight;
                        }

                        if (selectobj != null) {
                            // Only the larger axis of travel counts: a move of 12 in x and 3 in y
                            // raises mouthMoveLength to 12.
                            float mx = Math.abs(event.getX() - TothDownX);
                            float my = Math.abs(event.getY() - TothDownY);

                            if (mx > my) {
                                if (mx > mouthMoveLength) {
                                    mouthMoveLength = mx;
                                }
                            } else if (my > mouthMoveLength) {
                                mouthMoveLength = my;
                            }
                        }

                        // possSelectObj ignores a null or locked selection; the selection is
                        // reported on every move either way.
                        possSelectObj(x, y);
                        if (_ondrawOverObj != null) {
                            _ondrawOverObj.onSelectObj(selectobj);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (_ondrawOverObj != null) {


                            // Little travel in None mode is a tap: a first tap starts the timer,
                            // and a second one within doublelickTIme toggles the lock when
                            // doubleLock is set.
                            if (mouthMoveLength < 10 && mDrawmode == IRObjType.None) {
                                if (doubleLock && selectobj != null && ((System.currentTimeMillis() - mouthdownTime) < doublelickTIme)
                                        && doublecount == 1) {
                                    //双击切换锁定状态
                                    selectobj.setLock(!selectobj.isLock());
                                    // A newly locked object is deselected; one that was just
                                    // unlocked stays selected.
                                    if (selectobj.isLock() == true) {
                                        selectobj = null;
                                    }
                                    
                                    invalidate();

                                    doublecount = 0;
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                } else {
                                    doublecount = 1;
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                    //延迟处理单击，以便区分双击
                                    timer = new Timer();
                                    // The timer runs on a background thread, so post moves the tap
                                    // handling onto the view's thread; it fires only if no second
                                    // tap cancels it first.
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            post(new Runnable() {
                                                public void run() {
                                                    if (selectobj != null && selectobj.isLock() == false) {
                                                        // Called with the press point itself, so the drag
                                                        // offset is zero before onClickObj is sent.
                                                        possSelectObj(mouthDownX, mouthDownY);
                                                        _ondrawOverObj.onClickObj(selectobj);
                                                    }
                                                }
                                            });

                                        }
                                    }, doublelickTIme);
                                }
                                // Recorded after both branches, so the next tap is timed from this
                                // release.
                                mouthdownTime = System.currentTimeMillis();

                            } else if (mDrawmode == IRObjType.None) {
                                // A longer gesture in None mode finished a drag; in a draw mode it
                                // finished drawing the new object.
                                _ondrawOverObj.onMoveOverObj(selectobj);
                            } else {

                                _ondrawOverObj.onDrawOver(selectobj);
                            }


                        }
                        // Each draw mode covers one gesture: after any release the view goes back
                        // to selecting.
                        mDrawmode = IRObjType.None;
                        if (_ondrawOverObj != null) {
                            _ondrawOverObj.onSelectObj(selectobj);
                        }
                        break;
                }
            } else {
                selectobj = null;
            }
            // While an object is selected the event is consumed here; otherwise the superclass
            // gets it.
            if (selectobj == null) {
                isdispatchtouch= super.dispatchTouchEvent(event);
            }
        } catch (Exception e) {
            // Any exception during handling falls back to the superclass's dispatch.
            isdispatchtouch= super.dispatchTouchEvent(event);

        }

        return  isdispatchtouch;
    }

    /**
     * Applies the current touch position to the selected object according to its type and the
     * handle reported by getSelectPointType, then sets updataObj, calls onMoveObj and redraws; a
     * null or locked selection is left alone.
     */
    private void possSelectObj(float x, float y) {
        if (selectobj != null && selectobj.isLock() == false) {

            switch (selectobj.type) {
                case Point:
                    IRPointObj pointobj = (IRPointObj) selectobj;
                    // The new position is the object's stored press position plus the drag offset,
                    // clamped to the image: stored 30, press at 40 and touch at 55 give 45.
                    float px = x - mouthDownX + pointobj.getMouthDownx();
                    float py = y - mouthDownY + pointobj.getMouthDowny();
                    if (px < 0) {
                        px = 0;
                    } else if (px > iRImageWith) {
                        px = iRImageWith;
                    }
                    if (py < 0) {
                        py = 0;
                    } else if (py > irImageHight) {
                        py = irImageHight;
                    }
                    pointobj.setPoint(px, py);
                    break;

                case Line:
                    IRLineObj lineobj = (IRLineObj) selectobj;
                    switch (selectobj.getSelectPointType()) {
                        case Point1:

                            // With lineXY the line is forced horizontal or vertical, by whichever
                            // axis spans further from the fixed end. With the end at (50, 20) and
                            // a drag to (10, 25), 40 > 5 gives a horizontal line at the end's y.
                            // The fixed end stays where it is.
                            if (lineXY) {
                                float mx = Math.abs(lineobj.getEndX() - x);
                                float my = Math.abs(lineobj.getEndY() - y);
                                if (mx > my) {
                                    lineobj.setStartX(x);
                                    lineobj.setStartY(lineobj.getEndY());
                                } else {
                                    lineobj.setStartX(lineobj.getEndX());
                                    lineobj.setStartY(y);
                                }
                            } else {
                                lineobj.setStartX(x);
                                lineobj.setStartY(y);
                            }
                            break;
                        // Mirror of Point1 for the end point, with the start as the fixed end.
                        case Point2:
                            if (lineXY) {
                                float mx = Math.abs(lineobj.getStartX() - x);
                                float my = Math.abs(lineobj.getStartY() - y);
                                if (mx > my) {
                                    lineobj.setEndX(x);
                                    lineobj.setEndY(lineobj.getStartY());
                                } else {
                                    lineobj.setEndX(lineobj.getStartX());
                                    lineobj.setEndY(y);
                                }
                            } else {
                                lineobj.setEndX(x);
                                lineobj.setEndY(y);
                            }
                            break;
                        case Move:
                            // Both ends shift by the same drag offset from their positions at the
                            // press.
                            float newstartX = x - mouthDownX + lineobj.getMouthDownStartX();
                            float newstartY = y - mouthDownY + lineobj.getMouthDownStartY();

                            float newendX = x - mouthDownX + lineobj.getMouthDownEndX();
                            float newendY = y - mouthDownY + lineobj.getMouthDownEndY();

                            // Each axis moves only if both ends stay inside the image, so the line
                            // keeps its length; ends at x 10 and 60 dragged by -15 would put the
                            // start at -5, so x stays while y can still change.
                            if (newstartX >= 0 && newendX <= iRImageWith
                                    && newendX >= 0 && newstartX <= iRImageWith) {
                                lineobj.setStartX(newstartX);
                                lineobj.setEndX(newendX);
                            }

                            if (newstartY >= 0 && newendY <= irImageHight
                                    && newendY >= 0 && newstartY <= irImageHight) {
                                lineobj.setStartY(newstartY);
                                lineobj.setEndY(newendY);
                            }
                            break;
                    }
                    break;
                case Rect:
                    IRRectObj recobj = (IRRectObj) selectobj;
                    switch (selectobj.getSelectPointType()) {
                        // Point1 to Point4 are the top-left, top-right, bottom-left and
                        // bottom-right corners; each moves the two edges that meet there.
                        case Point1:
                            recobj.setLeft(x);
                            recobj.setTop(y);

                            break;
                        case Point2:
                            recobj.setRight(x);
                            recobj.setTop(y);
                            break;
                        case Point3:
                            recobj.setLeft(x);
                            recobj.setBottom(y);
                            break;
                        case Point4:
                            recobj.setRight(x);
                            recobj.setBottom(y);
                            break;
                        case Move:
                            // Same whole-object move as for lines: each axis is applied only if
                            // both of its edges stay inside the image.
                            float newleft = x - mouthDownX + recobj.getMouthDwonleft();
                            float newtop = y - mouthDownY + recobj.getMouthDwontop();

                            float newright = x - mouthDownX + recobj.getMouthDwonright();
                            float newbottom = y - mouthDownY + recobj.getMouthDwonbottom();

                            if (newleft >= 0 && newright <= iRImageWith
                                    && newright >= 0 && newleft <= iRImageWith) {
                                recobj.setLeft(newleft);
                                recobj.setRight(newright);
                            }
                            if (newbottom <= irImageHight && newtop >= 0
                                    && newbottom >= 0 && newtop <= irImageHight) {
                                recobj.setTop(newtop);
                                recobj.setBottom(newbottom);
                            }
                            break;
                    }
                    break;
            }
            // Marks the lists as changed until one of the getAll methods reads them.
            updataObj = true;
            if (_ondrawOverObj != null) {
                _ondrawOverObj.onMoveObj(selectobj);
            }
            invalidate();
        }
    }

    /**
     * Hit test that prefers unlocked objects: the first unlocked point, then the first unlocked
     * line, then the first unlocked non-Global rectangle wins; otherwise a locked or Global hit is
     * returned as fallback, or null if nothing is hit.
     */
    private IRDrawBaseObj containsObj(int x, int y) {

        IRDrawBaseObj lockobj = null;

        for (IRPointObj obj : irPoitList) {
            // The Center point is never picked by touch.
            if (obj.type == IRObjType.Center) {
                continue;
            }
            if (obj.isContainsPoint(x, y)) {
                if (obj.isLock() == false) {
                    lockobj = obj;
                    return lockobj;
                } else {
                    // A later locked point overwrites an earlier one, while lines and rectangles
                    // below keep the first fallback found.
                    lockobj = obj;
                }
            }
        }

        for (IRLineObj obj : irLineList) {
            if (obj.isContainsPoint(x, y)) {
                if (obj.isLock() == false) {
                    lockobj = obj;
                    return lockobj;
                } else {
                    if (lockobj == null) {
                        lockobj = obj;
                    }
                }
            }
        }
        for (IRRectObj obj : irRectList) {
            if (obj.isContainsPoint(x, y)) {
                if (obj.isLock() == false && obj.type != IRObjType.Global) {
                    lockobj = obj;
                    break;
                } else {
                    if (lockobj == null) {
                        lockobj = obj;
                    }
                }
                // A fallback rectangle that strictly encloses the current hit is swapped for it,
                // so among nested locked rectangles the inner one is picked.
                if (lockobj != null) {
                    if (lockobj.getType() == IRObjType.Rect) {
                        IRRectObj lockrect = (IRRectObj) lockobj;
                        if (lockrect.getLeft() < obj.getLeft() && lockrect.getTop() < obj.getTop()
                                && lockrect.getRight() > obj.getRight() && lockrect.getBottom() > obj.getBottom()) {
                            lockobj = obj;
                        }
                    }
                }
            }
        }

        return lockobj;
    }


    /**
     * May be null; otherwise it is the live object still being edited.
     */
    public IRDrawBaseObj getSelectobj() {
        return selectobj;
    }
}
