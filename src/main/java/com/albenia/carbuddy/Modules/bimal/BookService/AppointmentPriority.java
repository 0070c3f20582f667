package com.albenia.carbuddy.Modules.bimal.BookService;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.albenia.carbuddy.Modules.Database.DBModel.ServiceCenterModel;
import com.albenia.dealer.noveltyHyundai.R;

/**
 * Helpers of the service booking screens: the list priority of an appointment status, the
 * fragment swap in R.id.container and a debug log.
 */
public final class AppointmentPriority {

    private static final String TAG = "AppointmentPriority";

    /** Service centre picked on the locate-us screen; read when the booking form comes from there. */
    private static ServiceCenterModel selectedServiceCenter;

    private AppointmentPriority() {
    }

    /**
     * Open appointments get 4 to 6 and are listed first, the most advanced first; closed ones get
     * 1 to 3 and follow by date (ServiceDetailFragment.sortServiceRequests). Unknown: 0.
     */
    public static int getPriority(String appointmentStatus) {
        if (appointmentStatus == null) {
            return 0;
        }
        switch (appointmentStatus.toLowerCase()) {
            case "carcheckedin":
            case "bikecheckedin":
                return 6;
            case "confirmed":
                return 5;
            case "requested":
                return 4;
            case "complete":
                return 3;
            case "delivered":
                return 2;
            case "cancelled":
                return 1;
            default:
                return 0;
        }
    }

    /** Same as getPriority. */
    public static int priorityFor(String appointmentStatus) {
        return getPriority(appointmentStatus);
    }

    public static ServiceCenterModel getSelectedServiceCenter() {
        return selectedServiceCenter;
    }

    public static void setSelectedServiceCenter(ServiceCenterModel serviceCenter) {
        selectedServiceCenter = serviceCenter;
    }

    /** Shows the fragment in R.id.container; Back returns to the screen it replaced. */
    public static void replaceFragment(Fragment fragment, FragmentManager fragmentManager, Context context) {
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    /** Same as replaceFragment. */
    public static void showFragment(Fragment fragment, FragmentManager fragmentManager, Context context) {
        replaceFragment(fragment, fragmentManager, context);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
