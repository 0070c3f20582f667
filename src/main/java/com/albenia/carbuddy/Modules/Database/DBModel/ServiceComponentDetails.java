/*
 * Caches the components of cars as ActiveAndroid rows, each holding a component name, its
 * specification and the id of the car it belongs to. Rows are written through the three-argument
 * constructor and read back by getComponentData, which keeps only rows whose carId matches the
 * current car, so MyCarApplication.getCar() must be non-null when that method runs.
 */
package com.albenia.carbuddy.Modules.Database.DBModel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;

import java.util.List;

/**
 * A car component and its specification, cached per car from cardetails/carcomponents.
 */
@Table(name = "ServiceComponentDetails")
public class ServiceComponentDetails extends Model {

    @Column(name = "componentName")
    private String componentName;

    @Column(name = "specification")
    private String specification;

    /**
     * Links the row to one car; getComponentData matches this against the current car's id, so
     * rows of other cars stay in the table but are not returned by it.
     */
    @Column(name = "carId")
    private int carId;

    /**
     * ActiveAndroid needs this no-argument constructor to build objects from rows it reads.
     */
    public ServiceComponentDetails() {
    }

    public ServiceComponentDetails(String componentName, String specification, int carId) {
        this.componentName = componentName;
        this.specification = specification;
        this.carId = carId;
    }

    /**
     * The cached components of the current car, which must be set.
     */
    public static List<ServiceComponentDetails> getComponentData() {
        return new Select().from(ServiceComponentDetails.class).where("carId = ?", MyCarApplication.getCar().getCarId()).execute();
    }

    public String getComponentName() {
        return componentName;
    }

    public String getSpecification() {
        return specification;
    }
}
