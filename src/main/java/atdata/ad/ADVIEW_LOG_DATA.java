package atdata.ad;

import java.io.Serializable;

/** One logged banner click: the banner id, the page it was shown on and the time. */
public class ADVIEW_LOG_DATA implements Serializable {
    private static final long serialVersionUID = 1L;

    public String idx;
    public String info;
    public String time_str;
}
