/*
 * Holds a single IBMLSecureClient for server calls and runs a session idle timer. A class-wide
 * countdown of 1800000 ms (30 minutes) ticks every 60000 ms and starts when the class loads. Each
 * asynchronous request except the logout command restarts it, and when it runs out it calls
 * autoLogout on CheckupServiceActivity. Before sending, executeAsync checks connectivity, which
 * also records on the client which network type is in use. System services are taken from
 * CheckupServiceActivity.getInstance(), so that activity must be non-null when requests are sent.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.Vector;

import org.alvelio.mobile.protocol.ibml.android.AsyncCallback;
import org.alvelio.mobile.protocol.ibml.android.IBML;
import org.alvelio.mobile.protocol.ibml.android.IBMLPacketException;
import org.alvelio.mobile.protocol.ibml.android.IBMLSecureClient;

public class TransferManager {
	public static final String TAG = "TransferManager";
	public static TransferManager instance;
	IBMLSecureClient client;
	/**
	 * These are only read when a timer is created, so changing them affects the next start or
	 * restart.
	 */
	public static long timeoutRemaining = 1800000;
	public static long timeoutInterval = 60000;
	public static TimeoutTimer timeoutTimer = new TimeoutTimer(timeoutRemaining,timeoutInterval);

	static {
		// The 30 minutes count from the first use of this class, not from login.
		timeoutTimer.start();
		Log.d(TAG, "Timeout Timer started with remaining : "+timeoutRemaining+", interval : "+timeoutInterval);
	}
	
	/**
	 * The old timer is cancelled first, so its onFinish cannot fire alongside the new countdown.
	 */
	private static void restartTimeoutTimer() {
		timeoutTimer.cancel();
		timeoutTimer = null;
		timeoutTimer = new TimeoutTimer(timeoutRemaining, timeoutInterval);
		timeoutTimer.start();
		Log.d(TAG, "Timeout Timer re-started with remaining : "+timeoutRemaining+", interval : "+timeoutInterval);
	}
	
	/**
	 * Keep-alive is set through IBML's static setter each time a manager is constructed.
	 */
	private TransferManager() {
		IBML.setKeepAlive(true);
		if (client==null) {
			client = new IBMLSecureClient(CheckupServiceActivity.getInstance(), BasicInfo.url);
		}
	}
	
	/**
	 * Created lazily on first call; later calls share the same client.
	 */
	public static TransferManager getInstance() {
		if (instance==null) {
			instance = new TransferManager();
		}
		return instance;
	}
	
	/**
	 * Always returns null; whatever client.execute produces is not passed back.
	 */
	public Object execute(String command, Vector params) throws IOException, IBMLPacketException {		
		client.execute(command, params);
		return null;
	}
	
	public void executeAsync(String command, Vector params, AsyncCallback callback) throws IOException, IBMLPacketException {
		boolean isConnected = checkNetworkStatus();		
		if (!isConnected) {
			TelephonyManager tm = (TelephonyManager) CheckupServiceActivity.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			if (tm!=null) {
				String phoneNum = tm.getLine1Number();
				Log.d(TAG, "lineNumber : *******");
				// With no connection and a line number starting with '0', the request is dropped
				// here: nothing is sent, the timer is not restarted and the callback is never
				// called.
				if (phoneNum!=null && !phoneNum.isEmpty() && phoneNum.charAt(0)=='0') {
					return;
				}
			}
		}
		// A null command also skips the restart and is then passed to the client.
		if (command!=null && !command.equals("smc_healthreg_logout.execute")) {	// 로그아웃이 아닌 요청인 경우에는 타이머를 재시작한다.
	    	restartTimeoutTimer();
		}
		client.executeAsync(command, params, callback);
	}
	
	/**
	 * A new client replaces the old one, so the connType and connTypeChanged values recorded on
	 * the old client are lost.
	 */
	public void reconnect() throws IOException {
		client = new IBMLSecureClient(CheckupServiceActivity.getInstance(), BasicInfo.url);
		client.reconnect();
	}
	
	public boolean checkNetworkStatus() {
		boolean status = false;
        ConnectivityManager cm = (ConnectivityManager) CheckupServiceActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifiAvail = ni != null && ni.isAvailable();
        boolean isWifiConn = ni != null && ni.isConnected();
        // connTypeChanged is set true when the recorded type differs from Wi-Fi, then the type is
        // recorded as Wi-Fi.
        if (isWifiConn) {
        	if (client.connType != ConnectivityManager.TYPE_WIFI) {
	        	client.connTypeChanged = true;
	        	Log.d(TAG, "Connection type is changed to Wifi.");
        	} else {
	        	client.connTypeChanged = false;        		
        	}
        	client.connType = ConnectivityManager.TYPE_WIFI;
        }
        ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A device without a mobile radio (a Wi-Fi-only tablet) has no mobile network info.
        boolean isMobileAvail = ni != null && ni.isAvailable();
        boolean isMobileConn = ni != null && ni.isConnected();
        // Mobile is checked last, so with both networks connected, connType ends as TYPE_MOBILE
        // and connTypeChanged ends true, because the Wi-Fi block has just set the type to Wi-Fi.
        if (isMobileConn) {
        	if (client.connType != ConnectivityManager.TYPE_MOBILE) {
	        	client.connTypeChanged = true;
	        	Log.d(TAG, "Connection type is changed to Mobile.");
        	} else {
        		client.connTypeChanged = false;
        	}
        	client.connType = ConnectivityManager.TYPE_MOBILE;
        }
        
        String netAvail = "WiFi Avail = "+isWifiAvail+" Conn = "+isWifiConn+"\nMobile Avail = "+isMobileAvail+" Conn = "+isMobileConn+"\n";
        Log.d(TAG, "network status : "+netAvail);
        if (isWifiConn || isMobileConn) {
        	status = true;
        } else {
			// The toast tells the user the network is not connected and asks them to check and try
			// again. The method then returns false.
			Toast.makeText(CheckupServiceActivity.getInstance().getApplicationContext(),
					"네트워크에 연결되어 있지 않습니다. 확인 후 다시시도해 주세요!", 1000).show();
        }
        
		return status;
	}
	
	public static class TimeoutTimer extends CountDownTimer {
		public TimeoutTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		/**
		 * Fires after 30 minutes with no restart; logout happens only if the main activity
		 * instance exists.
		 */
		@Override
		public void onFinish() {
			Log.d(TAG, "TimeoutTimer finished.");
			CheckupServiceActivity curInstance = CheckupServiceActivity.getInstance();
			if (curInstance!=null) {				
				curInstance.autoLogout();
			}
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Breaks the remaining time into units for the log; for example, 1750000 ms gives 0
			// days, 0 hours, 29 minutes and 10 seconds, logged as "29minute 10second remaining.".
			long rem = millisUntilFinished;
			long days = (rem) / (24*60*60*1000);
			long hours = (rem -(1000L*24*60*60*days)) / (60*60*1000);
			long min = (rem -(1000L*24*60*60*days)-(1000L*60*60*hours)) / (60*1000);
			long sec = (rem -(1000L*24*60*60*days)-(1000L*60*60*hours)-(1000L*60*min)) / (1000);
			String remStr = "";
			if (days>0) remStr += days+"day ";
			if (hours>0) remStr += hours+"hour ";
			if (min>0) remStr += min+"minute ";
			if (sec>0) remStr += sec+"second ";
			remStr += "remaining.";
			Log.d(TAG, remStr);
		}
	}
}
