/*
 * Handles two flows for the activity. runService creates an ArmManager, registers this object as
 * its listener and starts the license check for AppID. Its result comes back in onArmResult, which
 * reads arm.nNetState and, unless it is 1, sets DRM_ERROR and passes a message to ExitDialog.
 * popupDlg builds an IAPLibSetting with AppID, the server address, the port and a client listener,
 * stores it in setting, and then calls the activity's setCharge. The listener reports purchase
 * outcomes to the native layer: charge(true) on a completed purchase, and charge(false) on a
 * cancel, a dismiss or a dialog error.
 */
package com.zentelin.zrpgktfree1;

import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.skt.arm.ArmListener;
import com.skt.arm.ArmManager;

public class NetTstore implements ArmListener{
	String PID="";
	String BP_IP = "203.0.113.10";
	int BP_Port = 23300; 
	IAPLibSetting setting = null;
	private ArmManager arm;
	ZrpgActivity m_ics;
	String AppID;

	public NetTstore(ZrpgActivity ics) {
		m_ics=ics;
		// Read once at construction from the static AID, so a later reassignment of
		// ZrpgActivity.AID is not seen here.
		AppID=ZrpgActivity.AID;
	}  	  
	
	public void initService(String AID) {
	}
	
	/**
	 * The item code is passed on as the PID argument.
	 */
	public void popupDlg(String item_code) {
		SKT_Charge_InApp_Init(item_code);
    }
      	 
	public void SKT_Charge_InApp_Init(String PID){	   	
    	  // Each purchase builds a fresh setting that replaces the previous one.
    	  setting = new IAPLibSetting();
    	  setting.AppID = AppID;
    	  setting.BP_IP = BP_IP;
    	  setting.BP_Port = BP_Port;
    	  setting.ClientListener = new IAPLib.OnClientListener(){
    		  @Override
    		  public void onError(int errorCode, int detailCode) {
    			  switch (errorCode) {
    			  	case 0: break;
    			  	case 1: break;
    			  	case 2: break;
    			  	case 3: break;
    			  	case 4: break;
    			  	case 5: break;
    			  	case 6: break;
    			  }
    		  }

    		  @Override
    		  public void onItemPurchaseComplete() {
    			  // This is the only callback that reports success, and the cancel, dismiss and
    			  // dialog-error callbacks report false.
    			  m_ics.m_native.charge(true);
    		  }

    		  @Override
    		  public Boolean onItemQueryComplete() {
    			  return true;
    		  }         

    		  @Override
    		  public void onItemAuthInfo(ItemAuthInfo authInfo) {

    		  }

    		  @Override
    		  public void onItemUseQuery(ItemUse itemUse) {
    			  
    		  }

    		  @Override
    		  public void onWholeQuery(ItemAuth[] items) {
    			  
    		  }

    		  @Override
    		  public void onDlgPurchaseCancel() {
    			m_ics.m_native.charge(false); 
    		  }

    		  @Override
    		  public void onDlgError() {
    			m_ics.m_native.charge(false);  
    		  }

    		  	@Override
				public void onJoinDialogCancel() {
    		  		m_ics.m_native.charge(false); 
				}

				@Override
				public void onPurchaseDismiss() {
					m_ics.m_native.charge(false);
				}
				
				@Override
				public void onDlgAutoPurchaseInfoCancel() {
					m_ics.m_native.charge(false);
				}

			};
			try {
				// An exception from setCharge is reported to the native side as a failed purchase.
				m_ics.setCharge(PID);
			} catch (Exception e) {
       		  m_ics.m_native.charge(false);  
			}
    	 
    	 
       }
	
    public void runService() {
    	 try {
        	  // Each call replaces the previous manager with a new one whose listener is this
        	  // object.
        	  arm = null; 
              arm = new ArmManager(m_ics);
              arm.setArmListener(this);    
              // The outcome arrives later through the onArmResult callback.
              arm.ARM_Plugin_ExecuteARM(AppID);    
          } catch (Exception e) {
              e.printStackTrace();
          } 
      }

    @Override
    public void onArmResult() {
        String message = "";
    	try{

          // Only states 3 and 20 get their own text, so another failing state such as 5 reaches
          // ExitDialog with an empty message.
          switch(arm.nNetState ){
              case 3:
                  message = "TStore 전용 프로그램이 설치되어 있지 않습니다.\nTStore 전용 프로그램을 설치하신 후 재 실행을 해 주십시오.";
                  break;
              case 20:
                  message = "어플리케이션의 라이센스 정보 확인이 불가능합니다.\n자세한 사항은 고객센터로 문의 바랍니다.";
                  break;
          }
          
          // 1 means the license was confirmed
          if(arm.nNetState != 1){
        	  ZrpgActivity.DRM_ERROR=true;
              m_ics.ExitDialog(message);
          }
    	}catch(Exception e){
            // Any exception here, for example when arm is still null, shows a generic message but
            // leaves DRM_ERROR unset.
            e.printStackTrace();
            message = "예상치 못한 오류입니다.\n잠시후에 다시 시도해 주세요.";
            m_ics.ExitDialog(message);
    	}
    } 

}
