/*
 * Finds the device's current position once per fetchLocation call and reports it, with a postal
 * code looked up from it, to a single listener. A background thread polls LocationFields until it
 * has a latitude or a five-second CountDownTimer gives up. Both paths post to a Handler, so the
 * listener is called on the Handler's thread. Results stay in the shared singleton and can be read
 * through the getters after the callback.
 */
package com.dordavia.util;

import android.content.Context;
import android.location.Address;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.dordavia.customui.LocationFields;

public class FetchCurrentLocationData {

    /**
     * -1 marks "no fix yet"; the polling loop and the geocoding check both test against it.
     */
    double latitude = -1;
    double longitude = -1;

    private String postalCode;
    /**
     * Volatile because the polling thread reads it while the timer callback, on another thread,
     * sets it.
     */
    private volatile boolean done;

    private LocationDataFetchListener listener;
    private boolean succeeded = false;
    private Address address;
    private static FetchCurrentLocationData instance = null;

    private FetchCurrentLocationData() {
    }

    public static FetchCurrentLocationData getInstance() {
        if (instance == null) {
            instance = new FetchCurrentLocationData();
        }
        return instance;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setListener(LocationDataFetchListener listener) {
        this.listener = listener;
    }

    public void fetchLocation(final Context context) {
        final LocationFields locationFields = LocationFields.getInstance(context);

        done = false;
        // 5000 ms in total with a 1000 ms tick; only the end matters, firing onFinish after about
        // five seconds.
        final MyTimer timer = new MyTimer(5000, 1000);
        timer.start();

        new Thread() {
            public void run() {
                try {
                    locationFields.startLocationUpdates();

                    // Spins without sleeping until a latitude arrives or the timer sets done.
                    while (!done) {
                        latitude = locationFields.getLatitude();
                        longitude = locationFields.getLongitude();

                        if (latitude != -1) {
                            done = true;
                            if (timer != null) {
                                timer.cancel();
                            }
                        }
                    }

                    // Skipped when the timer ended the loop with no fix, so the timer's failure
                    // message is the only report.
                    if ((latitude != -1 || longitude != -1)) {
                        // Takes the first address that has a postal code; if none has one, address
                        // is left as it was.
                        for (Address address : locationFields.getAddresses(latitude, longitude)) {
                            if (address.getPostalCode() != null) {
                                FetchCurrentLocationData.this.address = address;
                                FetchCurrentLocationData.this.postalCode = address.getPostalCode();
                                break;
                            }
                        }

                        Message message = new Message();
                        message.arg1 = 0;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.arg1 = 1;
                    handler.sendMessage(message);
                } finally {
                    // Location updates stop on every exit: success, failure or exception.
                    locationFields.stopLocationUpdates();
                }
            }
        }.start();
    }

    /**
     * Created without a Looper argument, so it binds to the thread that builds the singleton; that
     * thread needs a Looper, normally the main thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                //successfully found the location
                succeeded = true;

                // A success message with no address found produces no callback at all.
                if (address != null && listener != null) {
                    listener.onLocationFetched(true, latitude, longitude, postalCode);
                }
            }

            if (msg.arg1 == 1) {
                //not successfully found the location
                succeeded = false;

                if(listener != null){
                    listener.onLocationFetched(false, latitude, longitude, postalCode);
                }
            }
        }
    };


    public interface LocationDataFetchListener {
        void onLocationFetched(boolean success,double latitude,double longitude,String postalCode);
    }

    class MyTimer extends CountDownTimer {
        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // time is up without a location: report failure
            if (!done) {
                Message message = new Message();
                message.arg1 = 1;
                FetchCurrentLocationData.this.handler.sendMessage(message);
                done = true;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
