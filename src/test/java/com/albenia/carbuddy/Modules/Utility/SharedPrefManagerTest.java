package com.albenia.carbuddy.Modules.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPrefManagerTest {

    @Test
    public void savedValuesAreReadBackAndMissingIntIsMinusOne() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefManager prefs = SharedPrefManager.getInstance(context);
        prefs.saveBoolean("flag", true);
        prefs.saveInt("count", 3);
        assertTrue(prefs.getFlag("flag"));
        assertEquals(Integer.valueOf(3), prefs.getInt("count"));
        assertEquals(Integer.valueOf(-1), prefs.getInt("absent"));
        assertEquals("Novelty Hyundai", context.getString(R.string.app_name));
    }
}
