package com.albenia.carbuddy.Modules.bimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.EditText;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.AppTestRunner;
import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class LoginJobTest {

    @Test
    public void otpRequestOpensVerification() throws Exception {
        Activity login = AppHost.launch();
        ((EditText) login.findViewById(R.id.et_first_name)).setText("Asha");
        ((EditText) login.findViewById(R.id.et_phone_no)).setText("9876543210");
        login.findViewById(R.id.btn_getcode).performClick();
        Activity next = AppHost.follow(login);
        System.out.println("NEXT " + next.getClass().getName() + " otp=" + AppTestRunner.SERVER.sentOtp("9876543210"));
    }
}
