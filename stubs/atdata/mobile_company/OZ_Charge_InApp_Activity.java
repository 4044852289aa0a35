package atdata.mobile_company;

/** Stand-in for the LGU+ OZ store charge screen; its data is appid`itemid`pid`userid. */
public class OZ_Charge_InApp_Activity extends UnpaidChargeActivity {
    @Override
    protected int pidIndex() {
        return 2;
    }
}
