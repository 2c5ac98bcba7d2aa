/*
 * Custom View that draws a bar chart from an array of float values, with optional labels on both
 * axes. onDraw keeps a 20-pixel border and draws horizontal grid lines with the vertical labels
 * and vertical grid lines around each horizontal label slot. When type is BAR and the values are
 * not all equal, it then draws one light gray bar per value, scaled between the minimum and
 * maximum that getMin and getMax find.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class GraphView extends View 
{
	/**
	 * Values for the type argument; the bar branch in onDraw runs when type equals BAR, which is
	 * false.
	 */
	public static boolean LINE = true;
	public static boolean BAR = false;
	private float[] barvalues;
	private String[] horlabels;
	private String[] verlabels;
	private Paint paint;
	private boolean type;

	public GraphView(Context context, float[] barvalues, String[] horlabels, String[] verlabels, boolean type) 
	{
		super(context);
		// Null arrays are replaced with empty ones, so the drawing loops and getMax/getMin run
		// over zero items.
		if (barvalues == null) this.barvalues = new float[0];
		else this.barvalues = barvalues;
		if (horlabels == null) this.horlabels = new String[0];
		else this.horlabels = horlabels;
		if (verlabels == null) this.verlabels = new String[0];
		else this.verlabels = verlabels;
		this.type = type;
		paint = new Paint();
	}

	protected void onDraw(Canvas canvas) 
	{
		float border = 20;
		// The plot starts two borders in from the left, which leaves room for the vertical labels
		// drawn at x = 0.
		float horstart = border * 2;		
		float height = getHeight();		
		float width = getWidth() - 1;
		float max = getMax();
		float min = getMin();
		float diff = max - min;
		float graphheight = height - (2 * border);
		float graphwidth = width - (2 * border);

		paint.setTextAlign(Paint.Align.LEFT);
		int vers=verlabels.length - 1;
		for (int i = 0; i < verlabels.length; i++) 
		{
			paint.setColor(Color.BLACK);
			// Example: a height of 440 gives a graphheight of 400; with 5 labels, vers is 4 and
			// the lines fall at y = 20, 120, 220, 320 and 420, with the first label at the top.
			float y = ((graphheight / vers) * i) + border;
			canvas.drawLine(horstart, y, width, y, paint);
			paint.setColor(Color.BLACK);
			canvas.drawText(verlabels[i], 0, y, paint);
		}
		int hors = horlabels.length;
		// horlabels.length + 1 lines enclose horlabels.length slots; for example, 3 labels and a
		// graphwidth of 300 give x = 40, 140, 240 and 340.
		for (int i = 0; i < horlabels.length + 1; i++) 
		{
			paint.setColor(Color.BLACK);
			float x = ((graphwidth / hors) * i) + horstart;
			canvas.drawLine(x, height - border, x, border, paint);
			paint.setTextAlign(Paint.Align.CENTER);
		}
		
		// A single value, or all-equal values, make diff zero; this check skips the bars instead
		// of dividing by it.
		if (max != min)
		{
			paint.setColor(Color.LTGRAY);
			if (type == BAR)
			{
				float datalength =barvalues.length;
				float colwidth = (width - (2 * border)) / datalength;
				for (int i = 0; i < barvalues.length; i++) 
				{
					float val = barvalues[i] - min;
					float rat = val / diff;
					float h = graphheight * rat;
					// Measured from the top of the view: a value at the maximum gives h =
					// graphheight and a top at the border, and a value at the minimum gives h = 0
					// and a top at the baseline.
					float top = ((border - h) + graphheight);
					float Left = (i * colwidth) + horstart;
					float Right = ((i * colwidth) + horstart + (colwidth - 1));
					float Bottom = (height - (border - 1));
					canvas.drawRect(Left, top, Right, Bottom, paint);
					float center = ((((i * colwidth) + horstart) + ((i * colwidth) + horstart + (colwidth - 1))) / 2);
					paint.setTextAlign(Paint.Align.CENTER);
					// Each label is drawn twice, 10 pixels above its bar and near the bottom edge,
					// so horlabels needs at least as many entries as barvalues.
					canvas.drawText(horlabels[i], center, ((border - h) + graphheight) - 10, paint);
					canvas.drawText(horlabels[i], center, height - 4, paint);
				}				
			}		
		}
	}

	
	//get MAX in Bar values
	private float getMax() 
	{
		// Any real value replaces this starting value; with no values, the starting value itself
		// is returned.
		float largest = Integer.MIN_VALUE;
		for (int i = 0; i < barvalues.length; i++)
		{
			if (barvalues[i] > largest)
			largest = barvalues[i];
		}
		return largest;	
	}
    //get MIN in Bar values
	private float getMin() 
	{
		// Mirrors getMax: any value replaces the starting value, which is returned when the array
		// is empty.
		float smallest = Integer.MAX_VALUE;
		for (int i = 0; i < barvalues.length; i++)
		{
			if (barvalues[i] < smallest)
			smallest = barvalues[i];
		}
		return smallest;
	}
}
