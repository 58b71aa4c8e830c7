/*
 * First step of a prescription transfer, offering two choices. Tapping the details choice replaces
 * the dashboard's content with TypePrescriptionDetailsFrgamnent, and the photo choice shows a
 * toast. When the view is created, it sets the dashboard's transfer title, if the host is a
 * DashBoardActivity, and asks for camera permission if it is not held. The outcome is kept in a
 * static flag.
 */
package com.sylenia.pharmacy.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sylenia.pharmacy.R;
import com.sylenia.pharmacy.ui.DashBoardActivity;

import java.util.ArrayList;
import java.util.List;

public class TransferPrescriptionFragment extends BaseFragment implements View.OnClickListener {

  private View rootView;
  private LinearLayout presDetailsLayout;
  private LinearLayout takePhotoLayout;
  /**
   * Static, so its value outlives this fragment instance and is shared by all instances. It is set
   * true when the permission is already held or is granted, and false when it is denied.
   */
  private static boolean cameraPermissionGranted;

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_transferprescription, container, false);
    setupViews();
    requestCameraPermission();
    return rootView;
  }

  private void setupViews() {

    if (getActivity() instanceof DashBoardActivity)
      ((DashBoardActivity) getActivity()).setTransferTitle();

    presDetailsLayout = (LinearLayout) rootView.findViewById(R.id.type_pres_details);
    presDetailsLayout.setOnClickListener(this);

    takePhotoLayout = (LinearLayout) rootView.findViewById(R.id.take_photo_layout);
    takePhotoLayout.setOnClickListener(this);
  }

  /**
   * Collects the permissions that are missing, which here can only be CAMERA. The request is made
   * only on API 23 and up, where runtime permission requests exist.
   */
  private void requestCameraPermission() {

    int getPermissionStatus = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

    List<String> listPermissionsNeeded = new ArrayList<>();

    if (getPermissionStatus != PackageManager.PERMISSION_GRANTED) {
      listPermissionsNeeded.add(Manifest.permission.CAMERA);
    } else {
      cameraPermissionGranted = true;
    }

    if (!listPermissionsNeeded.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Request code 223 is how onRequestPermissionsResult recognises this request. The fragment's
      // own requestPermissions sends the result back to this fragment.
      requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
          223);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[],
      int[] grantResults) {
    switch (requestCode) {
      case 223: {
        // permissions and grantResults are parallel arrays, so the same index pairs each name with
        // its result. An empty array, as when the request is cancelled, leaves the flag unchanged.
        for (int i = 0; i < permissions.length; i++) {
          if (permissions[i].equals(Manifest.permission.CAMERA)) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
              cameraPermissionGranted = true;
            } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
              cameraPermissionGranted = false;
            }
          }
        }
        break;
      }

      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override public void onClick(View view) {

    switch (view.getId()) {
      // The cast requires the host to be DashBoardActivity; any other host throws
      // ClassCastException here.
      case R.id.type_pres_details:
        ((DashBoardActivity) getActivity()).showFragment(
            Fragment.instantiate(getContext(), TypePrescriptionDetailsFrgamnent.class.getName(),
                null));

        break;

      case R.id.take_photo_layout:
        showShortToast("Need to fix the bug");
        break;
    }
  }
}
