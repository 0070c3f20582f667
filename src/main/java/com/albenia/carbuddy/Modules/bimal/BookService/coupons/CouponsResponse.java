package com.albenia.carbuddy.Modules.bimal.BookService.coupons;

/**
 * Reply of coupon/getcoupons.json; nothing in the app calls it.
 */
public class CouponsResponse {
}
