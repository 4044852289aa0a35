package com.tnkfactory.ad;

/** Stand-in for the TNK ad SDK's ad wall style settings. */
public class TnkStyle {
    public static class AdWall {
        public static int backgroundColor;

        public static class Header {
            public static int height;
            public static int backgroundColor;
        }
    }
}
