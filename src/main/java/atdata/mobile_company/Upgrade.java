/*
 * Maps an integer store code to an intent that opens this app's page in a particular store or
 * starts a store-specific update, in two ways. Get_UpgradeIntent wraps the intent in a one-shot
 * PendingIntent for later delivery. Set_Upgrade launches it at once, then finishes the calling
 * activity and constructs Kill_App. Store-side IDs for codes 1, 3 and 10 come from
 * C2DMCommonManager.Read_Preference_CompanyID, keyed by the same code. Codes 1, 2, 3, 4, 8 and 10
 * are handled.
 */
package atdata.mobile_company;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import atdata.c2dm.C2DMCommonManager;
import atdata.kill_app.Kill_App;

public class Upgrade {
	/**
	 * Returns a one-shot PendingIntent that opens the upgrade target for the given MOBILE code, or
	 * null for any code other than 1, 2, 3, 4, 8 or 10, and for code 1 when no app takes the T store page.
	 */
	public PendingIntent Get_UpgradeIntent(int MOBILE, final Activity activity,Context ctx) {
		// Both stay null when no branch matches, so the method returns null for unknown codes.
		Intent i = null;
		PendingIntent pi = null;
		if (MOBILE == 1) {
			SKT_Upgrade skt = new SKT_Upgrade();
			i = skt.requestCollaboration(ctx, C2DMCommonManager.Read_Preference_CompanyID(ctx, 1));
			if (i != null) {
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Request code 0 is used in every branch.
				pi = PendingIntent.getActivity(ctx, 0, i, PendingIntent.FLAG_ONE_SHOT);
			}
		} else if (MOBILE == 3) {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("ozstore://STORE/PID=" + C2DMCommonManager.Read_Preference_CompanyID(ctx, 3)));
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			pi = PendingIntent.getActivity(ctx, 0, i, PendingIntent.FLAG_ONE_SHOT);

		} else if (MOBILE == 2) {
			KT_Upgrade kt = new KT_Upgrade();
			i = kt.GetIntent_Check_KtUpgrade(ctx.getPackageName());
			// Code 2 goes through getService rather than getActivity, and the returned intent is
			// wrapped without a null check.
			pi = PendingIntent.getService(ctx, 0, i, PendingIntent.FLAG_ONE_SHOT);
			 
		} else if (MOBILE == 4) {
			
			i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id="+ctx.getPackageName()));
			pi = PendingIntent.getActivity(ctx, 0, i, PendingIntent.FLAG_ONE_SHOT);
			
		}  else if (MOBILE == 8) {
			
			
			//samsungapps://ProductDetail/packageName 
			i = new Intent();
			i.setData(Uri.parse("samsungapps://ProductDetail/"+ctx.getPackageName()));
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			pi = PendingIntent.getActivity(ctx, 0, i, PendingIntent.FLAG_ONE_SHOT);
			
		}else if (MOBILE == 10) {
			//appstore://?이동할Cpid&version=2&action=view
			i = new Intent(android.content.Intent.ACTION_VIEW);
			i.setData(Uri.parse("appstore://?" + C2DMCommonManager.Read_Preference_CompanyID(ctx, 10) + "&version=2&action=view"));
			pi = PendingIntent.getActivity(ctx, 0, i, PendingIntent.FLAG_ONE_SHOT);
			
		}

		return pi;
	}

	public void Set_Upgrade(final Context ctx, Activity activity, int MOBILE) {
		Intent i = null;
		if (MOBILE == 1) {
			SKT_Upgrade skt = new SKT_Upgrade();
			i = skt.requestCollaboration(ctx, C2DMCommonManager.Read_Preference_CompanyID(ctx, 1));
			
			if(i != null) {
				
			
			// Order is start the store screen, finish this activity, then construct Kill_App.
			activity.startActivity(i);
			activity.finish();
			new Kill_App(ctx);
			}else{
				// On a null intent only a toast is shown, and the activity is left running.
				Toast.makeText(ctx, "T-store에서 재설치하세요.",
						Toast.LENGTH_SHORT).show();
			}
		
		} else if (MOBILE == 3) {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("ozstore://STORE/PID=" + C2DMCommonManager.Read_Preference_CompanyID(ctx, 3)));
			// setFlags replaces all existing flags, whereas Get_UpgradeIntent uses addFlags.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(i);
			activity.finish();
			new Kill_App(ctx);

		} else if (MOBILE == 2) {
			KT_Upgrade kt = new KT_Upgrade();
			// Code 2 hands the whole flow to KtUpgrade_Start, so this method neither finishes the
			// activity nor constructs Kill_App here.
			kt.KtUpgrade_Start(activity, ctx);
			 
		} else if (MOBILE == 4) {
			i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id="+ctx.getPackageName()));
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(i);
			activity.finish();
			new Kill_App(ctx);
			
		} else if (MOBILE == 8) {
			//samsungapps://ProductDetail/packageName 
			i = new Intent();
			i.setData(Uri.parse("samsungapps://ProductDetail/"+ctx.getPackageName()));
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(i);
			activity.finish();
			new Kill_App(ctx);
			
		}else if (MOBILE == 10) {
			//appstore://?이동할Cpid&version=2&action=view
			i = new Intent(android.content.Intent.ACTION_VIEW);
			i.setData(Uri.parse("appstore://?" + C2DMCommonManager.Read_Preference_CompanyID(ctx, 10) + "&version=2&action=view"));
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(i);
			activity.finish();
			new Kill_App(ctx);
			
		}

	}
}
