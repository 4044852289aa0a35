package atdata.mobile_company;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/** Opens the app's page in the SKT T store. */
public class SKT_Upgrade {

	/**
	 * The T store's page for pid, or null when no installed app (the T store) takes it.
	 */
	public Intent requestCollaboration(Context ctx, String pid) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("tstore://PRODUCT_VIEW/" + pid));
		if (ctx.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
			return null;
		}
		return i;
	}
}
