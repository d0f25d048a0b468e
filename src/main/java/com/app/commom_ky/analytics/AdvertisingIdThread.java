package com.app.commom_ky.analytics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import com.app.commom_ky.AppContext;
import com.app.commom_ky.utils.DeviceIdHolder;

/**
 * Runs off the main thread, where getAdvertisingIdInfo blocks and is not allowed.
 */
public class AdvertisingIdThread extends Thread {
    @Override
    public void run() {
        super.run();
        // On any caught failure advertisingId keeps its previous value.
        try {
            DeviceIdHolder.advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.context).getId();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
    }
}
