package com.ixrevel.app;

import androidx.fragment.app.Fragment;

/**
 * Gives fragments the device location and the place picker of their BaseActivity host.
 */
public class BaseFragment extends Fragment {

    public interface OnGetLocationListener extends BaseActivity.OnGetLocationListener {
    }

    public void setupLocationManager(OnGetLocationListener listener) {
        ((BaseActivity) requireActivity()).setupLocationManager(listener);
    }

    /** Opens the place picker so that the fragment's own onActivityResult gets the place. */
    public void detectLocation(Fragment fragment, String lat, String lng) {
        fragment.startActivityForResult(((BaseActivity) requireActivity()).placePicker(lat, lng), BaseActivity.PLACE_PICKER_REQUEST);
    }
}
