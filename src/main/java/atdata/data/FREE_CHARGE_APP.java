package atdata.data;

import android.content.pm.ApplicationInfo;

/** One app of the free-charge list and what the popup shows of it. */
public class FREE_CHARGE_APP {
    public String package_name;
    public String state;
    public int check_state;
    public ApplicationInfo applicationInfo;
    public String title;
    public String point_str;
    public String img_url;
    public String screen_url;
    public String info_popup_desc_0;
    public String info_popup_desc_1;
}
