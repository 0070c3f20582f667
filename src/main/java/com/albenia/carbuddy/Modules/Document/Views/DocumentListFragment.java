/*
 * Shows one car's documents in a list with an add-document footer button. On first display it
 * checks whether the list's first entry is named Insurance; if so, it rewrites the rows into a
 * fixed five-document order before querying again for the adapter. The car id arrives through the
 * "carid" argument that newInstance puts in the bundle, and onCreateView reads it. onResume reuses
 * the adapter built in onCreateView and only asks it to redraw. Storage-permission results for
 * request code 501 are also handled here.
 */
package com.albenia.carbuddy.Modules.Document.Views;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.albenia.carbuddy.Modules.Database.DBModel.Document;
import com.albenia.carbuddy.Modules.Utility.permission.PermissionDialogs;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.List;

public class DocumentListFragment extends Fragment {
    /**
     * Stays 0 when the fragment has no arguments, so the document query then asks for car id 0.
     */
    private int carId;

    /**
     * Created in onCreateView and used by onResume; a fragment's view is created before it
     * resumes, so the adapter is set by the time onResume touches it.
     */
    DocumentListAdapter documentAdapter;

    /**
     * Returns a new instance of this fragment for the given car id.
     */
    public static DocumentListFragment newInstance(int carId) {
        DocumentListFragment fragment = new DocumentListFragment();
        // The id travels in the arguments bundle because arguments survive when the system
        // re-creates the fragment, while plain fields do not.
        Bundle args = new Bundle();
        args.putInt("carid", carId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this public no-argument constructor, so it must
     * stay empty and public.
     */
    public DocumentListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_document_list, container, false);
        ListView documentListView = (ListView) rootView.findViewById(R.id.document_List);

        // add add-more-button-footer-layout footer layout
        View footerView;
        // The footer is inflated without a parent, so its layout params come from the ListView
        // once it is added as a footer.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        footerView = layoutInflater.inflate(R.layout.add_more_button_footer_layout, null, false);
        // The footer is added before setAdapter because on older Android versions addFooterView
        // throws if an adapter is already set.
        documentListView.addFooterView(footerView);

        Button addNewDocumentButton = (Button) footerView.findViewById(R.id.addNewDocumentButton);
        // The handler casts the host activity to DocumentHomeActivity, so a tap throws
        // ClassCastException unless the fragment is hosted by that activity.
        addNewDocumentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((DocumentHomeActivity) getActivity()).showAddDocumentDialog();
            }
        });

        if (getArguments() != null) {
            carId = getArguments().getInt("carid");
        }

        // This first query is only used to detect the old order; the adapter gets a fresh query
        // below.
        List<Document> docs = Document.getDocumentListForCar(carId);

        // A list that still starts with Insurance is rewritten in the current document order
        if(docs != null && docs.size() > 0 && docs.get(0).getDocumentName().equals("Insurance")) {
            // Reading indexes 0 to 4 needs at least five rows once the first is Insurance; the
            // size check only rules out an empty list.
            Document insuranceDocument = docs.get(0);
            Document pucDocument = docs.get(1);
            Document registrationDocument = docs.get(2);
            Document drivingLicenseDocument = docs.get(3);
            Document batteryWarranty = docs.get(4);

            // Each copy keeps the old row's server id and expiry date but gets a fixed name and a
            // number from 1 to 5, in this order: PUC, registration, insurance, driving license,
            // battery warranty. For example, the old first row, Insurance, becomes number 3. The
            // copies are built before the delete so every value is read while the old rows still
            // exist.
            Document pucDocumentTemp = new Document(carId, 1, pucDocument.getDocumentServerId(), "Pollution Certificate (PUC)", pucDocument.getExpiryDate());
            Document registrationDocumentTemp = new Document(carId, 2, registrationDocument.getDocumentServerId(), "Registration Certificate", registrationDocument.getExpiryDate());
            Document insuranceDocumentTemp = new Document(carId, 3, insuranceDocument.getDocumentServerId(), "Insurance", insuranceDocument.getExpiryDate());
            Document drivingLicenseDocumentTemp = new Document(carId, 4, drivingLicenseDocument.getDocumentServerId(), "Driving License", drivingLicenseDocument.getExpiryDate());
            Document batteryWarrantyTemp = new Document(carId, 5, batteryWarranty.getDocumentServerId(), "Battery Warranty Card", batteryWarranty.getExpiryDate());

            // All of the car's rows are removed first, so the old rows do not remain alongside the
            // five rewritten ones.
            Document.deleteAllDocumentForCar(carId);

            pucDocumentTemp.save();
            registrationDocumentTemp.save();
            insuranceDocumentTemp.save();
            drivingLicenseDocumentTemp.save();
            batteryWarrantyTemp.save();
        }

        // The list is queried again so the adapter sees the rows as they are after any rewrite
        // above.
        documentAdapter = new DocumentListAdapter(getActivity(), Document.getDocumentListForCar(carId));
        documentAdapter.notifyDataSetChanged();
        documentListView.setAdapter(documentAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from whatever data the adapter already holds when the fragment returns to the
        // foreground.
        documentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 501:
                // The dialog appears only when the first permission was denied and the system no
                // longer offers a rationale, which is the state after the user chose not to be
                // asked again; other request codes fall through to the default handling.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED
                        && !shouldShowRequestPermissionRationale(permissions[0])) {
                    PermissionDialogs.showPermissionDialog(getActivity(),getString(R.string.permission_storage));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
