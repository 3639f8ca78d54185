/*
 * Shows a color scale bar with the maximum temperature text above it and the minimum below it.
 * setColor loads a palette of RGB rows and drawcolorBmp renders it into colorBmp, sized to the
 * view minus two text rows, two paddings and the bottom margin. onSizeChanged reads the margins
 * and measures the text height, which that sizing depends on, and onDraw paints the bar and both
 * labels. Dragging shifts both temperatures by the same amount and reports through
 * OnColorPositionCallback, and lifting the finger makes the shifted values the base for the next
 * drag.
 */
package com.norribex.ir.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norribex.ir.file.image.irdata.ColorData;
import com.norribex.ir.file.image.irdata.IR_Tools;

public class IR_ColorView extends View
{
	private int mleft;
	private int mtop;
	private int mrigth;
	private int mbottom;
	/**
	 * Padding in pixels between the labels and the bar.
	 */
	private int pandhight = 5;
	/**
	 * Starting size for autotextSize, reset to 5 after each fit.
	 */
	private int textsize = 5;
	private int tempunit;
	private int tempStrHight;
	private int tempStrWhith;
	private int mRange;
	private Bitmap colorBmp;
	private int[][] selectcolortpye;
	private float minTemp;
	private float maxTemp;
	/**
	 * Values shown during a drag; maxTemp and minTemp hold the base the drag offsets from.
	 */
	private float newminttemp;
	private float newmaxttemp;
	private float downX;
	private float downY;
	private Paint paint;
	private String laststr = "";
	private OnColorPositionCallback oncallback;
	public IR_ColorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		initview();
	}

	public IR_ColorView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initview();
	}

	public IR_ColorView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initview();
	}

	public IR_ColorView(Context context)
	{
		super(context);
		initview();
	}

	private void initview()
	{
		this.paint = new Paint();
		this.paint.setTextSize(this.textsize);
		this.paint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		drawimage(canvas, this.getHeight());
		super.onDraw(canvas);
	}

	private void drawimage(Canvas canvas, int hight)
	{
		if (this.colorBmp != null)
		{
			// The bar starts below the top margin, one text row and the padding.
			canvas.drawBitmap(this.colorBmp, 0, this.mtop + this.tempStrHight + this.pandhight, null);
			String maxtemp = IR_Tools.tempToString(this.newmaxttemp, this.tempunit, this.mRange);
			String mintemp = IR_Tools.tempToString(this.newminttemp, this.tempunit, this.mRange);
			String str = null;
			// Fits the text size to the longer label so both labels fit the width.
			if (maxtemp.length() > mintemp.length())
			{
				str = maxtemp;
			}
			else
			{
				str = mintemp;
			}
			this.autotextSize(str);
			canvas.drawText(maxtemp, 0, this.tempStrHight, this.paint);
			canvas.drawText(mintemp, 0, hight - this.tempStrHight + this.mbottom + this.pandhight, this.paint);
		}
	}

	/**
	 * Renders the scale into a new bitmap of the given size: colorBmp is recycled and nulled so
	 * drawcolorBmp builds a fresh one for this size, drawimage paints it, then it is recycled
	 * again, so colorBmp is null after return until the next drawcolorBmp.
	 */
	private Bitmap getBitmap(int w, int h)
	{
		if (this.colorBmp != null)
		{
			if (!this.colorBmp.isRecycled())
			{
				this.colorBmp.recycle();
				this.colorBmp = null;
			}
		}
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bmp);
		// Bar height example: h 300, tempStrHight 20, pandhight 5 and mbottom 10 give 300 - 50 -
		// 10 = 240.
		this.drawcolorBmp(w, h - (this.tempStrHight * 2 + this.pandhight * 2) - this.mbottom);
		drawimage(canvas, h);
		if (this.colorBmp != null)
		{
			if (!this.colorBmp.isRecycled())
			{
				this.colorBmp.recycle();
				this.colorBmp = null;
			}
		}
		return bmp;
	}

	public void setColor(int colorindex)
	{
		this.selectcolortpye = ColorData.gettColorData(colorindex);
		// Before layout the width and height are 0, so only the palette is stored and
		// onSizeChanged builds the bar later.
		if (this.getWidth() > 0 && this.getHeight() > 0)
		{
			this.drawcolorBmp(this.getWidth(), this.getHeight() - (this.tempStrHight * 2 + this.pandhight * 2) - this.mbottom);
			this.invalidate();
		}
	}

	/**
	 * Does not redraw; both shown values are reset to the new base.
	 */
	public void setTemp(float maxTemp, float minTemp, int range)
	{
		this.maxTemp = maxTemp;
		this.minTemp = minTemp;
		this.newmaxttemp = maxTemp;
		this.newminttemp = minTemp;
		this.mRange = range;
	}

	public void setTempUnit(int tempUnit)
	{
		this.tempunit = tempUnit;
	}

	private void drawcolorBmp(int w, int h)
	{
		try
		{
			if (this.selectcolortpye != null)
			{
				int length = this.selectcolortpye.length;
				// When the area is taller than wide, the gradient runs vertically: row i uses
				// palette index length minus (int)(i * length / h), clamped to the table; with 256
				// entries and h 512, row 0 gives 256, clamped to 255, and row 511 gives 1, so the
				// last palette entry sits at the top.
				if (h > w)
				{
					double ph = length * 1.0 / h;
					int[] colorarr = new int[h * w];
					for (int i = 0; i < h; i++)
					{
						for (int j = 0; j < w; j++)
						{
							int colorindex = (int) (i * ph);
							colorindex = length - colorindex;
							if (colorindex >= length)
							{
								colorindex = length - 1;
							}
							else if (colorindex < 0)
							{
								colorindex = 0;
							}
							int R = this.selectcolortpye[colorindex][0];
							int G = this.selectcolortpye[colorindex][1];
							int B = this.selectcolortpye[colorindex][2];
							int color = Color.argb(255, R, G, B);
							colorarr[i * w + j] = color;
						}
					}
					// A bar of another size needs a bitmap of its new size.
					if (this.colorBmp == null || this.colorBmp.getWidth() != w || this.colorBmp.getHeight() != h)
					{
						this.colorBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
					}
					this.colorBmp.setPixels(colorarr, 0, w, 0, 0, w, h);
				}
				else
				{
					// When the area is as wide as or wider than it is tall, the same mapping runs
					// by column, so the last palette entry sits at the left end.
					double pw = length * 1.0 / w;
					int[] colorarr = new int[h * w];
					for (int i = 0; i < h; i++)
					{
						for (int j = 0; j < w; j++)
						{
							int colorindex = (int) (j * pw);
							colorindex = length - colorindex;
							if (colorindex >= length)
							{
								colorindex = length - 1;
							}
							else if (colorindex < 0)
							{
								colorindex = 0;
							}
							int R = this.selectcolortpye[colorindex][0];
							int G = this.selectcolortpye[colorindex][1];
							int B = this.selectcolortpye[colorindex][2];
							int color = Color.argb(255, R, G, B);
							colorarr[i * w + j] = color;
						}
					}
					// A bar of another size needs a bitmap of its new size.
					if (this.colorBmp == null || this.colorBmp.getWidth() != w || this.colorBmp.getHeight() != h)
					{
						this.colorBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
					}
					this.colorBmp.setPixels(colorarr, 0, w, 0, 0, w, h);
				}
			}
		}
		catch (Exception e)
		{
			
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// The cast needs the parent to supply MarginLayoutParams; other layout params throw
		// ClassCastException.
		ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
		this.mrigth = vlp.rightMargin;
		this.mbottom = vlp.bottomMargin;
		this.mleft = vlp.leftMargin;
		this.mtop = vlp.topMargin;
		// Measured with temperature unit 0, whatever tempunit holds.
		String maxtemp = IR_Tools.tempToString(this.newmaxttemp, 0, this.mRange);
		this.autotextSize(maxtemp);
		Rect rect = new Rect();
		this.paint.getTextBounds(maxtemp, 0, maxtemp.length(), rect);
		this.tempStrWhith = rect.width();
		// tempStrHight includes one padding on top of the measured text height.
		this.tempStrHight = rect.height() + this.pandhight;
		this.drawcolorBmp(w, h - (this.tempStrHight * 2 + this.pandhight * 2) - this.mbottom);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Starting from 5, recursion raises the size by 1 until the text is at least as wide as the
	 * view, then steps back one and leaves the paint at that size; it reruns only when the string
	 * length differs from the last fitted string, and recursion depth grows with the fitted size.
	 */
	private void autotextSize(String str)
	{
		if (this.laststr.length() != str.length())
		{
			this.paint.setTextSize(this.textsize);
			Rect rect = new Rect();
			this.paint.getTextBounds(str, 0, str.length(), rect);
			if (rect.width() < this.getWidth())
			{
				this.textsize += 1;
				autotextSize(str);
			}
			else
			{
				this.textsize -= 1;
				this.paint.setTextSize(this.textsize);

			}
			this.laststr = str;
			this.textsize = 5;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			this.downX = event.getX();
			this.downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
		{
			// Displacement from the down point, positive when the finger moves left or up.
			float sx = this.downX - event.getX();
			float sy = this.downY - event.getY();
			// Without a callback, dragging changes nothing.
			if (this.oncallback != null)
			{
				if(this.getWidth() > this.getHeight()){
					// Shift per pixel is the range over the width divided by 10; max 100, min 0
					// and width 200 give 0.05, so dragging 40 px left raises both values by 2.
					float position = (this.maxTemp - this.minTemp) / this.getWidth();
					this.newmaxttemp = this.maxTemp + sx * position/10f;
					this.newminttemp = this.minTemp + sx * position/10f;
					this.oncallback.onPosition(sx);
					this.oncallback.onTemp(this.newmaxttemp, this.newminttemp);
					this.invalidate();
				}
				else{
					float position = (this.maxTemp - this.minTemp) / this.getHeight();
					this.newmaxttemp = this.maxTemp + sy * position/10f;
					this.newminttemp = this.minTemp + sy * position/10f;
					this.oncallback.onTemp(this.newmaxttemp, this.newminttemp);
					this.oncallback.onPosition(sy);
					this.invalidate();
				}
			
			}

			break;
		}
		case MotionEvent.ACTION_UP:
			// Commits the shown values so the next drag starts from them.
			this.maxTemp = this.newmaxttemp;
			this.minTemp = this.newminttemp;
			break;
		}
		// Consuming every event keeps the view receiving the later move and up events.
		return true;
	}

	public float getMaxTemp()
	{
		return maxTemp;
	}

	public float getMinTemp()
	{
		return minTemp;
	}


	public void setOnColorPossitionCallback(OnColorPositionCallback callback)
	{
		this.oncallback = callback;
	}

	public interface OnColorPositionCallback
	{
		void onPosition(float position);
		
		void onTemp(float maxTemp, float minTemp);
	}

}
