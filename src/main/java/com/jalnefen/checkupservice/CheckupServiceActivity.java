package com.jalnefen.checkupservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.alvelio.mobile.protocol.ibml.android.IBML;

public class CheckupServiceActivity extends Activity {

	private static final String TAG = "CheckupServiceActivity";

	// 버튼 초기화
	private ImageView call_img, checkup_infoimg;
	private TitleBitmapButton logoutBtn, changepasswordbtn;

	// local preference
	SharedPreferences KeepLoginPref;
	SharedPreferences.Editor KeepLoginPrefEditor;

	// 전역 Context값
	Context mContext;

	// 전역 인스턴스Instance
	private static CheckupServiceActivity instance;
	/**
	 * Returns null until the first onCreate has run. Afterwards it returns the most recently
	 * created instance.
	 */
	public static CheckupServiceActivity getInstance() {
		return instance;
	}
	
	// 전역 상단/하단 레이아웃
	TabButtonlayout Tablayout;

	public static final int EXIT_CONFIRM = 1000;
	public static final int LOGOUT_CONFIRM = 1001;
	
	private boolean testmode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// resolution using
		getScreenResolution();

		setContentView(R.layout.checkupservice);

		// Context 설정
		mContext = this;

		// static instance 설정
		instance = this;

		/* ---- Intent를 이용한 Checkup 정보 ---- */
		ShowCheckupinfo();
		
		/* ---- 예약 전화하기 ---- */
		ReserveCall();
		
		/* ---- 상단 타이틀 영역 설정 호출 ---- */
		init();

		/* ---- 데이터베이스 복사 ---- */
		copyDB();
		// copyDB2 and copyimg both recopy their targets when the sizes differ. copyimg also
		// unpacks the image archive.
		copyDB2();

		/* ---- 이미지 복사 ---- */
		copyimg();

		// 로그인 상태에 따라 버튼 표시
		Checklogin();

	}

	// 상단 타이틀 Init 부분
	private void init() {
		// 상단 영역
		CheckupServiceTitleArea titleArea = new CheckupServiceTitleArea(this);
	}

	/* -- 현재 액티비티가 리쥼되었을 때 발동하는 이벤트 -- */
	@Override
	protected void onResume() {
		new TabButtonlayout(mContext);
		TabButtonlayout.setSelected(-1);
		
		Checklogin();
		
		super.onResume();
	}
	
	/**
	 * Called from onCreate, onResume and after logout. It rebinds both buttons every time and then
	 * shows or hides them from BasicInfo.isLogin.
	 */
	public void Checklogin() {
			// 로그아웃 버튼
	        logoutBtn = (TitleBitmapButton) findViewById(R.id.logoutBtn);
	        logoutBtn.setBackgroundBitmap(R.drawable.bt_logout, R.drawable.bt_logout_clicked);
			logoutBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(LOGOUT_CONFIRM);
				}
			});

			// 비밀번호 변경
	        changepasswordbtn = (TitleBitmapButton) findViewById(R.id.changepasswordBtn);
	        changepasswordbtn.setBackgroundBitmap(R.drawable.bt_passwd, R.drawable.bt_passwd_clicked);
			changepasswordbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							getApplicationContext(),
							SetPasswordActivity.class);
					startActivity(intent);
				}
			});
			
			if (CheckLoginPref() == true) {
				// 로그인이 되었을 경우, logout 버튼 Show
				logoutBtn.setVisibility(View.VISIBLE);
				changepasswordbtn.setVisibility(View.VISIBLE);
			} else {
				// 로그인이 안되었을 경우 숨김
				logoutBtn.setVisibility(View.GONE);
				changepasswordbtn.setVisibility(View.GONE);
				// On the logged-out path the server is also told to log out. requestLogout sends
				// nothing unless BasicInfo.User holds a non-empty user id.
				requestLogout();
			}
	}

	public void autoLogout() {
		BasicInfo.isLogin = false;
		Checklogin();
	}

	public void requestLogout()
	{
		// Log out process
		String userId = "";
		
		if(BasicInfo.User != null)
		{
			userId = BasicInfo.User.getUserId();
		}
		
		// 강제로 로그아웃처리
		if(userId.equals("") == false)
		{
			String serviceName = "smc_healthreg_logout";

			/** TransferManager의 executeAsync 에 등록할 Callback Function Object */
			LogoutResponseHandler CallbackObj = new LogoutResponseHandler(this); 
			
			Log.d(TAG, "requestLogin() called. \nuserId : " +  userId);
			
			try {
				IBML.setKeepAlive(true);
				Log.d(TAG, "KeepAlive mode is set to true.");
				
				Vector params = new Vector();

				String CID = "10001";
				String SID = "1";
				
				// The server call expects the parameters in this order: CID, SID, user id.
				params.add(CID);
				params.add(SID);
				params.add(userId);

				TransferManager transManager = TransferManager.getInstance();
				
				Log.d(TAG, "Executing server side object [" + serviceName + "]...");
				transManager.executeAsync(serviceName + ".execute", params, CallbackObj);
				
			} catch (Exception ex) {
			
				ex.printStackTrace();
			}
		}
	}

	// Checkup 정보 초기화 부분
	private void ShowCheckupinfo() {
		checkup_infoimg = (ImageView) findViewById(R.id.checkup_infoimg);
		checkup_infoimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CheckupInfoMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, 0);

			}

		});
	}

	// 예약 콜 초기화 부분
	private void ReserveCall() {
		call_img = (ImageView) findViewById(R.id.subtitleArea);
		call_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				if (vibrator != null) {

					vibrator.vibrate(20);
				}

				String number = "tel:0200000000";

				Log.d(TAG, "number   : " + number);

				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				callIntent.setData(Uri.parse(number));
				startActivity(callIntent);
			}
		});
	}

	// 민감성 버튼 EVENT
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = true;

		// Back never finishes the activity directly. It opens the exit confirmation, and returning
		// true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(EXIT_CONFIRM);
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			retValue = false;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key is passed on only while logged in. When logged out it is consumed, so
			// the options menu never opens.
			if (CheckLoginPref() == true) {
				retValue = false;
			}
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}

		return retValue;
	}

	// 로그인 여부를 체크하는 메서드
	private boolean CheckLoginPref() {
		boolean retValue = false;

		try {
			retValue = BasicInfo.isLogin;
		} catch (Exception e) {

		}

		return retValue;
	}

	@Override
	public Dialog onCreateDialog(int id) {

		AlertDialog dialog = null;
		AlertDialog.Builder builder;

		switch (id) {
		case EXIT_CONFIRM:

			builder = new AlertDialog.Builder(this);
			builder.setTitle("종료");
			builder.setMessage("종료하시겠습니까?");
			builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// 로그인 여부를 false로 세팅
					BasicInfo.isLogin = false;
					requestLogout();
					
					try {
						// Blocks the UI thread for 2 s so the asynchronous logout request started
						// just above has time to go out before System.exit kills the process.
						Thread.sleep(2000);
					} catch (InterruptedException e) {						
						e.printStackTrace();
					}
					
					// 프로세스 종료
					System.exit(0);
				}
			});

			builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			dialog = builder.create();
			break;
			
		case LOGOUT_CONFIRM:

			builder = new AlertDialog.Builder(this);
			builder.setTitle("로그아웃");
			builder.setMessage("로그아웃 하시겠습니까?");
			builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 로그인 여부를 false로 세팅
					BasicInfo.isLogin = false;
					requestLogout();
					try {
						// If BasicInfo.User is null, the first setter throws. The catch below
						// still lets Checklogin run, so the buttons are hidden either way.
						BasicInfo.User.setUserName("");
						BasicInfo.User.setUserId("");
						BasicInfo.User.setUserName("");
						BasicInfo.User.setResNo1("");
						BasicInfo.User.setResNo2("");
						BasicInfo.User.setMobile("");

					} catch (Exception e) {
						e.printStackTrace();
					}
					
					Checklogin();
				}
			});

			builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			dialog = builder.create();
			break;
		}

		return dialog;
	}

	// 타이틀 오른쪽 아래 메뉴 클릭했을 때 나오는 서브 메뉴관련 이벤트
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		int base = Menu.FIRST;

		MenuItem item1 = menu.add(base, base, Menu.NONE, "로그아웃");
		item1.setIcon(R.drawable.menu_logout);

		MenuItem item2 = menu.add(base, base + 1, Menu.NONE, "비밀번호 변경");
		item2.setIcon(R.drawable.menu_passwd);
		menu.add(base, base + 2, Menu.NONE, "회원정보 변경");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {

		// These ids must match the ones assigned in onCreateOptionsMenu: Menu.FIRST is logout and
		// Menu.FIRST + 1 is the password change, Menu.FIRST + 2 the member information.
		case Menu.FIRST:

			showDialog(LOGOUT_CONFIRM);
			break;

		case Menu.FIRST + 1:

			Intent intent = new Intent(getApplicationContext(), SetPasswordActivity.class);
			startActivity(intent);
			break;
		case Menu.FIRST + 2:
			startActivity(new Intent(getApplicationContext(), MemberModifyActivity.class));
			break;
		}

		return super.onMenuItemSelected(featureId, item);
	}

	// WIFI나 Mobile Connection이 가능한지 여부를 체크하는 메서드
	private boolean checkNetworkStatus() {
		boolean retValue = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isWifiAvail = ni != null && ni.isAvailable();
		boolean isWifiConn = ni != null && ni.isConnected();
		// null on a device without a mobile radio
		ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isMobileAvail = ni != null && ni.isAvailable();
		boolean isMobileConn = ni != null && ni.isConnected();

		String status = "";
		status += "WiFi Avail = " + isWifiAvail + " Conn = " + isWifiConn + "\n";
		status += "Mobile Avail = " + isMobileAvail + " Conn = " + isMobileConn + "\n";

		Log.d(TAG, "network status : " + status);

		if (isWifiConn == false && isMobileConn == false) {
			Toast.makeText(getApplicationContext(), "네트워크에 연결되어 있지 않습니다. 확인 후 다시시도해 주세요!", 1000).show();
		} else {
			retValue = true;
		}

		return retValue;
	}

	// DB 데이터를 생성하는 메서드
	public void copyDB() {

		// Copies the bundled database only when the target file is missing. Unlike copyDB2 and
		// copyimg, an existing file is never compared with the resource or replaced.
		Log.d(TAG, "copyDB() called.");

		File targetFile = new File(BasicInfo.DATABASE_PATH);

		// 대상 파일이 없다면 raw resource를 copy시킴
		if (!targetFile.exists()) {
			Log.d(TAG, "copyDB file doesn't exist. creating...");

			// 대상 파일의 디렉토리가 없을 경우 디렉토리 생성
			File targetParentFile = targetFile.getParentFile();

			if (targetParentFile != null) {

				Log.d(TAG, "creating parent directory : " + targetParentFile.toString());

				targetParentFile.mkdirs();
			}

			InputStream is = this.getResources().openRawResource(R.raw.checkupservicedb);

			// Open the resource
			DataInputStream dis = new DataInputStream(is);

			FileOutputStream fos = null;

			try {
				fos = new FileOutputStream(targetFile);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (fos != null) {

				byte[] data = new byte[1024];
				int length = 0;
				// total counts only the bytes actually written, so a read error part way through
				// is visible as a short count in the log.
				int total = 0;

				try {
					while ((length = dis.read(data, 0, 1024)) > 0) {

						fos.write(data, 0, length);
						total += length;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				Log.d(TAG, "total " + total + " bytes written.");

				try {
					// Close the streams
					dis.close();
					fos.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				Log.d(TAG, "target file outputstream is null.");
			}

		} else {
			Log.d(TAG, "target file [" + BasicInfo.DATABASE_PATH + "] exists.");
		}
	}

	// DB2 데이터를 생성하는 메서드
	public void copyDB2() {

		Log.d(TAG, "copyDB2() called.");

		File targetFile = new File(BasicInfo.DATABASE_PATH2);  // SD카드 내 데이터 체크를 위한 변수
		boolean chkExistFile = targetFile.exists();				// SD카드 내 Data 존재 여부
		long SdcardDataSize = targetFile.length();				// SD카드 내 Data 크기
		
		// 대상 파일이 없다면 raw resource를 copy시킴
		if (!chkExistFile) {																// SD카드에 Data가 없을 경우

			Log.d(TAG, "copyDB file doesn't exist. creating...");

			// 대상 파일의 디렉토리가 없을 경우 디렉토리 생성
			File targetParentFile = targetFile.getParentFile();

			if (targetParentFile != null) {

				Log.d(TAG, "creating parent directory : " + targetParentFile.toString());

				targetParentFile.mkdirs();
			}

			InputStream is2 = this.getResources().openRawResource(R.raw.guidedatabasedb);

			// Open the resource
			DataInputStream dis2 = new DataInputStream(is2);

			FileOutputStream fos = null;

			try {
				fos = new FileOutputStream(targetFile);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (fos != null) {

				byte[] data2 = new byte[1024];
				int length2 = 0;
				int total = 0;

				try {
					while ((length2 = dis2.read(data2, 0, 1024)) > 0) {

						fos.write(data2, 0, length2);
						total += length2;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				Log.d(TAG, "total " + total + " bytes written.");

				try {
					// Close the streams
					dis2.close();
					fos.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				Log.d(TAG, "target file outputstream is null.");
			}

		} else {																			// SD카드에 Data가 있을 경우
			// This stream is used only to measure the resource length; nothing is written from it.
			InputStream is = this.getResources().openRawResource(R.raw.guidedatabasedb);
			DataInputStream dis = new DataInputStream(is);			// 리소스 Data를 읽어오기 위한 변수
			
			byte[] data = new byte[1024];
			int length = 0;
			int rawDataSize = 0;									// 리소스 data 크기

			try {
				// The whole raw resource is read just to learn its length in bytes. The loop stops
				// when read returns -1 at the end of the stream.
				while ((length = dis.read(data, 0, 1024)) > 0) {
					rawDataSize += length;							// 리소스 Data 크기를 읽어온다.
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			Log.d(TAG, "total " + rawDataSize + " bytes written.");
			
			try {
				// Close the streams
				dis.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Equal byte counts are the only test of whether the stored copy is current. A file
			// with the same length but different content is kept as is; any length difference
			// triggers a full recopy.
			if (SdcardDataSize == rawDataSize) {											// SD카드 data 크기와 resource data 크기가 같을경우
				Log.d(TAG, "target file [" + BasicInfo.DATABASE_PATH2 + "] exists.");
			}
			else {																			// SD카드 data 크기와 resource data 크기가 다를경우
				ForceCopyData(1);
			}
		}
	}

	// 이미지를 생성하는 메서드
	public void copyimg() {

		Log.d(TAG, "copyimg() called.");

		// When the archive is first copied, it is unpacked right after the copy, even if the copy
		// logged an error.
		File targetFile = new File(BasicInfo.IMAGE_DESTINATION);
		boolean chkExistFile = targetFile.exists();				// SD카드 내 Data 존재 여부
		long SdcardDataSize = targetFile.length();				// SD카드 내 Data 크기
		
		// 대상 파일이 없다면 raw resource를 copy시킴
		if (!chkExistFile) {													// SD카드에 Data가 없을 경우

			Log.d(TAG, "Image file doesn't exist. creating...");

			// 대상 파일의 디렉토리가 없을 경우 디렉토리 생성
			File targetParentFile = targetFile.getParentFile();

			if (targetParentFile != null) {

				Log.d(TAG, "creating parent directory : " + targetParentFile.toString());

				targetParentFile.mkdirs();
			}

			InputStream is2 = this.getResources().openRawResource(R.raw.img);

			// Open the resource
			DataInputStream dis2 = new DataInputStream(is2);

			FileOutputStream fos = null;

			try {
				fos = new FileOutputStream(targetFile);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (fos != null) {

				byte[] data2 = new byte[1024];
				int length2 = 0;
				int total = 0;

				try {
					while ((length2 = dis2.read(data2, 0, 1024)) > 0) {

						fos.write(data2, 0, length2);
						total += length2;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				Log.d(TAG, "total " + total + " bytes written.");

				try {
					// Close the streams
					dis2.close();
					fos.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				Log.d(TAG, "target file outputstream is null.");
			}

			try {
				doUnzip(BasicInfo.IMAGE_DESTINATION, BasicInfo.IMAGE_PATH);
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {																// SD카드에 Data가 있을 경우
			InputStream is = this.getResources().openRawResource(R.raw.img);
			DataInputStream dis = new DataInputStream(is);			// 리소스 Data를 읽어오기 위한 변수
			
			byte[] data = new byte[1024];
			int length = 0;
			int rawDataSize = 0;									// 리소스 data 크기

			try {
				while ((length = dis.read(data, 0, 1024)) > 0) {
					rawDataSize += length;							// 리소스 Data 크기를 읽어온다.
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			Log.d(TAG, "total " + rawDataSize + " bytes written.");
			
			try {
				// Close the streams
				dis.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Same length check as in copyDB2. After a recopy, the archive is unpacked again over
			// IMAGE_PATH.
			if (SdcardDataSize == rawDataSize) {								// SD카드 data 크기와 resource data 크기가 같을경우
				Log.d(TAG, "target file [" + BasicInfo.IMAGE_DESTINATION + "] exists.");
			} else {															// SD카드 data 크기와 resource data 크기가 다를경우
				ForceCopyData(2);
				
				try {
					doUnzip(BasicInfo.IMAGE_DESTINATION, BasicInfo.IMAGE_PATH);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 파일 삭제 메서드
	@Override
	public boolean deleteFile(String delTarget) {
		// Unlike the Context method it overrides, this takes a full path and deletes directories
		// recursively. The result reflects only the final delete of delTarget itself; failures on
		// children are ignored.
		File delDir = new File(delTarget);

		if (delDir.isDirectory()) {
			File subDirs[] = delDir.listFiles();

			for (File subDir : subDirs) {
				deleteFile(subDir.getAbsolutePath());
			}
		}

		// 일반 파일

		return delDir.delete();
	}

	// 강제로 Data를 복사시키는 메서드
	public void ForceCopyData(int config) {

		// config must be 1 (guide database) or 2 (image archive). Any other value leaves
		// targetFile null, and getParentFile below then throws.
		Log.d(TAG, "Force Copy call!");

		// SD카드 Data1를 위한 변수 설정
		File targetFile = null;

		if (config == 1) {
			targetFile = new File(BasicInfo.DATABASE_PATH2);
		}

		// SD카드 Data2를 위한 변수 설정
		else if (config == 2) {
			targetFile = new File(BasicInfo.IMAGE_DESTINATION);					// Image압축 파일을 경로 설정

			if (targetFile.exists()) {
				// The old unpacked image directory is removed before the archive is overwritten,
				// so files missing from the new archive do not linger. This step runs only when
				// the archive file already exists.
				boolean chkDeleteFile = deleteFile(BasicInfo.IMAGE_PATH);		// 기존 Image 파일 삭제

				if (chkDeleteFile) {
					Log.d(TAG, "Force Delete success!!");
				} else {
					Log.d(TAG, "Force Delete Fail!!");
				}
			}
		}

		File targetParentFile = targetFile.getParentFile();

		if (targetParentFile != null) {

			Log.d(TAG, "creating parent directory : " + targetParentFile.toString());

			targetParentFile.mkdirs();
		}

		InputStream is = null;

		// 리소스 Data1를 읽어오기 위한 변수 설정
		if (config == 1) {
			is = this.getResources().openRawResource(R.raw.guidedatabasedb);
		}

		// 리소스 Data2를 읽어오기 위한 변수 설정
		else if (config == 2) {
			is = this.getResources().openRawResource(R.raw.img);
		}

		// resource를  DataInputStream에  대입
		DataInputStream dis = new DataInputStream(is);

		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(targetFile);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (fos != null) {
			byte[] data = new byte[1024];
			int length = 0;
			int total = 0;

			// DataInputStream 에서 Data 읽어오기
			try {
				while ((length = dis.read(data, 0, 1024)) > 0) {

					fos.write(data, 0, length);
					total += length;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			Log.d(TAG, "Force Data Copy total " + total + " bytes written.");

			try {
				// Close the streams
				dis.close();
				fos.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			Log.d(TAG, "target file outputstream is null.");
		}
	}

	// 압축 해제
	public void doUnzip(String inputZip, String destinationDirectory) throws IOException {
		// Directory entries are skipped and file entries are streamed out in 2048-byte blocks.
		// Only the last part of the destination path is created here.
		int BUFFER = 2048;
		List zipFiles = new ArrayList();
		File sourceZipFile = new File(inputZip);
		File unzipDestinationDirectory = new File(destinationDirectory);
		unzipDestinationDirectory.mkdir();

		// Open Zip file for reading
		ZipFile zipFile = new ZipFile(sourceZipFile, ZipFile.OPEN_READ);

		// Create an enumeration of the entries in the zip file
		Enumeration zipFileEntries = zipFile.entries();

		// Process each entry
		while (zipFileEntries.hasMoreElements()) {
			// grab a zip file entry
			ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
			String currentEntry = entry.getName();

			File destFile = new File(unzipDestinationDirectory, currentEntry);
			// The entry is rebuilt from its last name part only, so every file lands directly in
			// the destination directory and any folder path stored in the archive is dropped. Two
			// entries with the same file name in different folders overwrite each other, and
			// destinationParent is always the destination directory itself.
			destFile = new File(unzipDestinationDirectory, destFile.getName());
			File destinationParent = destFile.getParentFile();

			if (currentEntry.endsWith(".zip")) {
				zipFiles.add(destFile.getAbsolutePath());
			}

			// create the parent directory structure if needed
			destinationParent.mkdirs();

			if (!entry.isDirectory()) {
				BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
				int currentByte;

				// establish buffer for writing file
				byte data[] = new byte[BUFFER];

				// write the current file to disk
				FileOutputStream fos = new FileOutputStream(destFile);
				BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);

				// read and write until last byte is encountered
				while ((currentByte = is.read(data, 0, BUFFER)) != -1) {
					dest.write(data, 0, currentByte);
				}
				
				dest.flush();
				dest.close();
				is.close();
			}
		}

		zipFile.close();

		// Archives found inside the zip are unpacked only after the outer ZipFile is closed. Only
		// entries whose names end in ".zip" are followed, each into a directory built from its own
		// path without the ".zip" suffix.
		for (Iterator iter = zipFiles.iterator(); iter.hasNext();) {
			String zipName = (String) iter.next();
			// zipName is already the absolute path of the inner archive in this directory.
			doUnzip(
					zipName,
					zipName.substring(0, zipName.lastIndexOf(".zip")));
		}
	}

	// 현재 스크린의 resolution을 가져오는 메서드
	private boolean getScreenResolution() {
		// The size is measured once and cached in BasicInfo.screenResolution. Later calls return
		// true without checking the display again.
		boolean retValue = true;

		if (BasicInfo.screenResolution == null) {
			WindowManager manager = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();

			BasicInfo.screenResolution = new Point(display.getWidth(), display.getHeight());

			// current screen = tab or phone?
			if (display.getHeight() > 1000) {
				BasicInfo.isWideScreen = true;
				retValue = false;
			}
		}

		return retValue;
	}
}
