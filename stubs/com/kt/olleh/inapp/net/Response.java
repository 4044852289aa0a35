package com.kt.olleh.inapp.net;

/** Stand-in for the KT olleh store's API response; the stand-in store sends none. */
public class Response {
}
