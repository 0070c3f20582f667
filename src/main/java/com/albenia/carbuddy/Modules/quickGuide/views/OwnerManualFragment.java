/*
 * Shows the owner's manual section titles as a list and opens the search screen when the search
 * bar is tapped. onCreateView inflates the layout, then runs four steps in a fixed order: bind
 * views, fill the list, set the tagline font, and size the views. The order matters because each
 * later step uses view fields that bindViews assigns. The titles are read from the owner's manual
 * object held by MyCarApplication.
 */
package com.albenia.carbuddy.Modules.quickGuide.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.AboutCar.Mappers.OwnersManualObject;
import com.albenia.carbuddy.Modules.AboutCar.Views.KycCategoryListFragment;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Search.Views.SearchActivity;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.Utility.FontUtils;
import com.albenia.carbuddy.Modules.quickGuide.adapter.OwnerManualListAdapter;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.ArrayList;

/**
 * <h1>QuickGuide OwnerManual Fragment</h1>
 * <p>
 * This fragment used to display the owner manual data.
 * </p>
 *
 */
public class OwnerManualFragment extends Fragment {


    private View rootView;

    private RelativeLayout upperView;

    private RelativeLayout searchLayout;

    private ImageView iconView;

    private TextView tagLineView;

    private EditText searchEditText;

    private View searchDivider;

    private ListView listView;
    int screenWidth;
    int screenHeight;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // Inflating with a null root means the layout's root params are not resolved against the
       // container; the SuppressLint annotation covers this lint warning.
       rootView = inflater.inflate(R.layout.fragment_owner_manual, null);
        bindViews();
        setupList();
        applyTitleFont();
        applyLayoutSizes();
        return rootView;
    }

    /**
     * For Bind and Initialize Views.
     */
    private void bindViews() {
        // These two fields feed every proportional size in applyLayoutSizes, so bindViews must run
        // before that method.
        screenWidth = AppUtils.getScreenHeight(getActivity());
        screenHeight = AppUtils.getScreenWidth(getActivity());
        upperView = (RelativeLayout)rootView.findViewById(R.id.ownerManualUpperView);
        searchLayout = (RelativeLayout)rootView.findViewById(R.id.layoutSearch);
        iconView = (ImageView)rootView.findViewById(R.id.imageViewOwnerManualIcon);
        tagLineView = (TextView)rootView.findViewById(R.id.textViewOwnerManualTagLine);
        searchEditText = (EditText)rootView.findViewById(R.id.editTextSearch);
        searchDivider =  rootView.findViewById(R.id.viewSearchBelowLine);
        listView = (ListView)rootView.findViewById(R.id.ownerManualListView);


    }

    /**
     * For Setup Initial data.
     */
    private void setupList() {
        // object keeps the application's owner's manual object when one is set; the loops below
        // dereference it directly.
        OwnersManualObject object = null;
        if (MyCarApplication.getOwnersManualObject() != null) {
            object = MyCarApplication.getOwnersManualObject();

        }

        ArrayList<String> titleArray = new ArrayList<String>();
        int i=0;
        int j=0;

        // Each section is a map, and every key in every section becomes one list row, so the row
        // count is the total key count across all sections. Within a section, rows follow the
        // map's key iteration order.
        for(i=0;i<object.getOwnersManual().getSection().size();i++) {
            for (String key : object.getOwnersManual().getSection().get(i).keySet()) {
                Log.d("owners title",key );
                Bundle fragmentBundle = new Bundle();
                // j counts keys across all sections rather than restarting per section. For two
                // sections with 3 and 2 keys, j runs 0 to 4 while index is 0 for the first three
                // and 1 for the last two.
                Fragment categoryDetailFragment = KycCategoryListFragment.newInstance(j);
                fragmentBundle.putString("title", key);
                fragmentBundle.putInt("index", i);
                categoryDetailFragment.setArguments(fragmentBundle);
                titleArray.add(key);
                j++;

            }
        }

        OwnerManualListAdapter adapter = new OwnerManualListAdapter(getActivity(),titleArray);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);


        // The container and the edit text both get the same listener, so a tap on either opens the
        // search screen. The owner-manual-only search flag is set on the application before the
        // activity starts.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SearchActivity.class);
                MyCarApplication.setOwnerManualSearchOnly(true);
                startActivity(i);
            }
        });

        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),SearchActivity.class);
                MyCarApplication.setOwnerManualSearchOnly(true);
                startActivity(i);
            }
        });

    }

    /**
     * For set specific Fonts to Views.
     */
    private void applyTitleFont() {
        AssetManager am = getResources().getAssets();
        FontUtils.applyRobotoMedium(am,tagLineView);
    }

    /**
     * For set size to Views depend on screen resolution.
     */
    private void applyLayoutSizes() {
        // Sizes are fractions in ten-thousandths of screenWidth, and integer division truncates
        // them. For example, a screenWidth of 1920 gives 4154*1920/10000 = 797 px for the upper
        // view's height.
        AppUtils.setViewSize(upperView,0,((4154*screenWidth)/10000));
        // Terms of the form 0*screenHeight/1920 always evaluate to 0, so those offsets are zero.
        // The icon is 1971/10000 by 1566/10000 of screenWidth.
        AppUtils.applyRelativeLayout(iconView,((1971*screenWidth)/10000),((1566*screenWidth)/10000),((0*screenHeight)/1920),((707*screenWidth)/10000),((0*screenHeight)/1920),((0*screenHeight)/1920),false,false,false,false,false,true,null,null,null,null);
        // The tagline wraps its content and passes iconView as a related view, so it is placed
        // with respect to the icon.
        AppUtils.applyRelativeLayout(tagLineView,RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT,((0*screenHeight)/1920),((360*screenWidth)/10000),((0*screenHeight)/1920),((0*screenHeight)/1920),false,false,false,false,false,true,null,iconView,null,null);
        AppUtils.applyRelativeLayout(searchEditText,RelativeLayout.LayoutParams.WRAP_CONTENT,((694*screenHeight)/10000),((0*screenHeight)/1920),((264*screenWidth)/10000),((0*screenHeight)/1920),((0*screenHeight)/1920),false,false,false,false,false,true,null,null,null,null);

        // The divider gets 80% of screenHeight in its first size argument. For a value of 1080
        // this gives 864.
        AppUtils.setViewSize(searchDivider,((80*screenHeight)/100),0);

    }


}
