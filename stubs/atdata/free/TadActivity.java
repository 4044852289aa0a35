package atdata.free;

/**
 * Stand-in for the TNK ad wall screen, which needs the TNK server: the same plain screen as the
 * free-charge stand-in, showing the stored title.
 */
public class TadActivity extends AtdataFreeChargeActivity {
}
