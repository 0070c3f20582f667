/*
 * Response type that adds a data field, holding an OwnersManualObject, to whatever it inherits
 * from BaseResponse; the manual is read from the data key.
 */
package com.albenia.carbuddy.Modules.AboutCar.Mappers;

import com.albenia.carbuddy.Modules.network.bimal.model.BaseResponse;
import com.google.gson.annotations.Expose;

public class OwnersManualBikeObject extends BaseResponse {

    @Expose
    private OwnersManualObject data;

    public OwnersManualObject getData() {
        return data;
    }

    public void setData(OwnersManualObject data) {
        this.data = data;
    }

}
