package net.daum.adam.publisher.impl;

/** Stand-in for the Daum Adam ad errors: the one the stand-in view reports. */
public enum AdError {
    AD_DOWNLOAD_ERROR_NOAD
}
