/*
 * Draws blood-sugar readings from the BLOODSUGARDATA table on a LineGraphView as three coloured
 * lines, one per TYPE value 1, 2 and 3, for a day, for the seven days ending at a selected date,
 * or for the thirty days ending there. The selected date lives in the Date field as an unpadded
 * year-month-day string. The previous and next buttons move that date through ControlDate, and
 * each graph method rereads it and rebuilds the lines from fresh queries after resetLine. Two
 * separate states steer which builder runs: mode picks DayGraph, WeekGraph or MonthGraph, and the
 * options-menu toggle of Detailmode switches to DayDetilGraph, which spaces a day's readings
 * evenly instead of by clock time. setTerm supplies the date ranges for the week and month views
 * and also pushes month-boundary information to the graph.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import org.alvelio.mobile.graph.BluePoint;
import org.alvelio.mobile.graph.GreenPoint;
import org.alvelio.mobile.graph.RedPoint;

public class BloodSugarGraphAcitivity extends Activity {
	public static String TAG = "BloodSugarGraphAcitivity";
	
	/**
	 * The two mode families share numeric values (NORMAL_MODE equals DAY_MODE, and DETAIL_MODE
	 * equals WEEK_MODE), so compare mode only with the DAY/WEEK/MONTH values and Detailmode only
	 * with the NORMAL/DETAIL values.
	 */
	public static int NORMAL_MODE = 0;
	
	public static int DETAIL_MODE = 1;
	
	public static int DAY_MODE = 0;
	
	public static int WEEK_MODE = 1;
	
	public static int MONTH_MODE = 2;
	
	/**
	 * Selects which range builder the previous and next buttons call; the range button handlers
	 * also mirror it into graph.setMode.
	 */
	private int mode = DAY_MODE;
		
	private int Detailmode = NORMAL_MODE;
	
	/**
	 * Selected date as year-month-day without zero padding, e.g. 2024-3-5; ControlDate, setTerm
	 * and WeekGraph split it on '-' and parse three ints, so init must set it before any graph
	 * method runs.
	 */
	private String Date = "";
	
	private TextView datetext;
	
	private LineGraphView graph;
	
	TitleBitmapButton daybtn;
	
	TitleBitmapButton weekbtn;
	
	TitleBitmapButton monthbtn;
	
	String dateString;
	
	Menu menu;
	
	/**
	 * Net count of next presses minus previous presses, handed to graph.setCount on each press;
	 * WeekGraph and MonthGraph declare a local count that shadows it.
	 */
	int count = 0;
	
	/**
	 * Starts on today in day mode with hour-based spacing and draws it. onCreate calls it last
	 * because it touches datetext and the three range buttons, which must already be looked up.
	 */
	private void init(){
		Calendar now = Calendar.getInstance();

		// Calendar.MONTH is zero-based, hence the +1, so 5 March 2024 becomes 2024-3-5.
		dateString = now.get(Calendar.YEAR) + "-"  + (now.get(Calendar.MONTH)+1) + "-" + now.get(Calendar.DAY_OF_MONTH);
		
		datetext.setText((now.get(Calendar.MONTH)+1) +"월 " + now.get(Calendar.DAY_OF_MONTH)+"일");
		setDate(dateString);
		BasicInfo.getMonthLastDay(now.get(Calendar.YEAR), (now.get(Calendar.MONTH)+1));
		
		setMode(DAY_MODE);
		setDetailMode(NORMAL_MODE);
		
		DayGraph(0);
		
		CheckButtonSelected();//버튼 상태 설정해줌
	}
	
	/**
	 * Marks exactly one of the three range buttons as selected to match mode; a mode value outside
	 * 0-2 leaves the buttons as they are.
	 */
	private void CheckButtonSelected(){
		if(getMode()==DAY_MODE){
			daybtn.setSelected(true);
			weekbtn.setSelected(false);
			monthbtn.setSelected(false);
		}
		else if(getMode()==WEEK_MODE){
			daybtn.setSelected(false);
			weekbtn.setSelected(true);
			monthbtn.setSelected(false);
		}
		else if(getMode()==MONTH_MODE){
			daybtn.setSelected(false);
			weekbtn.setSelected(false);
			monthbtn.setSelected(true);
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {//액티비티 실행
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 테마의 title을 없애준다.
		setContentView(R.layout.bloodsugargraph);
		
		datetext = (TextView)findViewById(R.id.dateItem);
		graph=(LineGraphView)findViewById(R.id.graph);
		
		daybtn = (TitleBitmapButton)findViewById(R.id.dayBtn);//일 버튼
		daybtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
		daybtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Switching to day view redraws the hourly graph for the current date without
				// moving it (config 0).
				graph.resetLine();
				graph.setMode(DAY_MODE);
				setMode(DAY_MODE);
				DayGraph(0);
				graph.invalidate();
				CheckButtonSelected();
			}
		});
		
		weekbtn = (TitleBitmapButton)findViewById(R.id.weekBtn);//주 버튼
		weekbtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
		weekbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Week and month views are offered only with hour-based spacing; in detail mode
				// the toast explains that and mode stays unchanged, so CheckButtonSelected below
				// keeps the previous button selected.
				if(getDetailMode()!=DETAIL_MODE){
					graph.resetLine();
					graph.setMode(WEEK_MODE);
					setMode(WEEK_MODE);
					WeekGraph(0);
					graph.invalidate();
				}else{
					Toast.makeText(getApplicationContext(), 
							"등간격보기 기능은 일단위만 이용하실 수 있습니다.", 1000).show();
				}
				
				CheckButtonSelected();
			}
		});
		
		monthbtn = (TitleBitmapButton)findViewById(R.id.monthBtn);//월 버튼
		monthbtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
		monthbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// These selections are provisional: CheckButtonSelected at the end reselects
				// according to mode, which stays unchanged when detail mode blocks the switch.
				daybtn.setSelected(false);
				weekbtn.setSelected(false);
				monthbtn.setSelected(true);
				if(getDetailMode()!=DETAIL_MODE){
					graph.resetLine();
					graph.setMode(MONTH_MODE);
					setMode(MONTH_MODE);
					MonthGraph(0);
					graph.invalidate();
				}else{
					Toast.makeText(getApplicationContext(), 
							"등간격보기 기능은 일단위만 이용하실 수 있습니다.", 1000).show();
				}
				
				CheckButtonSelected();
			}
		});
		
		//이전 버튼 동작
		TitleBitmapButton preBtn = (TitleBitmapButton)findViewById(R.id.preBtn);
		preBtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
		preBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// count changes before the redraw, so the graph already holds the new offset when
				// the builder runs; config 1 makes ControlDate step back by one, seven or thirty
				// days according to mode.
				count--;
				graph.setCount(count);
				CheckButtonSelected();
				if(getDetailMode()==NORMAL_MODE){
					if(getMode()==DAY_MODE){
						DayGraph(1);
					}
					else if(getMode()==WEEK_MODE){
						WeekGraph(1);
					}
					else if(getMode()==MONTH_MODE){
						MonthGraph(1);
					}
				}else{
					// In detail mode every step goes through DayDetilGraph, while ControlDate
					// still sizes the step by mode.
					DayDetilGraph(1);
				}
				
			}
		});
		
		//다음 버튼 동작
		TitleBitmapButton nextBtn = (TitleBitmapButton)findViewById(R.id.nextBtn);
		nextBtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirror of the previous button, using config 2, which moves the date forward.
				count++;
				graph.setCount(count);
				CheckButtonSelected();
				if(getDetailMode()==NORMAL_MODE){
					if(getMode()==DAY_MODE){
						DayGraph(2);
					}
					else if(getMode()==WEEK_MODE){
						WeekGraph(2);
					}
					else if(getMode()==MONTH_MODE){
						MonthGraph(2);
					}
				}else{
					DayDetilGraph(2);
				}
			}
		});
		
		init();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//옵션메뉴 생성
		this.menu = menu;
		super.onCreateOptionsMenu(menu);
		// The menu is kept in a field so changeOptionMenu can later swap the single item's title.
		addOptionMenuItems(this.menu);
		return true;
	}
	
	/**
	 * Adds one item whose group and id are both Menu.FIRST; onMenuItemSelected matches on that id,
	 * and the title offers the other spacing rather than naming the current one.
	 */
	private void addOptionMenuItems(Menu menu){
		int base = Menu.FIRST;
		if(getDetailMode()==NORMAL_MODE){
			menu.add(base, base, Menu.NONE, "등간격 보기");
		}else{
			menu.add(base, base, Menu.NONE, "시간단위 보기");
		}
		this.menu = menu;
	}
	
	/**
	 * Replaces the item instead of renaming it, keeping the id Menu.FIRST. It relies on menu
	 * having been stored by onCreateOptionsMenu, which is the case whenever an item has been
	 * selected.
	 */
	private void changeOptionMenu(){
		if(getDetailMode()==NORMAL_MODE){
			int base = Menu.FIRST;
			menu.removeItem(base);
			menu.add(base, base, Menu.NONE, "등간격 보기");
		}else{
			int base = Menu.FIRST;
			menu.removeItem(base);
			menu.add(base, base, Menu.NONE, "시간단위 보기");
		}
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		//등간격 보기와 시간단위 보기를 전환
		switch (item.getItemId()) {
			// With week or month selected, detail mode is still turned on, but the graph is not redrawn.
			case Menu.FIRST:
				// Sets Detailmode both here and on the graph, then redraws without moving the date
				// (config 0).
				if(getDetailMode()==NORMAL_MODE){
					setDetailMode(DETAIL_MODE);
					graph.setDetailMode(DETAIL_MODE);
					
					if(getMode()==DAY_MODE){
						DayDetilGraph(0);
					}else if(getMode()==WEEK_MODE){
						Toast.makeText(getApplicationContext(), 
								"등간격 보기 기능은 일단위만 이용하실 수 있습니다.", 1000).show();
					}else if(getMode()==MONTH_MODE){
						Toast.makeText(getApplicationContext(), 
								"등간격 보기 기능은 일단위만 이용하실 수 있습니다.", 1000).show();
					}
					
					changeOptionMenu();
				}else{
					// Returning to hour-based spacing redraws whichever range mode is active.
					setDetailMode(NORMAL_MODE);
					graph.setDetailMode(NORMAL_MODE);
					
					if(getMode()==DAY_MODE){
						DayGraph(0);
					}
					else if(getMode()==WEEK_MODE){
						WeekGraph(0);
					}
					else if(getMode()==MONTH_MODE){
						MonthGraph(0);
					}
										
					changeOptionMenu();
				}
		}
		// After handling, the selection is always passed to the superclass for every item id.
		return super.onMenuItemSelected(featureId, item);
	}
	
	//날짜, 즉 setDate(String Date)의 날짜를 조종하는 메소드
	//config의 값 : setDate(String Date)의 날짜를 변경하려면 사용
	//config값이 1이면 날짜를 '이전' 버튼을 사용하듯이 설정
	//config값이 2이면 날짜를 '다음' 버튼을 사용하듯이 설정
	private void ControlDate(int config){
		Boolean yearflag = false;
		
		String [] configDate = getDate().split("-");
		int year = Integer.parseInt(configDate[0]);
		int month = Integer.parseInt(configDate[1]);
		int day =Integer.parseInt(configDate[2]);
		
		//이전 날짜로 이동
		if(config==1){ 
			if(getMode()==DAY_MODE){//일단위
				if(--day==0){//일이 0일이면
					if(--month==0){ //월이 0일때 - 연도하락
						month=12;
						year--;
						yearflag=true;
					}
					day = BasicInfo.getMonthLastDay(year, month);
				}
			}else if(getMode()==WEEK_MODE){//주단위 
				// Week back: from the 5th, 5 - 7 = -2, so the month drops by one and -2 plus that
				// month's last day gives the new day; a result of exactly 0 means the previous
				// month's last day.
				day-=7;
				if(day==0){ //나누어 맞아 떨어질때
					if(--month==0){ //월이 0일때 - 연도하락
						month=12;
						year--;
						yearflag=true;
					}
					day = BasicInfo.getMonthLastDay(year, month);
				}else if(day<0){ //나누었을때 0보다 작을떄(월일시작)
					if(--month==0){ //월이 0일때 - 연도하락
						month=12;
						year--;
						yearflag=true;
					}
					int LastDay = BasicInfo.getMonthLastDay(year, month);
					day+=LastDay;
				}
			}else if(getMode()==MONTH_MODE){//월단위
				// Month mode steps 30 days, not one calendar month. For example, day 15 - 30 = -15
				// becomes day 16 of a 31-day previous month; past a shorter month it rolls back again.
				day-=30;
				while(day<=0){//나누었을때 0보다 작을떄(월일시작)
					if(--month==0){ //월이 0일때 - 연도하락
						month=12;
						year--;
						yearflag=true;
					}
					int LastDay = BasicInfo.getMonthLastDay(year, month);
					day+=LastDay;
				}
			}
			
		}//다음 날짜로 이동
		else{//config=2
			if(getMode()==DAY_MODE){//일단위
				// Stepping past the month's last day restarts at day 1 of the next month, and
				// month 13 rolls over to 1 of the next year.
				day++;
				int LastDay = BasicInfo.getMonthLastDay(year, month);
				if(LastDay<day){//월별 마지막일 을 넘었을때
					day =1;
					if(++month>12){//월이 12를 넘을때 - 연도올림
						month =1;
						year++;
						yearflag=true;
					}
				}
			}else if(getMode()==WEEK_MODE){//주단위
				// LastDay is taken from the month being left, before month is incremented: 1-28
				// plus 7 is 35, which exceeds 31 and gives 2-4. One subtraction suffices because
				// seven days never span a whole month.
				day+=7;
				int LastDay = BasicInfo.getMonthLastDay(year, month);
				if(LastDay<day){//월별 마지막일 을 넘었을때
					if(++month>12){//월이 12를 넘을때 - 연도올림
						month = 1;
						year++;
						yearflag=true;
					}
					day-=LastDay;
				}
			}else if(getMode()==MONTH_MODE){//월단위
				// Like the week step, but 30 days can pass a short month too, so it rolls on until the day fits.
				day+=30;
				int LastDay = BasicInfo.getMonthLastDay(year, month);
				while(LastDay<day){//월별 마지막일 을 넘었을때
					if(++month>12){//월이 12를 넘을때 - 연도올림
						month = 1;
						year++;
						yearflag=true;
					}
					day-=LastDay;
					// LastDay is refreshed for the month just entered, so the next loop test uses
					// that month's length.
					LastDay = BasicInfo.getMonthLastDay(year, month);
				}
			}
		}
		
		// The label uses the same unpadded numbers as the stored date, e.g. 3월 5일.
		datetext.setText(month +"월 "+day+"일");
		
		// yearflag is set whenever the step crossed a year, and the toast then shows the new year.
		if(yearflag){
			Toast.makeText(getApplicationContext(), year+"년", 1000).show();
		}
		
		// Same unpadded year-month-day shape that init uses, so later splits on '-' still parse.
		String Date = year + "-" + month + "-" +day;
		
		//다시 설정해 줌.
		setDate(Date);
	}
	
	//시간단위 보기 
	private void DayGraph(int config){
		//날짜조종해줌
		if(config==1){
			ControlDate(config);
		}else if(config==2){
			ControlDate(config);
		}
		
		graph.resetLine();
		
		String DayArray[] = new String[24];
		for(int i =0;i<DayArray.length;i++){
			DayArray[i] = i+"";
		}
		
		graph.setDate(DayArray);
		
		CheckupDatabase DBHelper;
		DBHelper = CheckupDatabase.getInstance(this);
		for(int i=1;i<4;i++){
			for(int j =0;j<24;j++){
				// Only tests whether this hour has any reading of this TYPE; the identical query
				// runs again below as cursor2 to read the rows in time order.
				String rawquery = "Select * from BLOODSUGARDATA WHERE TYPE = "+i+" AND BDATE BETWEEN '"
						+BasicInfo.convertDateString(getDate()+" "+j+":00:00")+"' AND '"
						+BasicInfo.convertDateString(getDate()+" "+j+":59:59")+"' ORDER BY BDATE ASC;";
			
				Cursor cursor = DBHelper.rawQuery(rawquery);
				
				cursor.moveToFirst();
				boolean flag = false;
				
				try
                {
                    if(cursor.getCount() > 0)
                        flag = true;
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
				if(flag){
					if(i==1){
						String SQL = "Select * from BLOODSUGARDATA WHERE TYPE = "+i+" AND BDATE BETWEEN '"
								+BasicInfo.convertDateString(getDate()+" "+j+":00:00")+"' AND '"
								+BasicInfo.convertDateString(getDate()+" "+j+":59:59")+"' ORDER BY BDATE ASC;";
						            
						Cursor cursor2 = DBHelper.rawQuery(SQL);
				
						if (cursor2.moveToFirst()) {
							if(cursor2.getCount()>0){
								do {
									String Minutestr = cursor2.getString(cursor2.getColumnIndex("BDATE"));
									// Minutes since midnight: a reading at 07:45 in hour j = 7
									// gives 7*60 + 45 = 465; getMinute reads characters 14-15 of
									// BDATE and yields 0 if they do not parse.
									int Time = j*60 + getMinute(Minutestr);
									
									// The value comes from the column BLOODESUGAR, and the second
									// argument is the hour index j.
									GreenPoint aPoint = new GreenPoint(cursor2.getDouble(cursor2.getColumnIndex("BLOODESUGAR")),j, Time);
									graph.setGreenLine(aPoint);
								} while (cursor2.moveToNext());}
							else{
								GreenPoint aPoint = new GreenPoint(cursor2.getDouble(cursor2.getColumnIndex("BLOODESUGAR")),-1,-1);
								graph.setGreenLine(aPoint);
							}

						}	
						cursor2.close();
					}else if(i==2){
						String SQL = "Select * from BLOODSUGARDATA WHERE TYPE = "+i+" AND BDATE BETWEEN '"
								+BasicInfo.convertDateString(getDate()+" "+j+":00:00")+"' AND '"
								+BasicInfo.convertDateString(getDate()+" "+j+":59:59")+"' ORDER BY BDATE ASC;";
						            
						Cursor cursor2 = DBHelper.rawQuery(SQL);
				
						if (cursor2.moveToFirst()) {
							if(cursor2.getCount()>0){
								do {
									String Minutestr = cursor2.getString(cursor2.getColumnIndex("BDATE"));
									int Time = j*60 + getMinute(Minutestr);
									
									BluePoint aPoint = new BluePoint(cursor2.getDouble(cursor2.getColumnIndex("BLOODESUGAR")),j, Time);
									graph.setBlueLine(aPoint);
								} while (cursor2.moveToNext());}
							else{
								BluePoint aPoint = new BluePoint(cursor2.getDouble(cursor2.getColumnIndex("BLOODESUGAR")),-1,-1);
								graph.setBlueLine(aPoint);
							}

						}	
						cursor2.close();
					}else if(i==3){
						String SQL = "Select * from BLOODSUGARDATA WHERE TYPE = "+i+" AND BDATE BETWEEN '"
								+BasicInfo.convertDateString(getDate()+" "+j+":00:00")+"' AND '"
								+BasicInfo.convertDateString(getDate()+" "+j+":59:59")+"' ORDER BY BDATE ASC;";
						            
						Cursor cursor2 = DBHelper.rawQuery(SQL);
				
						if (cursor2.moveToFirst()) {
							if(cursor2.getCount()>0){
								do {
									String Minutestr = cursor2.getString(cursor2.getColumnIndex("BDATE"));
									int Time = j*60 + getMinute(Minutestr);
									
									RedPoint aPoint = new RedPoint(cursor2.getDouble(cursor2.getColumnIndex("BLOODESUGAR")),j, Time);
									graph.setRedLine(aPoint);
								} while (cursor2.moveToNext());}
							else{
								RedPoint aPoint = new RedPoint(cursor2.getDouble(cursor2.getColumnIndex("BLOODESUGAR")),-1,-1);
								graph.setRedLine(aPoint);
							}

						}	
						cursor2.close();
					}
					cursor.moveToNext();
				}else{
					
					// Zero-valued placeholder with -1 positions, added once for each empty hour
					// and type.
					if(i==1){
						
						GreenPoint aPoint = new GreenPoint(0,-1,-1);
						graph.setGreenLine(aPoint);
					}else if(i==2){
						BluePoint aPoint = new BluePoint(0,-1,-1);
						graph.setBlueLine(aPoint);
					}else if(i==3){
						RedPoint aPoint = new RedPoint(0,-1,-1);
						graph.setRedLine(aPoint);
					}
				}
				cursor.close();
			}
		}
		graph.invalidate();
	}

	//요일별 보기
	private void WeekGraph(int config){
		//날짜조종해줌
		if(config==1){
			ControlDate(config);
		}else if(config==2){
			ControlDate(config);
		}
		
		graph.resetLine();
		
		CheckupDatabase DBHelper;
		DBHelper = CheckupDatabase.getInstance(this);
		
		String [] configDate = getDate().split("-");
		int year = Integer.parseInt(configDate[0]);
		int month = Integer.parseInt(configDate[1]);
		int day =Integer.parseInt(configDate[2]);
		
		// The labels end on the selected date's weekday, matching the oldest-first order of the
		// points.
		String dayofweek = BasicInfo.DayofWeek(year, month, day);
		graph.setDate(CheckDayOfWeek(dayofweek));
		
		String [] Date = setTerm(7);
		
		//그룹으로
		for(int i=1;i<4;i++){
			//하루 마다
			int count =0;
			for(int j =6;j>-1;j--){
				String rawquery = "Select * from BLOODSUGARDATA WHERE TYPE = "+i+" AND BDATE LIKE '"
						+BasicInfo.convertDate(Date[j])+"%';";
				Cursor cursor = DBHelper.rawQuery(rawquery);
				boolean flag = false;
				
				try
                {
                    if(cursor.getCount() > 0)
                        flag = true;
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
				if(flag){
					if(i==1){
						String SQL = "Select * from BLOODSUGARDATA WHERE TYPE = "+i+" AND BDATE BETWEEN '"
								+BasicInfo.convertDateString(Date[j]+" "+"00:00:00")+"' AND '"
								+BasicInfo.convertDateString(Date[j]+" "+"23:59:59")+"' ORDER BY BDATE ASC;";
						
						Cursor cursor2 = DBHelper.rawQuery(SQL);
				
						if (cursor2.moveToFirst()) {
							if(cursor2.getCount()>0){
								do {
									String Timestr = cursor2.getString(cursor2.getColumnIndex("BDATE"));
									// A reading at hour 14 on the second-oldest day (j = 5, count
									// = 1) gives 24 + 14 = 38; getTime reads characters 11-12 of
									// BDATE and falls back to 0.
									int hour = count*24;	
									int Time = hour+getTime(Timestr);
									
									GreenPoint aPoint = new GreenPoint(cursor2.getDouble(cursor2.getColumnIndex("BLOODESUGAR")),j, Time);
									graph.setGreenLine(aPoint);
								} while (cursor2.moveToNext());}
							else{
								GreenPoint aPoint = new GreenPoint(cursor2.getDouble(cursor2.getColumnIndex("BLOODESUGAR")),-1,-1);
								graph.setGreenLine(aPoint);
							}

						}
						cursor2.close();
					}else if(i==2){
						String SQL = "Select * from BLOODSUGARDATA WHERE TYPE = "+i+" AND BDATE BETWEEN '"
								+BasicInfo.convertDateString(Date[j]+" "+"00:00:00")+"' AND '"
								+BasicInfo.convertDateString(Date[j]+" "+"23:59:59")+"' ORDER BY BDATE ASC;";
						
						Cursor cursor2 = DBHelper.rawQuery(SQL);
				
						if (cursor2.moveToFirst()) {
							if(cursor2.getCount()>0){
								do {
									String Timestr = cursor2.getString(cursor2.getColumnIndex("BDATE"));
									int hour = count*24;
									
									int Time = hour + getTime(Timestr);
									
									BluePoint aPoint = new BluePoint(cursor2.getDouble(cursor2.getColumnIndex("BLOODESUGAR")),j, Time);
									graph.setBlueLine(aPoint);
								} while (cursor2.moveToNext());}
							else{
								BluePoint aPoint = new BluePoint(cursor2.getDouble(cursor2.getColumnIndex("BLOODESUGAR")),-1,-1);
								graph.setBlueLine(aPoint);
							}

						}
						cursor2.close();
					}else if(i==3){
						String SQL = "Select * from BLOODSUGARDATA WHERE TYPE = "+i+" AND BDATE BETWEEN '"
								+BasicInfo.convertDateString(Date[j]+" "+"00:00:00")+"' AND '"
								+BasicInfo.convertDateString(Date[j]+" "+"23:59:59")+"' ORDER BY BDATE ASC;";
						
						Cursor cursor2 = DBHelper.rawQuery(SQL);
				
						if (cursor2.moveToFirst()) {
							if(cursor2.getCount()>0){
								do {
									String Timestr = cursor2.getString(cursor2.getColumnIndex("BDATE"));
									int hour = count*24;
									
									int Time = hour + getTime(Timestr);

									RedPoint aPoint = new RedPoint(cursor2.getDouble(cursor2.getColumnIndex("BLOODESUGAR")),j, Time);
									graph.setRedLine(aPoint);
								} while (cursor2.moveToNext());}
							else{
								RedPoint aPoint = new RedPoint(cursor2.getDouble(cursor2.getColumnIndex("BLOODESUGAR")),-1,-1);
								graph.setRedLine(aPoint);
							}
						}
						cursor2.close();
					}
					cursor.moveToNext();
				}else{
					
					if(i==1){
						GreenPoint aPoint = new GreenPoint(0,-1,-1);
						graph.setGreenLine(aPoint);
					}else if(i==2){
						BluePoint aPoint = new BluePoint(0,-1,-1);
						graph.setBlueLine(aPoint);
					}else if(i==3){
						RedPoint aPoint = new RedPoint(0,-1,-1);
						graph.setRedLine(aPoint);
					}
				}
				cursor.close();
				// Runs for empty days too, so count always equals 6 - j.
				count++;
			}
		}
		graph.invalidate();
	}
	
	//월별 보기
	private void MonthGraph(int config){
		//날짜조종해줌
		if(config==1){
			ControlDate(config);
		}else if(config==2){
			ControlDate(config);
		}
		
		graph.resetLine();
		
		CheckupDatabase DBHelper;
		DBHelper = CheckupDatabase.getInstance(this);
		
		String [] Date = setTerm(30);
		
		String [] SubstrDate = new String[30];
		int max = 29;
		// Labels fill oldest first because max counts down from 29 while i counts up; each label
		// is characters 8-9 of the string returned by BasicInfo.convertDate.
		for(int i=0;i<30;i++){
			SubstrDate[i] = BasicInfo.convertDate(Date[max]).substring(8, 10);
			Log.d(TAG, i+" : "+SubstrDate[i]);
			max--;
		}
		Log.d(TAG,"count = "+SubstrDate.length);
		graph.setDate(SubstrDate);

		//그룹으로
		for(int i=1;i<4;i++){
			//하루 마다
			int count =0;
			for(int j=29;j>-1;j--){
				String rawquery = "Select * from BLOODSUGARDATA WHERE TYPE = "+i+" AND BDATE LIKE '"
							+BasicInfo.convertDate(Date[j])+"%';";

				Cursor cursor = DBHelper.rawQuery(rawquery);
				boolean flag = false;
				
				try
                {
                    if(cursor.getCount() > 0)
                        flag = true;
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
				
				if(flag){
					if(i==1){
						String SQL = "Select * from BLOODSUGARDATA WHERE TYPE = "+i+" AND BDATE BETWEEN '"
								+BasicInfo.convertDateString(Date[j]+" "+"00:00:00")+"' AND '"
								+BasicInfo.convertDateString(Date[j]+" "+"23:59:59")+"' ORDER BY BDATE ASC;";
						
						Cursor cursor2 = DBHelper.rawQuery(SQL);
				
						if (cursor2.moveToFirst()) {
							if(cursor2.getCount()>0){
								do {
									String Timestr = cursor2.getString(cursor2.getColumnIndex("BDATE"));
									int hour = count*24;
									
									int Time = hour+getTime(Timestr);
																		
									GreenPoint aPoint = new GreenPoint(cursor2.getDouble(cursor2.getColumnIndex("BLOODESUGAR")),j, Time);
									graph.setGreenLine(aPoint);
								} while (cursor2.moveToNext());}
							else{
								GreenPoint aPoint = new GreenPoint(cursor2.getDouble(cursor2.getColumnIndex("BLOODESUGAR")),-1,-1);
								graph.setGreenLine(aPoint);
							}

						}
						cursor2.close();
					}else if(i==2){
						String SQL = "Select * from BLOODSUGARDATA WHERE TYPE = "+i+" AND BDATE BETWEEN '"
								+BasicInfo.convertDateString(Date[j]+" "+"00:00:00")+"' AND '"
								+BasicInfo.convertDateString(Date[j]+" "+"23:59:59")+"' ORDER BY BDATE ASC;";
						
						Cursor cursor2 = DBHelper.rawQuery(SQL);
				
						if (cursor2.moveToFirst()) {
							if(cursor2.getCount()>0){
								do {
									String Timestr = cursor2.getString(cursor2.getColumnIndex("BDATE"));
									int hour = count*24;

									int Time = hour+getTime(Timestr);

									BluePoint aPoint = new BluePoint(cursor2.getDouble(cursor2.getColumnIndex("BLOODESUGAR")),j, Time);
									graph.setBlueLine(aPoint);
								} while (cursor2.moveToNext());}
							else{
								BluePoint aPoint = new BluePoint(cursor2.getDouble(cursor2.getColumnIndex("BLOODESUGAR")),-1,-1);
								graph.setBlueLine(aPoint);
							}

						}
						cursor2.close();
					}else if(i==3){
						String SQL = "Select * from BLOODSUGARDATA WHERE TYPE = "+i+" AND BDATE BETWEEN '"
								+BasicInfo.convertDateString(Date[j]+" "+"00:00:00")+"' AND '"
								+BasicInfo.convertDateString(Date[j]+" "+"23:59:59")+"' ORDER BY BDATE ASC;";
						
						Cursor cursor2 = DBHelper.rawQuery(SQL);
				
						if (cursor2.moveToFirst()) {
							if(cursor2.getCount()>0){
								do {
									String Timestr = cursor2.getString(cursor2.getColumnIndex("BDATE"));
									int hour = count*24;
									
									int Time = hour+getTime(Timestr);
									
									RedPoint aPoint = new RedPoint(cursor2.getDouble(cursor2.getColumnIndex("BLOODESUGAR")),j, Time);
									graph.setRedLine(aPoint);
								} while (cursor2.moveToNext());}
							else{
								RedPoint aPoint = new RedPoint(cursor2.getDouble(cursor2.getColumnIndex("BLOODESUGAR")),-1,-1);
								graph.setRedLine(aPoint);
							}
						}
						cursor2.close();
					}
					cursor.moveToNext();
				}else{
					if(i==1){

						GreenPoint aPoint = new GreenPoint(0,-1,-1);
						graph.setGreenLine(aPoint);
					}else if(i==2){
						BluePoint aPoint = new BluePoint(0,-1,-1);
						graph.setBlueLine(aPoint);
					}else if(i==3){
						RedPoint aPoint = new RedPoint(0,-1,-1);
						graph.setRedLine(aPoint);
					}
				}
				cursor.close();
				count++;
			}
		}
		graph.invalidate();
	}
	
	//등간격 보는법
	private void DayDetilGraph(int config){
		//날짜조종해줌
		if(config==1){
			ControlDate(config);
		}else if(config==2){
			ControlDate(config);
		}
		
		graph.resetLine();
		
		CheckupDatabase DBHelper;
		DBHelper = CheckupDatabase.getInstance(this);
		
		ArrayList<String> DateArrayList = new ArrayList<String>();
		String [] DateArray;
		
		String rawquery = "Select * from BLOODSUGARDATA WHERE BDATE BETWEEN '"
							+BasicInfo.convertDateString(getDate()+" "+"00:00:00")+"' AND '"
							+BasicInfo.convertDateString(getDate()+" "+"23:59:59")+"' ORDER BY BDATE ASC;";
							
		Cursor cursor = DBHelper.rawQuery(rawquery);//값 가져오기
		
		if (cursor.moveToFirst()) {
				do {
					int TYPE  = cursor.getInt(cursor.getColumnIndex("TYPE"));
					
					if(TYPE == 1){
						String Minutestr = cursor.getString(cursor.getColumnIndex("BDATE"));
						
						getMinute(Minutestr);
																			
						// The two-argument constructor is used here, with -1 as its second
						// argument instead of an hour index.
						GreenPoint aPoint = new GreenPoint(cursor.getDouble(cursor.getColumnIndex("BLOODESUGAR")),-1);
						graph.setGreenLine(aPoint);
						
						//빈값 채우기
						BluePoint aPoint2 = new BluePoint(0, -1, -1);
						graph.setBlueLine(aPoint2);
						
						//빈값 채우기
						RedPoint aPoint3 = new RedPoint(0, -1, -1);
						graph.setRedLine(aPoint3);

					}else if(TYPE == 2){
						String Minutestr = cursor.getString(cursor.getColumnIndex("BDATE"));
						
						getMinute(Minutestr);
						
						//빈값 채우기
						GreenPoint aPoint2 = new GreenPoint(0, -1, -1);
						graph.setGreenLine(aPoint2);
																			
						BluePoint aPoint = new BluePoint(cursor.getDouble(cursor.getColumnIndex("BLOODESUGAR")),-1);
						graph.setBlueLine(aPoint);
						
						//빈값 채우기
						RedPoint aPoint3 = new RedPoint(0, -1, -1);
						graph.setRedLine(aPoint3);

					}else if(TYPE == 3){
						String Minutestr = cursor.getString(cursor.getColumnIndex("BDATE"));
						
						getMinute(Minutestr);
						
						//빈값 채우기
						GreenPoint aPoint2 = new GreenPoint(0, -1, -1);
						graph.setGreenLine(aPoint2);
						
						//빈값 채우기
						BluePoint aPoint3 = new BluePoint(0, -1, -1);
						graph.setBlueLine(aPoint3);
																			
						RedPoint aPoint = new RedPoint(cursor.getDouble(cursor.getColumnIndex("BLOODESUGAR")),-1);
						graph.setRedLine(aPoint);
					}
					
					String DateStr = cursor.getString(cursor.getColumnIndex("BDATE"));//시간
					// Characters 11-15 of BDATE give the hour and minute; this substring has no
					// try around it, so every BDATE here must be at least 16 characters long.
					DateArrayList.add(DateStr.substring(11,16));//시:분 부분만 저장
				} while(cursor.moveToNext());
		}
		cursor.close();
		
		// A day with no readings yields an empty label array.
		DateArray = new String[DateArrayList.size()];//배열길이
		for(int i=0;i<DateArrayList.size();i++){//리스트 값을 배열로 복사
			DateArray[i] = DateArrayList.get(i);
		}
		
		graph.setDate(DateArray);
		
		graph.invalidate();
	}
	
	
	//현재 날짜부터 length일 만큼 거슬러 올라간 날짜 배열
	private String [] setTerm(int length){
		String [] configDate = getDate().split("-");
		int year = Integer.parseInt(configDate[0]);
		int month = Integer.parseInt(configDate[1]);
		int day =Integer.parseInt(configDate[2]);
		
		String [] Date = new String[length];
		Date[0] = year+"-"+month+"-"+day;
		
		int boundaryindex =0;
		for(int i=1;i<Date.length;i++){
			year = Integer.parseInt(configDate[0]);
			month = Integer.parseInt(configDate[1]);
			day =Integer.parseInt(configDate[2])-i;
			
			// From day 3, i = 5 gives -2, which becomes the previous month's last day minus 2.
			if(day<0){//나누었을때 0보다 작을떄(월일시작)
				if(--month==0){
					--year;
					month=12;
					int lastDay = BasicInfo.getMonthLastDay(year, month);
					day+=lastDay;
				}
				else{
					int lastDay = BasicInfo.getMonthLastDay(year, month);
					day+=lastDay;
				}
			}
			else if(day==0){
				// Position of the current month's first day in oldest-first order: from day 3 with
				// length 7, i = 3 reaches day 0 and gives 7 - 3 = 4. The oldest four dates belong
				// to the previous month, and day 1 sits at index 4. If the range stays inside one
				// month, the value remains 0.
				boundaryindex = Date.length - i;
				if(--month==0){
					--year;
					month=12;
					int lastDay = BasicInfo.getMonthLastDay(year, month);
					day=lastDay;
				}
				else{
					int lastDay = BasicInfo.getMonthLastDay(year, month);
					day=lastDay;
				}
			}
			
			graph.setPreviousMonth(month);
			
			Date[i] = year+"-"+month+"-"+day;
		}
		
		graph.setBoundaryindex(boundaryindex);
		
		return Date;
	}
	
	//요일별 배열만들어줌
	private String [] CheckDayOfWeek(String DayOfWeek){
		if(DayOfWeek.equals("월")){
			return new String[]{"화","수","목","금","토","일","월"};
		}
		else if(DayOfWeek.equals("화")){
			return new String[]{"수","목","금","토","일","월","화"};
		}
		else if(DayOfWeek.equals("수")){
			return new String[]{"목","금","토","일","월","화","수"};
		}
		else if(DayOfWeek.equals("목")){
			return new String[]{"금","토","일","월","화","수","목"};
		}
		else if(DayOfWeek.equals("금")){
			return new String[]{"토","일","월","화","수","목","금"};
		}
		else if(DayOfWeek.equals("토")){
			return new String[]{"일","월","화","수","목","금","토"};
		}
		else if(DayOfWeek.equals("일")){
			return new String[]{"월","화","수","목","금","토","일"};
		}else{
			return null;
		}
	}

	private void setDetailMode(int Detailmode){
		this.Detailmode = Detailmode;
	}
	
	public int getDetailMode(){
		return Detailmode;
	}
	
	private void setDate(String Date){
		this.Date = Date;
	}
	
	private String getDate(){
		return Date;
	}
	
	private void setMode(int mode){
		this.mode = mode;
	}
	
	public int getMode(){
		return mode;
	}
	
	/**
	 * Hour of a BDATE value from characters 11-12, so an hour field of 09 gives 9; a short, null
	 * or non-numeric value prints the stack trace and returns 0.
	 */
	private int getTime(String Timestr){
		int Time = 0;
		try{
			Time = Integer.parseInt(Timestr.substring(11, 13));
		}catch(Exception e){
			e.printStackTrace();
		}
		return Time;
	}
	
	/**
	 * Minute of a BDATE value from characters 14-15, with the same fallback to 0 as getTime.
	 */
	private int getMinute(String Minutestr){
		int Minute = 0;
		try{
			Minute = Integer.parseInt(Minutestr.substring(14, 16));
		}catch(Exception e){
			e.printStackTrace();
		}
		return Minute;
	}
	
}
