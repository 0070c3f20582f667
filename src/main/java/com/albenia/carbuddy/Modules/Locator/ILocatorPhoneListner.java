/*
 * Single-method callback that delivers a phone number asynchronously, with an index so the
 * receiver can match it to a row.
 */
package com.albenia.carbuddy.Modules.Locator;

/**
 * Receives a place's phone number once it is known; phoneNumberId is the place's index in the list.
 */
public interface ILocatorPhoneListner {
    void OnPhoneNumberAvailable(String phoneNumber, int phoneNumberId);
}
