/*
 * Walks a new account through adding a car by tapping the real screens: brand list, model cards,
 * fuel-grouped variant list, month and year wheels, then the home screen. After saving, it checks
 * the stored Car row, its documents, the default-car config and the server's copy. The second test
 * writes owned cars straight into the database so the model and variant screens have entries to
 * leave out. The third clears the shared brand statics and blanks a stored user's name to reach
 * the name screen before the same flow. The static helpers read adapters and views the same way
 * for all three tests, so they depend on these layout ids.
 */
package com.albenia.carbuddy.Modules.CarProfile;

import static com.albenia.carbuddy.Modules.bimal.Onboarding.reach;
import static com.albenia.carbuddy.Modules.bimal.Onboarding.type;
import static com.albenia.carbuddy.Modules.bimal.Onboarding.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.albenia.carbuddy.AppHost;
import com.albenia.carbuddy.Modules.CarHome.TLHomeWizardActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.Car_Select_Activity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.GetNameActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.SelectCarBrandActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.SelectCarModelActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.SelectCarModelYearActivity;
import com.albenia.carbuddy.Modules.CarProfile.Activities.SelectCarVariantActivity;
import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarModel;
import com.albenia.carbuddy.Modules.Common.AppConfigType;
import com.albenia.carbuddy.Modules.Common.MyCarApplication;
import com.albenia.carbuddy.Modules.Database.DBModel.AppConfig;
import com.albenia.carbuddy.Modules.Database.DBModel.Car;
import com.albenia.carbuddy.Modules.Database.DBModel.Document;
import com.albenia.carbuddy.Modules.Database.DBModel.User;
import com.albenia.carbuddy.Modules.Expense.CarOwner;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.carbuddy.Modules.bimal.Onboarding;
import com.albenia.carbuddy.Modules.bimal.login.activity.LoginActivity;
import com.albenia.carbuddy.Modules.network.bimal.BimalApiClient;
import com.albenia.dealer.noveltyHyundai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A car for a new account: brand, model, variant and year; the name screen. */
@RunWith(com.albenia.carbuddy.AppTestRunner.class)
public class AddCarJobTest {

    /**
     * Full first-time flow, from sign-in to the home screen, checking both the local rows and what
     * the server kept.
     */
    @Test
    public void newCustomerChoosesBrandModelVariantAndYear() throws Exception {
        // brandRows builds every row through the adapter, so brands that are not laid out on
        // screen are counted too.
        Activity brands = reach(Onboarding.signIn("Meera", "7042100003"), Car_Select_Activity.class);
        List<String> brandNames = brandRows(brands);
        // containsAll only checks that these two brands are present; the list may hold others in
        // any order.
        assertTrue(brandNames.containsAll(Arrays.asList("Alpha", "Borealis")));
        // a user without a car: the next launch asks for the brand again
        brands = reach(AppHost.launch(), Car_Select_Activity.class);

        ((ListView) brands.findViewById(R.id.postEnquiryCarList)).getChildAt(brandNames.indexOf("Alpha"))
                .findViewById(R.id.postEnquirySelectCarModalLayout).performClick();
        // modelCount returns -1 until the recycler and its adapter exist, so the > 0 test waits
        // past a model screen that is still loading.
        Activity models = until(brands, a -> a instanceof SelectCarModelActivity && modelCount(a) > 0);
        // firstModel reads laid-out child 0, so at least one model card must already be laid out.
        assertEquals("Alpha Sport", firstModel(models));
        // selectButton finds the screen's own button, not one of the identically numbered buttons
        // inside the cards.
        selectButton(models).performClick();
        // An empty map from variantGroups means the list or its adapter is not ready yet.
        Activity variants = until(models, a -> a instanceof SelectCarVariantActivity && !variantGroups(a).isEmpty());
        // get returns null if a fuel header is missing, and calling contains on it fails the test.
        assertTrue(variantGroups(variants).get("Petrol").contains("Sport 1.2 S"));
        assertTrue(variantGroups(variants).get("Diesel").contains("Sport 1.5 SX"));
        Activity year = chooseVariant(variants, "Sport 1.5 SX");
        ((NumberPicker) year.findViewById(R.id.numberPickerMonth)).setValue(5);
        ((NumberPicker) year.findViewById(R.id.numberPickerYear)).setValue(2021);
        // Saving uses the month and year set on the two wheels just above.
        year.findViewById(R.id.buttonSaveCar).performClick();
        Activity home = reach(year, TLHomeWizardActivity.class);

        // The title shows the chosen model in capitals: model "Sport" becomes "SPORT".
        assertEquals("SPORT", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        Car car = Car.getAllCar().get(0);
        // All fields go into one list so a failure shows every field at once; the fuel type comes
        // from the header the chosen variant sat under.
        assertEquals(Arrays.asList(102, "Alpha", "Sport", "Sport 1.5 SX", "Diesel", 5, 2021), Arrays.asList(car.getCarId(),
                car.getBrand(), car.getModel(), car.getCarVariant(), car.getFuelType(), car.getMonthOfManufacture(), car.getYrOfManufacture()));
        // Saving a car also creates five documents for it; the wallet tests expect the same five.
        assertEquals(5, Document.getDocumentListForCar(102).size());
        // The default car id is kept as a string in the config table.
        assertEquals("102", AppConfig.getAppConfigValueFromKey(AppConfigType.APP_CONFIG_TYPE_DEFAULT_CAR_ID));
        assertFalse(AppConfig.isFirstLaunch(home));
        // The server must hold exactly one car for this user, with the same month and year.
        Car[] kept = Onboarding.serverCars(User.getAll().get(0).getUserId());
        assertEquals(1, kept.length);
        assertEquals(Arrays.asList(102, 5, 2021), Arrays.asList(kept[0].getCarId(), kept[0].getMonthOfManufacture(), kept[0].getYrOfManufacture()));
    }

    /**
     * Cars already owned are dropped from the model cards and from the variant list.
     */
    @Test
    public void savedCarsAreLeftOutOfModelsAndVariants() throws Exception {
        // every variant of Alpha City and the petrol Alpha Sport are saved cars
        String website = RuntimeEnvironment.getApplication().getString(R.string.website_id_number);
        // Fetches the brand's variants synchronously with execute(); each CarModel is one variant,
        // carrying its model name and id.
        List<CarModel> alpha = BimalApiClient.getService().getModelsTest(website, "Alpha", "true").execute().body().getCarModelList();
        // The set removes duplicates, so its size is the number of distinct models.
        Set<String> modelNames = new HashSet<>();
        for (CarModel variant : alpha) {
            modelNames.add(variant.getModel());
            // Saves every Alpha City variant and the one variant with id 101, leaving Alpha Sport
            // with its other variants free.
            if (variant.getModel().equals("Alpha City") || variant.getId() == 101) {
                saveCar(variant.getId());
            }
        }
        // The brand goes in under AppConstants.brandsKey; the wait ends once any card is shown.
        Activity models = until(start(SelectCarModelActivity.class, AppConstants.brandsKey, "Alpha"), a -> modelCount(a) > 0);
        // Only Alpha City has every variant owned, so one model drops out. With two distinct
        // models, for example, 2 - 1 = 1 card remains.
        assertEquals(modelNames.size() - 1, modelCount(models));
        assertEquals("Alpha Sport", firstModel(models));

        // The variant screen takes the brand and the short model name "Sport" under the "carBrand"
        // and "carModel" keys.
        Activity variants = until(start(SelectCarVariantActivity.class, "carBrand", "Alpha", "carModel", "Sport"),
                a -> !variantGroups(a).isEmpty());
        // The owned variant must be absent from every fuel group, not only from its own.
        assertTrue(variantGroups(variants).values().stream().noneMatch(group -> group.contains("Sport 1.2 S")));
        assertTrue(variantGroups(variants).get("Diesel").contains("Sport 1.5 SX"));

        // The null check skips ids saved earlier in this test, so no id is saved twice.
        for (CarModel variant : alpha) {
            if (Car.getData(variant.getId()) == null) {
                saveCar(variant.getId());
            }
        }
        final Activity none = start(SelectCarModelActivity.class, AppConstants.brandsKey, "Alpha");
        // The lambda reads none from outside itself; the wait ends when the all_variant_selected
        // toast appears.
        until(none, a -> none.getString(R.string.all_variant_selected).equals(ShadowToast.getTextOfLatestToast()));
        // 0, not -1: the adapter exists but holds no models.
        assertEquals(0, modelCount(none));
    }

    /**
     * A stored user with no name is sent to the name screen, then adds a second car.
     */
    @Test
    public void storedUserWithoutANameGivesItThenAddsACar() throws Exception {
        // a first launch fetches the brands (Robolectric keeps app statics from earlier tests)
        MyCarApplication.brandList = new ArrayList();
        MyCarApplication.isBrandSelected = false;
        reach(AppHost.launch(), LoginActivity.class);
        // The user starts with one car, so the car added below makes two.
        CarOwner.store(4101, CarOwner.SPORT);
        User user = User.getAll().get(0);
        // Clearing the name and saving it is what sends the next launch to the name screen.
        user.setName(null);
        user.save();

        Activity name = reach(AppHost.launch(), GetNameActivity.class);
        View next = name.findViewById(R.id.getNameNextButton);
        // Tapping next with no name gives the enter_name toast.
        next.performClick();
        assertEquals(name.getString(R.string.enter_name), ShadowToast.getTextOfLatestToast());
        // A single letter padded with spaces keeps the next button hidden.
        type(name, R.id.getStartedEditTextName, " A ");
        assertEquals(View.GONE, next.getVisibility());
        // The trailing space is not kept: the stored name is later read back without it.
        type(name, R.id.getStartedEditTextName, "Meera ");
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        Activity brands = reach(name, SelectCarBrandActivity.class);
        GridView grid = brands.findViewById(R.id.getStartedSelectBrandGridView);
        // The brand grid offers two brands, built cell by cell through the adapter.
        assertEquals(2, grid.getAdapter().getCount());
        // Builds cell 0 with getView and taps it, selecting the first brand.
        grid.getAdapter().getView(0, null, grid).performClick();
        Activity models = until(brands, a -> a instanceof SelectCarModelActivity && modelCount(a) > 0);
        selectButton(models).performClick();
        // Same variant as the first test; the year wheels keep their defaults.
        Activity year = chooseVariant(until(models, a -> a instanceof SelectCarVariantActivity && !variantGroups(a).isEmpty()), "Sport 1.5 SX");
        year.findViewById(R.id.buttonSaveCar).performClick();
        reach(year, TLHomeWizardActivity.class);
        assertEquals(2, Car.getAllCar().size());
        assertEquals("Meera", User.getAll().get(0).getName());
        // With a name and a car, a fresh launch goes straight to the home screen.
        assertTrue(AppHost.launch() instanceof TLHomeWizardActivity);
    }

    /**
     * Writes a Car row with only its id and brand. The assertions show that this alone makes the
     * model and variant screens count the variant as owned.
     */
    private static void saveCar(int carId) {
        Car car = new Car();
        car.setCarId(carId);
        car.setBrand("Alpha");
        car.save();
    }

    /**
     * Extras are key, value pairs. The loop stops at i + 1 < length, so a trailing key without a
     * value is dropped; ("carBrand","Alpha","carModel","Sport") adds two extras.
     */
    private static Activity start(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return AppHost.start(intent);
    }

    private static int modelCount(Activity activity) {
        RecyclerView recycler = activity.findViewById(R.id.getStartedModelCarHorizontalScroll);
        // -1 means no recycler or adapter yet, and 0 means a loaded empty list, so callers can
        // tell the two apart.
        return recycler == null || recycler.getAdapter() == null ? -1 : recycler.getAdapter().getItemCount();
    }

    private static String firstModel(Activity models) {
        RecyclerView recycler = models.findViewById(R.id.getStartedModelCarHorizontalScroll);
        // Reads the model name from laid-out child 0, not from the adapter.
        return ((TextView) recycler.getChildAt(0).findViewById(R.id.textViewModelName)).getText().toString();
    }

    /** The model screen's own select button (each model card holds one with the same id). */
    private static View selectButton(Activity models) {
        // The search covers only the recycler's parent's direct children, so buttons nested inside
        // the model cards never match.
        ViewGroup screen = (ViewGroup) models.findViewById(R.id.getStartedModelCarHorizontalScroll).getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.getStartedSelectButton) {
                return screen.getChildAt(i);
            }
        }
        throw new AssertionError("no select button");
    }

    private static List<String> brandRows(Activity brands) {
        ListView list = brands.findViewById(R.id.postEnquiryCarList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row each time and reads its label.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.post_enquiry_select_car_item)).getText().toString());
        }
        return rows;
    }

    /** The variant list as its fuel-type headers (view type 1), each with the variants under it. */
    private static Map<String, List<String>> variantGroups(Activity variants) {
        // LinkedHashMap keeps the fuel headers in list order.
        Map<String, List<String>> groups = new LinkedHashMap<>();
        ListView list = variants.findViewById(R.id.listView);
        // With no list or adapter the loop never runs and the map stays empty, which the callers'
        // waits treat as "not ready".
        ListAdapter adapter = list == null ? null : list.getAdapter();
        List<String> group = null;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A header starts a new list, and the assignment inside put makes that list the
            // current group.
            if (adapter.getItemViewType(i) == 1) {
                groups.put((String) adapter.getItem(i), group = new ArrayList<>());
            } else {
                // Rows are expected to follow a header, because group stays null until the first
                // one.
                group.add((String) adapter.getItem(i));
            }
        }
        return groups;
    }

    /** Taps the variant's row; returns the year screen. */
    private static Activity chooseVariant(Activity variants, String variant) {
        ListView variantList = (ListView) variants.findViewById(R.id.listView);
        int row = rowOf(variantList, variant);
        // Clicks with a freshly built row view and passes the row as both position and id.
        variantList.performItemClick(variantList.getAdapter().getView(row, null, variantList), row, row);
        return reach(variants, SelectCarModelYearActivity.class);
    }

    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The text is compared with the adapter item itself, which is a String for headers and
            // variants alike.
            if (text.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
