package com.app.commom_ky.utils;

/**
 * The advertising id, once AdvertisingIdThread has fetched it (null before).
 */
public class DeviceIdHolder {
    public static String advertisingId;
}
