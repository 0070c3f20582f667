/*
 * Holds fixed fractions of screen size for vehicle images on the home, manage-vehicle, drawer and
 * model screens, with separate car and bike values. The public unprefixed values equal the car
 * values.
 */
package com.albenia.carbuddy.Modules.Common;

public class ProductConstants {
    public static final float HOME_IMAGE_WIDTH = 0.44f;
    public static final float HOME_IMAGE_HEIGHT = 0.22f;

    public static final float MANAGE_VEHICLE_IMAGE_WIDTH = .4527f;
    public static final float MANAGE_VEHICLE_IMAGE_HEIGHT = 0.0897f;

    /**
     * These equal the fractions NavDrawerListAdapter uses for its drawer car image (1232 and 616
     * per 10000 of the screen height).
     */
    public static final float DRAWER_IMAGE_WIDTH = .1232f;
    public static final float DRAWER_IMAGE_HEIGHT = 0.0616f;

    private static final float CAR_HOME_IMAGE_WIDTH = 0.44f;
    private static final float CAR_HOME_IMAGE_HEIGHT = 0.22f;

    private static final float CAR_MANAGE_VEHICLE_IMAGE_WIDTH = .4527f;
    private static final float CAR_MANAGE_VEHICLE_IMAGE_HEIGHT = 0.0897f;

    private static final float CAR_DRAWER_IMAGE_WIDTH = .1232f;
    private static final float CAR_DRAWER_IMAGE_HEIGHT = 0.0616f;


    /**
     * Bike home images use 0.34 of the width against 0.44 for cars, at the same 0.22 height,
     * giving a narrower box.
     */
    private static final float BIKE_HOME_IMAGE_WIDTH = 0.34f;
    private static final float BIKE_HOME_IMAGE_HEIGHT = 0.22f;

    private static final float BIKE_MANAGE_VEHICLE_IMAGE_WIDTH = .38f;
    private static final float BIKE_MANAGE_VEHICLE_IMAGE_HEIGHT = 0.0897f;

    private static final float BIKE_DRAWER_IMAGE_WIDTH = .095f;
    private static final float BIKE_DRAWER_IMAGE_HEIGHT = 0.0616f;

    public static final float MODEL_IMAGE_WIDTH = 0.85f;
    public static final float MODEL_IMAGE_HEIGHT = 0.075f;

    private static final float CAR_MODEL_IMAGE_WIDTH = 0.85f;
    private static final float CAR_MODEL_IMAGE_HEIGHT = 0.075f;

    private static final float BIKE_MODEL_IMAGE_WIDTH = 0.85f;
    private static final float BIKE_MODEL_IMAGE_HEIGHT = 0.075f;

    /**
     * Unlike the fractions above, this is a whole number, and its unit depends on the code that
     * applies it.
     */
    public static final int VEHICLE_MARGIN = 20;
}
