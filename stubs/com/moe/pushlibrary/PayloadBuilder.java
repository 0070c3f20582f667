// Stand-in for MoEngage's PayloadBuilder (push-marketing service): the 7.x SDK is not served on Maven
// Central. It builds the event attributes the stand-in MoEHelper logs.
package com.moe.pushlibrary;

import org.json.JSONException;
import org.json.JSONObject;

public class PayloadBuilder {

    private final JSONObject attributes = new JSONObject();

    public PayloadBuilder putAttrString(String name, String value) {
        try {
            attributes.put(name, value);
        } catch (JSONException e) {
            // Only a null name fails; the attribute is left out.
        }
        return this;
    }

    public JSONObject build() {
        return attributes;
    }
}
