/*
 * Runs an in-app purchase through the carrier billing library. onCreate splits the launching
 * intent's data URI on backticks into address, port, product ID and app ID.
 * Olleh_Charge_InApp_Init then registers a listener and calls purchase. The listener's error and
 * purchase callbacks, and the back key, all end in Set_ResultData, which returns result and pid to
 * the caller with RESULT_OK and finishes.
 */
package atdata.mobile_company;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import atdata.lib.R;

import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;

public class Olleh_Charge_InApp_Activity extends KTInAppActivity {
	String kt_app_id="";
	/**
	 * This is the value returned if the user backs out before any callback; a successful purchase
	 * sets it to "0" and an error sets it to its code.
	 */
	String result = "100000";
	String pid="";
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        setContentView(R.layout.lib_inapp_layout);
        
        findViewById(R.id.inapp_bg_layout).setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			onBackPressed();
    		}
    	});
    	
        
        String data = getIntent().getData().toString();
		Log.e("onCreate","data : "+data);
		
		String[] parse_data = data.split("\\`");
		
		kt_app_id = parse_data[3];
		
		Olleh_Charge_InApp_Init(parse_data[0],Integer.parseInt(parse_data[1]),parse_data[2]);
		
	}
	public void Set_ResultData(String pid, String result) {
		Intent intent = getIntent();
   		intent.putExtra("result", result);
   		intent.putExtra("pid", pid);
		setResult(RESULT_OK,intent);
		finish();
	}
		
	public void Olleh_Charge_InApp_Init(String ip, int port,final String pid){
		
		this.pid = pid;
		
		OnInAppListener mInAPListListener = new OnInAppListener() {
			@Override
			public void OnResultAPI(String api, Response data) {
			}

			@Override
			public void OnError(String errorCode, String msg) {
				result = errorCode;
				Set_ResultData(pid, errorCode);
			}

			@Override
			public void OnResultOLDAPI(String code, String message) {
			}

			@Override
			public void OnResultFileURL(String code, String url) {
			}

			@Override
			public void OnResultPurchase(String code, String message, String purchasedPid) {
				Olleh_Charge_InApp_Activity.this.result = "0";		
				Set_ResultData(purchasedPid, "0");
				
				
			}
		};
	    
		init(mInAPListListener);  // inAPListener 등록
		// init runs first so the listener is in place when purchase reports back; only the copy
		// sent to purchase is trimmed, so the pid returned on error keeps any surrounding spaces.
		purchase(kt_app_id, pid.trim());
		
	}
	
	
	
	public void onStart() 
	{
		super.onStart();
	}
		
	public void onResume() 
	{
		super.onResume();
	}
	
	public void onPause() 
	{
		super.onPause();
		
	}
	public void onStop() {
		super.onStop();
	}
	
	public void onDestroy(){
		super.onDestroy();

	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
	}
	
	
	
	public void onBackPressed() 
    {
		Log.e("","Olleh_Charge_InApp onBackPressed 111 ");
		
		super.onBackPressed();
    	// Returns whatever result last held, which is "100000" if no callback has fired.
    	Set_ResultData(pid, result);
    }

}
