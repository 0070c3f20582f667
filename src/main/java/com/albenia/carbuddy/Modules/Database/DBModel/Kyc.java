/*
 * Stores the owner's-manual object in an ActiveAndroid "Kyc" table, with one column that is also
 * marked for Gson serialization.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.albenia.carbuddy.Modules.AboutCar.Mappers.OwnersManualObject;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Table(name = "Kyc")
public class Kyc extends Model implements Serializable {

    @Expose
    @Column(name = "ownersManual")
    OwnersManualObject ownersManual;

    public OwnersManualObject getOwnersManual() {
        return ownersManual;
    }

    public void setOwnersManual(OwnersManualObject ownersManual) {
        this.ownersManual = ownersManual;
    }
}
