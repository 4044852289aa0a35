/*
 * Connects the game to the in-app purchase store and to the app protection check. The constructor
 * builds a listener that reports purchase success or any error to the native side through charge.
 * initKT registers that listener and stores the app id, so it must run before Purchase_KT, which
 * otherwise sends a null id.
 */
package com.zentelin.zrpgktfree1;

import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;
import com.kt.olleh.protection.ProtectionService;

public class NetOllehstore
{
	ZrpgActivity m_ics;
	OnInAppListener mInAppListener;
	String AppID;
	public NetOllehstore(ZrpgActivity ics)
	{
		m_ics = ics;
		mInAppListener = new OnInAppListener() 
		{
			@Override
			public void OnError(String command, String message) {

				// Any store error, for whatever command, is reported as a failed charge.
				m_ics.m_native.charge(false);
			}

			@Override
			public void OnResultAPI(String command, Response response) {

			}

			@Override
			public void OnResultFileURL(String token, String url) {

			}

			@Override
			public void OnResultOLDAPI(String command, String response) {
			}

			@Override
			public void OnResultPurchase(String product_id, String purchase_id, String info) {
				m_ics.m_native.charge(true);
			}
		};

	}
	void initKT()
	{
		m_ics.init(mInAppListener);
		AppID = ZrpgActivity.AID;
	}

	public void Purchase_KT(String product_id)
	{
		m_ics.purchase(AppID, product_id);
	}

	/**
	 * Runs the protection check, where any thrown exception or error counts as -5. A nonzero
	 * result sets the activity's DRM_ERROR flag and shows an exit dialog whose message depends on
	 * the code, with unlisted codes getting the -5 text.
	 */
	public int InitKaf()
	{
		int result;
		ProtectionService protectionService = ProtectionService.getProtection();
		
		try {
			result = protectionService.verifyApp(m_ics.getApplicationContext());
		} catch (Exception e) 
		{
			e.printStackTrace();
			result = -5;
		}
		catch (Throwable e) 
		{
			e.printStackTrace();
			result = -5;
		}

		if (result != 0) {

			String message = "알 수 없는 오류가 발생하였습니다. 잠시 후 다시 실행해 주세요.";
			switch (result) {
			case -1:
				message = "불법으로 복제된 어플입니다.";
				break;
			case -2:
				message = "잘못된 Context를 입력하셨습니다.";
				break;
			case -3:
				message = "올레 마켓이 설치되지 않았습니다. 올레 마켓 설치 후 다시 실행해 주세요.";
				break;
			case -4:
				message = "불법 복제 기능을 초기화 중 입니다.";
				break;
			case -5:
				message = "알 수 없는 오류가 발생하였습니다. 잠시 후 다시 실행해 주세요.";
				break;
			}
			ZrpgActivity.DRM_ERROR = true;
			m_ics.ExitDialog(message);		
		}
		return result;
		
	}
}
