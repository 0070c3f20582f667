/*
 * Checks the offers screen reached from the drawer's EXCLUSIVE OFFERS. The list fills from the
 * server asynchronously, so the test idles until an adapter exists, then scrolls to each card and
 * waits for its image before reading its texts through SignedIn.texts. Two current offers are
 * expected, without the ended one, and a card's call link fires a dial intent with the offer's
 * number.
 */
package com.albenia.carbuddy.Modules.Offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.carbuddy.Modules.Offers.activity.OffersActivity;
import com.albenia.carbuddy.Modules.Utility.SignedIn;
import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class OffersJobTest {

    /** The current offers come from the server with their image, saving and validity; an ended one is not listed. */
    @Test
    public void currentOffersAreListedWithImagePriceAndValidity() {
        SignedIn.store();
        Activity home = AppHost.launch();
        Activity offers = SignedIn.openFromDrawer(home, R.id.menu_button, "EXCLUSIVE OFFERS");
        assertTrue(offers instanceof OffersActivity);
        RecyclerView list = offers.findViewById(R.id.recyclerViewOffers);
        SignedIn.idleUntil(() -> list.getAdapter() != null);
        // Two cards mean the ended offer was left out, and the no-offers text stays hidden.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, offers.findViewById(R.id.textViewNoOffers).getVisibility());

        View first = card(list, 0);
        String texts = SignedIn.texts(first);
        // The texts come newline-joined in view order, so startsWith checks the label, title, car
        // line and fuel type in sequence.
        assertTrue(texts, texts.startsWith("EXCHANGE\nExchange bonus\nAlpha Sport Sport 1.2 S\n(Petrol)\n"));
        assertTrue(texts, texts.contains("You save : " + offers.getString(R.string.rs) + " 20,000\n"));
        assertTrue(texts, texts.contains("Dec 31, 2099"));
        View second = card(list, 1);
        texts = SignedIn.texts(second);
        assertTrue(texts, texts.startsWith("SERVICE\nFree car wash\nAll models \n(Diesel)\n"));
        assertTrue(texts, texts.contains("Jun 30, 2099"));

        second.findViewById(R.id.textViewCall).performClick();
        Intent dial = shadowOf(offers).getNextStartedActivity();
        // ACTION_DIAL carries the number to the dialler rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+91 11 4000 1001", dial.getData().toString());
    }

    /** Scrolls the card into view and waits for its picture from the server. */
    private static View card(RecyclerView list, int position) {
        // The view holder is null until scrolling binds it; waiting for img_car to become visible
        // ensures the picture has loaded before the texts are read.
        list.scrollToPosition(position);
        SignedIn.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null && list
                .findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_car).getVisibility() == View.VISIBLE);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
