// Stand-in for the agency's API server, written for this project: the registry's data (offices, countries,
// languages, exams, vehicles, plates, licences, weapons), prices, the calculator, plate bookings, number
// renewals, application forms and transactions.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static stubs.server.ApiServer.*;

final class AgencyApi {
    private static final Pattern REGULAR = Pattern.compile("^[A-Z]{2}[0-9]{3}[A-Z]{2}$"),
            PERSONAL = Pattern.compile("^(?=.*[0-9])[A-Z0-9]{2,8}$"), PID = Pattern.compile("^[0-9]{11}$");
    /** ApLegalizationType constant names by wire code. */
    private static final String[] LEGALISATION = {"Invalid", "NoApLegalization", "ApLegalizatoin", "ApLegalAndTranslation"};

    private final ApiServer s;
    private final JsonObject reg;

    AgencyApi(ApiServer s) {
        this.s = s;
        this.reg = s.registry;
        // public data
        s.route("GET", "api/Data/GetBranches", false, r -> branches(r.qi("NumPayebleType")));
        s.route("GET", "api/Data/AgencyOffices", false, r -> branches(null));
        s.route("GET", "api/Data/GetCountryes", false, r -> reg.get("countries"));
        s.route("GET", "api/Data/GetLanguages", false, r -> reg.get("languages"));
        s.route("GET", "api/Data/GetWeaponModels", false, r -> reg.get("weaponModels"));
        s.route("GET", "api/Data/GetPreparationTimes", false, r -> preparationTimes(appType(r.q("type"))));
        s.route("GET", "api/Data/GetExamCategorys", false, r -> reg.get("examCategories"));
        s.route("GET", "api/Data/GetExamLanguages", false, r -> reg.get("examLanguages"));
        s.route("GET", "api/Data/GetExamClassifications", false, r -> reg.get("examClassifications"));
        s.route("GET", "api/Application/GetApplicationPrice", false, this::applicationPrice);
        s.route("GET", "api/Driver/GetExamTikets", false, this::examTickets);
        s.route("GET", "api/Driver/GetExamTiketDetail", false, this::examTicketDetail);
        s.route("GET", "api/Driver/GetExamTests", false, this::examTests);
        s.route("GET", "api/Driver/GetExamImage", false, this::examImage);
        s.route("GET", "api/Vehicle/GetNumberInfo", false, this::numberInfo);
        s.route("GET", "api/Vehicle/GetRangeNumbers", false, this::rangeNumbers);
        s.route("GET", "api/Vehicle/GetFreeNumbers", false, this::freeNumbers);
        s.route("GET", "api/Vehicle/CheckBookCapacibility", false, r -> obj("status", bookable(r.qi("NumberId"))));
        s.route("GET", "api/Vehicle/CheckWantedByVin", false,
                r -> obj("status", reg.getAsJsonArray("wantedVins").contains(new JsonPrimitive(String.valueOf(r.q("vin"))))));
        s.route("POST", "api/Vehicle/GetVehicleCalculatorInfo", false, this::calculator);
        // the signed-in person's registry lists
        s.route("GET", "api/Driver/GetDriverInfo", true, r -> arr(s.person(r.account.personalNo), "licences"));
        s.route("GET", "api/Driver/GetExamInfo", true, r -> arr(s.person(r.account.personalNo), "exams"));
        s.route("GET", "api/Weapon/GetWeaponInfo", true, r -> arr(s.person(r.account.personalNo), "weapons"));
        s.route("GET", "api/Vehicle/GetVehicleInfo", true, this::vehicles);
        // plates, bookings, renewals
        s.route("POST", "api/Vehicle/BookNumber", true, this::bookNumber);
        s.route("GET", "api/Vehicle/CheckRenewalNumberPrice", true, this::renewalPrice);
        s.route("POST", "api/Vehicle/MakeNumberRenewalRequest", true, this::renewal);
        s.route("POST", "api/Vehicle/NumberBooking", true, this::numberBooking);
        s.route("POST", "api/Vehicle/BookNumberOldVersion", true, this::numberBooking);
        s.route("POST", "api/Vehicle/NumberPrologBooking", true, this::prolongBooking);
        s.route("GET", "api/Vehicle/GetBokedNumberInfo", true, this::bookings);
        // applications and transactions
        s.route("POST", "api/Application/AuthenticityDriveLicenseRequest", true, r -> form(r, "DriverLicenseApp", r.json(), ""));
        s.route("POST", "api/Application/BorderCrossingRequest", true, r -> form(r, "BorderCross", r.json(), ""));
        s.route("POST", "api/Application/ConvictionRequest", true, r -> form(r, "PriorConviction", r.json(), ""));
        s.route("POST", "api/Application/AutoLegalStatusRequest", true, this::autoLegalStatus);
        s.route("POST", "api/Application/PersonGoneMissingRequest", true, this::personMissing);
        s.route("POST", "api/Application/WeaponLegalStatusRequest", true, this::weaponLegalStatus);
        s.route("POST", "api/Application/DriveLicenseRequest", true, this::driveLicense);
        s.route("GET", "api/Application/GetApplicationInfo", true, this::applicationInfo);
        s.route("POST", "api/Transaction/RegisterTransaction", true, this::registerTransaction);
        s.route("GET", "api/Transaction/GeTransactionHistory", true, this::transactionHistory);
    }

    // ---- data ----

    private JsonArray branches(Integer payableType) {
        JsonArray out = new JsonArray();
        for (JsonElement e : reg.getAsJsonArray("offices")) {
            JsonObject o = e.getAsJsonObject();
            if (payableType == null || contains(arr(o, "numPayableTypes"), payableType))
                out.add(obj("branchId", num(o, "branchId"), "name", str(o, "name"), "city", str(o, "city")));
        }
        return out;
    }

    private JsonObject office(Integer id) { return find(reg.getAsJsonArray("offices"), "branchId", id); }

    /** The first object of the array whose key holds the given id. */
    private static JsonObject find(JsonArray array, String key, Integer id) {
        for (JsonElement e : array) if (id != null && id.equals(num(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    /** An application type by RequestApplicationType name (as in query strings) or wire code (as in bodies). */
    private JsonObject appType(String nameOrCode) {
        if (nameOrCode == null) return null;
        for (Map.Entry<String, JsonElement> e : reg.getAsJsonObject("appTypes").entrySet())
            if (e.getKey().equals(nameOrCode) || nameOrCode.equals(str(e.getValue().getAsJsonObject(), "code")))
                return e.getValue().getAsJsonObject();
        return null;
    }

    private JsonArray preparationTimes(JsonObject type) {
        JsonArray out = new JsonArray();
        JsonObject times = type != null && type.has("times") ? type.getAsJsonObject("times") : new JsonObject();
        for (JsonElement e : reg.getAsJsonArray("prepTimes")) {
            JsonObject t = e.getAsJsonObject();
            if (times.has(str(t, "timeId")))
                out.add(obj("timeId", num(t, "timeId"), "timeName", str(t, "timeName"), "price", times.get(str(t, "timeId"))));
        }
        return out;
    }

    private static double price(JsonObject type, Integer timeId) {
        if (type == null) return 0;
        JsonObject times = type.has("times") ? type.getAsJsonObject("times") : new JsonObject();
        return timeId != null && times.has(timeId.toString()) ? times.get(timeId.toString()).getAsDouble() : type.get("base").getAsDouble();
    }

    private int prepDays(JsonObject type, Integer timeId) {
        JsonObject time = find(reg.getAsJsonArray("prepTimes"), "timeId", timeId);
        return num(time != null ? time : type, "days");
    }

    /** Price of an ApLegalizationType given by name or wire code; none, "null" or unknown costs nothing. */
    private double legalisationPrice(String nameOrCode) {
        Integer code = toInt(nameOrCode);
        String name = code != null && code >= 0 && code < LEGALISATION.length ? LEGALISATION[code] : nameOrCode;
        JsonObject prices = reg.getAsJsonObject("legalisationPrices");
        return name != null && prices.has(name) ? prices.get(name).getAsDouble() : 0;
    }

    private Object applicationPrice(Req r) {
        JsonObject type = appType(r.q("appType"));
        return obj("legalizationPrice", legalisationPrice(r.q("legType")), "price", price(type, r.qi("time")));
    }

    // ---- driving exams ----

    private List<JsonObject> tickets(Integer category, Integer lang, Integer classification) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : reg.getAsJsonArray("tickets")) {
            JsonObject t = e.getAsJsonObject();
            if ((category == null || contains(arr(t, "cat"), category)) && (lang == null || lang.equals(num(t, "lang")))
                    && (classification == null || classification.equals(num(t, "cls"))))
                out.add(t);
        }
        return out;
    }

    private static JsonObject ticketModel(JsonObject t) {
        JsonArray answers = new JsonArray();
        int correct = num(t, "ok"), i = 0;
        for (JsonElement a : arr(t, "a")) {
            i++;
            answers.add(obj("answerNo", i, "answer", a.getAsString(), "isCorrect", i == correct));
        }
        return obj("ticketid", num(t, "id"), "question", str(t, "q"), "answers", answers, "pictureId", num(t, "pic"),
                "correctAnswerNo", correct, "correctAnswerDesc", str(t, "why"), "questionTypeId", 1, "langId", num(t, "lang"));
    }

    private Object examTickets(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject t : tickets(r.qi("categoryId"), r.qi("langId"), r.qi("classificationId"))) out.add(num(t, "id"));
        return out;
    }

    private Object examTicketDetail(Req r) {
        Integer id = r.qi("ticketId");
        for (JsonObject t : tickets(null, null, null)) if (num(t, "id").equals(id)) return ticketModel(t);
        return json(404, obj("message", "No ticket " + id));
    }

    /** A timed test: 30 tickets of the category and language, in random order. */
    private Object examTests(Req r) {
        List<JsonObject> all = tickets(r.qi("categoryId"), r.qi("langId"), null);
        Collections.shuffle(all, s.random);
        JsonArray out = new JsonArray();
        for (JsonObject t : all.subList(0, Math.min(30, all.size()))) out.add(ticketModel(t));
        return out;
    }

    private Object examImage(Req r) throws Exception {
        Integer id = r.qi("imageId");
        boolean known = false;
        for (JsonObject t : tickets(null, null, null)) known |= id != null && id.equals(num(t, "pic"));
        if (!known) return json(404, obj("message", "No image " + id));
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 240, 180);
        Polygon shape = new Polygon();
        if (id % 3 == 1) { // stop sign: red octagon with a white bar
            for (int k = 0; k < 8; k++)
                shape.addPoint(120 + (int) (75 * Math.cos(Math.PI / 8 + k * Math.PI / 4)), 90 + (int) (75 * Math.sin(Math.PI / 8 + k * Math.PI / 4)));
            g.setColor(new Color(200, 16, 46));
            g.fillPolygon(shape);
            g.setColor(Color.WHITE);
            g.fillRect(70, 80, 100, 20);
        } else if (id % 3 == 2) { // warning sign: red-bordered triangle
            shape.addPoint(120, 15);
            shape.addPoint(205, 165);
            shape.addPoint(35, 165);
            g.setColor(new Color(200, 16, 46));
            g.fillPolygon(shape);
            g.setColor(Color.WHITE);
            g.fillPolygon(new int[]{120, 180, 60}, new int[]{55, 150, 150}, 3);
        } else { // compulsory direction: blue disc with a white arrow
            g.setColor(new Color(0, 82, 165));
            g.fillOval(45, 15, 150, 150);
            g.setColor(Color.WHITE);
            g.setStroke(new BasicStroke(14));
            g.drawLine(120, 140, 120, 60);
            g.fillPolygon(new int[]{120, 150, 90}, new int[]{35, 75, 75}, 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw(200, "image/png", out.toByteArray());
    }

    // ---- vehicles and plates ----

    private Object vehicles(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(s.person(r.account.personalNo), "vehicles")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            v.addProperty("isRenewalRequested", s.renewalRequested.contains(str(v, "govNumber")));
            out.add(v);
        }
        return out;
    }

    private JsonObject vehicle(Account a, String govNumber, String certNumber) {
        for (JsonElement e : arr(s.person(a.personalNo), "vehicles")) {
            JsonObject v = e.getAsJsonObject();
            if ((govNumber == null || govNumber.equals(str(v, "govNumber"))) && certNumber != null && certNumber.equals(str(v, "certNumber")))
                return v;
        }
        return null;
    }

    private String ownerOf(String plate) {
        JsonObject plates = reg.getAsJsonObject("plates");
        if (plates.has(plate)) return str(plates, plate);
        for (Map.Entry<String, JsonElement> p : reg.getAsJsonObject("persons").entrySet())
            for (JsonElement v : arr(p.getValue().getAsJsonObject(), "vehicles"))
                if (plate.equals(str(v.getAsJsonObject(), "govNumber"))) return p.getKey();
        return null;
    }

    private static boolean validPlate(String plate) {
        return plate != null && (REGULAR.matcher(plate).matches() || PERSONAL.matcher(plate).matches());
    }

    /** Owned, held in an office's free pool, handed out by a renewal, or under an active booking. */
    private boolean taken(String plate) {
        if (ownerOf(plate) != null || s.assignedPlates.contains(plate)) return true;
        for (JsonElement e : reg.getAsJsonArray("freeNumbers")) if (plate.equals(str(e.getAsJsonObject(), "number"))) return true;
        synchronized (s.bookings) {
            for (Booking b : s.bookings) if (b.govNum.equals(plate) && b.annulDate == null && b.endDate >= now()) return true;
        }
        return false;
    }

    private double platePrice(String plate) {
        JsonObject p = reg.getAsJsonObject("platePrices");
        if (REGULAR.matcher(plate).matches()) {
            String middle = plate.substring(2, 5);
            if (middle.chars().distinct().count() == 1) return p.get("sameDigits").getAsDouble();
            return p.get(middle.endsWith("00") ? "roundMiddle" : "regular").getAsDouble();
        }
        return p.getAsJsonObject("personalByLength").get(String.valueOf(plate.length())).getAsDouble();
    }

    private static String upper(String v) { return v == null ? null : v.trim().toUpperCase(); }

    private Object numberInfo(Req r) {
        String plate = upper(r.q("govNumber"));
        boolean valid = validPlate(plate);
        return obj("isNumberFree", valid && !taken(plate), "numberPrice", valid ? platePrice(plate) : 0, "type", "1");
    }

    /** The free middle parts (001-999) of a series given as its four letters, e.g. AABB. */
    private Object rangeNumbers(Req r) {
        String series = upper(r.q("series"));
        JsonArray out = new JsonArray();
        if (series == null || !series.matches("[A-Z]{4}")) return out;
        for (int i = 1; i <= 999; i++) {
            String middle = String.format(Locale.ROOT, "%03d", i);
            if (!taken(series.substring(0, 2) + middle + series.substring(2))) out.add(middle);
        }
        return out;
    }

    private JsonObject freeNumber(Integer id) { return find(reg.getAsJsonArray("freeNumbers"), "id", id); }

    private boolean bookable(Integer id) { return freeNumber(id) != null && !s.reservedNumbers.containsKey(id); }

    private Object freeNumbers(Req r) {
        Integer branch = r.qi("BranchId");
        JsonArray out = new JsonArray();
        for (JsonElement e : reg.getAsJsonArray("freeNumbers")) {
            JsonObject n = e.getAsJsonObject();
            String plate = str(n, "number");
            if (num(n, "branchId").equals(branch) && bookable(num(n, "id")))
                out.add(obj("id", num(n, "id"), "branchId", branch, "series", plate.substring(0, 2) + plate.substring(5),
                        "govNumber", plate.substring(2, 5), "fullNumber", plate, "status", 0));
        }
        return out;
    }

    /** Books an office's free number for the signed-in account (NumberId comes as 42.0); answers its id. */
    private Object bookNumber(Req r) {
        Integer id = r.qi("NumberId");
        if (!bookable(id)) return obj("status", false, "id", 0);
        s.reservedNumbers.put(id, r.account.userId);
        return obj("status", true, "id", id);
    }

    private double renewalFee() { return price(appType("GovNumberRenewal"), null); }

    private Object renewalPrice(Req r) {
        String plate = upper(r.q("govNumber"));
        boolean valid = validPlate(plate);
        double price = valid ? platePrice(plate) : 0;
        boolean free = valid && vehicle(r.account, null, r.q("certNumber")) != null && !taken(plate);
        return obj("isNumberFree", free, "numberPrice", price, "renewPrice", price + renewalFee(), "type", "1", "fullGovNumber", plate);
    }

    private static JsonObject refused(String message) { return obj("status", false, "message", message); }

    private Object renewal(Req r) {
        JsonObject b = r.json();
        String oldNumber = str(b, "oldNumber"), newNumber = upper(str(b, "fullGovNumber"));
        Integer numberType = num(b, "numberType");
        JsonObject v = vehicle(r.account, oldNumber, str(b, "oldTechPassportNumber"));
        if (v == null) return refused("No vehicle of yours has the number " + oldNumber + ".");
        if (!bool(v, "regActive") || !bool(v, "isRenewable")) return refused("This vehicle's number cannot be renewed.");
        if (s.renewalRequested.contains(oldNumber)) return refused("A renewal of this number is already requested.");
        if (office(num(b, "branchId")) == null) return refused("Unknown office.");
        double amount = renewalFee();
        if (Integer.valueOf(1).equals(numberType)) {
            Integer id = num(b, "reqApplicationId");
            JsonObject n = freeNumber(id);
            if (n == null || !Integer.valueOf(r.account.userId).equals(s.reservedNumbers.get(id)) || !str(n, "number").equals(newNumber))
                return refused("This number was not booked for you.");
        } else if (Integer.valueOf(2).equals(numberType)) {
            if (!validPlate(newNumber) || taken(newNumber)) return refused("This number is not free.");
            amount += platePrice(newNumber);
            s.assignedPlates.add(newNumber);
        } else {
            return refused("Unknown number type.");
        }
        String delivery = Integer.valueOf(2).equals(num(b, "deliveryType")) ? "courier to " : "collect at ";
        Application app = s.newApplication(r.account, "GovNumberRenewal", amount, num(appType("GovNumberRenewal"), "days"),
                oldNumber + " -> " + newNumber + ", " + delivery + str(b, "address"));
        s.renewalRequested.add(oldNumber);
        Transaction t = s.newTransaction(app);
        return obj("status", true, "message", "The renewal is requested.", "transaction", obj("errorCodes", SUCCESS,
                "requestId", app.id, "transactionBankUrl", bankUrl(r), "transactionId", t.transactionId, "typeId", toInt(app.type)));
    }

    private static JsonObject bookResult(String type, int errorCode, Integer applicationId) {
        return obj("type", type, "errorCodes", errorCode, "reqApplicationId", applicationId);
    }

    /** The local date of Unix second `t`. */
    private static LocalDate date(int t) {
        return LocalDate.ofInstant(Instant.ofEpochSecond(t), ZoneId.systemDefault());
    }

    /** Whole calendar days from the date of `from` to the date of `to` (local time). */
    private static int days(int from, int to) {
        return (int) (date(to).toEpochDay() - date(from).toEpochDay());
    }

    /** The last second (23:59:59, local time) of the day of `t`: a booking ends there. */
    private static int endOfDay(int t) {
        return (int) date(t).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() - 1;
    }

    private String personName(String personalNo) {
        JsonObject p = s.person(personalNo);
        return p == null ? null : str(p, "firstname") + " " + str(p, "lastname");
    }

    private Object numberBooking(Req r) {
        JsonObject b = r.json();
        String plate = upper(str(b, "govNumber")), receiver = str(b, "receiverType"), trusted = null;
        if (plate == null || plate.length() > 8) return bookResult("61", LENGTH_EXCEEDED, null);
        if (!validPlate(plate)) return bookResult("61", MUST_HAVE_DIGIT, null);
        if (taken(plate)) return bookResult("61", NUMBER_BUSY, null);
        if ("2".equals(receiver)) {
            String pid = str(b, "recPersonalNo");
            if (pid == null || !PID.matcher(pid).matches()) return bookResult("61", PID_INVALID, null);
            trusted = personName(pid) != null ? personName(pid) : pid;
        } else if (!"1".equals(receiver)) {
            return bookResult("61", UNKNOWN, null);
        }
        Integer to = num(b, "bookToDate");
        int days = to == null ? 0 : days(now(), to);
        if (days < 1) return bookResult("61", BOOKING_EXPIRED, null);
        if (days > num(reg, "maxBookingDays")) return bookResult("61", MAX_DAYS, null);
        Booking bk = new Booking();
        bk.bookingId = s.nextBooking.getAndIncrement();
        bk.userId = r.account.userId;
        bk.govNum = plate;
        bk.startDate = now();
        bk.endDate = endOfDay(to);
        bk.daysCount = days;
        bk.fullPrice = days * price(appType("GovNumBooking"), null);
        String name = personName(r.account.personalNo);
        bk.customer = name != null ? name : r.account.email;
        bk.trustedCustomer = trusted;
        s.bookings.add(bk);
        Application app = s.newApplication(r.account, "GovNumBooking", bk.fullPrice, 0, "Plate " + plate + " booked for " + days + " days");
        return bookResult("61", SUCCESS, app.id);
    }

    private Object prolongBooking(Req r) {
        JsonObject b = r.json();
        Integer id = num(b, "bookingId"), to = num(b, "bookToDate");
        Booking bk = null;
        synchronized (s.bookings) {
            for (Booking x : s.bookings) if (id != null && x.bookingId == id && x.userId == r.account.userId) bk = x;
        }
        if (bk == null) return bookResult("81", UNKNOWN, null);
        if (bk.annulDate != null || bk.endDate < now()) return bookResult("81", BOOKING_EXPIRED, null);
        int days = to == null ? 0 : days(bk.endDate, to);
        if (days < 1) return bookResult("81", BOOKING_EXPIRED, null);
        if (days > num(reg, "maxBookingDays")) return bookResult("81", MAX_DAYS, null);
        double amount = days * price(appType("GovNumBooking"), null);
        bk.endDate = endOfDay(to);
        bk.daysCount += days;
        bk.fullPrice += amount;
        Application app = s.newApplication(r.account, "GovNumBookingProlong", amount, 0, "Booking of " + bk.govNum + " prolonged by " + days + " days");
        return bookResult("81", SUCCESS, app.id);
    }

    private Object bookings(Req r) {
        JsonArray out = new JsonArray();
        synchronized (s.bookings) {
            for (Booking b : s.bookings)
                if (b.userId == r.account.userId)
                    out.add(obj("govNum", b.govNum, "bookingId", b.bookingId, "startDate", b.startDate, "endDate", b.endDate,
                            "bookAnnulDate", b.annulDate, "daysCount", b.daysCount, "fullPrice", b.fullPrice,
                            "customer", b.customer, "trustedCustomer", b.trustedCustomer));
        }
        return out;
    }

    /** The import calculator: excise by engine size and age (x3 for a right-hand wheel), import tax, fixed fees. */
    private Object calculator(Req r) {
        JsonObject b = r.json(), c = reg.getAsJsonObject("calculator");
        String type = String.valueOf(str(b, "vehicleType")), wheel = String.valueOf(str(b, "vehicleWheelType"));
        boolean electro = type.equals("3") || type.equalsIgnoreCase("Electro"), hybrid = type.equals("2") || type.equalsIgnoreCase("Hybrid");
        boolean right = wheel.equals("2") || wheel.equalsIgnoreCase("Right");
        Integer year = num(b, "vehicleYear"), volume = num(b, "engineVolume");
        int cc = electro || volume == null ? 0 : volume;
        int age = year == null ? 0 : Math.max(0, LocalDate.now().getYear() - year);
        JsonArray rates = c.getAsJsonArray("exciseByAge");
        double excise = cc * rates.get(Math.min(age, rates.size() - 1)).getAsDouble()
                * (hybrid ? c.get("hybridFactor").getAsDouble() : 1) * (right ? c.get("rightWheelFactor").getAsDouble() : 1);
        double importTax = cc * c.get("importPerCc").getAsDouble();
        double revenue = c.get("revenueService").getAsDouble(), expert = c.get("expertReview").getAsDouble(),
                declaration = c.get("declarationFee").getAsDouble();
        excise = Math.round(excise * 100) / 100.0;
        importTax = Math.round(importTax * 100) / 100.0;
        return obj("importTax", importTax, "revenueService", revenue, "expertReview", expert, "declarationFee", declaration,
                "exciseTax", excise, "sum", Math.round((importTax + revenue + expert + declaration + excise) * 100) / 100.0,
                "carYear", year, "engineVolume", volume);
    }

    // ---- application forms ----

    private static JsonObject formResult(int errorCode) { return obj("errorCodes", errorCode, "isFree", false); }

    /** The fields every form sends (FormRequest); the application's amount comes from its type, time and legalisation. */
    private Object form(Req r, String typeName, JsonObject b, String note) {
        String receiver = str(b, "receiverType"), legalisation = str(b, "legalizationType");
        if ("2".equals(receiver)) {
            String pid = str(b, "reCustomerNo");
            if (pid == null || !PID.matcher(pid).matches()) return formResult(PID_INVALID);
        } else if (!"1".equals(receiver)) {
            return formResult(UNKNOWN);
        }
        if (office(num(b, "recOfficeId")) == null) return formResult(UNKNOWN);
        if (("2".equals(legalisation) || "3".equals(legalisation)) && find(reg.getAsJsonArray("countries"), "legCountryId", num(b, "legCountryId")) == null
                || "3".equals(legalisation) && find(reg.getAsJsonArray("languages"), "languageId", num(b, "legLanguageId")) == null)
            return formResult(UNKNOWN);
        JsonObject type = appType(typeName);
        Integer time = num(b, "preparationTime");
        if (time != null && find(preparationTimes(type), "timeId", time) == null) return formResult(UNKNOWN);
        double amount = price(type, time) + legalisationPrice(legalisation);
        String comment = str(b, "comment");
        Application app = s.newApplication(r.account, typeName, amount, prepDays(type, time),
                (note + (comment == null || comment.isEmpty() ? "" : (note.isEmpty() ? "" : "; ") + comment)));
        return obj("errorCodes", SUCCESS, "isFree", app.amount == 0, "requestApplictionId", app.id, "requestApplicationType", app.type);
    }

    private Object autoLegalStatus(Req r) {
        JsonObject b = r.json();
        String plate = upper(str(b, "govNumber")), holder = str(b, "carHolderPersNo");
        if (plate == null || holder == null || !holder.equals(ownerOf(plate))) return formResult(CAR_PERSON_NOT_FOUND);
        return form(r, "VehicleLaw", b, "Vehicle " + plate);
    }

    private Object personMissing(Req r) {
        JsonObject b = r.json();
        String other = str(b, "otherPersonCustomerNo");
        if (bool(b, "isOtherPerson") && (other == null || !PID.matcher(other).matches())) return formResult(PID_INVALID);
        return form(r, "Lost", b, bool(b, "isOtherPerson") ? "Person " + other : "Own statement");
    }

    private Object weaponLegalStatus(Req r) {
        JsonObject b = r.json(), weapon = find(reg.getAsJsonArray("weaponModels"), "weaponId", num(b, "weaponId"));
        return weapon == null ? formResult(UNKNOWN) : form(r, "Weapon", b, "Weapon " + str(weapon, "weaponName"));
    }

    /** Multipart (text parts IsLost, Comment, RecOfficeId, ...; files PersFile, LicenseFrontFile, LicnseBackFile) or JSON. */
    private Object driveLicense(Req r) {
        JsonObject b = new JsonObject();
        Map<String, Integer> files = new LinkedHashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(String.valueOf(r.contentType));
        if (String.valueOf(r.contentType).startsWith("multipart/") && boundary.find()) {
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
                if (!name.find()) continue;
                String content = part.substring(head + 4).replaceFirst("\r\n$", "");
                if (part.substring(0, head).contains("filename=")) files.put(name.group(1), content.length());
                else b.addProperty(Character.toLowerCase(name.group(1).charAt(0)) + name.group(1).substring(1),
                        new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            b = r.json();
            for (String f : new String[]{"persFile", "licenseFrontFile", "licnseBackFile"})
                if (str(b, f) != null && !str(b, f).isEmpty()) files.put(Character.toUpperCase(f.charAt(0)) + f.substring(1), str(b, f).length());
        }
        boolean lost = bool(b, "isLost");
        if (arr(s.person(r.account.personalNo), "licences").size() == 0) return formResult(CANT_CHANGE_LICENSE);
        if (!files.containsKey("PersFile") || !lost && (!files.containsKey("LicenseFrontFile") || !files.containsKey("LicnseBackFile")))
            return formResult(UNKNOWN);
        return form(r, lost ? "DriverLicenseRestore" : "DriverLicenseChange", b, "Files " + files);
    }

    private List<Application> applicationsOf(Account a) {
        List<Application> out = new ArrayList<>();
        synchronized (s.applications) {
            for (Application app : s.applications) if (app.userId == a.userId) out.add(0, app);
        }
        return out;
    }

    private Object applicationInfo(Req r) {
        JsonArray out = new JsonArray();
        for (Application a : applicationsOf(r.account)) {
            boolean paid = s.isPaid(a);
            out.add(obj("appRequestId", a.id, "preparationTime", a.prepDays, "orderCode", 100000 + a.id,
                    "statusName", a.amount == 0 ? "Accepted" : paid ? "Paid, in progress" : "Awaiting payment",
                    "invoiceId", a.amount > 0 ? (Object) (700000 + a.id) : null, "mainAppNote", a.note, "appTypeName", a.typeName,
                    "createDate", a.createDate, "amount", a.amount, "isPaid", paid, "requestApplicationType", a.type));
        }
        return out;
    }

    // ---- transactions ----

    private Object registerTransaction(Req r) {
        Integer id = num(r.json(), "applicationId");
        for (Application app : applicationsOf(r.account)) {
            if (!Integer.valueOf(app.id).equals(id)) continue;
            if (s.isPaid(app)) return obj("errorCodes", UNKNOWN);
            Transaction t = s.newTransaction(app);
            return obj("requestId", app.id, "transactionId", t.transactionId, "transactionBankUrl", bankUrl(r),
                    "errorCodes", SUCCESS, "requestApplicationType", app.type);
        }
        return obj("errorCodes", UNKNOWN);
    }

    private Object transactionHistory(Req r) {
        JsonArray out = new JsonArray();
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm").withZone(ZoneId.systemDefault());
        List<Transaction> mine = new ArrayList<>();
        synchronized (s.transactions) {
            for (Transaction t : s.transactions) if (t.userId == r.account.userId) mine.add(0, t);
        }
        for (Transaction t : mine)
            out.add(obj("transactionDate", format.format(Instant.ofEpochSecond(t.date)), "requestApplicationType", t.requestApplicationType,
                    "transactionAmount", String.format(Locale.ROOT, "%.2f", t.amount), "transactionStatus", String.valueOf(t.status)));
        return out;
    }
}
