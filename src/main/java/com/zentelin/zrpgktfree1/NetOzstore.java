/*
 * Checks the app's license through a bound remote service. runService asks the activity to bind
 * with an intent named after the ArmInterface class. When the connection arrives, the callback
 * turns the binder into an ArmInterface, calls executeArm with the activity's ARM ID and hands the
 * code to onArmResult. onArmResult sets resMsg and, for any code but 1, sets DRM_ERROR and passes
 * the message to the activity's ExitDialog. The connection state is kept in armCon, armInterface,
 * bConnect and bInterface, and releaseService unbinds and clears it once the check ends or fails.
 */
package com.zentelin.zrpgktfree1;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lgt.arm.ArmInterface;

public class NetOzstore{
	/**
	 * Set to true when runService starts and back to false in releaseService.
	 */
	private boolean bInterface;
	private boolean bConnect;
    private String  resMsg;
    String ArmID=ZrpgActivity.ARMID;
	private ArmInterface armInterface;
	private ArmInterfaceConnection armCon;
	ZrpgActivity m_ics;
	
   
    public NetOzstore(ZrpgActivity ics) {
    	m_ics=ics;
    }
    
      /**
       * Returning true only means the bind was requested, because the license result comes later
       * in onServiceConnected. While armCon is non-null, another call does not bind again.
       */
      public boolean runService() {
    	  boolean bReturn=true;
          try {
              bInterface = true;
              if (armCon == null) {
            	  armCon = new ArmInterfaceConnection();                       
            	  Intent intent = null;
            	  intent = new Intent(ArmInterface.class.getName());
            	  // BIND_AUTO_CREATE starts the service if needed, and the connection is reported
            	  // asynchronously to armCon.
            	  m_ics.bindService(intent, armCon, Context.BIND_AUTO_CREATE);
            	             	  
              }
          } catch (Exception e) {
              e.printStackTrace();
              // Clears a half-made connection so that a later runService can try again.
              releaseService();
              resMsg="연동 프로그램이 설치되어 있지 않습니다. OZ스토어의 업데이트 메뉴에서 ARM Service를 다시 설치해 주세요.";
              bReturn=false;
          }
          return bReturn;
      }
      
      class ArmInterfaceConnection implements ServiceConnection {

          public void onServiceConnected(ComponentName name, IBinder boundService) {                  

        	  // Keeps an existing proxy, while onServiceDisconnected nulls it so that a reconnect
        	  // builds a new one.
        	  if (armInterface == null) {
        		  armInterface = ArmInterface.Stub.asInterface(boundService);
        	  }
        	  bConnect = true;
              
        	  try {
        		  // This remote call blocks the callback until the service returns a code, and any
        		  // exception it throws goes to the catch below.
        		  int res = armInterface.executeArm(ArmID);
        		  onArmResult(res);          
        	  } catch (Exception e) {
        		  e.printStackTrace();
        		  releaseService();
        		  resMsg =" 사용권한을 확인할 수 없습니다. 휴대폰의 컨텐츠관리자->어플리케이션 메뉴에서 com.lgt.arm을 다시 설치해 주세요.";
        		  return;
        	  }
        	  // Unbinds right after the single check, so each binding serves exactly one
        	  // executeArm call.
        	  releaseService();
          }

          public void onServiceDisconnected(ComponentName name) {                 	        
              bConnect = false;
              armInterface = null;
          }
      }
    
      /**
       * A second call does no unbinding, because armCon is already null after the first.
       */
      private void releaseService() {
    	  if (armCon != null) {
    		  m_ics.unbindService(armCon);
    		  armCon = null;                              
    		  bConnect = false;
    	  }
    	  bInterface = false;
      }
        
      public void onArmResult(int res) {
    	  // Any code not listed, for example 0, falls to the default message.
    	  switch (res) {
    	  case -268435452: resMsg=" 사용권한을 확인할 수 없습니다. 휴대폰의 컨텐츠관리자->어플리케이션 메뉴에서 com.lgt.arm을 다시 설치해 주세요.(4)";break;
    	  case -268435448: resMsg="사용권한이 확인되지 않았습니다. 다시 시도해 주세요.(8)";break;
    	  case -268435447: resMsg="구매이력이 확인되지 않았습니다. 고객센터(019114)로 문의하세요.(9)";break;
    	  case -268435446: resMsg="OZ 스토어 사용권한이 등록되지 않았습니다. 가입 후 이용해 주세요.(A)";break;
    	  case -268435444: resMsg=" 사용권한 확인 시간을 초과하였습니다.다시 시도해주세요.(C)";break;
    	  case -268435443: resMsg="어플리케이션의 사용권한이 등록되지 않았습니다. 고객센터(019114)로 문의하세요.(D)";break;
    	  case -268435442: resMsg="사용권한을 확인할 수 없습니다. 다시 시도해 주세요.(E)";break;
    	  case -268435439: resMsg="단말의 사용권한을 확인할 수 없습니다.(11)";break;
    	  case -268435438: resMsg="어플리케이션의 사용권한을 확인할 수 없습니다. 고객센터(019114)로 문의하세요.(12)";break;
    	  case -268435437: resMsg="서비스 연결이 어렵습니다. 네트워크 설정을 WiFi 또는 3G로 설정하시고  잠시 후 다시 시도해주세요.(13)";break;
    	  case -268435436: resMsg="사용권한을 확인할 수 없습니다. 휴대폰의 컨텐츠관리자→어플리케이션 메뉴에서 com.lgt.arm 을 다시 설치해 주세요.(14)";break;
    	  case 1: resMsg="라이센스 발급이 성공하였습니다(1)";break;
    	  default:resMsg="예상치 못한 오류입니다. 다시 시도해 주세요.";break;
    	  
    	  }
          // Only 1 counts as success, so for example res 0 gets the default message and still sets
          // DRM_ERROR and reaches ExitDialog.
          if (res!=1) {
        	  ZrpgActivity.DRM_ERROR=true;
              m_ics.ExitDialog(resMsg);
          }    
      }        

}
