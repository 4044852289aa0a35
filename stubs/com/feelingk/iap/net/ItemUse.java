package com.feelingk.iap.net;

/** Stand-in for the SKT T store in-app library's ItemUse record; the stand-in store sends none. */
public class ItemUse {
}
