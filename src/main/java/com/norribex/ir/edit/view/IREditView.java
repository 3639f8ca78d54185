/*
 * Draws temperature-measurement overlays (points, lines, rectangles, a global summary and GPS
 * text) over the image drawn by the parent view, and can render the same overlays into a
 * standalone bitmap. draw() passes the parent's on-screen display rect to drawIrObj and
 * drawBaseinfo, while GetIRDrawImage scales the image into a new bitmap and passes a rect at the
 * origin instead. Object coordinates are in image-pixel space and are mapped onto the target rect
 * using iRImageWith and irImageHight. All helpers share one Paint and change its color, width,
 * text size and style, so each one sets the color it needs before drawing.
 */
package com.norribex.ir.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.norribex.ir.file.image.irdata.IR_Tools;

public class IREditView extends PossIRImagData {

	public IREditView(Context context) {
		super(context);
	}

	public IREditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IREditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void draw(Canvas canvas) {
		// Any exception thrown while drawing is caught and dropped, so a failing overlay leaves
		// the frame with whatever was drawn before it.
		try {
			super.draw(canvas);
			if (showDrawObj) {
				// Lock icons appear on screen; GetIRDrawImage clears this flag for exports, and
				// this line sets it again on the next frame.
				showLock = true;
				RectF imagerect = getDisplayRect();
				drawIrObj(canvas, imagerect, drawIRimageRect);
				drawBaseinfo(canvas, imagerect);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only the first entry of irRectList is read, and text is drawn only when that entry is
	 * Global.
	 */
	private void drawBaseinfo(Canvas canvas, RectF imagerect) {
		if (drawBaseInfo) {
			paint.setColor(drawIRobjColor);
			float px = 10 + imagerect.left;
			float py = 10;
			float textHight = py + imagerect.top;
			if (irRectList.size() > 0) {
				IRRectObj rect = irRectList.get(0);
				if (rect.getType() == IRObjType.Global) {
					String maxtemp = "H:"
							+ tempToString(rect.getTempobj().getMaxTemp());
					String mintemp = "C:"
							+ tempToString(rect.getTempobj().getMinTemp());
					// Line spacing comes from the height of the H text before any debug suffix is
					// added. With top 0 and a text height of 20, the baselines are 30, 60 and 90,
					// in the order S, H, C.
					Rect rectText = getTextRect(maxtemp);
					float hight1 = textHight + rectText.height();
					float hight2 = py + rectText.height() + hight1;
					float hight3 = py + rectText.height() + hight2;
					String ctemp = "S:"
							+ tempToString(rect.getTempobj().getAvgTemp());
					// Debug mode appends the pixel position and AD value; the average uses the
					// image centre as its position.
					if (debuginfo) {
						maxtemp += ("("
								+ (int) rect.getTempobj().getMaxTempPoint().x
								+ "," + (int) rect.getTempobj().getMaxTempPoint().y
								+ ")" + rect.getTempobj().getMaxTempAD());
						mintemp += ("("
								+ (int) rect.getTempobj().getMinTempPoint().x
								+ "," + (int) rect.getTempobj().getMinTempPoint().y
								+ ")" + rect.getTempobj().getMinTempAD());
						ctemp += ("("
								+ (iRImageWith / 2) + "," + (irImageHight / 2)
								+ ")" + rect.getTempobj().getAvgTempAD());
					}

					DrawTemp(canvas, imagerect, paint, px, hight1, ctemp);
					DrawTemp(canvas, imagerect, paint, px, hight2, maxtemp);
					DrawTemp(canvas, imagerect, paint, px, hight3, mintemp);
				}
			}
		}
	}

	/**
	 * 获取编辑后的红外图像
	 */
	public Bitmap GetIRDrawImage() {
		// Clearing the selection and lock flag keeps selection handles and lock icons out of the
		// exported image.
		selectobj = null;
		showLock = false;
		RectF viewrect = getDisplayRect();
		Bitmap bmp = Bitmap.createBitmap((int) viewrect.width(),
				(int) viewrect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Bitmap irimage = getBitmap();
		// The scaled copy exists only to paint the background and is recycled after drawing; the
		// returned bmp belongs to the caller.
		Bitmap newbitmap = Bitmap.createScaledBitmap(irimage,
				(int) viewrect.width(), (int) viewrect.height(), true);
		canvas.drawBitmap(newbitmap, 0f, 0f, paint);
		// An origin-based rect maps overlays into bitmap coordinates rather than view coordinates,
		// and passing false leaves out the image frame.
		RectF imagerect = new RectF(0, 0, viewrect.width(), viewrect.height());
		drawIrObj(canvas, imagerect, false);
		drawBaseinfo(canvas, imagerect);
		if (newbitmap != null && !newbitmap.isRecycled()) {
			newbitmap.recycle();
		}
		return bmp;
	}

	protected void drawIrObj(Canvas canvas, RectF imagerect,
			boolean drawIRimageRect) {
		if (imagerect != null) {
			// Stroke width and text size are multiplied by getScale so overlays keep their size
			// relative to the zoomed image.
			float newleng = lineWith * getScale();
			paint.setStrokeWidth(newleng);
			paint.setColor(drawIRRecCOlor);
			paint.setTextSize(textSize * getScale());
			// 画图片外框
			if (drawIRimageRect) {
				canvas.drawRect(imagerect, paint);
			}
			// 画点
			for (IRPointObj obj : irPoitList) {
				// A point is drawn only when its average temperature is flagged for display.
				if (obj.getTempobj().isShowAvgTemp()) {
					darwIRPoint(canvas, paint, obj, imagerect);
				}
			}
			// 画线
			for (IRLineObj obj : irLineList) {
				drawIRLine(canvas, paint, obj, imagerect);
			}
			// 画方框
			for (IRRectObj obj : irRectList) {
				// The Global rectangle covers the whole image and is skipped unless showMaxMin is
				// set.
				if (obj.getType() == IRObjType.Global && !showMaxMin) {
					continue;
				}
				drawIRRect(canvas, paint, obj, imagerect);
			}

			// 画GPS
			if (showGPS && gpsAddress != null) {
				paint.setColor(gpsTextColor);
				// The GPS text is anchored at the bottom-right corner, so DrawTemp moves it left
				// and up inside the rect; the returned left and bottom place the icon just left of
				// the text.
				Rect rect = DrawTemp(canvas, imagerect, paint, imagerect.right,
						imagerect.bottom, gpsAddress);
				if (gpsbmp != null) {
					canvas.drawBitmap(gpsbmp, rect.left - gpsbmp.getWidth(),
							rect.bottom - gpsbmp.getHeight(), paint);
				}
			}
		}
	}

	/**
	 * Draws a circle with four arms that start at the circle's edge. For example, with
	 * drawPointSize 4, drawPointLineLength 6 and scale 1.5, the radius is 6 and the left arm runs
	 * from x-15 to x-6.
	 */
	private void darwIRPoint(Canvas canvas, Paint paint, IRPointObj obj,
			RectF imagerect) {
		boolean isSelectobj = false;
		if (selectobj != null) {
			if (obj.getKey() == selectobj.getKey()) {
				paint.setColor(drawIRobjSelectColor);
				isSelectobj = true;

			} else {
				paint.setColor(drawIRobjColor);
			}
		} else {
			paint.setColor(drawIRobjColor);
		}
		PointF point = getNewPoint(obj.getPointX(), obj.getPointY(), imagerect);
		float pointx = point.x;
		float pointy = point.y;
		float size = drawPointSize * getScale();
		float lenth = drawPointLineLength * getScale();
		// 画圆圈
		canvas.drawCircle(pointx, pointy, size, paint);
		// 左线
		canvas.drawLine(pointx - size - lenth, pointy, pointx - size, pointy,
				paint);
		// 上线
		canvas.drawLine(pointx, pointy - size - lenth, pointx, pointy - size,
				paint);
		// 右线
		canvas.drawLine(pointx + size + lenth, pointy, pointx + size, pointy,
				paint);
		// 下线
		canvas.drawLine(pointx, pointy + size + lenth, pointx, pointy + size,
				paint);
		// 画锁
		if (obj.isLock() && showLock && lockbmp != null) {
			// The lock bitmap's top-left corner sits on the point centre.
			canvas.drawBitmap(lockbmp, pointx, pointy, paint);
		}
		// 画温度
		if (obj.getTempobj() != null) {
			// The selected object's value is hidden unless showSelectObjTemp is set; others show
			// it whenever showTemp is on.
			if (showTemp && (showSelectObjTemp || !isSelectobj)) {
				String temp = tempToString(obj.getTempobj().getAvgTemp());
				if (debuginfo) {
					temp += ("(" + obj.getPointX() + "," + obj.getPointY()
							+ ")" + obj.getTempobj().getAvgTempAD());
				}

				DrawTemp(canvas, imagerect, paint, point.x, point.y, temp);
			}

		}
		// 画名称
		if (drawName) {
			String name = obj.getDrawName();
			// Text is drawn filled, and the style is then put back to STROKE for the outlines
			// drawn afterward.
			paint.setStyle(Paint.Style.FILL);
			DrawTemp(canvas, imagerect, paint, point.x, point.y, name, true);
			paint.setStyle(Paint.Style.STROKE);
		}
	}

	/**
	 * Maps an image-pixel coordinate onto the rect. With image width 160 and a rect 640 wide at
	 * left 100, x=40 gives 640/160*40+100=260. A non-positive image size is replaced by the rect
	 * size, which avoids division by zero and makes the scale 1.
	 */
	private PointF getNewPoint(float x, float y, RectF imagerect) {
		if (iRImageWith <= 0) {
			iRImageWith = (int) (imagerect.width());
		}

		if (irImageHight <= 0) {
			irImageHight = (int) (imagerect.height());
		}
		float newx = imagerect.width() / iRImageWith * x;
		float newy = imagerect.height() / irImageHight * y;
		float pointx = newx + imagerect.left;
		float pointy = newy + imagerect.top;
		PointF point = new PointF(pointx, pointy);
		return point;
	}

	private void drawIRLine(Canvas canvas, Paint paint, IRLineObj obj,
			RectF imagerect) {
		boolean isSelectobj = false;
		float startX = obj.getStartX();
		float startY = obj.getStartY();
		float endX = obj.getEndX();
		float endY = obj.getEndY();
		// Both ends are mapped before the selection check because the handle circles need screen
		// positions.
		PointF point1 = getNewPoint(startX, startY, imagerect);
		float pointStartX = point1.x;
		float pointStartY = point1.y;
		PointF point2 = getNewPoint(endX, endY, imagerect);
		float pointEndX = point2.x;
		float pointEndY = point2.y;
		if (selectobj != null) {
			if (obj.getKey() == selectobj.getKey()) {
				isSelectobj = true;
				paint.setColor(drawIRobjSelectColor);
				// A selected line gets a circle of radius drawClickRec*scale at each end.
				Path path2 = new Path();
				path2.addCircle(pointStartX, pointStartY, drawClickRec
						* getScale(), Path.Direction.CW);
				path2.addCircle(pointEndX, pointEndY, drawClickRec * getScale(),
						Path.Direction.CW);
				canvas.drawPath(path2, paint);
			} else {
				paint.setColor(drawIRobjColor);
			}
		} else {
			paint.setColor(drawIRobjColor);
		}
		// 画线
		canvas.drawLine(pointStartX, pointStartY, pointEndX, pointEndY, paint);
		// 画名称
		if (drawName) {
			String name = obj.getDrawName();
			// The name is laid along the start-to-end path and lifted by (lineWith+2)*scale, so it
			// sits just above the line.
			float vp = (lineWith+2) * getScale();
			Path path = new Path();
			path.moveTo(pointStartX, pointStartY);
			path.lineTo(pointEndX, pointEndY);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawTextOnPath(name, path, 0, -vp, paint);
			paint.setStyle(Paint.Style.STROKE);
		}
		// 画高低温
		if (obj.getTempobj().isShowMark()) {
			if (obj.getTempobj().isShowMaxTemp()) {
				paint.setColor(maxTempColor);
				PointF darwpoint = obj.getTempobj().getMaxTempPoint();
				if (darwpoint != null) {
					PointF point = getNewPoint(darwpoint.x, darwpoint.y,
							imagerect);
					if (showSelectObjTemp || !isSelectobj) {
						DrawMarkPoint(canvas, point, paint);
					}
					if (showTemp && (showSelectObjTemp || !isSelectobj)) {
						DrawTemp(canvas, imagerect, paint, point.x, point.y,
								tempToString(obj.getTempobj().getMaxTemp()));
					}
				}
			}
			if (obj.getTempobj().isShowMinTemp()) {
				paint.setColor(minTempColor);
				PointF darwpoint = obj.getTempobj().getMinTempPoint();
				if (darwpoint != null) {
					PointF point = getNewPoint(darwpoint.x, darwpoint.y,
							imagerect);
					if (showSelectObjTemp || !isSelectobj) {
						DrawMarkPoint(canvas, point, paint);
					}
					if (showTemp && (showSelectObjTemp || !isSelectobj)) {
						DrawTemp(canvas, imagerect, paint, point.x, point.y,
								tempToString(obj.getTempobj().getMinTemp()));
					}
				}
			}
		}

		// 画锁
		if (obj.isLock() && showLock && lockbmp != null) {
			// The lock is drawn at whichever endpoint has the smaller x; on a tie, the start point
			// is used.
			if (Math.min(pointStartX, pointEndX) == pointStartX) {
				canvas.drawBitmap(lockbmp, pointStartX, pointStartY, paint);
			} else {
				canvas.drawBitmap(lockbmp, pointEndX, pointEndY, paint);
			}
		}

	}

	private void drawIRRect(Canvas canvas, Paint paint, IRRectObj obj,
			RectF imagerect) {
		boolean isSelectobj = false;
		float left = obj.getLeft();
		float top = obj.getTop();
		float right = obj.getRight();
		float bottom = obj.getBottom();
		// Uses the same lazy size fallback and mapping as getNewPoint, applied inline to both
		// corners.
		if (iRImageWith <= 0) {
			iRImageWith = (int) (imagerect.width());
		}

		if (irImageHight <= 0) {
			irImageHight = (int) (imagerect.height());
		}
		float newStartx = imagerect.width() / iRImageWith * left;
		float newStartY = imagerect.height() / irImageHight * top;
		float newEndx = imagerect.width() / iRImageWith * right;
		float newEndY = imagerect.height() / irImageHight * bottom;
		float pointStartX = newStartx + imagerect.left;
		float pointStartY = newStartY + imagerect.top;
		float pointEndX = newEndx + imagerect.left;
		float pointEndY = newEndY + imagerect.top;

		// The corner marks are squares with a side of three times drawPointSize, scaled.
		float pointlenth = drawPointSize * 3 * getScale();
		float pointwith = pointlenth;

		if (selectobj != null) {
			if (obj.getKey() == selectobj.getKey()) {
				isSelectobj = true;
				paint.setColor(drawIRobjSelectColor);
				// 角标不超过方框的宽高
				if (Math.abs(pointStartX - pointEndX) < pointwith) {
					pointwith = Math.abs(pointStartX - pointEndX);
				}

				if (Math.abs(pointStartY - pointEndY) < pointlenth) {
					pointlenth = Math.abs(pointStartY - pointEndY);
				}
				// 画四个角
				canvas.drawRect(drawRec(pointStartX, pointStartY, pointEndX,
						pointEndY, pointwith, pointlenth), paint);
				canvas.drawRect(drawRec(pointEndX, pointStartY, pointStartX,
						pointEndY, pointwith, pointlenth), paint);
				canvas.drawRect(drawRec(pointStartX, pointEndY, pointEndX,
						pointStartY, pointwith, pointlenth), paint);
				canvas.drawRect(drawRec(pointEndX, pointEndY, pointStartX,
						pointStartY, pointwith, pointlenth), paint);

			} else {
				paint.setColor(drawIRobjColor);
			}
		} else {
			paint.setColor(drawIRobjColor);
		}

		// The outline follows the stored corners in order, whichever of them is larger, and closes
		// back to the start.
		Path ObjPath = new Path();
		ObjPath.moveTo(pointStartX, pointStartY);
		ObjPath.lineTo(pointEndX, pointStartY);
		ObjPath.lineTo(pointEndX, pointEndY);
		ObjPath.lineTo(pointStartX, pointEndY);
		ObjPath.close();
		canvas.drawPath(ObjPath, paint);
		// 画名称
		if (drawName) {
			// Global rectangles get no name. The text runs along ObjPath, starting at the start
			// corner and following the top edge.
			if (obj.type != IRObjType.Global) {
				String name = obj.getDrawName();
				float vp =(lineWith+2) * getScale();
				Path path = new Path();
				path.moveTo(pointStartX, pointStartY);
				path.lineTo(pointEndX, pointEndY);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawTextOnPath(name, ObjPath, 0, -vp, paint);
				paint.setStyle(Paint.Style.STROKE);
			}
		}
		// 画高低温
		if (obj.getTempobj().isShowMark()) {
			if (obj.getTempobj().isShowMaxTemp()) {
				paint.setColor(maxTempColor);
				PointF darwpoint = obj.getTempobj().getMaxTempPoint();
				if (darwpoint != null) {
					PointF point = getNewPoint(darwpoint.x, darwpoint.y,
							imagerect);
					if (showSelectObjTemp || !isSelectobj) {
						DrawMarkPoint(canvas, point, paint);
					}
					if (showTemp && (showSelectObjTemp || !isSelectobj)) {
						DrawTemp(canvas, imagerect, paint, point.x, point.y,
								tempToString(obj.getTempobj().getMaxTemp()));
					}
				}
			}
			if (obj.getTempobj().isShowMinTemp()) {
				paint.setColor(minTempColor);
				PointF darwpoint = obj.getTempobj().getMinTempPoint();
				if (darwpoint != null) {
					PointF point = getNewPoint(darwpoint.x, darwpoint.y,
							imagerect);
					if (showSelectObjTemp || !isSelectobj) {
						DrawMarkPoint(canvas, point, paint);
					}
					if (showTemp && (showSelectObjTemp || !isSelectobj)) {
						DrawTemp(canvas, imagerect, paint, point.x, point.y,
								tempToString(obj.getTempobj().getMinTemp()));
					}
				}
				// The Global centre mark is nested inside the min-temperature branch, so it
				// appears only when the minimum is shown. It uses integer halves of the image
				// size. Unlike the extremes, its crosshair is drawn even when the object is
				// selected.
				if (obj.getType() == IRObjType.Global) {
					paint.setColor(drawIRobjColor);
					PointF avgpointF = new PointF(iRImageWith / 2, irImageHight
							/ 2);
					PointF newpoint = getNewPoint(avgpointF.x, avgpointF.y,
							imagerect);
					DrawMarkPoint(canvas, newpoint, paint);
					if (showTemp && (showSelectObjTemp || !isSelectobj)) {
						DrawTemp(
								canvas,
								imagerect,
								paint,
								newpoint.x,
								newpoint.y,
								tempToString(obj.getTempobj().getAvgTemp()));
					}
				}
			}
		}

		// 画锁
		if (obj.isLock() && showLock && lockbmp != null) {
			// The lock sits at the top-left of the rectangle's smaller coordinates.
			canvas.drawBitmap(lockbmp, Math.min(pointStartX, pointEndX),
					Math.min(pointStartY, pointEndY), paint);
		}
	}

	/**
	 * Draws a plain cross with no circle that reaches size+lenth from the centre in each
	 * direction. With size 6 and lenth 9, that is 30 px across.
	 */
	private void DrawMarkPoint(Canvas canvas, PointF point, Paint paint) {
		float size = drawPointSize * getScale();
		float lenth = drawPointLineLength * getScale();
		float x1 = (point.x - lenth - size);
		float y1 = (point.y - lenth - size);
		float x2 = (point.x + lenth + size);
		float y2 = (point.y + lenth + size);
		// 画十字
		canvas.drawLine(x1, point.y, x2, point.y, paint);
		canvas.drawLine(point.x, y1, point.x, y2, paint);
	}

	/**
	 * Builds a box pointwidth by pointlenth at the first corner, extending toward the second. For
	 * start (100,50) and end (20,200), start x is larger and start y is smaller, giving left
	 * 100-w, right 100, top 50 and bottom 50+l.
	 */
	private RectF drawRec(float pointStartX, float pointStartY,
			float pointEndX, float pointEndY, float pointwidth,
			float pointlenth) {
		RectF rect = new RectF();
		if (pointStartX < pointEndX) {
			if (pointStartY < pointEndY) {
				rect.left = pointStartX;
				rect.top = pointStartY;
				rect.right = pointStartX + pointwidth;
				rect.bottom = pointStartY + pointlenth;
			} else {
				rect.left = pointStartX;
				rect.top = pointStartY - pointlenth;
				rect.right = pointStartX + pointwidth;
				rect.bottom = pointStartY;
			}
		} else {
			if (pointStartY < pointEndY) {
				rect.left = pointStartX - pointwidth;
				rect.top = pointStartY;
				rect.right = pointStartX;
				rect.bottom = pointStartY + pointlenth;
			} else {
				rect.left = pointStartX - pointwidth;
				rect.top = pointStartY - pointlenth;
				rect.right = pointStartX;
				rect.bottom = pointStartY;
			}
		}
		return rect;
	}

	public String tempToString(float temp) {
		// Formats with the current unit setting; IR_Tools receives mRange as well.
		return tempToString(temp, showTempUnit);
	}

	public String tempToString(float temp, int type) {
		return IR_Tools.tempToString(temp,type,mRange);
	}

	private Rect getTextRect(String text) {
		Rect rect = new Rect();
		// The bounds depend on the paint's current text size, so measurements taken after
		// drawIrObj use the scaled size.
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect;
	}

	private Rect DrawTemp(Canvas canvas, RectF imagerect, Paint paint,
			float pointx, float pointy, String temp) {
		// By default the label is placed below the anchor point.
		return DrawTemp(canvas, imagerect, paint, pointx, pointy, temp, false);
	}

	private Rect DrawTemp(Canvas canvas, RectF imagerect, Paint paint,
			float pointx, float pointy, String temp, boolean isDrawtop) {
		Rect rect = getTextRect(temp);
		// The label starts to the right of the anchor by one scaled arm length.
		float x = pointx + drawPointLineLength * getScale();
		float y = pointy;
		if (!isDrawtop) {
			// Below: the baseline drops by the text height plus (lineWith+1)*scale. Above: it
			// rises by (lineWith+1)*scale.
			y = y + rect.height() + (lineWith + 1) * getScale();
		} else {
			y = pointy - (lineWith + 1) * getScale();
		}
		int w = rect.width();
		int h = rect.height();
		// A label that would pass right-5 flips to the anchor's left. With right 640, x 600 and
		// width 60, 660>635, so x becomes pointx-65.
		if ((x + rect.width()) > (imagerect.right - 5)) {
			x = pointx - rect.width() - 5;
		}
		// Bottom overflow moves the label above the anchor, and a label at or above the top is
		// pushed down to top+height+5. Otherwise the baseline is raised by one dp.
		if ((y + rect.height()) > (imagerect.bottom - 5)) {
			y = pointy - rect.height() - 5;
		} else if (y <= imagerect.top) {
			y = imagerect.top + rect.height() + 5;
		} else {
			y -= 1 * dip2px(1F);
		}

		// left, right and bottom are set in canvas coordinates; the GPS icon placement reads left
		// and bottom.
		rect.left = (int) x;
		rect.bottom = (int) (y + 0.5);
		rect.right = rect.left + w;
		rect.top -= h;

		Paint.Style style = paint.getStyle();
		// Text is always drawn filled, and the caller's style is restored afterward.
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(temp, x, y, paint);
		paint.setStyle(style);
		return rect;
	}
}
