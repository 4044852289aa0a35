package atdata.mobile_company;

/** Stand-in for the Samsung Apps charge screen; its data is pid`mkey`mode. */
public class Samsung_Charge_InApp_Activity extends UnpaidChargeActivity {
    @Override
    protected int pidIndex() {
        return 0;
    }
}
