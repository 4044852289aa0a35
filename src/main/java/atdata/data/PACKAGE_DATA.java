package atdata.data;

/** An entry of the carrier app list (AtdataAd.telecom_app). */
public class PACKAGE_DATA {
}
