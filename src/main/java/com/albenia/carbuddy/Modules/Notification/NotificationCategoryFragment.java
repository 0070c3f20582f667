/*
 * Shows one page of notifications in a ListView. The page index comes from the fragment arguments.
 * Index 0 loads every notification, and any other index loads that category's data. The list is
 * sorted newest first and bound to a NotificationAdapter along with a dial listener. A row tap
 * needs a network connection. The notification type then decides whether the tap opens the
 * appointment screen, the offers screen or the detail screen with the row's fields as extras.
 */
package com.albenia.carbuddy.Modules.Notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.NotificationModel;
import com.albenia.carbuddy.Modules.Offers.activity.OffersActivity;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.permission.PermissionDialogs;
import com.albenia.carbuddy.Modules.bimal.BookService.activity.ServiceAppointmentActivity;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NotificationCategoryFragment extends Fragment implements AdapterView.OnItemClickListener{
    private View rootView;
    private ListView listView;
    private int position;
    private List<NotificationModel> notifications;

    /**
     * Stores the page index in the arguments bundle so it is read back in onCreateView, including
     * when the framework recreates the fragment. Index 0 means all notifications.
     */
    public static NotificationCategoryFragment newInstance(int position) {
        NotificationCategoryFragment fragment = new NotificationCategoryFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        // Must run before loadNotifications, which sets the adapter on the listView found here.
        bindViews();




        // Without arguments, position keeps its default of 0 and nothing is loaded, so the list
        // has no adapter.
        if(getArguments()!=null){
            position = getArguments().getInt("position");
            loadNotifications(position);
        }
        return rootView;
    }

    private void loadNotifications(int position) {
        Log.d("devuser", "Position : "+position);
        if(position==0){
            notifications=NotificationModel.getAllNotification();

        } else
            notifications=NotificationModel.getNotificationData(position);

        // A null or empty result leaves the list without an adapter, so no rows and no row clicks
        // are possible.
        if(notifications!=null && notifications.size()>0) {
            Collections.sort(notifications, new Comparator() {
                @Override
                public int compare(Object o, Object o1) {
                    return compareByDateTime((NotificationModel) o, (NotificationModel) o1);
                }

                public int compareByDateTime(NotificationModel notification1, NotificationModel notification2) {
                    // Negating the natural comparison reverses the order. If notification1 is
                    // later, compareTo is positive and times -1 becomes negative, so the later one
                    // sorts first.
                    return notification1.getNotificationDateTime().compareTo(notification2.getNotificationDateTime()) * -1;
                }
            });

            // A single listener is shared by every row. It reads the NotificationModel stored as
            // the clicked view's tag and ignores views with no tag. ACTION_DIAL only opens the
            // dialer with the number filled in; it does not place the call.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationModel currenteemp = (NotificationModel) v.getTag();
                    if (currenteemp != null) {
                        // Call function here
                        Intent intentCall = new Intent(Intent.ACTION_DIAL);
                        intentCall.setData(Uri.parse("tel:" + currenteemp.getServicePersonNumber()));
                        startActivity(intentCall);
                    }
                }
            };
            // The page index is passed along with the sorted list and the dial listener.
            NotificationAdapter adapter = new NotificationAdapter(getActivity(), notifications, position, listener);
            listView.setAdapter(adapter);
        }

    }

    private void bindViews() {
        listView = (ListView) rootView.findViewById(R.id.listViewNotifications);
        // Row taps come back to this fragment's onItemClick.
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Offline taps only show a toast. Nothing is opened and no event is sent.
        if(AppUtils.isOnline((Context) getActivity())) {
            /* send ga event for clicked on notification link*/
            MyCarApplication.setGAEventTracker("notification","clicked",MyCarApplication.getCurrentScreenName(),"link-"+AppUtils.blogCategories[this.position], "notification-link-"+AppUtils.blogCategories[this.position]+"-"+MyCarApplication.getCurrentScreenName());

            // The parameter position is the tapped row, while this.position is the page index used
            // for the analytics labels above. Types are compared as strings: "7" and "9" open
            // ServiceAppointmentActivity, "8" opens OffersActivity, and every other value opens
            // the detail screen.
            if(notifications.get(position).getNotificationType().equals(String.valueOf(7))) {
                startActivity(new Intent(getActivity(), ServiceAppointmentActivity.class));
            } else if(notifications.get(position).getNotificationType().equals(String.valueOf(8))) {
                startActivity(new Intent(getActivity(), OffersActivity.class));
            } else if(notifications.get(position).getNotificationType().equals(String.valueOf(9))) {
                startActivity(new Intent(getActivity(), ServiceAppointmentActivity.class));
            } else {
                Intent intent = new Intent(getActivity(), NotificationDetailActivity.class);
                // The title comes from the tapped row's own category index into blogCategories,
                // not from the page index.
                intent.putExtra("primary_title", AppUtils.blogCategories[notifications.get(position).getNotificationCategory()]);
                intent.putExtra("secondary_title", "Notifications");
                intent.putExtra("detailURL", notifications.get(position).getNotificationDetailURL());
                intent.putExtra("detailText", notifications.get(position).getNotificationDetailText());
                intent.putExtra("notificationUniqueTimeStamp", notifications.get(position).getNotificationUniqueTimeStamp());
                startActivity(intent);
            }
        } else {
            Toast.makeText(getActivity(),getResources().getString(R.string.no_internet_connection_toast), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 121 is handled here, and only the first permission's result is
        // checked. A grant needs no further action in this method.
        switch (requestCode) {
            case 121: {
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // Callback after user selects "never ask again" checkbox on permission dialog box and back into the app
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        //user has clicked on Never ask agin check box on the permission Dialog so we need to take the user to Setting Dialogbox and take the permission
                        PermissionDialogs.showPermissionSettingsDialog(getActivity(), getString(R.string.permission_call));
                    }
                }
                break;
            }
            default:
                // Any other request code falls through to the Fragment default.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
