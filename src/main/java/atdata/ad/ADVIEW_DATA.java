package atdata.ad;

/** One banner of the ad list: its id, image url, and where a click leads. */
public class ADVIEW_DATA {
    public String id;
    public String url;
    public String move_type;
    public String move_url;
    public String noti_type;
}
