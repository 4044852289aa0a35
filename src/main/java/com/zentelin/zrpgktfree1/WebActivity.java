package com.zentelin.zrpgktfree1;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

/**
 * The game's web page for one info page: the banner site's address with the "mode" extra as its
 * type.
 */
public class WebActivity extends Activity
{
	public WebView m_webView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String line1 = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		// Same fallback number as ZrpgActivity when the line number is unavailable.
		String strTmp = (line1 == null) ? "01111111111" : line1.replace("+82", "0");

		m_webView = new WebView(this);
		setContentView(m_webView);
		m_webView.loadUrl("http://203.0.113.10/GameURL/?gid=28&idx=7&telecom=1&id=" + strTmp
				+ "&type=" + getIntent().getIntExtra("mode", 0));
	}
}
