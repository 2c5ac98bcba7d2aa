/*
 * Shows a BMI result screen. It reads a float BMI from the launching intent's "RESULT" extra and
 * shows it in the title to two decimals. It then picks one of seven BMI bands, colors the
 * background, fills the band labels and lists advice rows built as BMIContentsFormLayout items.
 * fillcontents stores one of three advice modes (low, normal, high) in the mode field and ends the
 * list with a button. The button opens a managed dialog, and onCreateDialog reads that mode to
 * fill the dialog with food-group guidance. The mode is set during onCreate, before the button can
 * be clicked.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Activity styled as a dialog. Its own confirm button finishes it, and the added advice button
 * opens a second dialog on top of it.
 */
public class BMIInformationDialog extends Activity
{
	
	/**
	 * Root layout whose background color is set per BMI band in fillcontents.
	 */
	RelativeLayout backgourndlayout;
	/**
	 * Labels filled per band: band name, risk wording, the lower and upper band bounds, and the
	 * title that shows the formatted BMI.
	 */
	TextView innertext, subtitletext, warningtext, maxtext, mintext,TitleText;
	/**
	 * Vertical container that receives the advice rows and, after them, the food-group button.
	 */
	LinearLayout contentstext;
	/**
	 * Id passed to showDialog and matched in onCreateDialog; any other id yields no dialog.
	 */
	private static final int DIALOG_ID_INFORMATION = 1015;
	
	//BMI Type
	int LOW_MODE = 0;
	/**
	 * Used only for the 18.5 to just-under-23 band.
	 */
	int NORMAL_MODE = 1;
	/**
	 * Shared by all five bands from 23 upward, so they all get the same food-group dialog content.
	 */
	int HIGH_MODE = 2;
	/**
	 * Defaults to LOW_MODE, so any BMI that sets no mode gets the low-weight advice.
	 */
	int mode = LOW_MODE;	
	
	/**
	 * requestWindowFeature must run before setContentView, or Android rejects the feature request.
	 * The findViewById lookups only work after the layout is set. init runs last because it writes
	 * into those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bmidialog);

		TitleText = (TextView) findViewById(R.id.titletext);
		backgourndlayout = (RelativeLayout) findViewById(R.id.backgourndlayout);
		innertext = (TextView) findViewById(R.id.innertext);
		warningtext = (TextView) findViewById(R.id.warningtext);
		mintext = (TextView) findViewById(R.id.mintext);
		maxtext = (TextView) findViewById(R.id.maxtext);
		subtitletext = (TextView) findViewById(R.id.subtitletext);

		contentstext = (LinearLayout) findViewById(R.id.contentstext);

		
		// Closes the whole activity, not just a dialog.
		TitleBitmapButton confirmbutton = (TitleBitmapButton) findViewById(R.id.confirmbutton);
		confirmbutton.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
		confirmbutton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		
		
		init();
	}

	/**
	 * Reads the BMI and hands it to fillcontents; the views must already be looked up.
	 */
	private void init()
	{
		//BMI 정보 받음.
		Intent getintent = getIntent();
		// Starts at 0 so that fillcontents still runs if the extra read throws; 0 falls into the
		// under-18.5 band. A missing extra also returns the default 0.
		float BMI = 0;
		try
		{
			BMI = getintent.getFloatExtra("RESULT", 0);
			// The ".00" pattern gives exactly two fraction digits and no forced integer digit. For
			// example, 22.857 becomes "22.86", while 0.5 would become ".50".
			DecimalFormat df=new DecimalFormat(".00");
			TitleText.setText("나의 신체질량지수("+df.format(BMI)+")");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Called outside the try, so the screen is filled even when formatting failed.
		fillcontents(BMI);


	}

	// 분류별로 LinearLayout에 있는 TextView등에 텍스트 입력
	private void fillcontents(float BMI)
	{
		// The band chain is checked in order: below 18.5, [18.5,23), [23,25), [25,30), [30,35),
		// [35,40), 40 and up. For example, 24.2 fails the first two tests and lands in [23,25)
		// with HIGH_MODE and bounds "23" to "25". A NaN value matches no branch, leaving the views
		// unfilled and mode at LOW_MODE.
		if (BMI < 18.5)
		{
			// 저체중(BMI<18.5)
			setMode(LOW_MODE);

			// Lowest band. mintext shows "BMI" instead of a number because the band has no lower
			// bound.
			backgourndlayout.setBackgroundColor(Color.rgb(125, 164, 189));
			innertext.setText("저체중");
			warningtext.setText("낮    음");
			mintext.setText("BMI");
			maxtext.setText("18.5");
			subtitletext.setText("저체중");
			// Each row is {level, text}. The level string goes through Integer.parseInt, so it
			// must be a plain integer. Here 0 marks main lines and 1 marks lines listed under the
			// preceding numbered item.
			String[][] AMarray = {
				{"0","체중부족은 면역력 저하, 골밀도 감소등의 위험 인자가 될 수 있습니다. 정상체중범위로 체중을 유지해 주십시오."},
				{"0","하루에 필요한 섭취 열량에서 500kcal를 추가로 섭취하여 1주일에 0.5kg정도 체중을 증가 시키는 것이 적절합니다."},
				{"0","1. 반드시 하루 세 번 규칙적인 식사를 합니다."},
				{"0","2. 적당량의 간식을 먹되 식사에 지장을 줄 수 있으므로 식사 2시간 전에는 섭취를 피합니다. "},
				{"0","3. 식욕이 없는 경우",},
				{"1","식사장소와 분위기 등을 바꿔서 식욕이 생기도록 노력해 봅니다."},
				{"1","식사 전에 과일즙으로 소화액을 분비시켜 식욕을 증진 시킵니다."},
				{"0","4. 신경이 예민한 경우"},
				{"1","칼슘식품(우유, 멸치 등)을 충분히 섭취합니다."} };
			
			// Rows are added in array order, so the array order is the on-screen order.
			for (int i = 0; i < AMarray.length; i++)
			{
				BMIContentsFormLayout additem = new BMIContentsFormLayout(this);
				additem.setText(Integer.parseInt(AMarray[i][0]), AMarray[i][1]);
				contentstext.addView(additem);
				// The food-group button is added only after the last row, so it always sits below
				// the advice.
				if ((AMarray.length-1) == i)
				{
					contentstext.addView(addHealthBtn(), HealthBtnParam());
				}
			}	
		}
		else if (BMI >= 18.5 && BMI < 23)
		{
			// 정상체중(BMI=18.5~22.99)
			setMode(NORMAL_MODE);

			// Normal band. This is the only branch that selects NORMAL_MODE, and the dialog's
			// middle advice set depends on it.
			backgourndlayout.setBackgroundColor(Color.rgb(85, 124, 213));
			innertext.setText("정상체중");
			warningtext.setText("보    통");
			mintext.setText("18.5");
			maxtext.setText("23");
			subtitletext.setText("정상체중");
			String[][] AMarray = {
					{"0","바람직한 식사를 유지하시며 현재 체중을 유지해 주십시오."},
					{"0","1. 하루 세 번의 식사를 규칙적으로 합니다."},
					{"0","2. 다양한 음식으로 균형잡힌 식사를 합니다."},
					{"0","3. 정상체중을 유지하기 위해 과식은 피하시고 적당한 양을 드십시오."},
					{"1","보통 활동을 하는 성인(20-64세)의 경우 남자는 2300-2500kcal, 여자는 1900-2000kcal가 하루에 권장되는 섭취 열량 입니다."}};

			// Same row-building loop as the other bands, ending with the food-group button.
			for (int i = 0; i < AMarray.length; i++)
			{
				BMIContentsFormLayout additem = new BMIContentsFormLayout(this);
				additem.setText(Integer.parseInt(AMarray[i][0]), AMarray[i][1]);
				contentstext.addView(additem);
				if ((AMarray.length-1) == i)
				{
					contentstext.addView(addHealthBtn(), HealthBtnParam());
				}
			}
		}
		else if (BMI >= 23 && BMI < 25)
		{
			// 과체중(BMI=23~24.99)
			setMode(HIGH_MODE);

			// Overweight band. From here up, every branch uses HIGH_MODE and the same seven advice
			// rows; only color and labels differ.
			backgourndlayout.setBackgroundColor(Color.rgb(120, 122, 214));
			innertext.setText("과체중");
			warningtext.setText("위험 증가");
			mintext.setText("23");
			maxtext.setText("25");
			subtitletext.setText("과체중/비만");
			String[][] AMarray = {
					{"0","만성질환을 예방하고 건강을 유지하기 위해 체중감량이 필요합니다."},
					{"0","하루에 필요한 섭취열량에서 500kcal를 줄여 1주일에 0.5kg정도를 감량하는 것이 적절합니다."},
					{"0","1. 끼니는 거르지 않도록 합니다."},
					{"0","2. 천천히 즐기면서 먹습니다."},
					{"0","3. 칼로리가 낮은 음식, 국물 있는 음식부터 먹습니다."},
					{"0","4. 자기 전에 먹는 것은 피합니다."},
					{"0","5. 음식이 짜거나 매우면 식욕이 더 자극되므로 싱겁게 먹습니다."} };

			for (int i = 0; i < AMarray.length; i++)
			{
				BMIContentsFormLayout additem = new BMIContentsFormLayout(this);
				additem.setText(Integer.parseInt(AMarray[i][0]), AMarray[i][1]);
				contentstext.addView(additem);
				if ((AMarray.length-1) == i)
				{
					contentstext.addView(addHealthBtn(), HealthBtnParam());
				}
			}
		}
		else if (BMI >= 25 && BMI < 30)
		{
			// 경도비만(BMI=25~29.99)
			setMode(HIGH_MODE);

			// Mild obesity band [25,30). It shares the subtitle text with the bands above it.
			backgourndlayout.setBackgroundColor(Color.rgb(186, 120, 217));
			innertext.setText("비만");
			warningtext.setText("중등도 위험");	
			mintext.setText("25");
			maxtext.setText("30");
			subtitletext.setText("과체중/비만");
			String[][] AMarray = {
					{"0","만성질환을 예방하고 건강을 유지하기 위해 체중감량이 필요합니다."},
					{"0","하루에 필요한 섭취열량에서 500kcal를 줄여 1주일에 0.5kg정도를 감량하는 것이 적절합니다."},
					{"0","1. 끼니는 거르지 않도록 합니다."},
					{"0","2. 천천히 즐기면서 먹습니다."},
					{"0","3. 칼로리가 낮은 음식, 국물 있는 음식부터 먹습니다."},
					{"0","4. 자기 전에 먹는 것은 피합니다."},
					{"0","5. 음식이 짜거나 매우면 식욕이 더 자극되므로 싱겁게 먹습니다."} };

			for (int i = 0; i < AMarray.length; i++)
			{
				BMIContentsFormLayout additem = new BMIContentsFormLayout(this);
				additem.setText(Integer.parseInt(AMarray[i][0]), AMarray[i][1]);
				contentstext.addView(additem);
				if ((AMarray.length-1) == i)
				{
					contentstext.addView(addHealthBtn(), HealthBtnParam());
				}
			}
		}
		else if (BMI >= 30 && BMI < 35)
		{
			// 고도비만 1단계(obese class I)(BMI=30~34.99)
			setMode(HIGH_MODE);

			backgourndlayout.setBackgroundColor(Color.rgb(248, 82, 100));
			innertext.setText("고도비만 1단계(obese class I)");
			warningtext.setText("고도 위험");
			mintext.setText("30");
			maxtext.setText("35");
			subtitletext.setText("과체중/비만");
			String[][] AMarray = {
					{"0","만성질환을 예방하고 건강을 유지하기 위해 체중감량이 필요합니다."},
					{"0","하루에 필요한 섭취열량에서 500kcal를 줄여 1주일에 0.5kg정도를 감량하는 것이 적절합니다."},
					{"0","1. 끼니는 거르지 않도록 합니다."},
					{"0","2. 천천히 즐기면서 먹습니다."},
					{"0","3. 칼로리가 낮은 음식, 국물 있는 음식부터 먹습니다."},
					{"0","4. 자기 전에 먹는 것은 피합니다."},
					{"0","5. 음식이 짜거나 매우면 식욕이 더 자극되므로 싱겁게 먹습니다."} };

			for (int i = 0; i < AMarray.length; i++)
			{
				BMIContentsFormLayout additem = new BMIContentsFormLayout(this);
				additem.setText(Integer.parseInt(AMarray[i][0]), AMarray[i][1]);
				contentstext.addView(additem);
				if ((AMarray.length-1) == i)
				{
					contentstext.addView(addHealthBtn(), HealthBtnParam());
				}
			}
		}
		else if (BMI >= 35 && BMI < 40)
		{
			// 고도비만 2단계(obese class Ⅱ)(BMI=35~39.99)
			setMode(HIGH_MODE);

			// Class II band [35,40); the labels show 35 to 40.
			backgourndlayout.setBackgroundColor(Color.rgb(248, 82, 100));
			innertext.setText("고도비만 2단계(obese class Ⅱ)");
			warningtext.setText("고도 위험");
			mintext.setText("35");
			maxtext.setText("40");
			subtitletext.setText("과체중/비만");
			String[][] AMarray = {
					{"0","만성질환을 예방하고 건강을 유지하기 위해 체중감량이 필요합니다."},
					{"0","하루에 필요한 섭취열량에서 500kcal를 줄여 1주일에 0.5kg정도를 감량하는 것이 적절합니다."},
					{"0","1. 끼니는 거르지 않도록 합니다."},
					{"0","2. 천천히 즐기면서 먹습니다."},
					{"0","3. 칼로리가 낮은 음식, 국물 있는 음식부터 먹습니다."},
					{"0","4. 자기 전에 먹는 것은 피합니다."},
					{"0","5. 음식이 짜거나 매우면 식욕이 더 자극되므로 싱겁게 먹습니다."} };

			for (int i = 0; i < AMarray.length; i++)
			{
				BMIContentsFormLayout additem = new BMIContentsFormLayout(this);
				additem.setText(Integer.parseInt(AMarray[i][0]), AMarray[i][1]);
				contentstext.addView(additem);
				if ((AMarray.length-1) == i)
				{
					contentstext.addView(addHealthBtn(), HealthBtnParam());
				}
			}
		}
		else if (BMI >= 40)
		{
			// 고도비만 3단계(obese class Ⅲ)(BMI=40~)
			setMode(HIGH_MODE);
			// Highest band. maxtext shows "BMI" because the band has no upper bound.
			backgourndlayout.setBackgroundColor(Color.rgb(248, 61, 82));
			innertext.setText("고도비만 3단계(obese class Ⅲ)");
			warningtext.setText("고도 위험");
			mintext.setText("40");
			maxtext.setText("BMI");
			subtitletext.setText("과체중/비만");
			String[][] AMarray = {
					{"0","만성질환을 예방하고 건강을 유지하기 위해 체중감량이 필요합니다."},
					{"0","하루에 필요한 섭취열량에서 500kcal를 줄여 1주일에 0.5kg정도를 감량하는 것이 적절합니다."},
					{"0","1. 끼니는 거르지 않도록 합니다."},
					{"0","2. 천천히 즐기면서 먹습니다."},
					{"0","3. 칼로리가 낮은 음식, 국물 있는 음식부터 먹습니다."},
					{"0","4. 자기 전에 먹는 것은 피합니다."},
					{"0","5. 음식이 짜거나 매우면 식욕이 더 자극되므로 싱겁게 먹습니다."} };

			for (int i = 0; i < AMarray.length; i++)
			{
				BMIContentsFormLayout additem = new BMIContentsFormLayout(this);
				additem.setText(Integer.parseInt(AMarray[i][0]), AMarray[i][1]);
				contentstext.addView(additem);
				if ((AMarray.length-1) == i)
				{
					contentstext.addView(addHealthBtn(), HealthBtnParam());
				}
			}
		}

	}

	/**
	 * Shared listener for the food-group button. showDialog builds the dialog through
	 * onCreateDialog on first use, and Android reuses it on later clicks.
	 */
	View.OnClickListener btnClicked = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			showDialog(DIALOG_ID_INFORMATION);

		}
	};

	/**
	 * Builds a new button on each call, so each fillcontents pass adds its own instance wired to
	 * btnClicked.
	 */
	private View addHealthBtn()
	{
		TitleBitmapButton subbutton = new TitleBitmapButton(this);
		
		subbutton.setBackgroundBitmap(R.drawable.button_normal,R.drawable.button_clicked);
        subbutton.setText("식품군별 영양섭취 요령");
        subbutton.setTextColor(Color.BLACK);
		subbutton.setOnClickListener(btnClicked);
		return subbutton;
	}

	/**
	 * The button fills the width and carries weight 1. Margins are in pixels: 4 on each side, 10
	 * above to separate it from the last row, and 30 below.
	 */
	private LinearLayout.LayoutParams HealthBtnParam()
	{
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		itemParams.weight = 1;
		itemParams.rightMargin = 4;
		itemParams.leftMargin = 4;
		itemParams.topMargin = 10;
		itemParams.bottomMargin = 30;
		return itemParams;
	}

	/**
	 * Builds the food-group dialog for DIALOG_ID_INFORMATION only. Its content depends on mode at
	 * the time of first creation.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		switch (id)
		{
		case DIALOG_ID_INFORMATION:
		{
			
			// Dialog uses the transparent theme and the bmiaddinfodialog layout, inflated without
			// a parent.
			dialog = new Dialog(this, R.style.Theme_Transparent);
			View view = getLayoutInflater().inflate(R.layout.bmiaddinfodialog, null);

			dialog.setContentView(view);
			((TextView) (view.findViewById(R.id.titletext))).setText("식품군별 영양섭취 요령");
			
			// This local container belongs to the dialog's layout and shadows the activity field
			// of the same name; rows added here do not touch the activity's list.
			LinearLayout contentstext = (LinearLayout) (view.findViewById(R.id.contentstext));


			// Chooses the advice set by mode. Rows use level 2 for group headings and 3 for their
			// detail lines, and each level is parsed with Integer.parseInt like the activity rows.
			if (getMode() == LOW_MODE)
			{
				String[][] AMarray = {
						{"2","곡류"},
						{"3","곡류는(밥, 국수, 빵, 떡, 고구마, 옥수수, 감자 등) 주 에너지 공급원으로 활동하는데 필요한 힘을 만듭니다."},
						{"3","잡곡밥으로 매끼 2/3~1공기 정도 드십시오."},
						{"3","떡, 고구마 등의 곡류 식품을 적절히 간식으로 섭취합니다."},
						{"3","▲ 많이 먹으면 : 체중이 증가할 수 있습니다."},
						{"3","▼ 적게 먹으면 : 체중이 줄고 몸이 약해 집니다."},
						{"2","어육류"},
						{"3","혈액과 근육을 만드는 성분이 되고, 뇌의 발달을 돕습니다."},
						{"3","지방이 적은 살코기, 생선, 계란, 두부 등의 단백질 식품을 식사 때마다 반드시 한 종류이상 충분히 섭취합니다. (한 끼 100~200g 정도)"},
						{"3","▼ 적게 먹으면 : 장시간의 활동과 운동을 지속하기 어려워 지며 면역력이 저하 될 수 있습니다."},
						{"2","채소류"},
						{"3","신체의 각 부분의 기능을 조절해 주고 항산화 기능을 나타내는 영양소를 다량 함유하고 있습니다."},
						{"3","식사 때마다 2~3접시 이상 충분히 드십시오."},
						{"3","▼ 적게 먹으면 : 피로를 쉽게 느끼고 무기력해 집니다."},
						{"2","과일류"},
						{"3","신체의 각 부분의 기능을 조절해 주고 항산화 기능을 나타내는 영양소를 다량 함유하고 있습니다."},
						{"3","하루에 사과크기 1개 정도, 제철 과일로 다양하게 드십시오."},
						{"3","▲ 많이 먹으면 : 과일은 당질이 많으므로 과잉 섭취 시 체중이 증가합니다."},
						{"3","▼ 적게 먹으면 : 피로를 쉽게 느끼고 무기력해 집니다."},
						{"2","우유류"},
						{"3","뼈와 치아의 구성 성분이 되며 성장을 돕고 신경을 안정시켜 줍니다."},
						{"3","가능한 저지방 또는 무지방 유제품으로 하루 1~2잔 정도 드십시오."},
						{"3","▼ 적게 먹으면 : 골밀도 감소의 위험이 있습니다."},
						{"2","유지·당류"},
						{"3","에너지원이 되며 체온을 유지하는 역할을 합니다."},
						{"3","적은 양으로도 열량이 높은 지방(식물성기름, 마요네즈, 샐러드 드레싱, 견과류 등)을 조리 시 적절히 사용합니다."},
						{"3","▲ 많이 먹으면 : 체중이 증가합니다."},
						{"2","술"},
						{"3","술은 높은 열량을 갖고 있지만 신체에 필요한 각종 영양소가 부족하여 장기적으로 과음하면 영양결핍이 오고 신체 여러 조직의 기능장애 혹은 저하를 초래할 수 있습니다. 드신다면 주 1~2회, 1회 섭취량은 남성은 2잔, 여자는 1잔 이하로 조절합니다. (1잔 = 소주 1.3잔, 맥주 1캔(360ml), 포도주 1잔(150ml), 양주 1잔(40ml))"},
						{"2","운동"},
						{"3","갑작스러운 체중증가는 관절에 무리를 줄 수 있으므로 운동과 병행하여 서서히 체중을 증가시키도록 합니다."},
						{"2","수분"},
						{"3","충분한 수분 섭취를 권장 드립니다."},
						{"3","(최소한 하루 5잔이상)수분은 물로 섭취 하시고 커피 등 카페인 음료는 하루 2잔 이내로 절제합니다."}};

				// Unlike fillcontents, this loop adds no trailing button; the layout's own confirm
				// button closes the dialog.
				for (int i = 0; i < AMarray.length; i++)
				{
					BMIContentsFormLayout additem = new BMIContentsFormLayout(this);
					additem.setText(Integer.parseInt(AMarray[i][0]), AMarray[i][1]);
					contentstext.addView(additem);
				}	
			}
			else if (getMode() == NORMAL_MODE)
			{
				// Normal-weight set: moderate portions and upkeep-focused exercise advice.
				String[][] AMarray = {
						{"2","곡류"},
						{"3","곡류(밥, 국수, 빵, 떡, 고구마, 옥수수, 감자 등)는 주 에너지 공급원으로 활동하는데 필요한 힘을 만듭니다."},
						{"3","잡곡밥으로 매끼 2/3~1공기 정도 드십시오."},
						{"3","▲ 많이 먹으면 : 체중 증가의 원인이 될 수 있습니다."},
						{"3","▼ 적게 먹으면 : 체중이 줄고 몸이 약해 집니다."},
						{"2","어육류"},
						{"3","혈액과 근육을 만드는 성분이 되고, 뇌의 발달을 돕습니다."},
						{"3","지방이 적은 살코기, 생선, 계란, 두부 중에서 매끼니 한 종류이상 적당량 섭취합니다. (한 끼 50~100g 정도)"},
						{"3","▼ 적게 먹으면 : 장시간의 활동과 운동을 지속하기 어려워지며 면역력이 저하 될 수 있습니다."},
						{"2","채소류"},
						{"3","신체의 각 부분의 기능을 조절해 주고 항산화 기능을 나타내는 영양소를 다량 함유하고 있습니다. "},
						{"3","식사 때마다 2~3접시 이상 충분히 드십시오."},
						{"3","▼ 적게 먹으면 : 피로를 쉽게 느끼고 무기력해 집니다."},
						{"2","과일류"},
						{"3","신체의 각 부분의 기능을 조절해 주고 항산화 기능을 나타내는 영양소를 다량 함유하고 있습니다. "},
						{"3","하루에 사과크기 1개 정도를 간식으로 섭취합니다."},
						{"3","▲ 많이 먹으면 : 과일은 당질이 많으므로 과잉 섭취 시 체중이 증가합니다."},
						{"3","▼ 적게 먹으면 : 피로를 쉽게 느끼고 무기력해 집니다."},
						{"2","우유류"},
						{"3","뼈와 치아의 구성 성분이 되며 성장을 돕고 신경을 안정시켜 줍니다."},
						{"3","가능한 저지방 또는 무지방 유제품으로 하루 1잔 정도 드십시오."},
						{"3","▼ 적게 먹으면 : 골밀도 감소의 위험이 있습니다."},
						{"2","유지·당류"},
						{"3","에너지원이 되며 체온을 유지해 줍니다."},
						{"3","식물성 기름으로 하루 1~2큰술 정도 조리에 이용합니다."},
						{"3","▲ 많이 먹으면 : 체중이 증가합니다."},
						{"2","술"},
						{"3","술은 권장하지 않으며 드신다면 횟수는 주 1~2회 정도로 조절합니다. 1회 섭취량은 남성은 2잔, 여자는 1잔 이하이며 여기서 1잔이란 소주 1.3잔, 맥주 1캔(360ml), 포도주 1잔(150ml), 양주 1잔(40ml) 정도를 의미합니다."},
						{"2","운동"},
						{"3","정상 체중을 유지할 수 있도록 적절한 운동과 걷기, 산보, 층계 오르기, 체조 등의 활동적인 생활 습관이 필요합니다."},
						{"2","수분"},
						{"3","충분한 수분 섭취를 권장 드립니다."},
						{"3","(최소한 하루 5잔이상)수분은 물로 섭취 하시고 커피 등 카페인 음료는 하루 2잔 이내로 절제합니다."}};

				// Adds the normal-weight rows in array order.
				for (int i = 0; i < AMarray.length; i++)
				{
					BMIContentsFormLayout additem = new BMIContentsFormLayout(this);
					additem.setText(Integer.parseInt(AMarray[i][0]), AMarray[i][1]);
					contentstext.addView(additem);
				}	
			}
			else if (getMode() == HIGH_MODE)
			{
				// Shared by every band from 23 upward: portion control and weight-loss advice.
				String[][] AMarray = {
						{"2","곡류"},
						{"3","곡류(밥, 국수, 빵, 떡, 고구마, 옥수수, 감자 등)는 주 에너지 공급원으로  활동하는데 필요한 힘을 만듭니다."},
						{"3","잡곡밥으로 매끼 2/3~1공기 정도 드십시오."},
						{"3","떡, 고구마 등의 곡류를 간식으로 드실 경우 밥 양을 조절해 주십시오."},
						{"3","▲ 많이 먹으면 : 체중 증가의 원인이 될 수 있습니다."},
						{"3","▼ 적게 먹으면 : 체중이 줄고 몸이 약해 집니다."},
						{"2","어육류"},
						{"3","혈액과 근육을 만드는 성분이 되고, 뇌의 발달을 돕습니다."},
						{"3","지방이 적은 살코기, 생선, 계란, 두부 중에서 매끼니 한 종류이상 적당량 섭취합니다. (한 끼 50~100g 정도)외식 시는 1/2~1인분 정도 드시고 반드시 채소와 함께 드십시오. "},
						{"3","▼ 적게 먹으면 : 장시간의 활동과 운동을 지속하기 어려워지며 면역력이 저하 될 수 있습니다."},
						{"2","채소류"},
						{"3","신체의 각 부분의 기능을 조절해 주고 항산화 기능을 나타내는 영양소를 다량 함유하고 있습니다. "},
						{"3","식사 때마다 2~3접시 이상 충분히 드십시오."},
						{"3","▼ 적게 먹으면 : 피로를 쉽게 느끼고 무기력해 집니다."},
						{"2","과일류"},
						{"3","신체의 각 부분의 기능을 조절해 주고 항산화 기능을 나타내는 영양소를 다량 함유하고 있습니다. "},
						{"3","하루에 사과크기 1/2~1개 정도를 간식으로 섭취합니다."},
						{"3","▲ 많이 먹으면 : 과일은 당질이 많으므로 과잉 섭취 시 체중이 증가합니다."},
						{"3","▼ 적게 먹으면 : 피로를 쉽게 느끼고 무기력해 집니다."},
						{"2","우유류"},
						{"3","뼈와 치아의 구성 성분이 되며 성장을 돕고 신경을 안정시켜 줍니다."},
						{"3","저지방 또는 무지방 유제품으로 하루 1잔 정도 드십시오."},
						{"3","▼ 적게 먹으면 : 골밀도 감소의 위험이 있습니다."},
						{"2","유지·당류"},
						{"3","에너지원이 되며 체온을 유지하는 역할을 합니다."},
						{"3","식물성 기름으로 하루 1~2큰술 정도 조리에 이용합니다."},
						{"3","▲ 많이 먹으면 : 체중이 증가합니다."},
						{"2","술"},
						{"3","술은 높은 칼로리를 내는 반면 다른 영양소는 없으므로 가능한 삼가는 것이 좋습니다. 또한 고열량의 술안주를 같이 섭취하게 되는 경우가 많으므로 술자리는 가능한 피해주십시오. 드신다면 주 1~2회, 1회 섭취량은 남성은 2잔, 여자는 1잔 이하로 조절합니다. (1잔 = 소주 1.3잔, 맥주 1캔(360ml), 포도주 1잔(150ml), 양주 1잔(40ml))"},
						{"2","운동"},
						{"3","식사량 조절 뿐만 아니라 운동을 병행하면 에너지 소비량을 유지시켜주어 지속적인 체중 감량이 가능합니다. 또한 운동을 하면 에너지 소모가 큰 근육이 형성되어 체중조절이 쉬워집니다."},
						{"2","수분"},
						{"3","충분한 수분 섭취를 권장 드립니다."},
						{"3","(최소한 하루 5잔이상)수분은 물로 섭취 하시고 커피 등 카페인 음료는 하루 2잔 이내로 절제합니다."}};

				// Adds the high-mode rows in array order.
				for (int i = 0; i < AMarray.length; i++)
				{
					BMIContentsFormLayout additem = new BMIContentsFormLayout(this);
					additem.setText(Integer.parseInt(AMarray[i][0]), AMarray[i][1]);
					contentstext.addView(additem);
				}	
			}

			// Confirm button from the inflated dialog layout. It dismisses only this dialog and
			// leaves the activity open.
			TitleBitmapButton okBtn = (TitleBitmapButton)view.findViewById(R.id.confirmbutton);
			okBtn.setBackgroundBitmap(R.drawable.button_normal,R.drawable.button_clicked);
			// A final copy lets the anonymous listener capture the dialog being built.
			final Dialog okDialog = dialog;
			okBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					okDialog.dismiss();
				}
			});
			

			break;
		}
		// Unknown ids return null, as onCreateDialog does when it has no dialog to build.
		default:
			dialog = null;
			break;
		}

		return dialog;
	}

	/**
	 * Called once per fillcontents branch; the last call decides the dialog content.
	 */
	private void setMode(int _mode)
	{
		mode = _mode;
	}

	/**
	 * Read only by onCreateDialog when choosing the food-group advice set.
	 */
	private int getMode()
	{
		return mode;
	}

}
