package com.jalnefen.checkupservice;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

/**
 * Map centred on the hospital with a marker, plus the user's own position once a fix arrives.
 * Buttons jump to either point.
 */
public class LocationMapActivity extends MapActivity {

	public static final String TAG = "LocationMapActivity";

	private MapView mapView;
	private MapController mc;
	private GeoPoint geoPt;
	private List<Overlay> mapOverlays;
	private Drawable drawable;
	private LocationItemizedOverlay itemizedOverlay;
	private LocationItemizedOverlay myItemizedOverlay;
	private OverlayItem myOverlayItem;
	private MyLocationOverlay myLocationOverlay;

	// 병원 위치 (E6 좌표)
	GeoPoint hospitalPoint;

	private void init() {
		CheckupServiceTitleArea2 titlearea2 = new CheckupServiceTitleArea2(this);
		titlearea2.setTitle("지도로 찾기");
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.location_map);

		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		mapView.setSatellite(false);

		// GeoPoint takes microdegrees: 37488157 is latitude 37.488157°, and 127085102 is longitude
		// 127.085102°.
		hospitalPoint = new GeoPoint(37488157, 127085102);

		mc = mapView.getController();
		mc.animateTo(hospitalPoint);
		// The hospital button restores this zoom of 15; the my-position button uses 16.
		mc.setZoom(15);

		mapOverlays = mapView.getOverlays();
		drawable = this.getResources().getDrawable(R.drawable.marker);
		itemizedOverlay = new LocationItemizedOverlay(drawable);

		OverlayItem overlayitem = new OverlayItem(hospitalPoint, "", "");
		itemizedOverlay.addOverlay(overlayitem);

		mapOverlays.add(itemizedOverlay);

		init();
		// 내 위치 표시 및 버튼 설정
		findMyPosition();
	}

	/**
	 * 본인의 위치를 확인하여 지도에 표현하는 기능을 정의
	 */
	private void findMyPosition() {
		/*
		 * 자신의 현재 위치를 표시하기 위한 myLocationOverlay 생성
		 */
		myLocationOverlay = new MyLocationOverlay(this,
				mapView);

		myLocationOverlay.enableMyLocation();

		Drawable penicon = getResources().getDrawable(R.drawable.penicon);

		myItemizedOverlay = new LocationItemizedOverlay(penicon);

		// Adds the pen marker and pans to the user once the first fix is available. The fix may
		// arrive on another thread, so the map is changed on the UI thread.
		myLocationOverlay.runOnFirstFix(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {

						// 펜 이미지 추가 (자신의 위치 마커)
						myItemizedOverlay.addOverlay(myLocationOverlay.getMyLocation()
								.getLatitudeE6(), myLocationOverlay.getMyLocation()
								.getLongitudeE6());

						// 자신의 현재 위치로 지도 이동
						mc.animateTo(myLocationOverlay.getMyLocation());
					}
				});
			}
		});

		mapView.invalidate();

		// 마이 아이템 리스트 오버레이
		mapView.getOverlays().add(myItemizedOverlay);

		// 내위치 확인 버튼
		TitleBitmapButton myBtn = (TitleBitmapButton) findViewById(R.id.myBtn);
		myBtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
		myBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The move waits for the first fix, which may arrive on another thread, so it
				// runs on the UI thread.
				myLocationOverlay.runOnFirstFix(new Runnable() {
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									// 로그 메시지 출력
									Log.d(TAG, "myBtn clicked.");

									// 자신의 위치 중심으로 이동 시키기
									GeoPoint point = myLocationOverlay.getMyLocation();
									mapView.getController().animateTo(point);
									mapView.getController().setCenter(point);

									mapView.getController().setZoom(16);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
					}
				});
			}
		});

		TitleBitmapButton hospitalBtn = (TitleBitmapButton) findViewById(R.id.hospitalBtn);
		hospitalBtn.setBackgroundBitmap(R.drawable.button_normal, R.drawable.button_clicked);
		hospitalBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 병원 위치는 고정되어 있으므로 위치 확인을 기다리지 않는다.
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							
							// 로그 메시지 출력
							Log.d(TAG, "hospitalBtn clicked.");
							
							mapView.getController().animateTo(hospitalPoint);
							mapView.getController().setCenter(hospitalPoint);
							mapView.getController().setZoom(15);
							
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}
		});
		
		TitleBitmapButton closeBtn = (TitleBitmapButton) findViewById(R.id.closeBtn);
		closeBtn.setBackgroundBitmap(R.drawable.managebtn, R.drawable.managebtn_clicked);
		
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
	}// end findMyPosition()

	@Override
	protected void onResume() {
		super.onResume();
		// onPause에서 끈 위치 갱신을 다시 켠다.
		myLocationOverlay.enableMyLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 화면이 가려지거나 닫히면 위치 갱신을 끈다.
		myLocationOverlay.disableMyLocation();
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Required by MapActivity; this map never draws a route.
		return false;
	}

}// end class LocationMapActivity
