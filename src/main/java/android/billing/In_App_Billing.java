/*
 * Runs a single Google Play in-app purchase and hands the outcome back to the launching activity.
 * The intent data carries the product id, a public key and the codes to check; IabHelper setup
 * leads to an inventory query. If a listed code is already owned it is consumed; otherwise the
 * first pass launches the purchase flow. A failed purchase rebuilds the helper a second later and
 * queries again, and that pass reports. Every path ends through result_callback, which sets the
 * result extras and finishes the activity.
 */
package android.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import atdata.callback.Callback;
import atdata.lib.R;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;

import java.util.ArrayList;

public class In_App_Billing extends Activity 
{
    static final String TAG = "In_App_Billing";
    ArrayList<String> charge_codes = new ArrayList<String>();
    static final boolean DEBUG = false;
    
    IabHelper mHelper;
    boolean isFirstCheckYN;
    String PID="";
    IabResult ChargeResult = null;
    String base64EncodedPublicKey ="";
    
    @Override
	public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_inapp_layout);

		charge_codes.clear();
		
        // The data string is split on backticks and must hold at least two fields: "p`k`a`b" gives
        // PID "p", key "k" and codes [a, b].
        String[] parse_data = getIntent().getData().toString().split("\\`");       
        PID = parse_data[0].trim();     
		base64EncodedPublicKey = parse_data[1].trim();
		
        // Copies the fields from index 2 on: with four fields, i runs 0 and 1. Unlike the first
        // two fields, these are not trimmed.
        for(int i=0 ; i<parse_data.length-2 ; i++)
            charge_codes.add(parse_data[i+2]);   
		
		// Every outcome goes through this callback, so the activity's result is written in one
		// place.
		result_callback=new Callback.Callback_17()
		{
			public void callback(String pids,String result,String orderID) 
			{
				Set_ResultData(pids,result,orderID);
			}
		};
		
		 // While true, the inventory listener may still retry or launch a purchase; once false, it
		 // reports instead.
		 isFirstCheckYN = true;
         mHelper = new IabHelper(this, base64EncodedPublicKey);
         mHelper.enableDebugLogging(DEBUG);
         mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
         {
             public void onIabSetupFinished(IabResult result) 
             {
                 if (!result.isSuccess()) 
                 {
                     result_callback.callback(PID,"start setup fail","");
                 } 
                 else 
                 {
                     mHelper.queryInventoryAsync(mGotInventoryListener);
                 }
             }
         });
	}
	
	Callback.Callback_17 result_callback;
	
	/**
	 * Reuses the launching intent, adds result, orderid and pid extras, and returns RESULT_OK even
	 * for failure text. The caller must read the "result" extra to tell outcomes apart.
	 */
	public void Set_ResultData(String pid,String result,String orderID)
	{
		Intent iData = getIntent();
		iData.putExtra("result", result);
		iData.putExtra("orderid", orderID);
		iData.putExtra("pid", pid);
		
		setResult(RESULT_OK, iData);
		finish();		
	}
	
	/**
	 * Called after a failed purchase. isFirstCheckYN is already false at that point, so the
	 * inventory query that follows reports rather than launching another purchase.
	 */
	private void reStartSetup()
	{
		if(mHelper!=null) mHelper.dispose();
		mHelper=null;
		mHelper = new IabHelper(this, base64EncodedPublicKey );
		mHelper.enableDebugLogging(DEBUG);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
 		{
     		public void onIabSetupFinished(IabResult result) 
     		{
     			if (!result.isSuccess()) 
     			{
     				result_callback.callback(PID,"restart setup fail","");
     			} 
	             else 
	             {
	                 mHelper.queryInventoryAsync(mGotInventoryListener);
	             }
	         }
	     });
	}
	
   IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
    {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
        {
            if (result.isFailure()) 
            { 	
                // When a product id was given, a failed first query only clears the flag; a later
                // failure reports "inventory fail".
                if(!(PID==null || PID.length()<=0))
                {
                	if(isFirstCheckYN)
                	{
                		isFirstCheckYN=false;
                	}
                	else
                	{
                		result_callback.callback(PID,"inventory fail","");
                	}
                }
                else
                {
                	result_callback.callback("","-1","");
                }
            } 
            else 
            {
            	// The first owned code in charge_codes order is the one consumed.
            	int check_index=-1;
            	for(int i=0 ; i< charge_codes.size() ; i++)
            	{
            		if(inventory.hasPurchase(charge_codes.get(i))) 
            		{
            			check_index=i;
            			break;
            		}
            	}
              
            	if(check_index != -1)
            	{
            		mHelper.consumeAsync(inventory.getPurchase(charge_codes.get(check_index)),mConsumeFinishedListener);
            		isFirstCheckYN=false;
            	}
				else if(PID != null  &&  PID.length()>0)
            	{
					// A purchase is launched only on the first pass. A later pass reports the
					// message of the stored purchase result.
					if(isFirstCheckYN)
                	{  
                    	mHelper.launchPurchaseFlow(In_App_Billing.this, PID, RC_REQUEST, mPurchaseFinishedListener);
                		isFirstCheckYN=false;
                    	return;
                	}
					result_callback.callback(PID,ChargeResult.getMessage(),"");
            	}
            	else
            	{
            		result_callback.callback("-1","-1","");
            	}
            }
        }
    };
    /**
     * Request code passed to launchPurchaseFlow, so handleActivityResult can recognise the reply.
     */
    static final int RC_REQUEST = 10002;
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
    {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {
        	// Kept so the inventory pass after a restart can report this result's message.
        	ChargeResult=result;
            if (result.isFailure()) 
            {   
            	// The Handler uses the current thread's looper; setup restarts after 1000 ms.
            	new Handler().postDelayed(new Runnable(){
	        		public void run()
	        		{ 
	        			reStartSetup();
	        		}
	        	},1000);  
            	
                return;
            }
            else 
            {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);            	
            }
        }
    };
    
    
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
    {
        public void onConsumeFinished(Purchase purchase, IabResult result) 
        {
            if (result.isSuccess()) {}
            
            // Reports the SKU, the purchase state as text and the order id without checking
            // result.
            try 
            { 
            	result_callback.callback(purchase.getSku(),purchase.getPurchaseState()+"",purchase.getOrderId());
            }
            catch(Exception e) 
            {
            	// If reading the purchase throws, for example on a null purchase, the callback is
            	// retried with PID, then with an empty id.
            	try
            	{
            		result_callback.callback(PID,"consume finish error","");
            	}
            	catch(Exception e2)
            	{
            		result_callback.callback("","consume finish error","");
            	}
            }
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Lets the helper handle the purchase flow's reply; only codes it does not handle go to
        // super.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the helper's connection when the activity goes away.
        if(mHelper!=null) mHelper.dispose();
        mHelper=null;
    }

	@Override
	public void onBackPressed() 
	{
		// Back presses are ignored, so the user cannot leave with the back button; the activity
		// normally closes through finish in Set_ResultData.
		return;
	}
    
}
