/*
 * Shows a checkup preparation guide for a morning or afternoon reservation, chosen by the
 * "RESERVEINFO" intent extra, and offers logout and password change. onCreate inflates the layout
 * and then calls init. init sets the title, fills contentslayout with one
 * ReserveContentsFormLayout per table row, and shows the logout button only when the shared static
 * flag BasicInfo.isLogin is true. Logout from either the title button or the options menu goes
 * through the LOGOUT_CONFIRM dialog. Confirming sends an asynchronous logout request and then
 * clears that flag.
 */
package com.jalnefen.checkupservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class ReserveInformationActivity extends Activity {
	public static String TAG = "ReserveInformationActivity";

	SharedPreferences KeepLoginPref;
	SharedPreferences.Editor KeepLoginPrefEditor;

	// 컨텐츠를 넣을 레이아웃
	private LinearLayout contentslayout;

	// PROGRESS DIALOG
	public static final int PROGRESS_DIALOG = 1;
	public static final int LOGOUT_CONFIRM = 1001;
	/**
	 * Kept in a field by onCreateDialog; nothing in this class calls showDialog(PROGRESS_DIALOG).
	 */
	public ProgressDialog progressDialog;

	// -----------------------------------------// 액티비티 생성 callback //
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be inflated before the findViewById calls below, which would otherwise
		// return null.
		setContentView(R.layout.reserveinformation);

		// 컨텐츠를 넣을 레이아웃
		contentslayout = (LinearLayout) findViewById(R.id.contentslayout);

		// 백버튼
		TitleBitmapButton patientBackBtn = (TitleBitmapButton) findViewById(R.id.patientBackBtn);
		patientBackBtn.setBackgroundBitmap(R.drawable.bt_back,
				R.drawable.bt_back_clicked);
		patientBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showPreviousActivity();
			}
		});

		// Runs after the back button is wired, so the title area, guide rows and logout button are
		// set up against the inflated layout.
		init();
	}

	private void init() {
		// 커스텀 타이틀바
		new CheckupServiceTitleArea2(this);

		// get the Intent to get Params for Initiate
		Intent intent = getIntent();

		if (intent != null) {
			try {
				// A missing extra gives null, so equals throws and the empty catch skips both
				// title and content. Any value other than "AM" or "PM" also adds nothing. In both
				// cases showlogoutbtn still runs after the try.
				String reservetime = intent.getStringExtra("RESERVEINFO");
				if (reservetime.equals("AM")) {
					CheckupServiceTitleArea2.setTitle("오전 건강검진 안내");
					addAMinfolayout();
				} else if (reservetime.equals("PM")) {
					CheckupServiceTitleArea2.setTitle("오후 건강검진 안내");
					addPMinfolayout();
				}
			} catch (Exception ex) {
				
			}
		}

		showlogoutbtn();
	}

	/**
	 * Visibility is decided once, when the activity is created. A later change to
	 * BasicInfo.isLogin does not hide or show the button until the activity is recreated.
	 */
	private void showlogoutbtn() {
		// 로그아웃버튼
		TitleBitmapButton logoutbtn = (TitleBitmapButton) findViewById(R.id.LogoutBtn);
		logoutbtn.setBackgroundBitmap(R.drawable.bt_bluelogout,
				R.drawable.bt_bluelogout_clicked);
		logoutbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showDialog(LOGOUT_CONFIRM);
			}
		});

		// 로그인이 되어있다면 로그아웃 버튼 보여주기
		if (CheckLoginPref()) {
			logoutbtn.setVisibility(View.VISIBLE);
		} else {
			logoutbtn.setVisibility(View.GONE);
		}
	}

	private void addAMinfolayout() {

		// Each row is a {code, text} pair. The code string goes through Integer.parseInt, so it
		// must stay numeric. In this table the codes range from 0 to 3, and rows coded 0 hold the
		// section titles.
		final String AMarray[][] = {
				{ "0", "건강검진 전일 준비사항" },
				{ "1", "건강검진 2 ~3일 전부터 육류, 음주 및 과로는 피하십시오." },
				{ "1", "건강검진 전날 오후 7시 이전에 저녁식사를 가볍게 하신 후 자정 12시 이후 부터는 금식(8시간 이상 금식 유지)하여 주십시오.(저녁 9시 이후부터는 물, 약, 껌, 담배도 절대 금합니다)" },
				{ "2", "의식하 진정(수면) 위 내시경 검사가 예약된 고객은 검사 안내문을 참고하여 자가운전을 삼가시기 바랍니다." },
				{ "2", "직장경(비수면)검사가 예약된 고객은 안내문 [직장경 검사를 위한 안내]를 참고하여 준비사항을 지켜 주십시오." },
				{ "2", "대장(수면)내시경 검사가 예약된 고객은 안내문 [대장경 검사를 위한 안내]를 참고하여 준비사항을 지켜 주십시오." },
				{ "3", "의식하진정(수면) 내시경과 대장 내시경은 사전에 예약으로만 진행 가능한 추가 검사입니다" },
				{ "0", "건강검진 당일 준비사항" },
				{ "1", "혈압약을 복용하는 고객은 오전 6시경에 최소량의 물로 복용하십시오." },
				{ "1", "당뇨약을 복용하는 고객은 건강검진 당일 아침 인슐린이나 당뇨약 복용을 금합니다." },
				{ "1", "건강문진표와 영양문진표는 반드시 작성하여 가져오십시오." },
				{ "1", "건강검진 항목에 소변검사가 있으니 접수 후 채뇨실에서 받아 주십시오." },
				{ "1", "건강 검진비는 당일 접수창구에서 계산해 주십시오.(현금 및 신용카드 모두 가능합니다.)" },
				{ "0", "기타 안내사항" },
				{ "1", "여성 고객의 경우, 건강 검진일은 생리시작 후 9일 정도(생리 끝난 직후)가 좋으며, 자궁 절제술을 받으신 분도 골반내 장기의 이상여부 확인을 위해 부인과 검사가 필요합니다." },
				{ "1", "여성 고객은 검사 전 임신여부 확인이 필요합니다." },
				{ "3", "건강검진 시 방사선 검사가 시행되므로 가임기의 모든 여성 고객 분들께서는 자신의 생리주기를 점검하여 임신여부를 확인하시기 바랍니다." },
				{ "1", "여성 검사중 자궁 세포진검사(자궁 경부암 검사)는 검사를 실시하기 48 ~ 72시간 전부터 부부관계, 질정, 크림 사용을 금하십시오." },
				{ "1", "건강 검진일정 변경 시 예정일 3일 전까지 연락해 주십시오.(Tel. 02-555-0100 / Fax, 02-555-0199)" },
				{ "1", "예약시간을 꼭 지켜 주십시오." },
				{ "1", "귀중품 휴대 및 어린이와 보호자 동반을 자제하여 주십시오." },
				{ "1", "주차료는 건강검진 당일 차량한대에 한 하여 24시간 동안 무료(단, 1회 방문 한함)이며, 출차하실 때 진료카드나 영수증을 제시하면 됩니다." } };

		// Rows are appended in array order, so the order of the table is the order on screen.
		for (int i = 0; i < AMarray.length; i++) {

			ReserveContentsFormLayout additem = new ReserveContentsFormLayout(this);
			additem.setText(Integer.parseInt(AMarray[i][0]), AMarray[i][1]);
			contentslayout.addView(additem);
		}
	}

	private void addPMinfolayout() {

		// Uses the same code scheme as the morning table. Its fasting rows and the code of its
		// last row differ.
		final String AMarray[][] = {
				{ "0", "건강검진 전일 준비사항" },
				{ "1", "건강검진 2 ~3일 전부터 육류, 음주 및 과로는 피하십시오." },
				{ "1", "건강검진 전날 자정 12시 이후부터는 금식하여 주십시오" },
				{ "1", "장시간 금식이 힘드시면 건강검진 당일 오전 6시 이전에 가벼운 식사(죽종류의 유동식)는 가능합니다. (건강검진 당일 오전 6시 이후부터는 물, 약, 껌, 담배등 절대 금식을 요합니다.)" },
				{ "2", "의식하진정(수면) 위내시경 검사가 예약된 고객은 검사 안내문을 참고하여 자가운전을 삼가시기 바랍니다." },
				{ "2", "직장경(비수면)검사가 예약된 고객은 안내문 ’직장경 검사를 위한 안내’을 참고하여 준비사항을 지켜 주십시오." },
				{ "2", "대장(수면)내시경 검사가 예약된 고객은 안내문 ’대장경 검사를 위한 안내’을 참고하여 준비사항을 지켜 주십시오." },
				{ "3", "의식하진정(수면) 내시경과 대장 내시경은 사전에 예약으로만 진행 가능한 추가 검사입니다." },
				{ "0", "건강검진 당일 준비사항" },
				{ "1", "혈압약을 복용하는 고객은 오전 6시경에 최소량의 물로 복용하십시오." },
				{ "1", "당뇨약을 복용하는 고객은 건강검진 당일 아침 인슐린이나 당뇨약 복용을 금합니다." },
				{ "1", "건강문진표와 영양문진표는 반드시 작성하여 가져오십시오." },
				{ "1", "건강검진 항목에 소변검사가 있으니 접수 후 채뇨실에서 받아 주십시오." },
				{ "1", "건강 검진비는 당일 접수창구에서 계산해 주십시오.(현금 및 신용카드 모두 가능합니다.)" },
				{ "0", "기타 안내사항" },
				{ "1", "여성 고객의 경우, 건강 검진일은 생리시작 후 9일 정도(생리 끝난 직후)가 좋으며, 자궁 절제술을 받으신 분도 골반내 장기의 이상여부 확인을 위해 부인과 검사가 필요합니다." },
				{ "1", "여성 고객은 검사 전 임신여부 확인이 필요합니다." },
				{ "3", "건강검진 시 방사선 검사가 시행되므로 가임기의 모든 여성 고객 분들께서는 자신의 생리주기를 점검하여 임신여부를 확인하시기  바랍니다." },
				{ "1", "여성 검사중 자궁 세포진검사(자궁 경부암 검사)는 검사를 실시하기 48 ~ 72시간 전부터 부부관계, 질정, 크림 사용을 금하십시오." },
				{ "1", "건강 검진일정 변경 시 예정일 3일 전까지 연락해 주십시오. (Tel. 02-555-0100 / Fax, 02-555-0199)" },
				{ "1", "예약시간을 꼭 지켜 주십시오." },
				{ "1", "귀중품 휴대 및 어린이와 보호자 동반을 자제하여 주십시오." },
				{ "2", "주차료는 건강검진 당일 차량한대에 한 하여 24시간 동안 무료이(단, 1회 방문 한함)며, 출차하실 때 진료카드나 영수증을 제시하면 됩니다." }, };

		for (int i = 0; i < AMarray.length; i++) {

			ReserveContentsFormLayout additem = new ReserveContentsFormLayout(this);
			additem.setText(Integer.parseInt(AMarray[i][0]), AMarray[i][1]);
			contentslayout.addView(additem);
		}
	}

	private void showPreviousActivity() {
		finish();
	}

	// KEY DOWN
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back calls finish and then still falls through to super.onKeyDown. Search returns false,
		// so that key is not consumed here.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showPreviousActivity();
			break;

		case KeyEvent.KEYCODE_SEARCH:
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Menu.FIRST is 1, so logout gets item id 1 and password change gets id 2;
		// onMenuItemSelected matches on those ids.
		menu.add(1, Menu.FIRST, 0, "로그아웃").setIcon(R.drawable.menu_logout);
		menu.add(1, Menu.FIRST + 1, 0, "비밀번호 변경").setIcon(R.drawable.menu_passwd);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {

		case Menu.FIRST:// 로그아웃
			showDialog(LOGOUT_CONFIRM);
			break;

		case Menu.FIRST + 1:
			Intent intent = new Intent(getApplicationContext(), SetPasswordActivity.class);
			startActivity(intent);
			break;
		}
		// The superclass is called for every item, including the two handled above.
		return super.onMenuItemSelected(featureId, item);
	}

	// request Logout
	public void requestLogout() {

		// Stays empty when BasicInfo.User is null, and then no request is sent.
		String userId = "";

		if(BasicInfo.User != null){
			userId = BasicInfo.User.getUserId();
		}

		if(!userId.equals("")){
			String serviceName = "smc_healthreg_logout";		// 서비스명

			// response handler(callback) // for AsyncTransfer
			LogoutResponseHandler CallbackObj = new LogoutResponseHandler(this);

			Log.d(TAG, "requestLogin() called. \nuserId : " + userId);

			try {
				// 인증서버와 KEEP ALIVE 기능이 활성화 된채로 사용 
				IBML.setKeepAlive(true);
				Log.d(TAG, "KeepAlive mode is set to true.");

				// 파라미터를 담을 벡터 객체 생성
				Vector params = new Vector(); 

				// 파라미터 생성
				String CID = "10001";										// 클라이언트
				String SID = "1";												// 서버				
				// The server receives positional parameters, so the order CID, SID, userId must be
				// kept.
				params.add(CID);
				params.add(SID);											// CID SID
				params.add(userId);											// 사용자담당자ID				

				// TransferManager 객체 생성
				TransferManager transManager = TransferManager.getInstance();		
				Log.d(TAG, "Executing server side object [" + serviceName + "]...");
				// The service name gets ".execute" appended. The call returns at once, and
				// LogoutResponseHandler, built with this activity, receives the reply.
				transManager.executeAsync(serviceName +".execute", params, CallbackObj);
			} catch (Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Android's managed-dialog mechanism calls this method for a showDialog id and reuses the
	 * Dialog it returns for later calls with the same id. For that reason the two ids must stay
	 * distinct.
	 */
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(ReserveInformationActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("데이터 확인 중입니다.");
			return progressDialog;
		case LOGOUT_CONFIRM:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("로그아웃");
			builder.setMessage("로그아웃 하시겠습니까?");
			builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// clearPref runs right after the asynchronous request is queued, not after the
					// server answers. The local flag is therefore false whether or not the logout
					// succeeds.
					requestLogout();
					clearPref();
				}
			});
			builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			return builder.create();
		}
		// Unknown ids yield no dialog.
		return null;
	}

	private boolean CheckLoginPref() {

		boolean isLogin = false;

		try {			
			// Reads the static flag shared through BasicInfo; this method does not read the
			// SharedPreferences fields.
			isLogin = BasicInfo.isLogin;
		} catch (Exception ex) {
			
		}

		return isLogin;

	}

	/**
	 * Only the in-memory flag is reset; BasicInfo.User is left unchanged here.
	 */
	private void clearPref() {
		BasicInfo.isLogin = false;
	}

}
