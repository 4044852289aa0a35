package com.feelingk.iap.net;

/** Stand-in for the SKT T store in-app library's ItemAuthInfo record; the stand-in store sends none. */
public class ItemAuthInfo {
}
