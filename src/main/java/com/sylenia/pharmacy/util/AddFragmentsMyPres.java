/*
 * Instantiates a fragment from its class name and argument bundle and hands it to
 * MyPrescriptionActivity.showFragment; for any other context type nothing happens.
 */
package com.sylenia.pharmacy.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sylenia.pharmacy.ui.MyPrescriptionActivity;

public class AddFragmentsMyPres {

    public static void addFragment(Context context, Bundle args, Class<? extends Fragment> clazz) {
        if (context instanceof MyPrescriptionActivity) {
            attachFragment(context, args, clazz);
        }
    }

    private static void attachFragment(Context context, Bundle args, Class<? extends Fragment> clazz) {
        if (context instanceof MyPrescriptionActivity) {
            // Fragment.instantiate uses the no-argument constructor and attaches args, so clazz
            // needs a public no-argument constructor.
            Fragment fragment = Fragment.instantiate(context, clazz.getName(), args);
            ((MyPrescriptionActivity) context).showFragment(fragment);
        }
    }
}
