/*
 * Part of the stand-in server (see StandInServer): the dealer API behind BimalApiService (under
 * /v1/, with the breakdown quote upload) and the car-data API behind ApiService (under
 * /services/web/), which live on the dealer's and the car-data provider's servers. Catalogue
 * content (and the detail pages that pushes link to) comes from data.json, filtered by the request;
 * users, OTPs, cars, documents, expenses, service requests, ratings, feedback, enquiries and quotes
 * are kept in memory as posted. The OTP goes to System.out, the stand-in for the SMS.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static standin.StandInServer.Reply;
import static standin.StandInServer.fail;
import static standin.StandInServer.num;
import static standin.StandInServer.obj;
import static standin.StandInServer.str;

class DealerApi {

    /** Form names the app also sends for Car's JSON names (deleteCar uses these). */
    private static final String[][] CAR_ALIASES = {{"meterReading", "meter_reading"},
            {"monthOfManufacture", "month_of_manufacture"}, {"yrOfManufacture", "yr_of_manufacture"},
            {"monthOfPurchase", "month_of_purchase"}, {"yrOfPurchase", "yr_of_purchase"}, {"variant_id", "car_id"}};

    private final JsonObject data;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> otps = new HashMap<>();

    String sentOtp(String mobile) {
        return otps.get(mobile);
    }

    /** The records kept of one kind, for tests: enquiries, feedback, users, quotes or documents. */
    List<JsonObject> kept(String kind) {
        return kind.equals("enquiries") ? enquiries : kind.equals("feedback") ? feedback : kind.equals("users") ? new ArrayList<>(users.values())
                : kind.equals("quotes") ? quotes : documents;
    }
    private final List<JsonObject> cars = new ArrayList<>();
    private final List<JsonObject> expenses = new ArrayList<>();
    private final List<JsonObject> documents = new ArrayList<>();
    private final List<JsonObject> services = new ArrayList<>();
    private final List<JsonObject> enquiries = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> quotes = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private int lastId = 1000;

    DealerApi(JsonObject data) {
        this.data = data;
    }

    // ---- BimalApiService, under /v1/ ----

    Reply handleDealer(Request r, String path) {
        if (path.startsWith("files/")) {
            byte[] file = files.get(path.substring(6));
            return file == null ? null : Reply.bytes(file.length > 1 && file[1] == 'P' ? "image/png" : "image/jpeg", file);
        }
        String family = path.substring(0, Math.max(0, path.indexOf('/')));
        String name = path.substring(path.indexOf('/') + 1);
        JsonObject answer;
        switch (family) {
            case "verification":
                answer = verification(r, name);
                break;
            case "brands":
            case "modelvariant":
            case "servicetype":
            case "page":
            case "website":
            case "offer":
            case "outlet":
                answer = catalogue(r, path);
                break;
            case "service":
                answer = service(r, name);
                break;
            case "carinfo":
                answer = account(r, path);
                break;
            case "expensedetails":
                answer = name.equals("getexpense.json") ? ok("data", mine(expenses, r))
                        : name.equals("postexpense.json") ? postExpense(r.params, r.files) : null;
                break;
            case "feedback":
            case "enquiry":
            case "breakdown":
                answer = messages(r, path);
                break;
            case "notification":
                // a push's detail page: notification/{name}.json
                JsonElement detail = data.getAsJsonObject("notification_details").get(name.replace(".json", ""));
                answer = detail == null ? null : detail.getAsJsonObject();
                break;
            default:
                answer = null;
        }
        return answer == null ? null : Reply.json(answer);
    }

    private JsonObject verification(Request r, String name) {
        String mobile = r.get("mobile_no");
        if (mobile == null || mobile.trim().isEmpty()) {
            return fail("mobile_no is required");
        }
        JsonObject user = users.get(mobile);
        if (name.equals("generateotp.json")) {
            if (user == null) {
                user = obj("customer_id", ++lastId, "mobile_no", mobile);
                users.put(mobile, user);
            }
            copy(r.params, user, "name", "device_id", "website_id");
            String otp = String.format("%04d", random.nextInt(10000));
            otps.put(mobile, otp);
            System.out.println("OTP for " + mobile + ": " + otp);
            return obj("status", true, "message", "Verification code sent to " + mobile);
        } else if (name.equals("verifyotp.json")) {
            String code = r.get("verification_code");
            if (user == null || code == null || !code.trim().equals(otps.get(mobile))) {
                return fail("Invalid verification code");
            }
            otps.remove(mobile);
            copy(r.params, user, "registration_id", "refer_code", "type");
            user.addProperty("verified", true);
            return obj("status", true, "message", "Verified", "user_info", obj("customer_id", user.get("customer_id"),
                    "connecto_id", str(user, "customer_id"), "type", str(user, "type")));
        }
        return null;
    }

    private JsonObject catalogue(Request r, String path) {
        switch (path) {
            case "brands/fetchbrands.json":
                return ok("data", filter(data.getAsJsonArray("brands"), r));
            case "modelvariant/fetchvariants.json":
                JsonArray variants = new JsonArray();
                for (JsonElement variant : filter(data.getAsJsonArray("variants"), r, "brand_name", "model_name")) {
                    // expire=false leaves out discontinued models; otherwise the app filters them
                    if (!"false".equals(r.get("expire")) || !"true".equals(str(variant.getAsJsonObject(), "is_expire"))) {
                        variants.add(variant);
                    }
                }
                return ok("data", variants);
            case "servicetype/getservicetype.json":
                return ok("data", filter(data.getAsJsonArray("service_types"), r));
            case "page/getapptermsconditions.json":
                return ok("data", data.get("terms"));
            case "website/getappsharemessage.json":
                return ok("data", data.get("share_message"));
            case "offer/getoffer.json":
                return ok("data", current(filter(data.getAsJsonArray("offers"), r, "brand_name", "model_name",
                        "fuel_type", "variant_name"), "offer_end_date"));
            case "outlet/getalldatalist.json":
                JsonArray dealers = new JsonArray();
                JsonArray serviceCentres = new JsonArray();
                for (JsonElement outlet : filter(data.getAsJsonArray("outlets"), r, "city_name", "pin_code")) {
                    (num(outlet.getAsJsonObject(), "outlet_type") == 1 ? dealers : serviceCentres).add(outlet);
                }
                return ok("data", obj("responsedata", obj("dealerDetailList", dealers,
                        "ServiceCenterDetailList", serviceCentres, "serviceCenterURL", "", "carLoansURL", "")));
            default:
                return null;
        }
    }

    private JsonObject service(Request r, String name) {
        Map<String, String> p = r.params;
        JsonObject request = find(services, "detail_id", p.get("service_id"));
        switch (name) {
            case "postservice.json":
                if (blank(p.get("cust_id")) || blank(p.get("car_id")) || blank(p.get("outlet_id"))
                        || blank(p.get("service_date")) || blank(p.get("service_lang_id"))) {
                    return fail("cust_id, car_id, outlet_id, service_date and service_lang_id are required");
                }
                JsonObject outlet = find(data.getAsJsonArray("outlets"), "outlet_id", p.get("outlet_id"));
                if (outlet == null) {
                    return fail("Unknown outlet_id " + p.get("outlet_id"));
                }
                if (request == null) {
                    request = obj("detail_id", ++lastId);
                    services.add(request);
                }
                copy(p, request, "cust_id", "car_id", "service_lang_id", "service_date", "service_time",
                        "require_pickup", "pickup_address", "coupon_code", "outlet_id", "geo_loc_url", "website_id");
                request.addProperty("status", "Requested");
                request.addProperty("service_name", p.get("service_lang_id").trim());
                request.addProperty("bill_amount", String.valueOf(bill(p.get("service_lang_id"), p.get("coupon_code"))));
                JsonObject car = car(p.get("cust_id"), p.get("car_id"));
                request.addProperty("car_model", car == null ? null : str(car, "car_model"));
                request.addProperty("car_variant", car == null ? null : str(car, "car_variant"));
                request.add("cd_dealer_id", outlet.get("outlet_id"));
                request.add("outlet_name", outlet.get("outlet_name"));
                request.add("outlet_address", outlet.get("address"));
                request.add("address_line_1", outlet.get("address"));
                request.add("city", outlet.get("city_name"));
                request.add("state", outlet.get("state_name"));
                request.add("pin_code", outlet.get("pin_code"));
                request.add("contact_phone", outlet.get("outlet_phone"));
                request.add("outlet_phone", outlet.get("outlet_phone"));
                request.add("contact_email", outlet.get("primary_contact_email"));
                request.add("outlet_latitude", outlet.get("outlet_latitude"));
                request.add("outlet_longitude", outlet.get("outlet_longitude"));
                request.add("outletOpenTime", outlet.get("open_time"));
                request.add("outletCloseTime", outlet.get("close_time"));
                return ok("data", obj("service_id", request.get("detail_id")));
            case "cancelappointment.json":
                if (request == null || !"Requested".equals(str(request, "status")) && !"Confirmed".equals(str(request, "status"))) {
                    return fail("No open appointment " + p.get("service_id"));
                }
                request.addProperty("status", "Cancelled");
                request.addProperty("cancelReason", p.get("reason"));
                return ok();
            case "servicerating.json":
                if (request == null) {
                    return fail("Unknown service_id " + p.get("service_id"));
                }
                copy(p, request, "rating", "comment");
                return ok();
            case "updateservicedetail.json":
                if (request == null) {
                    return fail("Unknown service_id " + p.get("service_id"));
                }
                for (Map.Entry<String, String> field : p.entrySet()) {
                    if (!field.getKey().equals("service_id") && !field.getKey().equals("website_id")) {
                        request.addProperty(field.getKey(), field.getValue());
                    }
                }
                return ok("data", obj("service_id", request.get("detail_id")));
            case "getservicehistory.json":
                return ok("data", obj("service_history", mine(services, r)));
            case "getpayment.json":
                return ok("data", obj("payment", data.get("payment_modes")));
            case "getpaymentoption.json":
                if (request == null || num(request, "bill_amount") <= 0 || "success".equals(str(request, "paid_status"))) {
                    return fail("Nothing to pay for service " + p.get("service_id"));
                }
                JsonObject payu = data.getAsJsonObject("payu");
                return ok("data", obj("payu", obj("merchant_code", str(payu, "merchant_key"),
                        "secret_key", str(payu, "salt"), "amount", str(request, "bill_amount"),
                        "payment_url", "{base}/pay/_payment", "success_url", "{base}/pay/success",
                        "failure_url", "{base}/pay/failure")));
            default:
                return null;
        }
    }

    private JsonObject account(Request r, String path) {
        Map<String, String> p = r.params;
        switch (path) {
            case "carinfo/fetchusercars.json":
                return ok("car", mine(cars, r));
            case "carinfo/postcardetails.json":
                for (String[] alias : CAR_ALIASES) {
                    if (p.containsKey(alias[0]) && !p.containsKey(alias[1])) {
                        p.put(alias[1], p.get(alias[0]));
                    }
                }
                // an edit names the car it changes by old_car_id
                JsonObject car = car(p.get("cust_id"), p.containsKey("old_car_id") ? p.get("old_car_id") : p.get("car_id"));
                if ("delete".equals(p.get("mode"))) {
                    return car != null && cars.remove(car) ? ok() : fail("No such car for this customer");
                }
                JsonObject variant = find(data.getAsJsonArray("variants"), "variant_id", p.get("car_id"));
                if (blank(p.get("cust_id")) || variant == null) {
                    return fail("cust_id and a known car_id are required");
                }
                if (car == null) {
                    car = obj("car_id", variant.get("variant_id"), "cust_id", p.get("cust_id"));
                    cars.add(car);
                }
                car.add("car_id", variant.get("variant_id"));
                car.add("brand", variant.get("brand_name"));
                car.add("car_model", variant.get("model_name"));
                car.add("car_variant", variant.get("variant_name"));
                car.add("fuel_type", variant.get("fuel_type"));
                car.add("image", variant.get("image"));
                copy(p, car, "yr_of_manufacture", "month_of_manufacture", "yr_of_purchase", "month_of_purchase",
                        "meter_reading", "mileage", "vehicle_registration_no");
                return ok("data", car);
            case "carinfo/postdocument.json":
                if (blank(p.get("user_id")) || blank(p.get("car_id"))) {
                    return fail("user_id and car_id are required");
                }
                JsonObject document = obj("id", String.valueOf(++lastId), "user_id", p.get("user_id"), "car_id", p.get("car_id"),
                        "ref_document_id", p.get("ref_document_id"), "insurance_expiry", p.get("insurance_expiry"));
                JsonArray details = new JsonArray();
                for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
                    String fileId = String.valueOf(++lastId);
                    files.put("document-" + fileId, file.getValue());
                    details.add(obj("file_id", fileId, "file_name", file.getKey(), "url", "{base}/v1/files/document-" + fileId));
                }
                document.add("document_details", details);
                documents.add(document);
                JsonArray forCar = new JsonArray();
                for (JsonObject each : documents) {
                    if (p.get("user_id").equals(str(each, "user_id")) && p.get("car_id").equals(str(each, "car_id"))) {
                        forCar.add(each);
                    }
                }
                return ok("documents", forCar);
            default:
                return null;
        }
    }

    /** Add, edit (expense_id given) or, with mode=delete, delete one expense; file parts are its receipts. */
    private JsonObject postExpense(Map<String, String> p, Map<String, byte[]> receipts) {
        JsonObject expense = find(expenses, "expense_id", p.get("expense_id"));
        if ("delete".equals(p.get("mode"))) {
            return expense != null && expenses.remove(expense) ? ok("data", obj("expense_id", expense.get("expense_id")))
                    : fail("Unknown expense_id " + p.get("expense_id"));
        }
        if (expense == null && !blank(p.get("expense_id"))) {
            return fail("Unknown expense_id " + p.get("expense_id"));
        } else if (blank(p.get("cust_id")) || blank(p.get("car_id")) || blank(p.get("cost"))) {
            return fail("cust_id, car_id and cost are required");
        }
        if (expense == null) {
            expense = obj("expense_id", ++lastId, "documents", new JsonArray());
            expenses.add(expense);
        }
        copy(p, expense, "cust_id", "car_id", "expense_type", "expense_category", "cost", "odometer", "expense_notes", "website_id");
        String[] date = p.getOrDefault("expense_date", "").split("[-/]");
        expense.addProperty("expense_date", date.length == 3 ? LocalDate.of(Integer.parseInt(date[0]),
                Integer.parseInt(date[1]), Integer.parseInt(date[2])).toString() : LocalDate.now().toString());
        if (!receipts.isEmpty()) {
            JsonArray documents = new JsonArray();
            for (byte[] receipt : receipts.values()) {
                String key = "receipt-" + str(expense, "expense_id") + "-" + (documents.size() + 1);
                files.put(key, receipt);
                documents.add(obj("document", "{base}/v1/files/" + key));
            }
            expense.add("documents", documents);
        }
        return ok("data", obj("expense_id", expense.get("expense_id")));
    }

    private JsonObject messages(Request r, String path) {
        Map<String, String> p = r.params;
        switch (path) {
            case "feedback/postfeedback.json":
                if (blank(p.get("comment"))) {
                    return fail("comment is required");
                }
                JsonObject entry = obj("feedback_id", ++lastId);
                copy(p, entry, p.keySet().toArray(new String[0]));
                feedback.add(entry);
                return obj("status", true, "Message", "Thank you for your feedback");
            case "enquiry/postenquiryapp.json":
                if (blank(p.get("name")) || blank(p.get("mobile_no"))
                        || !blank(p.get("friend_name")) && blank(p.get("friend_phone_no"))) {
                    return fail("name and mobile_no (and a friend's phone with a friend's name) are required");
                }
                JsonObject enquiry = obj("enquiry_id", ++lastId);
                copy(p, enquiry, p.keySet().toArray(new String[0]));
                JsonObject variant = find(data.getAsJsonArray("variants"), "variant_id", p.get("variant_id"));
                enquiry.add("variant", variant);
                enquiries.add(enquiry);
                return ok("data", obj("service_id", enquiry.get("enquiry_id")));
            case "breakdown/postquote.json":
                if (r.files.isEmpty()) {
                    return fail("At least one quote_image is required");
                }
                JsonObject quote = obj("quote_id", ++lastId, "images", r.files.size());
                copy(p, quote, "website_id", "cust_id", "service_center_id");
                for (Map.Entry<String, byte[]> image : r.files.entrySet()) {
                    files.put("quote-" + str(quote, "quote_id") + "-" + image.getKey(), image.getValue());
                }
                quotes.add(quote);
                return ok("message", "Quote request received", "quote_id", quote.get("quote_id"));
            default:
                return null;
        }
    }

    // ---- ApiService, under /services/web/ ----

    Reply handleCarData(Request r, String path) {
        String[] seg = path.split("/");
        Map<String, String> at = new HashMap<>();
        for (int i = 2; i + 1 < seg.length; i += 2) {
            at.put(seg[i], seg[i + 1]);
        }
        JsonElement answer;
        switch (seg[0] + (seg.length > 1 ? "/" + seg[1] : "")) {
            case "cardetails/onelinersandgreetings":
                answer = data.get("weather");
                break;
            case "cardetails/fetchquestiontemplate":
                JsonObject variant = find(data.getAsJsonArray("variants"), "variant_id", at.get("carId"));
                answer = variant == null ? null : obj("variantName", str(variant, "variant_name"), "categories",
                        filter(data.getAsJsonArray("quick_guide"), map("model_name", str(variant, "model_name")), "model_name"));
                break;
            case "cardetails/fetchownersmanual":
                answer = manual(at.get("model-name"));
                break;
            case "usermanual/getusermanualdata.json":
                JsonObject manual = manual(r.get("model_name"));
                answer = manual == null ? fail("No manual for " + r.get("model_name")) : ok("data", manual);
                break;
            case "cardetails/carcomponents":
                answer = filter(data.getAsJsonArray("components"), map("model_name", at.get("model-name")), "model_name");
                break;
            case "cardetails/sparepartdetails":
                answer = filter(data.getAsJsonArray("spare_parts"),
                        map("model_name", at.get("model-name"), "pin_code", at.get("pincode")), "model_name", "pin_code");
                break;
            case "cardetails/servicecost":
                answer = nextService(at.get("fuel-type"), at.get("car-id"), at.get("user-id"));
                break;
            case "userdetails/editdocument":
                // id names a document, whose sent details are kept, or one of its files, which the
                // file part replaces
                JsonObject document = find(documents, "id", r.get("id"));
                String fileKey = "document-" + r.get("id");
                if (document != null) {
                    for (Map.Entry<String, String> field : r.params.entrySet()) {
                        if (!field.getKey().equals("id")) {
                            document.addProperty(field.getKey(), field.getValue());
                        }
                    }
                    answer = ok("data", document);
                } else if (files.containsKey(fileKey) && !r.files.isEmpty()) {
                    files.put(fileKey, r.files.values().iterator().next());
                    answer = ok("data", obj("file_id", r.get("id")));
                } else {
                    answer = fail("Unknown document or file id " + r.get("id"));
                }
                break;
            case "userdetails/usercardocumentfile":
                answer = obj("Message", deleteDocumentFile(at.get("id")) ? "Document deleted" : "Document not found");
                break;
            default:
                answer = null;
        }
        return answer == null ? null : Reply.json(answer);
    }

    private boolean deleteDocumentFile(String fileId) {
        for (JsonObject document : documents) {
            JsonArray details = document.getAsJsonArray("document_details");
            for (int i = 0; i < details.size(); i++) {
                if (str(details.get(i).getAsJsonObject(), "file_id").equals(fileId)) {
                    details.remove(i);
                    files.remove("document-" + fileId);
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject manual(String modelName) {
        JsonArray found = filter(data.getAsJsonArray("owners_manual"), map("Model", modelName), "Model");
        return modelName == null || found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /**
     * The first service of the fuel type's schedule that falls due after today, counted in months
     * from the car's purchase (or from today for a car the server doesn't know); past the schedule,
     * its last service repeats every 12 months.
     */
    private JsonObject nextService(String fuelType, String carId, String userId) {
        JsonArray rows = filter(data.getAsJsonArray("service_costs"), map("fuel_type", fuelType), "fuel_type");
        if (rows.size() == 0) {
            return null;
        }
        JsonObject car = car(userId, carId);
        JsonObject variant = find(data.getAsJsonArray("variants"), "variant_id", carId);
        LocalDate purchased = car != null && num(car, "yr_of_purchase") > 0
                ? LocalDate.of((int) num(car, "yr_of_purchase"), Math.max(1, (int) num(car, "month_of_purchase")), 1)
                : LocalDate.now();
        int month = 0;
        LocalDate due = null;
        for (JsonElement row : rows) {
            int rowMonth = (int) num(row.getAsJsonObject(), "month");
            if (due == null && purchased.plusMonths(rowMonth).isAfter(LocalDate.now())) {
                month = rowMonth;
                due = purchased.plusMonths(rowMonth);
            }
        }
        if (due == null) {
            month = (int) num(rows.get(rows.size() - 1).getAsJsonObject(), "month");
            due = purchased.plusMonths(month);
            while (!due.isAfter(LocalDate.now())) {
                due = due.plusMonths(12);
            }
        }
        JsonArray details = new JsonArray();
        long price = 0;
        for (JsonElement row : rows) {
            if (num(row.getAsJsonObject(), "month") == month) {
                details.add(row);
                price += (long) num(row.getAsJsonObject(), "price");
            }
        }
        return obj("userId", number(userId), "carId", number(carId),
                "modelName", car != null ? str(car, "car_model") : variant != null ? str(variant, "model_name") : null,
                "estimatedPrice", price, "nextServiceDate", due.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                "serviceCostDeatilDtos", details);
    }

    // ---- used by the payment pages ----

    JsonObject serviceRequest(String id) {
        return find(services, "detail_id", id);
    }

    JsonObject user(String customerId) {
        return find(new ArrayList<>(users.values()), "customer_id", customerId);
    }

    // ---- helpers ----

    private JsonObject car(String customerId, String carId) {
        for (JsonObject car : cars) {
            if (str(car, "cust_id").equals(customerId) && str(car, "car_id").equals(carId)) {
                return car;
            }
        }
        return null;
    }

    /** The price of each named service type, less the coupon's discount. */
    private long bill(String serviceNames, String coupon) {
        long total = 0;
        for (String serviceName : serviceNames.split(",")) {
            JsonObject type = find(data.getAsJsonArray("service_types"), "service_name", serviceName.trim());
            total += type == null ? 0 : (long) num(type, "price");
        }
        JsonObject discount = find(current(data.getAsJsonArray("coupons"), "valid_till"), "coupon_code", coupon);
        return Math.max(0, total - (discount == null ? 0 : (long) num(discount, "discount")));
    }

    /** The stored records of the request's cust_id. */
    private JsonArray mine(List<JsonObject> records, Request r) {
        JsonArray result = new JsonArray();
        for (JsonObject record : records) {
            if (str(record, "cust_id").equals(r.get("cust_id"))) {
                result.add(record);
            }
        }
        return result;
    }

    private JsonArray filter(JsonArray items, Request r, String... fields) {
        Map<String, String> wanted = new HashMap<>(r.params);
        JsonArray result = filter(items, wanted, fields);
        return filter(result, wanted, "website_id");
    }

    /** Items whose fields match the wanted values; an item without the field, or no value wanted, passes. */
    private JsonArray filter(JsonArray items, Map<String, String> wanted, String... fields) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            boolean keep = true;
            for (String field : fields) {
                String value = str(item.getAsJsonObject(), field);
                keep &= value == null || blank(wanted.get(field)) || matches(value, wanted.get(field));
            }
            if (keep) {
                result.add(item);
            }
        }
        return result;
    }

    /** Case and spacing ignored, a leading brand name ignored, "~" separates alternatives. */
    private boolean matches(String value, String wanted) {
        for (String alternative : wanted.split("~")) {
            if (canonical(alternative).equals(canonical(value))) {
                return true;
            }
        }
        return false;
    }

    private String canonical(String text) {
        String s = text.trim().toLowerCase().replaceAll("\\s+", " ");
        for (JsonElement brand : data.getAsJsonArray("brands")) {
            String name = str(brand.getAsJsonObject(), "name").toLowerCase() + " ";
            if (s.startsWith(name)) {
                s = s.substring(name.length());
            }
        }
        return s;
    }

    /** Items whose date field (yyyy-MM-dd) is today or later. */
    private static JsonArray current(JsonArray items, String dateField) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            String date = str(item.getAsJsonObject(), dateField);
            if (date == null || !LocalDate.parse(date).isBefore(LocalDate.now())) {
                result.add(item);
            }
        }
        return result;
    }

    private static JsonObject find(Iterable<? extends JsonElement> items, String field, String value) {
        for (JsonElement item : items) {
            if (value != null && value.equals(str(item.getAsJsonObject(), field))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static void copy(Map<String, String> from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.containsKey(key)) {
                to.addProperty(key, from.get(key));
            }
        }
    }

    private static Map<String, String> map(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Digits as a JSON number, anything else as text. */
    private static Object number(String text) {
        return text != null && text.matches("-?\\d{1,9}") ? (Object) Integer.valueOf(text) : text;
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static JsonObject ok(Object... keyValues) {
        JsonObject answer = obj("status", true);
        JsonObject rest = obj(keyValues);
        for (Map.Entry<String, JsonElement> member : rest.entrySet()) {
            answer.add(member.getKey(), member.getValue());
        }
        return answer;
    }
}
