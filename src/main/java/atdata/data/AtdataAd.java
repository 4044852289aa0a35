/*
 * Static helper hub for an ad and paid-charge library: it keeps shared state in static fields and
 * offers entry points that open screens, check installed apps, store small values in preferences
 * and route payment results. Installed packages are fetched once into appList and reused by
 * Check_ExistPackage, which Check_AppState uses to give each server_list entry a CHARGE_STATE
 * code. Each payment launcher starts an activity for a result with its own request code and packs
 * its arguments into a backtick-joined data URI. The host activity must forward its
 * onActivityResult to this class's onActivityResult, which turns every outcome into one
 * three-string callback. The free-point button must be set up with Set_FreePoint before clicks,
 * because Call_FreePoint reads the status tag that setup writes.
 */
package atdata.data;

import android.app.Activity;
import android.billing.In_App_Billing;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import atdata.ad.ADVIEW_DATA;
import atdata.ad.ADVIEW_LOG_DATA;
import atdata.callback.Callback;
import atdata.free.AtdataFreeChargeActivity;
import atdata.free.TadActivity;
import atdata.lib.R;
import atdata.mobile_company.OZ_Charge_InApp_Activity;
import atdata.mobile_company.Olleh_Charge_InApp_Activity;
import atdata.mobile_company.SKT_Charge_InApp_Activity;
import atdata.mobile_company.Samsung_Charge_InApp_Activity;
import atdata.network.ConnectAdNetwork;
import atdata.popup.Custom_Popup;
import atdata.taptopay.activity.ActMain;

import biz.source_code.base64Coder.Base64Coder;

import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.TnkSession;
import com.tnkfactory.ad.TnkStyle;

import java.util.ArrayList;
import java.util.List;

public class AtdataAd {

    /**
     * Request codes passed to startActivityForResult by the launchers below; onActivityResult
     * switches on the same values, so each must stay unique. TAPTOPAY_REQ_CODE sits at 1004
     * between the in-app codes.
     */
    public static final int IN_BILLING_CODE = 1000;
    public static final int IN_APP_T = 1001;
    public static final int IN_APP_OLLEH = 1002;
    public static final int IN_APP_OZ = 1003;
    public static final int IN_APP_SAMSUNG = 1005;
    public static final int TAPTOPAY_REQ_CODE = 1004;

    /**
     * Install and charge states written into FREE_CHARGE_APP.check_state by Check_AppState, from
     * the server flag and whether the package is installed.
     */
    public static final int CHARGE_STATE_NO_INSTALL = 0;
    public static final int CHARGE_STATE_INSTALL_CONFIRM = 1;
    public static final int CHARGE_STATE_REINSTALL = 2;
    public static final int CHARGE_STATE_POINT_END = 3;
    public static final int CHARGE_STATE_INSTALL_END = 4;
    public static final int CHARGE_STATE_USED = 5;

    /**
     * Process-wide lists shared through static fields; every caller sees and changes the same
     * instances.
     */
    public static ArrayList<ADVIEW_LOG_DATA> adview_log_data = new ArrayList<ADVIEW_LOG_DATA>();
    public static ArrayList<ADVIEW_DATA> adview_data = new ArrayList<ADVIEW_DATA>();
    public static Custom_Popup popup = new Custom_Popup();

    public static ArrayList<PACKAGE_DATA> telecom_app = new ArrayList<PACKAGE_DATA>();
    public static ArrayList<ApplicationInfo> atdata_app = new ArrayList<ApplicationInfo>();
    public static ArrayList<FREE_CHARGE_APP> server_list = new ArrayList<FREE_CHARGE_APP>();
    /**
     * Cache of installed applications, filled on first use by Check_ExistPackage and reused after
     * that; it is refetched only while it is null or empty.
     */
    public static List<ApplicationInfo> appList = null;

    public static ConnectAdNetwork adnet = new ConnectAdNetwork();

    public static String requestType = new String();
    public static String requestPackageName = new String();
    public static String requestID = new String();
    public static String atdata_flag = new String();
    /**
     * Compared with "Y" in Call_FreePoint; any other value, including the initial empty string,
     * makes the free-point menu show the unavailable toast.
     */
    public static String tnk_flag = new String();

    public static String msg_help = new String();
    public static String contact = new String();
    public static String msg_download = new String();
    public static String msg_reinstall = new String();


    /**
     * When true, Call_FreePoint opens the free-point screen without waiting for a successful
     * status check and also shows a test-mode toast.
     */
    public static boolean TNK_TEST = false;
    public static boolean IS_TEST = false;
    public static boolean isNetworkGuidePopup = false;
    public static String free_charge_intro_popup = new String();
    public static boolean isIntroPopup = false;
    /**
     * Drawable resource id set by Set_TitleResImg; 0 means unset or not found.
     */
    public static int title_resID = 0;

    /**
     * Mode values that fit the int mode argument of Set_Samsung_Charge, which appends it to the
     * data URI in decimal.
     */
    public static int SAMSUNG_INAPP_TEST_SUCCESS = 1;
    public static int SAMSUNG_INAPP_TEST_FAIL = -1;
    public static int SAMSUNG_INAPP_REALMODE = 0;

    /**
     * Stores the title first so the free-charge screen can read it back from preferences, then
     * opens that screen without finishing the caller.
     */
    public static void ShowListAtdataList(Context ctx, Activity activity, Handler mHandler, String title) {
        FileSave_Shared_Title(ctx, title);
        MoveActivity(ctx, activity, AtdataFreeChargeActivity.class, false);
    }

    public static PackageManager Get_PackageManager(Context ctx) {
        return ctx.getPackageManager();
    }

    protected static void Get_Package(Context ctx) {
        appList = ctx.getPackageManager().getInstalledApplications(0);
    }

    /**
     * Rebuilds atdata_app from scratch, keeping the input order and including only packages that
     * are installed; a name listed twice is added twice.
     */
    private static void Get_AtdataApp(final Context ctx, ArrayList<String> app_list) {

        int nSize = app_list.size();

        atdata_app.clear();

        for (int i = 0; i < nSize; i++) {
            ApplicationInfo info = Check_ExistPackage(ctx, app_list.get(i));

            if (info != null) {
                atdata_app.add(info);
            }
        }
    }

    /**
     * Linear search of the cached app list by exact package name; returns null when not installed.
     * The cache is loaded only when empty, so apps installed after the first load stay unseen
     * until appList is reset.
     */
    public static ApplicationInfo Check_ExistPackage(Context ctx, String packagename) {

        if (appList == null || appList.size() == 0) {
            Log.e("", "Check_ExistPackage 초기화 ");
            Get_Package(ctx);
        }

        int nSize = appList.size();

        for (int i = 0; i < nSize; i++) {
            if (appList.get(i).packageName.equals(packagename)) {
                return appList.get(i);
            }
        }

        return null;
    }

    /**
     * Opens the URL with ACTION_VIEW; if starting the activity throws, for example when no app
     * handles the URI, the error is only logged and nothing is shown to the user.
     */
    public static void ConnectAtdataApp(final Context ctx, final Activity activity, String connect_url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(connect_url));
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("", "ConnectAtdataApp 에러 : " + e.getMessage());
        }
    }


    /**
     * With is_child true the id is searched inside the given view, otherwise in the activity's
     * content; returns null when the id is not found.
     */
    public static View createView(Activity activity, View view, boolean is_child, int id) {
        View v = null;

        if (is_child == true) {
            v = view.findViewById(id);
        } else {
            v = activity.findViewById(id);
        }

        return v;
    }

    /**
     * Marks the button "ready", wires the click, then asks TnkSession for the publish state
     * asynchronously. The reply replaces the tag with "ok" for state 1 or "fail" for any other
     * value, and Call_FreePoint branches on that tag. The id must exist, because the view is used
     * without a null check.
     */
    public static void Set_FreePoint(final Context ctx, final Activity activity, final View view, final int id, final boolean is_child) {
        final View v = createView(activity, view, is_child, id);

        v.setTag("ready");

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Call_FreePoint(ctx, activity, v);
            }
        });

        TnkSession.queryPublishState(ctx, false, new ServiceCallback() {
            @Override
            public void onReturn(Context context, Object o) {
                int state = (Integer) o;

                if (state == 1) {
                    v.setTag("ok");
                } else {
                    v.setTag("fail");
                }
            }
        });
    }

    /**
     * Requires tnk_flag "Y". The check callback simply runs the move callback at once, so the
     * decision is made from the tag present at click time.
     */
    protected static void Call_FreePoint(final Context ctx, final Activity activity, final View v) {
        if (tnk_flag.equals("Y")) {
            final Callback.Callback_1 move_callback = new Callback.Callback_1() {
                @Override
                public void callback() {
                    Log.e("", "v.getTag() : " + v.getTag());
                    // Test mode skips the tag check entirely; both opening branches style the
                    // TnkStyle ad wall first, then open TadActivity and finish the caller.
                    if (TNK_TEST) {
                        TnkStyle.AdWall.Header.height = 74;
                        TnkStyle.AdWall.Header.backgroundColor = 0xffe7e1db;
                        TnkStyle.AdWall.backgroundColor = 0xffe7e1db;
                        MoveActivity(ctx, activity, TadActivity.class, true);
                        Toast.makeText(ctx, "TNK 테스트 상태입니다. 상용일 경우 변경하세요.", Toast.LENGTH_SHORT).show();
                    } else if (v.getTag().toString().equals("ok")) {
                        TnkStyle.AdWall.Header.height = 74;
                        TnkStyle.AdWall.Header.backgroundColor = 0xffe7e1db;
                        TnkStyle.AdWall.backgroundColor = 0xffe7e1db;
                        MoveActivity(ctx, activity, TadActivity.class, true);
                    } else if (v.getTag().toString().equals("ready")) {
                        Toast.makeText(ctx, "잠시후에 다시 시도하세요.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ctx, "메뉴 이용이 불가능합니다.", Toast.LENGTH_SHORT).show();
                    }
                }
            };

            Callback.Callback_1 check_callback = new Callback.Callback_1() {
                @Override
                public void callback() {
                    move_callback.callback();
                }
            };
            check_callback.callback();

        } else {
            Toast.makeText(ctx, "메뉴 이용이 불가능합니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * SINGLE_TOP with CLEAR_TOP brings an existing instance of the target to the front and removes
     * the activities above it instead of stacking a new copy. With isfinish the caller is closed
     * after the start.
     */
    public static void MoveActivity(Context ctx, Activity activity, Class<?> cls, boolean isfinish) {
        Intent intent = new Intent();
        intent.setClass(ctx, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        if (isfinish) {
            activity.finish();
        }
    }

    /**
     * Classifies each server entry by its server flag and local install status. N gives USED(5)
     * when installed, else NO_INSTALL(0); P gives INSTALL_END(4), else INSTALL_CONFIRM(1); Y gives
     * POINT_END(3), else REINSTALL(2). An installed app's ApplicationInfo is also saved on the
     * entry.
     */
    public static void Check_AppState(Context ctx) {
        int state = CHARGE_STATE_NO_INSTALL;
        int nSize = server_list.size();
        for (int i = 0; i < nSize; i++) {
            FREE_CHARGE_APP app_item = server_list.get(i);

            ApplicationInfo client_app = Check_ExistPackage(ctx, app_item.package_name);

            if (client_app != null) {
                server_list.get(i).applicationInfo = client_app;
            }

            if (app_item.state.equals("N")) {
                if (client_app != null) {
                    state = CHARGE_STATE_USED;
                } else {
                    state = CHARGE_STATE_NO_INSTALL;
                }

            } else if (app_item.state.equals("P")) {
                if (client_app != null) {
                    state = CHARGE_STATE_INSTALL_END;
                } else {
                    state = CHARGE_STATE_INSTALL_CONFIRM;
                }
            } else if (app_item.state.equals("Y")) {
                if (client_app != null) {
                    state = CHARGE_STATE_POINT_END;
                } else {
                    state = CHARGE_STATE_REINSTALL;
                }
            }

            server_list.get(i).check_state = state;
        }
    }

    /**
     * One preference file holds both the point balance and the list title; the ad id lives in a
     * separate file.
     */
    protected static final String FREE_CHARGE_FILE = "FREE_CHARGE_FILE";

    /**
     * The point is stored as a Base64-encoded decimal string. A missing key, bad Base64 or a
     * non-number lands in the empty catch and yields 0.
     */
    public static int FileRead_Shared_Point(Context ctx) {
        SharedPreferences file = ctx.getSharedPreferences(FREE_CHARGE_FILE, ctx.MODE_PRIVATE);
        String result = file.getString("point", "");
        int point = 0;

        try {
            point = Integer.parseInt(Base64Coder.decodeString(result));
        } catch (Exception e) {
        }

        return point;
    }

    /**
     * Encodes the decimal text of the point, so 500 is saved as the Base64 of "500". If encoding
     * throws, an empty string is stored, which later reads back as 0. commit writes synchronously.
     */
    public static void FileSave_Shared_Point(Context ctx, int point) {
        SharedPreferences spf = ctx.getSharedPreferences(FREE_CHARGE_FILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();

        try {
            editor.putString("point", Base64Coder.encodeString("" + point));
        } catch (Exception e) {
            Log.e("", "FileSave_Shared_Point e : " + e.getMessage());
            editor.putString("point", "");
        }

        editor.commit();
    }


    protected static final String ATDATA_AD_FILE = "ATDATA_AD_FILE";

    public static String FileRead_Shared_AdcubeID(Context ctx) {
        SharedPreferences file = ctx.getSharedPreferences(ATDATA_AD_FILE, ctx.MODE_PRIVATE);
        String result = file.getString("id", "");
        return result;
    }

    public static void FileSave_Shared_AdcubeID(Context ctx, String id) {
        SharedPreferences spf = ctx.getSharedPreferences(ATDATA_AD_FILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("id", id);
        editor.commit();
    }

    /**
     * The default is returned when no title was ever saved.
     */
    public static String FileRead_Shared_Title(Context ctx) {
        SharedPreferences file = ctx.getSharedPreferences(FREE_CHARGE_FILE, ctx.MODE_PRIVATE);
        String result = file.getString("title", "무료 충전");
        return result;
    }

    public static void FileSave_Shared_Title(Context ctx, String title) {
        SharedPreferences spf = ctx.getSharedPreferences(FREE_CHARGE_FILE, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("title", title);
        editor.commit();
    }

    /**
     * Read-and-clear: the stored value is returned once and reset to 0, so a later call gets 0
     * until a new point is saved.
     */
    protected static int getPoint(Context ctx) {
        int point = FileRead_Shared_Point(ctx);
        FileSave_Shared_Point(ctx, 0);

        return point;
    }

    /**
     * Runs only when the window gains focus. Because getPoint clears the value, a pending point of
     * 300 reaches the callback once, and later focus changes report nothing.
     */
    protected static void Check_Point(final Context ctx, boolean hasFocus, Callback.Callback_2 callback) {
        if (hasFocus) {
            int point = getPoint(ctx);
            if (point != 0) {
                callback.callback(point);
            }
        }
    }

    /**
     * Lays a full-screen clause overlay over the current content and loads the URL into its
     * WebView. Each call inflates and adds a new overlay.
     */
    public static void Call_ClauseView(Context ctx, Activity activity, String url) {
        LayoutInflater inflater = activity.getLayoutInflater();
        final View clause_view = inflater.inflate(R.layout.lib_clause_view, null);
        activity.addContentView(clause_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        // swallow touches so the views underneath stay inactive
        clause_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // JavaScript and script-opened windows are enabled for the loaded page, and built-in zoom
        // controls are off.
        WebView webView = (WebView) clause_view.findViewById(R.id.clause_webView1);
        WebSettings ws = webView.getSettings();
        ws.setBuiltInZoomControls(false);
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);

        webView.loadUrl(url);

        // Setting a WebViewClient whose override returns the default false keeps link navigation
        // inside this WebView instead of handing it to an external browser; each URL is logged.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("WebViewClient", "url : " + url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Closing only hides the overlay with GONE; it stays attached to the content view.
        clause_view.findViewById(R.id.clause_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clause_view.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Phone and coupon variants differ only in the disabled option: this one sends USE_PAY_COUPON
     * "N", the other USE_PAY_PHONE "N". Both results come back under TAPTOPAY_REQ_CODE.
     */
    public static void Set_TapToPay_Charge_Phone(Activity cur_activity, String for_bill) {
        Intent intent = new Intent(cur_activity, ActMain.class);
        intent.putExtra("FOR_BILL", "Y");
        intent.putExtra("FOR_BILL_DIRECT", "Y");
        intent.putExtra("PARAM_VALUE", for_bill);
        intent.putExtra("USE_PAY_COUPON", "N");
        cur_activity.startActivityForResult(intent, TAPTOPAY_REQ_CODE);
    }

    public static void Set_TapToPay_Charge_Coupon(Activity cur_activity, String for_bill) {
        Intent intent = new Intent(cur_activity, ActMain.class);
        intent.putExtra("FOR_BILL", "Y");
        intent.putExtra("FOR_BILL_DIRECT", "Y");
        intent.putExtra("PARAM_VALUE", for_bill);
        intent.putExtra("USE_PAY_PHONE", "N");
        cur_activity.startActivityForResult(intent, TAPTOPAY_REQ_CODE);
    }

    /**
     * Data URI is pid, mKey and then every code, each preceded by a backtick; pid "p1", mKey "k"
     * and codes {"a","b"} give "p1`k`a`b". A null array only shows a toast and starts nothing,
     * while an empty array sends "p1`k".
     */
    public static void Set_InBilling_Charge_V3(final Activity activity, String pid, String mKey, String[] codes) {
        Intent intent = new Intent(activity, In_App_Billing.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        String codes_data = "";

        if (codes != null) {
            for (int i = 0; i < codes.length; i++) {
                codes_data = codes_data + "`" + codes[i];
            }

            intent.setData(Uri.parse(pid + "`" + mKey + codes_data));
            activity.startActivityForResult(intent, IN_BILLING_CODE);

        } else {
            Toast.makeText(activity, "앱내에 사용하는 모든 구글플레이용 과금코드 리스트가 필요합니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Field order in the URI is mid, id, pid, mkey, with pid third rather than first; the
     * receiving activity splits on the backtick, so the order must match what it expects.
     */
    public static void Set_Tstore_Charge(final Activity activity, String pid, String mid, String id, String mkey) {
        Intent intent = new Intent(activity, SKT_Charge_InApp_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.parse(mid + "`" + id + "`" + pid + "`" + mkey));
        activity.startActivityForResult(intent, IN_APP_T);
    }

    public static void Set_Olleh_Charge(final Activity activity, String pid, String mid, String id, String mkey) {
        Intent intent = new Intent(activity, Olleh_Charge_InApp_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.parse(mid + "`" + id + "`" + pid + "`" + mkey));
        activity.startActivityForResult(intent, IN_APP_OLLEH);
    }

    /**
     * Same four-field backtick layout as the carrier launchers, here appid, itemid, pid, userid.
     */
    public static void Set_Oz_Charge(final Activity activity, String pid, String appid, String itemid, String userid) {
        Intent intent = new Intent(activity, OZ_Charge_InApp_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.parse(appid + "`" + itemid + "`" + pid + "`" + userid));
        activity.startActivityForResult(intent, IN_APP_OZ);
    }

    /**
     * The int mode is appended in decimal, so SAMSUNG_INAPP_TEST_FAIL ends the URI with "`-1".
     */
    public static void Set_Samsung_Charge(Activity activity, String pid, String mkey, int mode) {
        Intent intent = new Intent(activity, Samsung_Charge_InApp_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.parse(pid + "`" + mkey + "`" + mode));
        activity.startActivityForResult(intent, IN_APP_SAMSUNG);
    }

    public static void Set_TitleResImg(Context ctx, String img_name) {
        title_resID = ctx.getResources().getIdentifier(img_name, "drawable", ctx.getPackageName());
    }

    /**
     * Progress-animation handlers registered together through Set_Net_Ani_Callback; they stay null
     * until then.
     */
    public static Callback.Callback_1 net_ani_start_callback = null;
    public static Callback.Callback_1 net_ani_end_callback = null;
    public static Callback.Callback_2 net_ani_ing_callback = null;

    /**
     * Reduces every payment outcome to callback(pid, result, orderId). Any cancel, missing data or
     * exception gives ("", "-1", ""), so "-1" in the second argument marks failure. Request codes
     * not listed here are ignored, and a null callback makes every branch a no-op.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, Callback.Callback_17 callback) {
        switch (requestCode) {
            // Only the in-billing result carries an order id taken from the "orderid" extra.
            case IN_BILLING_CODE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        String pid = data.getStringExtra("pid");
                        String purchaseData = data.getStringExtra("result");
                        String orderID = data.getStringExtra("orderid");

                        if (callback != null) {
                            callback.callback(pid, purchaseData, orderID);
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.callback("", "-1", "");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.callback("", "-1", "");
                    }
                }
                break;
            // All four in-app store activities return the same extras, so they share one branch
            // and always pass an empty order id.
            case IN_APP_T:
            case IN_APP_OLLEH:
            case IN_APP_OZ:
            case IN_APP_SAMSUNG:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        String pid = data.getStringExtra("pid");
                        String purchaseData = data.getStringExtra("result");

                        if (callback != null) {
                            callback.callback(pid, purchaseData, "");
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.callback("", "-1", "");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.callback("", "-1", "");
                    }
                }
                break;
            // This branch reads the "RESULT_CODE" extra as the result, passes pid as null and
            // sends an empty order id; unlike the other branches it has no data check or catch.
            case TAPTOPAY_REQ_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String pid = null;
                    String purchaseData = data.getStringExtra("RESULT_CODE");
                    String orderID = data.getStringExtra("ORDER_NO");

                    if (callback != null) {
                        callback.callback(pid, purchaseData, "");
                    }

                } else {
                    if (callback != null) {
                        callback.callback("", "-1", "");
                    }
                }
                break;
        }
    }

    /**
     * Replaces all three handlers at once; passing null for one clears that handler.
     */
    public static void Set_Net_Ani_Callback(Callback.Callback_1 start_callback, Callback.Callback_1 end_callback, Callback.Callback_2 ing_callback) {
        net_ani_start_callback = start_callback;
        net_ani_end_callback = end_callback;
        net_ani_ing_callback = ing_callback;
    }
}
