package atdata.mobile_company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import atdata.kill_app.Kill_App;

/** Upgrades through the KT olleh market. */
public class KT_Upgrade {

	/** The olleh market's upgrade check for the package, a service intent. */
	public Intent GetIntent_Check_KtUpgrade(String packageName) {
		Intent i = new Intent("com.kt.olleh.UPGRADE_CHECK");
		i.putExtra("PACKAGE_NAME", packageName);
		return i;
	}

	/** Opens the app's page in the olleh market, then leaves the app as the other stores do. */
	public void KtUpgrade_Start(Activity activity, Context ctx) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("ollehmarket://STORE/PID=" + ctx.getPackageName()));
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(i);
		activity.finish();
		new Kill_App(ctx);
	}
}
