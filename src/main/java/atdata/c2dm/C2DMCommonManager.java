package atdata.c2dm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push settings kept in SharedPreferences: the registration id, and what a push popup opens
 * (the class to start with its extra, the notification icon, the store code and store ids).
 */
public class C2DMCommonManager {
    public static final String PREFS = "C2DM_INFO";
    public static final String REGISTRATION_ID = "registration_id";
    public static final String REGISTRATION_ERROR = "registration_error";
    public static final String ICON_NAME = "icon_name";
    public static final String CLS = "cls";
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA = "extra";
    public static final String COMPANY = "company";
    public static final String COMPANY_ID = "company_id_";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setPrefsRegistrationID(Context ctx, String registrationId) {
        prefs(ctx).edit().putString(REGISTRATION_ID, registrationId).remove(REGISTRATION_ERROR).commit();
    }

    public static void registrationIDClear(Context ctx) {
        prefs(ctx).edit().remove(REGISTRATION_ID).commit();
    }

    /** A failed registration leaves no id behind and marks the error. */
    public static void registrationIDError(Context ctx) {
        prefs(ctx).edit().remove(REGISTRATION_ID).putBoolean(REGISTRATION_ERROR, true).commit();
    }

    public static String Read_Preference_C2dmInfo_IconName(Context ctx) {
        return prefs(ctx).getString(ICON_NAME, "");
    }

    public static String Read_Preference_C2dmInfo_cls(Context ctx) {
        return prefs(ctx).getString(CLS, "");
    }

    public static String Read_Preference_C2dmInfo_extraName(Context ctx) {
        return prefs(ctx).getString(EXTRA_NAME, "");
    }

    public static int Read_Preference_C2dmInfo_extra(Context ctx) {
        return prefs(ctx).getInt(EXTRA, 0);
    }

    public static int Read_Preference_C2dmInfo_Company(Context ctx) {
        return prefs(ctx).getInt(COMPANY, 0);
    }

    /** The app's id at the store of that code (1 T store, 3 OZ store, 10 the appstore). */
    public static String Read_Preference_CompanyID(Context ctx, int company) {
        return prefs(ctx).getString(COMPANY_ID + company, "");
    }
}
