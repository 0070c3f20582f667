/*
 * onCreate sets up the toolbar, the drawer button and an empty vertical list, then calls
 * fetchOffers. fetchOffers either stops at the network check or shows a progress dialog and posts
 * the website id through BimalApiClient. The reply then either installs an OffersAdapter over the
 * returned list or shows the empty-state text. The toolbar's up arrow and the device back key
 * share onBackPressed, which defers to the drawer first and opens home when nothing lies beneath
 * this screen.
 */
package com.albenia.carbuddy.Modules.Offers.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.Common.MyCarBaseActivity;
import com.albenia.carbuddy.Modules.Offers.NetworkUtils;
import com.albenia.carbuddy.Modules.Offers.adapter.OffersAdapter;
import com.albenia.carbuddy.Modules.Offers.rest.response.OffersResponse;
import com.albenia.carbuddy.Modules.Utility.AppUtils;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.carbuddy.Modules.network.bimal.callback.BimalResponseCallback;
import com.albenia.carbuddy.Modules.network.bimal.model.ApiParams;
import com.albenia.dealer.noveltyHyundai.R;
import com.moengage.widgets.NudgeView;

import java.util.HashMap;
import java.util.Map;

/**
 * The dealer's current offers, fetched for the website id on every opening. Reached from the
 * drawer, an offer notification or an offer push.
 */
public class OffersActivity extends MyCarBaseActivity {

    private RecyclerView offersList;
    private TextView noOffersText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        ((NudgeView) findViewById(R.id.nudge)).initialiseNudgeView(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.title_activity_offers);
        findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isMenuVisible) {
                    showDrawer(view);
                }
            }
        });

        offersList = (RecyclerView) findViewById(R.id.recyclerViewOffers);
        offersList.setLayoutManager(new LinearLayoutManager(this));
        noOffersText = (TextView) findViewById(R.id.textViewNoOffers);

        // Runs on every onCreate, so a rotation or any other re-creation requests the offers
        // again, since nothing is saved across instances.
        fetchOffers();
    }

    private void fetchOffers() {
        // With no connection no request is made; the list keeps no adapter, and the empty text is
        // shown along with the toast.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_internet_connection_toast, Toast.LENGTH_SHORT).show();
            noOffersText.setVisibility(View.VISIBLE);
            return;
        }
        // Declared final so both callbacks can close it, and each callback path dismisses it
        // exactly once.
        final ProgressDialog progressDialog = AppUtils.showProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("website_id", getString(R.string.website_id_number));
        // The call is queued, so onCreate returns before any reply and the dialog stays up until
        // success or failure runs.
        BimalApiClient.getService().getOffers(params).enqueue(new BimalResponseCallback<OffersResponse>() {
            @Override
            public void success(OffersResponse response) {
                AppUtils.dismissProgressDialog(progressDialog);
                // The checks run in order (body, status flag, null list, empty list), and each
                // guards the next. All four failing cases fall through to the empty-state text.
                if (response != null && response.getStatus() && response.getData() != null && !response.getData().isEmpty()) {
                    offersList.setAdapter(new OffersAdapter(OffersActivity.this, response.getData()));
                    noOffersText.setVisibility(View.GONE);
                } else {
                    noOffersText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(ApiParams params) {
                // The params argument is not read: any failure closes the dialog and shows both
                // the empty text and a toast.
                AppUtils.dismissProgressDialog(progressDialog);
                noOffersText.setVisibility(View.VISIBLE);
                Toast.makeText(OffersActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it follows the same drawer and task-root
        // rules as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opened from a notification this screen may be alone in its task; home is opened then.
     */
    @Override
    public void onBackPressed() {
        // While the fragment tagged "Navigation_drawer_tag" is attached, back goes to the default
        // handling instead of closing this screen here.
        if (getSupportFragmentManager().findFragmentByTag("Navigation_drawer_tag") != null) {
            super.onBackPressed();
            return;
        }
        // isTaskRoot is true when this activity is first in its task, as when it is started from a
        // notification or push. Home is started before finish so the back key does not end the
        // app's task.
        if (isTaskRoot()) {
            startActivity(new Intent(this, TLHomeWizardActivity.class));
        }
        finish();
        AppUtils.slideToPreviousScreen(this);
    }

    @Override
    protected int getLayoutResource() {
        // onCreate sets the layout itself with setContentView, so it does not come from this
        // value.
        return 0;
    }

    @Override
    protected String getCurrentScreenName() {
        return "Offers";
    }
}
