/*
 * Gson fills service_name and pickup_request from each list item. imageDrawable and selected have
 * no JSON mapping and are set by the screen after parsing, starting at 0 and false.
 */
package com.albenia.carbuddy.Modules.bimal.BookService.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A service type of servicetype/getservicetype.json. The image and the selection are set by the
 * booking screen.
 */
public class ServiceType {

    @SerializedName("service_name")
    @Expose
    private String service_name;

    /**
     * A reply without this key leaves it false.
     */
    @SerializedName("pickup_request")
    @Expose
    private boolean pickup_request;

    /**
     * A drawable resource id, 0 until the screen sets one.
     */
    private int imageDrawable;
    private boolean selected;

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public boolean isPickup_request() {
        return pickup_request;
    }

    /**
     * Writes the same pickup_request field that isPickup_request reads.
     */
    public void setIsPickUpAvailable(boolean pickUpAvailable) {
        this.pickup_request = pickUpAvailable;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
