package com.zentelin.zrpgktfree1;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * A Kakao link to the game: the message and address that KakaoTalk shares when it takes the
 * intent.
 */
public class KakaoLink
{
	private Context m_context;
	private String m_link;
	private String m_appName;

	public KakaoLink(Context context, String link, String appName)
	{
		m_context = context;
		m_link = link;
		m_appName = appName;
	}

	/** True when an installed app (KakaoTalk) takes the link's intent. */
	public boolean isAvailable()
	{
		return !m_context.getPackageManager()
				.queryIntentActivities(getIntent(), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public Intent getIntent()
	{
		Uri uri = Uri.parse("kakaolink://sendurl?msg=" + Uri.encode(m_appName)
				+ "&url=" + Uri.encode(m_link)
				+ "&appid=" + Uri.encode(m_context.getPackageName())
				+ "&appver=1.0&appname=" + Uri.encode(m_appName));
		return new Intent(Intent.ACTION_VIEW, uri);
	}
}
