/*
 * Gets one position from Android's LocationManager and reports it as a BDLocation to the listener
 * on the main thread. onStart picks the network provider when it is enabled and GPS otherwise. It
 * then either uses the last known fix or asks for one update, and both paths go through
 * onLocationChanged. That method reverse-geocodes on a new thread and posts the result back
 * through a main-looper Handler. The listener is read only at delivery, and with none set the
 * result is dropped.
 */
package com.garvebex.huishopping.support.component.lbs;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.garvebex.huishopping.XApplication;

import java.util.List;
import java.util.Locale;

/**
 * One location fix from the device (last known position, else a single update) with its address
 * from the Geocoder, handed to getLocSuccess. A failed fix arrives there too, with latitude and
 * longitude left at Double.MIN_VALUE and no city.
 */
public class Location implements LocationListener {

    private final Context context = XApplication.getInstance();
    private final Geocoder geocoder = new Geocoder(context, Locale.CHINA);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ILocListener listener;

    public void setLocListener(ILocListener listener) {
        this.listener = listener;
    }

    public Geocoder getGeocoder() {
        return geocoder;
    }

    public void onStart() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Example: with network location off this picks GPS even when GPS is also off; with no
        // last fix, the check below then reports a null fix.
        String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        try {
            android.location.Location last = manager.getLastKnownLocation(provider);
            // A stored fix is reused however old it is; a new update is requested only when there
            // is none and the provider is on.
            if (last == null && manager.isProviderEnabled(provider)) {
                // Delivers at most one fix, on the main looper; if none arrives, getLocSuccess is
                // never called.
                manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
            } else {
                onLocationChanged(last);
            }
        } catch (SecurityException e) {
            // Missing location permission is reported as a failed fix instead of being thrown.
            onLocationChanged((android.location.Location) null);
        }
    }

    /** Looks the address up off the main thread and reports on it; null is a failed fix. */
    @Override
    public void onLocationChanged(final android.location.Location fix) {
        // getFromLocation can block on the network, so each fix gets its own thread.
        new Thread() {
            @Override
            public void run() {
                final BDLocation location = new BDLocation();
                if (fix != null) {
                    location.setLatitude(fix.getLatitude());
                    location.setLongitude(fix.getLongitude());
                    try {
                        List<Address> list = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                        if (list != null && !list.isEmpty()) {
                            Address a = list.get(0);
                            location.setAddr(a.getAdminArea(), a.getLocality(), a.getSubLocality());
                        }
                    } catch (Exception e) {
                        // A failed lookup keeps the coordinates but leaves the address unset.
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.getLocSuccess(location);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
