/*
 * Draws a chart of three point series on a fixed vertical scale of 40 to 280, with x grid columns
 * labelled from dateList, into an offscreen bitmap that onDraw then copies to the screen. Callers
 * add points through setRedLine, setBlueLine and setGreenLine, and each call rebuilds all three
 * arrays of dot bounds. onSizeChanged rebuilds those arrays as well, along with the bitmap and the
 * axis paths. The mode (day, week or month) and the detail mode choose how x positions are
 * computed, but setMode and setDetailMode only store the value, so the arrays follow a change at
 * the next add or size change. onDraw relies on onSizeChanged having run first, because it paints
 * into mCanvas and strokes the axis paths built there.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.alvelio.mobile.graph.BluePoint;
import org.alvelio.mobile.graph.GreenPoint;
import org.alvelio.mobile.graph.RedPoint;
import org.alvelio.mobile.protocol.mdbc.android.MTable;

public class LineGraphView extends View {

	public static final String TAG = "LineGraphView";

	/**
	 * Used by onMeasure when the parent does not fix a size; padding is added on top of these.
	 */
	public static int minWidth = 100;
	public static int minHeight = 100;
	public static int defaultAxisColor = Color.BLACK;
	public static float defaultAxisWidth = 3f; 	// pixels
	/**
	 * xAxisLabelHeight is reserved both below and above the plot and yAxisLabelWidth both left and
	 * right of it, so every coordinate calculation subtracts each twice; e.g. a 600 by 400 view
	 * with no padding leaves a 500 by 300 plot whose top-left corner is (50, 50).
	 */
	public static int xAxisLabelHeight = 50;	// pixels
	public static int yAxisLabelWidth = 50;		// pixels
	public static int defaultDataColor = Color.BLACK;
	public static float defaultDataWidth = 2f;	// pixels
	public static int defaultDataPointColor = Color.RED;
	public static float defaultDataPointWidth = 2f;	// pixels
	public static int defaultGridColor = Color.rgb(208, 208, 208);
	public static int defaultLabelColor = Color.WHITE;
	public static float defaultGridWidth = 1f;
	/**
	 * Colour and width of gridDayPaint, which draws the boundary divider in week and month mode.
	 */
	public static int dayLineColor = Color.YELLOW;
	public static float dayLineWidth = 3f;
	public static boolean lineLabelVisible = true;
	
	/**
	 * Values for setDetailMode: NORMAL_MODE places points by unit or loop position within a day,
	 * week or month span, and DETAIL_MODE spreads them evenly across the width.
	 */
	public static int NORMAL_MODE = 0;
	public static int DETAIL_MODE = 1;

	/**
	 * Values for setMode; they pick the x span in the create methods and the unit label returned
	 * by getModestr.
	 */
	public static int DAY_MODE = 0;
	public static int WEEK_MODE = 1;
	public static int MONTH_MODE = 2;
	
	/**
	 * Offscreen buffer sized to the view in newImage; onDraw paints everything into mCanvas and
	 * then copies mBitmap to the screen.
	 */
	Bitmap mBitmap;
	Canvas mCanvas;
	
	double[] userDataX, userDataY;
	
	public String titleLabel;
	
	int requiredWidth, requiredHeight;
	private PathShape xAxisShape, yAxisShape, xAxisShape2, yAxisShape2;
	private Path xAxisPath, yAxisPath, xAxisPath2, yAxisPath2;
	MTable table;
	
	BloodSugarGraphAcitivity ParentsActivity;
	
    public boolean changed = false;
    private boolean gridVisible = true;
	private int gridXInterval = 4;
	
	/**
	 * Vertical scale shared by all three series and the grid: values map linearly so that 40 sits
	 * on the x axis and 280 at the top, with a grid line every 40, giving six bands.
	 */
	double bpDataMaxY = 280;
	double bpDataMinY = 40;
	double bpDataUnitY = 40;
	/**
	 * Dot bounds per series, one slot per list entry in the same order; a null slot means no dot
	 * and is bridged when the connecting lines are drawn.
	 */
	RectF[] temperatureDataShape = null;
	RectF[] pulseDataShape = null;
	RectF[] bpDataShape = null;
	
	private Paint gridPaint;
	private Paint gridLabelPaint;
	private Paint gridDayPaint;
	private Paint axisPaint;
	private Paint labelPaint;
	private Paint titlePaint;
	public boolean dataPointVisible = true;
	/**
	 * Half the side of each dot's bounding square, so dots are 10 pixels across; the drawing
	 * methods add it back to left and top to recover the centre.
	 */
	private float dataPointHalfSize = 5.f;
	private Paint dataPointPaint;
	private boolean regionVisible = true;
	private Paint regionPaint;
	private Paint lineLabelPaint;
	/**
	 * One x grid column per entry, labelled with the entry's text; the column count is the list
	 * size.
	 */
	ArrayList<String> dateList;
	ArrayList<String> dayList;
	float[] lineLabelX = new float[12];
	float[] lineLabelY = new float[12];
	float lineLabelCoordX = 0.f;
	float lineLabelCoordY = 0.f;
	private int Detailmode = 0;
	private int mode = 0;
	/**
	 * Column index where week and month modes draw the yellow divider and the month label; 0 turns
	 * the divider off.
	 */
	int boundaryindex = 0;
	
	/**
	 * Number printed, with a suffix, next to the boundary divider.
	 */
	int Month = 0;
	
	public ArrayList<RedPoint> temperatureList;
	public ArrayList<BluePoint> bpList;
	public ArrayList<GreenPoint> pulseList;
	
	/**
	 * When 0, the last column in normal week or month mode gets a highlighted grid line and an
	 * extra label under it.
	 */
	int count = 0;
	
	/**
	 * Value on the vertical scale where drawGrid draws the red reference line and its label.
	 */
	double standartHighBloodsugar = 110;

	/**
	 * Each constructor creates the three empty point lists before init, so the create methods
	 * always have lists to read.
	 */
	public LineGraphView(Context context) {
		super(context);
		temperatureList = new ArrayList<RedPoint>();
		bpList = new ArrayList<BluePoint>();
		pulseList = new ArrayList<GreenPoint>();
		init(context);
	}

	public LineGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		temperatureList = new ArrayList<RedPoint>();
		bpList = new ArrayList<BluePoint>();
		pulseList = new ArrayList<GreenPoint>();
		init(context);
	}

	public LineGraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		temperatureList = new ArrayList<RedPoint>();
		bpList = new ArrayList<BluePoint>();
		pulseList = new ArrayList<GreenPoint>();
		init(context);
	}
	
	/**
	 * Builds every Paint once, then sets day mode, normal detail mode and 24 column labels from 0
	 * to 23, so drawGrid has columns before any caller supplies dates.
	 */
	private void init(Context context) {
		gridPaint = createLinePaint(Paint.Style.STROKE, defaultGridColor, defaultGridWidth, Paint.Cap.SQUARE, false);
		
		gridDayPaint = createLinePaint(Paint.Style.STROKE, dayLineColor, dayLineWidth, Paint.Cap.SQUARE, false);
		
		gridLabelPaint = new Paint();
		gridLabelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		gridLabelPaint.setColor(Color.BLACK);
		gridLabelPaint.setTextSize(15f);
		gridLabelPaint.setAntiAlias(true);
		
		axisPaint = createLinePaint(Paint.Style.STROKE, defaultAxisColor, defaultAxisWidth, Paint.Cap.SQUARE, false);
		labelPaint = new Paint();
		labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		labelPaint.setColor(Color.GRAY);
		labelPaint.setTextSize(18f);
		labelPaint.setAntiAlias(true);
		titlePaint = new Paint();
		titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		titlePaint.setColor(Color.BLACK);
		titlePaint.setTextSize(22f);
		titlePaint.setAntiAlias(true);
		
		lineLabelPaint = new Paint();
		lineLabelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		lineLabelPaint.setColor(Color.GRAY);
		lineLabelPaint.setTextSize(12f);
		lineLabelPaint.setAntiAlias(true);
		
		dataPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dataPointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		dataPointPaint.setColor(defaultDataPointColor);
		dataPointPaint.setStrokeWidth(defaultDataPointWidth);
		
		regionPaint = new Paint();
		regionPaint.setStyle(Paint.Style.FILL);
		regionPaint.setColor(0x44AAAAFF);
		regionPaint.setAntiAlias(true);
		
		setMode(DAY_MODE);
		setDetailMode(NORMAL_MODE);
		
		String[] DayArray = new String[24];
		
		for(int i=0; i<24; i++) {
			DayArray[i] = i+"";
		}
		
		setDate(DayArray);
	}
	
	/**
	 * Stroke paint factory used for the grid, axis, day-divider and reference lines.
	 */
	private Paint createLinePaint(Paint.Style lineStyle, int lineColor, float lineWidth, Paint.Cap lineCap, boolean antialias) {
		Paint dataPaint = new Paint();
		dataPaint.setStyle(lineStyle);
		dataPaint.setColor(lineColor);
		dataPaint.setStrokeWidth(lineWidth);
		dataPaint.setStrokeCap(lineCap);
		dataPaint.setAntiAlias(antialias);
		return dataPaint;
	
	}
	
	/**
	 * Empties all three point lists and requests a redraw.
	 */
	public void resetLine() {
		pulseList.clear();
		bpList.clear();
		temperatureList.clear();
		invalidate();
	}
	
	/**
	 * Appends to pulseList and rebuilds all three dot arrays, not only the green one, using the
	 * current detail mode. It does not call invalidate, so the new dot appears on the next redraw.
	 * Before the first size change requiredWidth and requiredHeight are 0, so positions computed
	 * then are redone in onSizeChanged.
	 */
	public void setGreenLine(GreenPoint aPoint) {
		pulseList.add(aPoint);
		 
		if(getDetailMode() == NORMAL_MODE) {
			temperatureDataShape = createRedpoint(temperatureList);
			bpDataShape = createBluePoint(bpList);
			pulseDataShape = createGreenPoint(pulseList);
		} else {
			
			temperatureDataShape = createDetailRedpoint(temperatureList);
			bpDataShape = createDetailBluepoint(bpList);
			pulseDataShape = createDetailGreenpoint(pulseList);
		}
	}
	 
	/**
	 * Same as setGreenLine, but appends to bpList.
	 */
	public void setBlueLine(BluePoint aPoint) {
		bpList.add(aPoint);
		if(getDetailMode() == NORMAL_MODE) {
			temperatureDataShape = createRedpoint(temperatureList);
			bpDataShape = createBluePoint(bpList);
			pulseDataShape = createGreenPoint(pulseList);
		} else {
			temperatureDataShape = createDetailRedpoint(temperatureList);
			bpDataShape = createDetailBluepoint(bpList);
			pulseDataShape = createDetailGreenpoint(pulseList);
		}
	}
	
	/**
	 * Same as setGreenLine, but appends to temperatureList.
	 */
	public void setRedLine(RedPoint aPoint) {
		
		temperatureList.add(aPoint);
		if(getDetailMode() == NORMAL_MODE) {
			temperatureDataShape = createRedpoint(temperatureList);
			bpDataShape = createBluePoint(bpList);
			pulseDataShape = createGreenPoint(pulseList);
		} else {
			temperatureDataShape = createDetailRedpoint(temperatureList);
			bpDataShape = createDetailBluepoint(bpList);
			pulseDataShape = createDetailGreenpoint(pulseList);
		}
	}

	/**
	 * Replaces dateList with a fresh list copied from the array, so later changes to the array do
	 * not reach the grid. An empty array leaves no x columns to draw, and a null array throws when
	 * its length is read.
	 */
	public void setDate(String[] Date) {
		dateList = new ArrayList<String>();
		dateList.clear();

		if (Date.length > 0) {
			for (int i = 0; i < Date.length; i++) {
				dateList.add(Date[i]);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Bitmap.createBitmap rejects a zero size, so nothing is rebuilt until both sides are
		// positive.
		if(w > 0 && h > 0) {
			newImage(w, h);
			// setDimension must run before the axis and dot builders, because they all read
			// requiredWidth and requiredHeight.
			setDimension();
			setXAxisShape();
			setYAxisShape();
			 
			if(getDetailMode() == NORMAL_MODE) {
				temperatureDataShape = createRedpoint(temperatureList);
				bpDataShape = createBluePoint(bpList);
				pulseDataShape = createGreenPoint(pulseList);
			} else {
				temperatureDataShape = createDetailRedpoint(temperatureList);
				bpDataShape = createDetailBluepoint(bpList);
				pulseDataShape = createDetailGreenpoint(pulseList);
			}
		}
	}
	
	/**
	 * Replaces the offscreen buffer with an ARGB_8888 bitmap of the given size, binds a new Canvas
	 * to it and schedules a redraw.
	 */
	public void newImage(int width, int height) {
		Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas();
		canvas.setBitmap(img);
		
		mBitmap = img;
		mCanvas = canvas;
		changed = false;
		invalidate();
	}
	
	/**
	 * Clears the buffer to white on every frame, so dots and lines from the previous frame do not
	 * remain.
	 */
	public void drawBackground(Canvas canvas) {
		if (canvas != null) {
			canvas.drawColor(Color.WHITE);
		}
	}

	
	/**
	 * Caches the measured size that every coordinate calculation reads.
	 */
	private void setDimension() {
		requiredWidth = getMeasuredWidth();
		requiredHeight = getMeasuredHeight();
		Log.d(TAG, "dimension of LineGraphView : " + requiredWidth + ", " + requiredHeight);
	}
	
	/**
	 * Builds the x axis path along the bottom of the plot between the left and right axes; with a
	 * 600 by 400 view and no padding it runs from (50, 350) to (550, 350). drawAxis strokes the
	 * path with axisPaint.
	 */
	private void setXAxisShape() {
		xAxisPath = new Path();
		
		int startX = getPaddingLeft() + yAxisLabelWidth;
		int startY = requiredHeight - getPaddingBottom() - xAxisLabelHeight;
		int endX = requiredWidth - getPaddingRight() - yAxisLabelWidth;
		int endY = startY;
		int stdWidth = endX - startX;
		int stdHeight = new Float(defaultAxisWidth).intValue();
		Log.d(TAG, "xAxis coord : (" + startX + "," + startY + "), (" + endX + "," + endY + ")");
		xAxisPath.moveTo(startX, startY);
		xAxisPath.lineTo(endX, endY);
		xAxisShape = new PathShape(xAxisPath, stdWidth, stdHeight);
	}
	
	/**
	 * Builds two vertical axis paths, one at each side of the plot, from the bottom margin up to
	 * the top margin; with a 600 by 400 view and no padding both run from y 350 to y 50, at x 50
	 * and x 550.
	 */
	private void setYAxisShape() {
		yAxisPath = new Path();

		int startX = getPaddingLeft() + yAxisLabelWidth;
		int startY = requiredHeight - getPaddingBottom() - xAxisLabelHeight;
		int endX = startX;
		int endY = getPaddingTop() + xAxisLabelHeight;
		int stdWidth = new Float(defaultAxisWidth).intValue();
		int stdHeight = startY - endY;
		Log.d(TAG, "yAxis coord : (" + startX + "," + startY + "), (" + endX + "," + endY + ")");
		yAxisPath.moveTo(startX, startY);
		yAxisPath.lineTo(endX, endY);
		yAxisShape = new PathShape(yAxisPath, stdWidth, stdHeight);
		
		
		
		yAxisPath2 = new Path();

		startX = requiredWidth - getPaddingRight() - yAxisLabelWidth;
		startY = requiredHeight - getPaddingBottom() - xAxisLabelHeight;
		endX = startX;
		endY = getPaddingTop() + xAxisLabelHeight;
		stdWidth = new Float(defaultAxisWidth).intValue();
		stdHeight = startY - endY;
		Log.d(TAG, "yAxis coord : (" + startX + "," + startY + "), (" + endX + "," + endY + ")");
		yAxisPath2.moveTo(startX, startY);
		yAxisPath2.lineTo(endX, endY);
		yAxisShape2 = new PathShape(yAxisPath2, stdWidth, stdHeight);
	}

	/**
	 * Turns temperatureList into dot bounds for normal mode. A point with a label of 0 or more and
	 * a nonzero value starts a run: the method counts the entries from here on that share the
	 * label, positions that many consecutive entries by their getUnit value, and then skips past
	 * them. A point with a negative label is placed by loop pass within a span of 24, 7 or 31
	 * steps. A zero value always yields a null slot.
	 */
	private RectF[] createRedpoint(ArrayList<RedPoint> temperatureList) {
		// Plot rectangle in pixels: the width and height exclude padding and both label margins,
		// and offsetX and offsetY are its top-left corner.
		int dataWidth = requiredWidth - getPaddingLeft() - getPaddingRight() - yAxisLabelWidth * 2;
		int dataHeight = requiredHeight - getPaddingTop() - getPaddingBottom() - xAxisLabelHeight * 2;
		int offsetX = getPaddingLeft() + yAxisLabelWidth;
		int offsetY = getPaddingTop() + xAxisLabelHeight;

		double px, py;
		long startDateTime = 0;
		long endDateTime = 24;
		
		// The span length matters only for negative-label points; e.g. in week mode each step is
		// one seventh of the plot width.
		if (getMode() == DAY_MODE) {			//hour
			endDateTime = 24;
		} else if (getMode() == WEEK_MODE) {	//day
			endDateTime = 7;
		} else if (getMode() == MONTH_MODE) { 	//day
			endDateTime = 31;
		}
		long realDataX = endDateTime - startDateTime;
		// Fraction of the plot width per step in the negative-label placement.
		double realDateXUnit = 1.0 / realDataX;
		RectF[] dataPoints = new RectF[temperatureList.size()];
		int label = 0;
		double curPulse = 0;
		float oldpy = 0f;
		float oldpx = 0f;
		int checkcount = 0;
		for (int i = 0; i < temperatureList.size(); ++i) {
			int count = 0;
			long curDateTimeOffset = checkcount + 1;
			
			RedPoint outPoint = temperatureList.get(i);
			curPulse = outPoint.getData();
			label = outPoint.getlabel();
			checkcount++;
			

			float top = 0f;
			float left = 0f;
			float right = 0f;
			float bottom = 0f;
			
			if(label > -1) {
				if (curPulse != 0) {
					// The count includes matching entries anywhere after i, and it sets how many
					// consecutive entries the next loop positions.
					for(int j = i; j < temperatureList.size(); j++) {
						RedPoint outPoint2 = temperatureList.get(j);
						int label2 = outPoint2.getlabel();
						if(label == label2) {
							count++;
						}
					}
					
					px = 0;
					// Positions entries i to i + count - 1 in order by their own unit and value,
					// whatever their labels are.
					for (int j = i; j < i+count; j++) {
							RedPoint outPoint1 = temperatureList.get(j);
							curPulse = outPoint1.getData();
							
							int Unit = outPoint1.getUnit();
							
							// Scales the unit to the plot width by a divisor that depends on the
							// mode; e.g. on a 500 pixel plot in day mode a unit of 720 lands 250
							// pixels right of the left axis.
							if (getMode() == DAY_MODE) {
								px = Unit * (dataWidth/1440.0) + offsetX;
							} else if (getMode() == WEEK_MODE) {
								px = Unit * (dataWidth/168.0) + offsetX;
							} else if (getMode() == MONTH_MODE) {
								px = Unit * (dataWidth/720.0) + offsetX;
							}
										
							// Maps the value linearly onto the 40 to 280 scale, with larger values
							// drawn higher; e.g. 160 on a 300 pixel plot is halfway, 150 pixels
							// below the top margin. Values outside the scale are not clamped and
							// fall outside the plot.
							py = dataHeight - (curPulse - bpDataMinY)/(bpDataMaxY - bpDataMinY)*dataHeight + offsetY;
							oldpx = (float)px;
							oldpy = (float)py;
							top = oldpy - dataPointHalfSize;
							left = oldpx - dataPointHalfSize;
							right = oldpx + dataPointHalfSize;
							bottom = oldpy + dataPointHalfSize;
							// A later 0 in the run leaves its slot empty, like a leading 0.
							dataPoints[j] = curPulse == 0 ? null : new RectF(left, top, right, bottom);
				    }
					// Moves i to the last entry of the run so the loop's increment continues after
					// it; a count of 1 leaves i unchanged.
					i += count-1;
				} else {
					dataPoints[i] = null;
				}
			} else {
				if (curPulse == 0) {
					dataPoints[i] = null;
				} else {
				// curDateTimeOffset counts loop passes rather than list positions, so it equals i
				// + 1 only while no run has been skipped; e.g. on the first pass in day mode the
				// dot sits 1/24 of the plot width right of the left axis.
				px = curDateTimeOffset * realDateXUnit * dataWidth + offsetX;
	    		py = dataHeight - (curPulse - bpDataMinY)/(bpDataMaxY - bpDataMinY)*dataHeight + offsetY;
				oldpx = (float)px;
				oldpy = (float)py;
				top = oldpy - dataPointHalfSize;
				left = oldpx - dataPointHalfSize;
				right = oldpx + dataPointHalfSize;
				bottom = oldpy + dataPointHalfSize;
				dataPoints[i] = new RectF(left, top, right, bottom);
				}
			}
		}
		return dataPoints;
	}
	
	/**
	 * Detail-mode layout ignores labels and units and spreads entries evenly, putting entry i at
	 * (i + 1) / (size + 1) of the plot width; three entries on a 400 pixel plot land at 100, 200
	 * and 300 pixels. The vertical mapping and the null slot for zero match createRedpoint, and an
	 * empty list gives an empty array.
	 */
	private RectF[] createDetailRedpoint(ArrayList<RedPoint> temperatureList) {

		int dataWidth = requiredWidth - getPaddingLeft() - getPaddingRight() - yAxisLabelWidth * 2;
		int dataHeight = requiredHeight - getPaddingTop() - getPaddingBottom() - xAxisLabelHeight * 2;
		int offsetX = getPaddingLeft() + yAxisLabelWidth;
		int offsetY = getPaddingTop() + xAxisLabelHeight;
		
		double px, py;
		long startDateTime = 0;
		long endDateTime = temperatureList.size() + 1;
		long realDataX = endDateTime - startDateTime;
		Log.d(TAG, "startDateTime : " + startDateTime + ", endDateTime : " + endDateTime);
		double realDateXUnit = 1.0 / realDataX;
		Log.d(TAG, "realDateXUnit : " + realDateXUnit + ", realDataX : " + realDataX);
		RectF[] dataPoints = new RectF[temperatureList.size()];
		for (int i = 0; i < temperatureList.size(); ++i) {
			RedPoint outPoint = temperatureList.get(i);
			long curDateTimeOffset = i + 1;
			double curTemperature = outPoint.getData();

			Log.d(TAG, "curDateTimeOffset : " + curDateTimeOffset + ", realDateXUnit : " + realDateXUnit);
			px = curDateTimeOffset * realDateXUnit * dataWidth + offsetX;
			py = dataHeight - (curTemperature - bpDataMinY)/(bpDataMaxY - bpDataMinY)*dataHeight + offsetY;
			float oldpx = (float)px;
			float oldpy = (float)py;
			float top = oldpy - dataPointHalfSize;
			float left = oldpx - dataPointHalfSize;
			float right = oldpx + dataPointHalfSize;
			float bottom = oldpy + dataPointHalfSize;
			if(curTemperature == 0) {
				dataPoints[i] = null;
			} else {
				dataPoints[i] = new RectF(left, top, right, bottom);
			}
			Log.d(TAG, "temperature point coord #" + i + " : " + "(" + px + "," + py +")");
		}
		return dataPoints;
	}
	
	/**
	 * Same layout rules as createRedpoint, applied to BPList.
	 */
	private RectF[] createBluePoint(ArrayList<BluePoint> BPList) {
	
		int dataWidth = requiredWidth - getPaddingLeft() - getPaddingRight() - yAxisLabelWidth * 2;
		int dataHeight = requiredHeight - getPaddingTop() - getPaddingBottom() - xAxisLabelHeight * 2;
		int offsetX = getPaddingLeft() + yAxisLabelWidth;
		int offsetY = getPaddingTop() + xAxisLabelHeight;
		
		double px, py;
		long startDateTime = 0;
		long endDateTime = 24;
		
		if (getMode() == DAY_MODE) {			//hour
			endDateTime = 24;
		} else if (getMode() == WEEK_MODE) {	//day
			endDateTime = 7;
		} else if (getMode() == MONTH_MODE) { 	//day
			endDateTime = 31;
		}
		long realDataX = endDateTime - startDateTime;
		double realDateXUnit = 1.0 / realDataX;
		RectF[] dataPoints = new RectF[BPList.size()];
		int label = 0;
		double curPulse = 0;
		float oldpy = 0f;
		float oldpx = 0f;
		int checkcount = 0;
		for (int i = 0; i < BPList.size(); ++i) {
			int count = 0;
			long curDateTimeOffset = checkcount + 1;
			
			BluePoint outPoint = BPList.get(i);
			curPulse = outPoint.getData();
			label = outPoint.getlabel();
			checkcount++;
			float top = 0f;
			float left = 0f;
			float right = 0f;
			float bottom = 0f;
			
			if(label > -1) {
				if (curPulse != 0) {
					for(int j = i; j < BPList.size(); j++) {
						BluePoint outPoint2 = BPList.get(j);
						int label2 = outPoint2.getlabel();
						if(label == label2) {
							count++;
						}
					}
					
					px = 0;
					for (int j = i; j < i+count; j++) {
							BluePoint outPoint1 = BPList.get(j);
							curPulse = outPoint1.getData();
							
							int Unit = outPoint1.getUnit();
							
							if (getMode() == DAY_MODE) {
								px = Unit * (dataWidth/1440.0) + offsetX;
							} else if (getMode() == WEEK_MODE) {
								px = Unit * (dataWidth/168.0) + offsetX;
							} else if (getMode() == MONTH_MODE) {
								px = Unit * (dataWidth/720.0) + offsetX;
							}

							py = dataHeight - (curPulse - bpDataMinY)/(bpDataMaxY - bpDataMinY)*dataHeight + offsetY;
							oldpx = (float)px;
							oldpy = (float)py;
							top = oldpy - dataPointHalfSize;
							left = oldpx - dataPointHalfSize;
							right = oldpx + dataPointHalfSize;
							bottom = oldpy + dataPointHalfSize;
							// A later 0 in the run leaves its slot empty, like a leading 0.
							dataPoints[j] = curPulse == 0 ? null : new RectF(left, top, right, bottom);
				    }
					
					i += count-1;
				} else {
					dataPoints[i] = null;
				}
			} else {
				if (curPulse == 0) {
					dataPoints[i] = null;
				} else {
				px = curDateTimeOffset * realDateXUnit * dataWidth + offsetX;
	    		py = dataHeight - (curPulse - bpDataMinY)/(bpDataMaxY - bpDataMinY)*dataHeight + offsetY;
				oldpx = (float)px;
				oldpy = (float)py;
				top = oldpy - dataPointHalfSize;
				left = oldpx - dataPointHalfSize;
				right = oldpx + dataPointHalfSize;
				bottom = oldpy + dataPointHalfSize;
				dataPoints[i] = new RectF(left, top, right, bottom);
				}
			}
		}
		
		return dataPoints;
	}
	
	/**
	 * Same even spacing as createDetailRedpoint, applied to BPList.
	 */
	private RectF[] createDetailBluepoint(ArrayList<BluePoint> BPList) {
		int dataWidth = requiredWidth - getPaddingLeft() - getPaddingRight() - yAxisLabelWidth * 2;
		int dataHeight = requiredHeight - getPaddingTop() - getPaddingBottom() - xAxisLabelHeight * 2;
		int offsetX = getPaddingLeft() + yAxisLabelWidth;
		int offsetY = getPaddingTop() + xAxisLabelHeight;
				
		double px, py;
		long startDateTime = 0;
		long endDateTime = BPList.size() + 1;
		long realDataX = endDateTime - startDateTime;
		Log.d(TAG, "startDateTime : " + startDateTime + ", endDateTime : " + endDateTime);
		double realDateXUnit = 1.0 / realDataX;
		Log.d(TAG, "realDateXUnit : " + realDateXUnit + ", realDataX : " + realDataX);
		RectF[] dataPoints = new RectF[BPList.size()];
		for (int i = 0; i < BPList.size(); ++i) {
			BluePoint outPoint = BPList.get(i);
			long curDateTimeOffset = i + 1;
			double curTemperature = outPoint.getData();
			Log.d(TAG, "curDateTimeOffset : " + curDateTimeOffset + ", realDateXUnit : " + realDateXUnit);
			px = curDateTimeOffset * realDateXUnit * dataWidth + offsetX;
			py = dataHeight - (curTemperature - bpDataMinY)/(bpDataMaxY - bpDataMinY)*dataHeight + offsetY;
			
			float oldpx = (float)px;
			float oldpy = (float)py;
			float top = oldpy - dataPointHalfSize;
			float left = oldpx - dataPointHalfSize;
			float right = oldpx + dataPointHalfSize;
			float bottom = oldpy + dataPointHalfSize;
			if(curTemperature == 0) {
				dataPoints[i] = null;
			} else {
				dataPoints[i] = new RectF(left, top, right, bottom);
			}
			Log.d(TAG, "temperature point coord #" + i + " : " + "(" + px + "," + py +")");
		}
		return dataPoints;
	}
	
	/**
	 * Same layout rules as createRedpoint, applied to pulseList, with debug logging of each unit.
	 */
	private RectF[] createGreenPoint(ArrayList<GreenPoint> pulseList) {

		int dataWidth = requiredWidth - getPaddingLeft() - getPaddingRight() - yAxisLabelWidth * 2;
		int dataHeight = requiredHeight - getPaddingTop() - getPaddingBottom() - xAxisLabelHeight * 2;
		int offsetX = getPaddingLeft() + yAxisLabelWidth;
		int offsetY = getPaddingTop() + xAxisLabelHeight;
		
		double px, py;
		long startDateTime = 0;
		long endDateTime = 24;
		if (getMode() == DAY_MODE) {			//hour
			endDateTime = 24;
		} else if (getMode() == WEEK_MODE) {	//day
			endDateTime = 7;
		} else if (getMode() == MONTH_MODE) { 	//day
			endDateTime = 31;
		}
		long realDataX = endDateTime - startDateTime;
		double realDateXUnit = 1.0 / realDataX;
		RectF[] dataPoints = new RectF[pulseList.size()];
		int label = 0;
		double curPulse = 0;
		float oldpy = 0f;
		float oldpx = 0f;
		int checkcount = 0;
		for (int i = 0; i < pulseList.size(); ++i) {
			int count = 0;
			long curDateTimeOffset = checkcount + 1;
			
			GreenPoint outPoint = pulseList.get(i);
			curPulse = outPoint.getData();
			label = outPoint.getlabel();
			checkcount++;
			

			float top = 0f;
			float left = 0f;
			float right = 0f;
			float bottom = 0f;
			
			if(label > -1) {
				if (curPulse != 0) {
					for(int j = i; j < pulseList.size(); j++) {
						GreenPoint outPoint2 = pulseList.get(j);
						int label2 = outPoint2.getlabel();
						if(label == label2) {
							count++;
						}
					}
					
					px = 0;
					for (int j = i; j < i+count; j++) {
							GreenPoint outPoint1 = pulseList.get(j);
							curPulse = outPoint1.getData();
							
							int Unit = outPoint1.getUnit();
							
							Log.d("TIME", "==============" + Unit);
							
							if (getMode() == DAY_MODE) {
								px = Unit * (dataWidth/1440.0) + offsetX;
							} else if (getMode() == WEEK_MODE) {
								px = Unit * (dataWidth/168.0) + offsetX;
							} else if (getMode() == MONTH_MODE) {
								px = Unit * (dataWidth/720.0) + offsetX;
							}
							
							Log.d("TIME", "x : " + Unit);
							py = dataHeight - (curPulse - bpDataMinY)/(bpDataMaxY - bpDataMinY)*dataHeight + offsetY;
							oldpx = (float)px;
							oldpy = (float)py;
							top = oldpy - dataPointHalfSize;
							left = oldpx - dataPointHalfSize;
							right = oldpx + dataPointHalfSize;
							bottom = oldpy + dataPointHalfSize;
							// A later 0 in the run leaves its slot empty, like a leading 0.
							dataPoints[j] = curPulse == 0 ? null : new RectF(left, top, right, bottom);
				    }
					i += count-1;
				} else {
					dataPoints[i] = null;
				}
			} else {
				if (curPulse == 0) {
					dataPoints[i] = null;
				} else {
				px = curDateTimeOffset * realDateXUnit * dataWidth + offsetX;
	    		py = dataHeight - (curPulse - bpDataMinY)/(bpDataMaxY - bpDataMinY)*dataHeight + offsetY;
				oldpx = (float)px;
				oldpy = (float)py;
				top = oldpy - dataPointHalfSize;
				left = oldpx - dataPointHalfSize;
				right = oldpx + dataPointHalfSize;
				bottom = oldpy + dataPointHalfSize;
				dataPoints[i] = new RectF(left, top, right, bottom);
				}
			}
		}
		return dataPoints;
	}
	
	/**
	 * Same even spacing as createDetailRedpoint, applied to pulseList.
	 */
	private RectF[] createDetailGreenpoint(ArrayList<GreenPoint> pulseList) {

		int dataWidth = requiredWidth - getPaddingLeft() - getPaddingRight() - yAxisLabelWidth * 2;
		int dataHeight = requiredHeight - getPaddingTop() - getPaddingBottom() - xAxisLabelHeight * 2;
		int offsetX = getPaddingLeft() + yAxisLabelWidth;
		int offsetY = getPaddingTop() + xAxisLabelHeight;
		
		double px, py;
		long startDateTime = 0;
		long endDateTime = pulseList.size() + 1;
		long realDataX = endDateTime - startDateTime;
		Log.d(TAG, "startDateTime : " + startDateTime + ", endDateTime : " + endDateTime);
		double realDateXUnit = 1.0 / realDataX;
		Log.d(TAG, "realDateXUnit : " + realDateXUnit + ", realDataX : " + realDataX);
		RectF[] dataPoints = new RectF[pulseList.size()];
		for (int i = 0; i < pulseList.size(); ++i) {
			GreenPoint outPoint = pulseList.get(i);
			long curDateTimeOffset = i + 1;
			double curTemperature = outPoint.getData();

			Log.d(TAG, "curDateTimeOffset : " + curDateTimeOffset + ", realDateXUnit : " + realDateXUnit);
			px = curDateTimeOffset * realDateXUnit * dataWidth + offsetX;
			py = dataHeight - (curTemperature - bpDataMinY)/(bpDataMaxY - bpDataMinY)*dataHeight + offsetY;
			float oldpx = (float)px;
			float oldpy = (float)py;
			float top = oldpy - dataPointHalfSize;
			float left = oldpx - dataPointHalfSize;
			float right = oldpx + dataPointHalfSize;
			float bottom = oldpy + dataPointHalfSize;
			if(curTemperature == 0) {
				dataPoints[i] = null;
			} else {
				dataPoints[i] = new RectF(left, top, right, bottom);
			}
			Log.d(TAG, "temperature point coord #" + i + " : " + "(" + px + "," + py +")");
		}
		return dataPoints;
	}
	
	
	/**
	 * drawAxis reads axisPaint on each draw, so the change shows at the next onDraw.
	 */
	public void setAxisColor(int color) {
		axisPaint.setColor(color);
	}
	
	public void setAxisWidth(float awidth) {
		axisPaint.setStrokeWidth(awidth);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = measureWidth(widthMeasureSpec);
		int measuredHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	/**
	 * Uses the exact size when one is given. Otherwise it asks for minWidth plus horizontal
	 * padding, capped by an AT_MOST limit; e.g. with 8 pixels of padding on each side the request
	 * is 116, or 90 under AT_MOST 90.
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			result = minWidth + getPaddingLeft() + getPaddingRight();

			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by measureSpec
				result = Math.min(result, specSize);
			}

		}
		return result;
	}

	/**
	 * Same rules as measureWidth, using minHeight and vertical padding.
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			result = minHeight + getPaddingTop() + getPaddingBottom();

			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}
	
	/**
	 * The drawing order sets the layering: background, grid, axes, then the blue, red and green
	 * series, so green dots end up on top. Only after that is the finished buffer copied to the
	 * screen canvas.
	 */
	@Override
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// set initial (background) Canvas color
		drawBackground(mCanvas);
		
		
		if (gridVisible)
			drawGrid(mCanvas, gridPaint, gridLabelPaint, gridDayPaint);
		
		drawAxis(mCanvas, axisPaint);
		// All three series share dataPointPaint; each drawing method sets the colour and style it
		// needs, and the paint is left in STROKE style afterwards.
		if (dataPointVisible) {
			BlueDataPoint(mCanvas, dataPointPaint);
			RedDataPoint(mCanvas, dataPointPaint);
			GreenDataPoint(mCanvas, dataPointPaint);
		}
		
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
	}
	
	/**
	 * Strokes the bottom axis and the left and right vertical axes built in onSizeChanged.
	 */
	private void drawAxis(Canvas canvas, Paint paint) {
		canvas.drawPath(xAxisPath, paint);
		canvas.drawPath(yAxisPath, paint);
		canvas.drawPath(yAxisPath2, paint);
	}
	
	/**
	 * Draws the red series in two passes: first a segment between the centres of successive
	 * non-null slots, then each dot as a filled oval with a red outline, so the dots cover the
	 * segment ends. E.g. slots A, null, B give one segment from A to B.
	 */
	private void RedDataPoint(Canvas canvas, Paint paint) {
	    if (temperatureDataShape != null) {
	    	
	    	int validIndex = -1;
	    	
            for (int i = 0; i < temperatureDataShape.length; i++) {
                // The first slot only seeds validIndex. From the second slot on, a non-null slot
                // is joined to the last non-null one, and a null slot is skipped without resetting
                // validIndex.
                if (i > 0) {
                	if(temperatureDataShape[i] != null) {
                		if(validIndex < 0) {
                			validIndex = i;
                		} else {
		                    paint.setColor(Color.RED);
		                    RectF startPoint = temperatureDataShape[validIndex];
		                    RectF endPoint = temperatureDataShape[i];
		                    
		                    // The slot stores bounds, so adding the half size to left and top
		                    // gives the dot's centre.
		                    float startX = startPoint.left + dataPointHalfSize;
		                    float startY = startPoint.top + dataPointHalfSize;
		                    float stopX = endPoint.left + dataPointHalfSize;
		                    float stopY = endPoint.top + dataPointHalfSize;
		                    canvas.drawLine(startX, startY, stopX, stopY, paint);
                		}
                	} else {
						continue;
					}
                }
                if(temperatureDataShape[i] != null) {
                    validIndex = i;
                }
            }
            
	        for (int i = 0; i < temperatureDataShape.length; i++) {
	        	if (temperatureDataShape[i] != null) {
	                paint.setStyle(Paint.Style.FILL);
	                paint.setColor(0xFFFFD9AD);
	                canvas.drawOval(temperatureDataShape[i], paint);
	                paint.setStyle(Paint.Style.STROKE);
	                paint.setColor(Color.RED);
	                canvas.drawOval(temperatureDataShape[i], paint);
	        	}
	        }
	    }
	} 
	
	/**
	 * Same two passes as RedDataPoint, with blue colours.
	 */
	private void BlueDataPoint(Canvas canvas, Paint paint) {
		if (bpDataShape != null) {
			
			if (bpDataShape == null) return;
			
			int validIndex = -1;
            for (int i = 0; i < bpDataShape.length; i++) {
                if (i > 0) {
                	if(bpDataShape[i] != null) {
                		if(validIndex < 0) {
                			validIndex = i;	
                		} else {
                    			paint.setColor(Color.rgb(0, 149, 252));
                    			RectF startPoint = bpDataShape[validIndex];
                    			RectF endPoint = bpDataShape[i];
                    			
                    			float startX = startPoint.left + dataPointHalfSize;
                    			float startY = startPoint.top + dataPointHalfSize;
                    			float stopX = endPoint.left + dataPointHalfSize;
                    			float stopY = endPoint.top + dataPointHalfSize;
                    			
                    			canvas.drawLine(startX, startY, stopX, stopY, paint);
                    		}                		
                	} else {
						continue;
					}
                }
                if(bpDataShape[i] != null) {
                    validIndex = i;
                } 
            }
            
	        for (int i = 0; i < bpDataShape.length; i++) {
	        	if (bpDataShape[i] != null) {
	                paint.setStyle(Paint.Style.FILL);
	                paint.setColor(Color.rgb(87, 145, 233));
	                canvas.drawOval(bpDataShape[i], paint);
	                paint.setStyle(Paint.Style.STROKE);
	                paint.setColor(Color.rgb(18, 102, 229));
	                canvas.drawOval(bpDataShape[i], paint);
	        	}
	        }
	    }
	}
	
	/**
	 * Same two passes as RedDataPoint, with green colours.
	 */
	private void GreenDataPoint(Canvas canvas, Paint paint) {
	    if (pulseDataShape != null) {
	    	
	    	int validIndex = -1;
	    	
            for (int i = 0; i < pulseDataShape.length; i++) {
                if (i > 0) {
                	if(pulseDataShape[i] != null) {
                		if(validIndex < 0) {
                			validIndex = i;
                		} else {
		                    paint.setColor(Color.rgb(7, 85, 1));
		                    RectF startPoint = pulseDataShape[validIndex];
		                    RectF endPoint = pulseDataShape[i];
		                    
		                    float startX = startPoint.left + dataPointHalfSize;
		                    float startY = startPoint.top + dataPointHalfSize;
		                    float stopX = endPoint.left + dataPointHalfSize;
		                    float stopY = endPoint.top + dataPointHalfSize;
		                    canvas.drawLine(startX, startY, stopX, stopY, paint);
                		}
                	} else {
						continue;
					}
                }
                if(pulseDataShape[i] != null) {
                    validIndex = i;
                }
            }
            
	        for (int i = 0; i < pulseDataShape.length; i++) {
	        	if (pulseDataShape[i] != null) {
	                paint.setStyle(Paint.Style.FILL);
	                paint.setColor(0xFF4FD042);
	                canvas.drawOval(pulseDataShape[i], paint);
	                paint.setStyle(Paint.Style.STROKE);
	                paint.setColor(0xFF117E02);
	                canvas.drawOval(pulseDataShape[i], paint);
	        	}
	        	
	        }
	    }
	} 
	
	/**
	 * Draws the x columns with their labels and markers, the mode unit label, and then the
	 * horizontal grid with value labels, the red reference line and the axis title. gridPaint and
	 * gridLabelPaint are recoloured for markers and reset at the end of each column, so the
	 * changes do not carry into the next one.
	 */
	private void drawGrid(Canvas canvas, Paint paint, Paint gridLabelPaint, Paint gridDayPaint) {
		double px, py;
		
		double labelx, labely;
		int dataWidth = requiredWidth - getPaddingLeft() - getPaddingRight() - yAxisLabelWidth * 2;
		int dataHeight = requiredHeight - getPaddingTop() - getPaddingBottom() - xAxisLabelHeight * 2;

		int offsetX = getPaddingLeft() + yAxisLabelWidth;
		int offsetY = getPaddingTop() + xAxisLabelHeight;
		
		// Each column is 1/n of the plot width; e.g. 24 labels on a 480 pixel plot give 20 pixel
		// columns, with the grid line for column i at its right edge and its label 4 pixels left
		// of its left edge.
		double dataUnitX = 1.0 / dateList.size();
		double dataUnitWidth = dataUnitX * dataWidth;
		int countXGrid = dateList.size();
		
		// Uses a smaller label size when there are more than 25 columns; the size is set to 12
		// again after the loop for the y labels.
		if(countXGrid > 25) {
			gridLabelPaint.setTextSize(12f);
		} else {
			gridLabelPaint.setTextSize(15f);
		}
		
		
		
		
		String labelStr;
		for (int i = 0; i < countXGrid; i++) {
			px = (i + 1) * dataUnitX * dataWidth + offsetX;
			py = offsetY;
			labelx = i * dataUnitX * dataWidth + offsetX - 4;
			
			labelStr = dateList.get(i);
			canvas.drawText(labelStr, (float) labelx, dataHeight + offsetY + xAxisLabelHeight/2, gridLabelPaint);
			
			// The last column's right grid line lies on the right axis. In detail mode, or in
			// normal mode with a nonzero count, it is drawn plainly. In normal week or month mode
			// with count 0 it is drawn in the highlight colour, with an extra label under the
			// column. In normal day mode with count 0 nothing is drawn here, and the day-mode
			// branch below draws the line.
			if(i == countXGrid-1) {
				if(getDetailMode() == DETAIL_MODE) {
					canvas.drawLine((float) px, (float) (dataHeight + py), (float) px, (float) py, paint);
					gridLabelPaint.setColor(Color.rgb(208, 208, 208));
				} else {
					if(getCount() == 0) {
						if(getMode() == WEEK_MODE) {
							
							gridLabelPaint.setColor(Color.rgb(247, 166, 71));
							canvas.drawText("(오늘)", (float) labelx-10, dataHeight + offsetY + xAxisLabelHeight/2 + 12, gridLabelPaint);
							
							paint.setColor(Color.rgb(247, 166, 71));
							canvas.drawLine((float) px, (float) (dataHeight + py), (float) px, (float) py, paint);
						} else if(getMode() == MONTH_MODE) {
							gridLabelPaint.setColor(Color.rgb(247, 166, 71));
							canvas.drawText("(오늘)", (float) labelx-6, dataHeight + offsetY + xAxisLabelHeight/2 + 12, gridLabelPaint);
							
							paint.setColor(Color.rgb(247, 166, 71));
							canvas.drawLine((float) px, (float) (dataHeight + py), (float) px, (float) py, paint);
						}
					} else {
						canvas.drawLine((float) px, (float) (dataHeight + py), (float) px, (float) py, paint);
						gridLabelPaint.setColor(Color.rgb(208, 208, 208));
					}
				}
				

			} else {
				canvas.drawLine((float) px, (float) (dataHeight + py), (float) px, (float) py, paint);
			}
			// In normal week and month mode, the column whose index equals a nonzero boundaryindex
			// gets a yellow divider through its centre, with the Month number and a suffix written
			// just above the plot. In normal day mode the column's grid line is drawn again here.
			if(getDetailMode() != DETAIL_MODE) {
				if(getMode() == WEEK_MODE) {
					if(getBoundaryindex() != 0) {
						if(getBoundaryindex() == i) {
							canvas.drawLine((float) (px - (dataUnitWidth/2)), (float) (dataHeight + py), (float) (px  - (dataUnitWidth/2)), (float) py, gridDayPaint);
							canvas.drawText(getPreviousMonth() + "월", (float) (px - (dataUnitWidth/2)) - 10, (float) py-5, gridLabelPaint);
						}
					}
				} else if(getMode() == MONTH_MODE) {
					if(getBoundaryindex() != 0) {
						if(getBoundaryindex() == i) {
							canvas.drawLine((float) (px - (dataUnitWidth/2)), (float) (dataHeight + py), (float) (px - (dataUnitWidth/2)), (float) py, gridDayPaint);			
							canvas.drawText(getPreviousMonth() + "월", (float) (px - (dataUnitWidth/2)) - 6, (float) py-5, gridLabelPaint);
						}
					}
				} else {
					canvas.drawLine((float) px, (float) (dataHeight + py), (float) px, (float) py, paint);
					gridLabelPaint.setColor(Color.rgb(208, 208, 208));
				}
			}
			
			// Restores the colours changed for the last-column marker before the next column.
			paint.setColor(Color.rgb(208, 208, 208));
			gridLabelPaint.setColor(Color.BLACK);
		
			
		}
		gridLabelPaint.setTextSize(12f);
		labelx = countXGrid * dataUnitX * dataWidth + offsetX;
		labelx -= 4;
		labelStr = String.valueOf(gridXInterval * countXGrid);
		if(labelStr.length() > 1) {
			labelx -= 6;
		}
		
		// Writes the x axis unit name from getModestr at the right end of the label row.
		canvas.drawText(getModestr(), dataWidth + offsetX, dataHeight + offsetY + xAxisLabelHeight/2, gridLabelPaint);
		
		// Draw Y axis & grid
		
		double dataMaxY = bpDataMaxY;
		double dataMinY = bpDataMinY;
		double curDataUnitY = bpDataUnitY;
		
		Paint HighPaint = new Paint();
		Paint Text = new Paint();
		Text.setStyle(Paint.Style.FILL_AND_STROKE);
		Text.setColor(Color.WHITE);
		Text.setTextSize(24f);
		Text.setAntiAlias(true);

		// With the default scale this gives 6 bands, each a sixth of the plot height. The loop
		// draws the top edge of each band and labels its bottom edge, so lines fall at 80 through
		// 280 and labels at 40 through 240; the 280 label is drawn after the loop.
		int countGrid = new Double((dataMaxY - dataMinY) / curDataUnitY).intValue();
		double dataUnitYRatio = curDataUnitY / (dataMaxY - dataMinY);
		for (int i = 0; i < countGrid; i++) {
			px = offsetX;
			py = dataHeight - (i + 1) * dataUnitYRatio * dataHeight + offsetY;
			canvas.drawLine((float) px, (float) py, (float) (px + dataWidth), (float) py, paint);
			
			// Labels start halfway across the left margin, e.g. x 25 for a 50 pixel margin. They
			// are String.valueOf of a double, such as 40.0 or 120.0, and shift left 6 pixels for
			// four characters or 12 for five.
			labely = dataHeight - (i * dataUnitYRatio * dataHeight) + offsetY + 6;
			labelx = offsetX / 2;
			labelStr = String.valueOf(i * curDataUnitY + dataMinY);
			if(labelStr.length() > 3) {
				if(labelStr.length() > 4) {
					labelx -= 12;
				} else {
					labelx -= 6;
				}
			}
			canvas.drawText(labelStr, (float)labelx, (float)labely, gridLabelPaint);
			
			// Runs once, on the third band, to draw the reference line at standartHighBloodsugar
			// and its value in red, reusing this band's labelx. On a 300 pixel plot, 110 lies
			// 70/240 of the way up, 87.5 pixels above the bottom of the plot.
			if(i == 2) {
				HighPaint = new Paint();
				HighPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				HighPaint.setColor(Color.RED);
				HighPaint.setTextSize(12f);
				HighPaint.setAntiAlias(true);
				Paint LinePaint = createLinePaint(Paint.Style.STROKE, Color.rgb(255, 0, 0), 2f, Paint.Cap.SQUARE, false);
				// y coordinate of the high blood sugar reference line
				double HighBloodsugarline = dataHeight - (standartHighBloodsugar-bpDataMinY)/(bpDataMaxY - bpDataMinY)*dataHeight + offsetY;

        		
        		canvas.drawLine((float) px, (float) HighBloodsugarline, (float) (px + dataWidth), (float) HighBloodsugarline, LinePaint);

				canvas.drawText(standartHighBloodsugar+"", (float)labelx, (float)HighBloodsugarline + 6, HighPaint);
			}
		}
		// Top label for the last grid line, positioned the same way as the loop's labels.
		labely = dataHeight - (countGrid * dataUnitYRatio * dataHeight) + offsetY + 6;
		labelx = offsetX / 2;
		labelStr = String.valueOf(countGrid * curDataUnitY + dataMinY);
		if(labelStr.length() > 3) {
			if(labelStr.length() > 4) {
				labelx -= 12;
			} else {
				labelx -= 6;
			}
		}
        
		canvas.drawText(labelStr, (float)labelx, (float)labely, gridLabelPaint);
		
        String curLabelStr = "혈당";
        // Axis title drawn 22 pixels above the top value label, at that label's x.
        canvas.drawText(curLabelStr, (float) labelx, (float)labely-22, gridLabelPaint);
	}
	
	/**
	 * ACTION_DOWN is matched but does nothing, so every event goes on to View's own handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch(action) {
		case MotionEvent.ACTION_DOWN:

			break;
		}
			return super.onTouchEvent(event);
	}
	
	/**
	 * Only stores the value: the dot arrays switch layout at the next add or size change, while
	 * drawGrid reads the value at every draw.
	 */
	public void setDetailMode(int Detailmode) {
		this.Detailmode = Detailmode;
	}
	
	public int getDetailMode() {
		return this.Detailmode;
	}
	
	/**
	 * Stored only, like setDetailMode; read by the create methods and drawGrid.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	private int getMode() {
		return this.mode;
	}
	
	/**
	 * Returns the x axis unit label for the current mode; a mode outside 0 to 2 gets the day-mode
	 * label.
	 */
	private String getModestr() {
		String modestr = "시간";
		switch(mode) {
			case 0 : modestr = "시간";
					break; 
			case 1 : modestr = "요일";
			 		break;
			case 2 : modestr = "일";
					break;
		}
		

		
		return modestr;
	}
	
	/**
	 * This setter and the two below only store values that drawGrid reads on the next draw; none
	 * of them requests a redraw.
	 */
	public void setPreviousMonth(int Month) {
		this.Month = Month;
	}
	
	private int getPreviousMonth() {
		return this.Month;
	}
	
	public void setBoundaryindex(int boundaryindex) {
		this.boundaryindex = boundaryindex;
	}
	
	private int getBoundaryindex() {
		return this.boundaryindex;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	private int getCount() {
		return this.count;
	}
}
