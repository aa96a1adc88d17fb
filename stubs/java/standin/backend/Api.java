// Stand-in backend: the routing table and the handlers of every backend path the app calls.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Month;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class Api {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String[] DAY_IN = {"d/M/uuuu", "d-M-uuuu", "uuuu-M-d", "d MMM uuuu", "d-MMM-uuuu", "d MMMM uuuu", "d/M/uu"};
    private static final String[] TIME_IN = {"h:mm a", "h:mma", "h:mm:ss a", "H:mm", "H:mm:ss"};

    private final BackendServer s;
    private final Map<String, Function<BackendServer.Req, Object>> routes = new HashMap<>();
    private long tick;

    Api(BackendServer s) {
        this.s = s;
        Google g = new Google(s);
        routes.put("PostCheckUser", this::checkUser);
        routes.put("PostLogin", this::login);
        routes.put("PostLogout", this::logout);
        routes.put("PostExpiryCheck", this::expiryCheck);
        routes.put("PostCheckIn", this::checkIn);
        routes.put("PostCheckOut", this::checkOut);
        routes.put("PostUserGetCordinates", this::coordinates);
        routes.put("PostSaveOfflineCords", this::offlineCords);
        routes.put("PostUpdateGPSStatus", r -> add("gpsLog", obj("UserId", r.p("UserId"), "GPS", r.p("GPS"), "Time", now()), "GPS status saved"));
        routes.put("PostRecentCords", r -> add("trackPoints", point(r.p, now()), "Location saved"));
        routes.put("PostUpdateBaseLocation", this::baseLocation);
        routes.put("PostAttendanceList", this::attendance);
        routes.put("PostClientDetails", this::clients);
        routes.put("PostActiveClientsCount", r -> ok(String.valueOf(clientsOf(r.p("UserID")).size())));
        routes.put("PostUpdatedAddedClientList", this::changedClients);
        routes.put("PostTagClient", this::tagClient);
        routes.put("PostAddClients", this::addClient);
        routes.put("PostPurposeList", r -> obj("Success", 1, "Msg", "", "PurposeList", s.master("purposes")));
        routes.put("PostTravelByList", r -> obj("Success", 1, "Msg", "", "data", s.master("modesOfTravel")));
        routes.put("GetClaimMOT", r -> obj("Success", 1, "Msg", "", "OutSourceMOP", s.master("claimModes")));
        routes.put("PostProductList", r -> obj("Success", 1, "Msg", "", "data", s.master("products")));
        routes.put("PostScheduleMeeting", this::scheduleMeeting);
        routes.put("PostMeetingCount", this::meetings);
        routes.put("PostUpdateExpenseNStatus", this::meetingStatus);
        routes.put("PostMeetingCheckIn", r -> meetingTime(r, "CheckInTime"));
        routes.put("PostMeetingCheckOut", r -> meetingTime(r, "CheckOutTime"));
        routes.put("PostUpdateDistance", this::distance);
        routes.put("PostDirectVisit", this::directVisit);
        routes.put("PostAddBusiness", this::business);
        routes.put("PostKmsPerDay", this::kmsPerDay);
        routes.put("PostMeetingDetailsForClaims", this::claimLegs);
        routes.put("PostManualUpdateDistance", this::manualDistance);
        routes.put("PostAddClaims", this::addClaim);
        routes.put("PostClaimDetails", this::claimDetails);
        routes.put("PostLeaveTypeList", r -> obj("Success", 1, "Msg", "", "data", s.master("leaveTypes")));
        routes.put("PostAddLeaves", this::addLeave);
        routes.put("PostLeaveList", r -> obj("Success", 1, "Msg", "", "data", picks(reversed(all("leaves", "UserId", r.p("UserId"))),
                "LeaveID", "Type", "FromDate", "ToDate", "DaysOnLeave", "Remarks", "Status")));
        routes.put("PostCancelLeave", this::cancelLeave);
        routes.put("PostLeadStatus", r -> obj("Success", 1, "Msg", "", "StatusList", s.master("leadStatuses")));
        routes.put("PostAddLeadDetails", this::addLead);
        routes.put("PostUpdateLeadStatus", this::updateLead);
        routes.put("PostLeadDetails", this::leads);
        routes.put("PostLeadHistoryDetails", r -> obj("Success", 1, "Msg", "", "data", picks(all("leadHistory", "LeadID", r.p("LeadID")),
                "StatusName", "FollowUpDate", "Remarks", "JCOnDate")));
        routes.put("PostMeterReading", this::meterReading);
        routes.put("PostMeterReadingList", this::meterReadings);
        routes.put("PostAddException", r -> add("exceptions", obj("UserId", r.p("UserId"), "APIName", r.p("APIName"),
                "Message", r.p("Message"), "data", r.p("data"), "Time", now()), "Saved"));
        routes.put("geocode/json", g::geocode);
        routes.put("directions/json", g::directions);
    }

    /** Routes on the longest matching tail of the path, so any host and prefix reach the same handler. */
    Object handle(List<String> seg, BackendServer.Req r) {
        for (int i = seg.size() - 1; i >= 0; i--) {
            Function<BackendServer.Req, Object> h = routes.get(String.join("/", seg.subList(i, seg.size())));
            if (h != null) return h.apply(r);
        }
        throw new BackendServer.Fail(404, "Unknown path");
    }

    // ---- account and licence

    private Object checkUser(BackendServer.Req r) {
        Map<String, Object> u = userByPhone(r.p("Phone"));
        if (u == null) return fail("This mobile number is not registered. Please contact your administrator.");
        if (!"true".equals(str(u.get("Active")))) return fail("Your account has been disabled. Please contact your administrator.");
        return ok("User found");
    }

    private Object login(BackendServer.Req r) {
        Map<String, Object> u = userByPhone(r.p("Phone"));
        if (u == null || !"true".equals(str(u.get("Active")))) throw new BackendServer.Fail(u == null ? 404 : 403, "Unknown or disabled user");
        for (String k : new String[]{"AppSession", "AppVersion", "RegistrationID", "DeviceName", "Model", "Version", "OS", "RAM",
                "BatteryHealth", "BatteryPower", "BatteryTechnology", "Rooted"}) {
            if (r.p.containsKey(k)) u.put(k, r.p(k));
        }
        Map<String, Object> o = pick(u, "UserId", "Phone", "Email", "FullName", "ProfileIcon", "RoleID", "RoleName",
                "SubscriptionID", "RegistrationID", "AppSession");
        o.put("DaysLeft", 0);
        o.put("EnableStatus", "0");
        Map<String, Object> in = openCheckIn(str(u.get("UserId")));
        if (in != null) o.putAll(pick(in, "CheckInRefNo", "Latitude", "Longitude", "Location"));
        return o;
    }

    private Object logout(BackendServer.Req r) {
        Map<String, Object> u = user(r.p("UserId"));
        if (u == null) return fail("Unknown user");
        u.put("AppSession", "");
        return ok("Logged out successfully");
    }

    /** The licence answer: always refused, whoever asks. */
    private Object expiryCheck(BackendServer.Req r) {
        Map<String, Object> u = user(r.p("UserId"));
        Map<String, Object> o = u == null ? obj("AppSession", "", "AppVersion", "") : pick(u, "AppSession", "AppVersion");
        o.put("EnableStatus", "0");
        o.put("DaysLeft", 0);
        o.put("AllowAnywhere", u == null || str(u.get("AllowAnywhere")).isEmpty() ? "No" : u.get("AllowAnywhere"));
        return List.of(o);
    }

    // ---- attendance and tracking

    private Object checkIn(BackendServer.Req r) {
        List<Map<String, String>> l = r.list("CheckInList");
        for (Map<String, String> c : l) {
            if (ms(c.get("CheckInRefNo")) > 0) upsert("checkIns", c, "UserId", "CheckInRefNo");
        }
        return ok(l.isEmpty() ? "Nothing to sync" : "Check-in saved");
    }

    private Object checkOut(BackendServer.Req r) {
        List<Map<String, String>> l = r.list("CheckOutList");
        for (Map<String, String> c : l) {
            if (ms(c.get("CheckOutRefNo")) <= 0) continue;
            Map<String, Object> row = upsert("checkOuts", c, "UserId", "CheckOutRefNo");
            if (!row.containsKey("MeetingID")) row.put("MeetingID", s.nextId());
        }
        return ok(l.isEmpty() ? "Nothing to sync" : "Check-out saved");
    }

    /** A track point; with a MeetingID its StartPoint/EndPoint start or end that meeting's route. */
    private Object coordinates(BackendServer.Req r) {
        long t = now();
        s.rows("trackPoints").add(point(r.p, t));
        String id = r.p("MeetingID");
        if (id.isEmpty() || id.equals("NA")) return ok("Location saved");
        Map<String, Object> m = find("meetings", "MeetingID", id);
        if (m == null) return fail("Meeting not found");
        if (r.p("StartPoint").equals("Yes")) {
            m.put("Status", "Started");
            m.putAll(obj("StartLatitude", r.p("Latitude"), "StartLongitude", r.p("Longitude"), "StartLocation", r.p("Location"), "StartTime", t));
            for (String k : new String[]{"EndLatitude", "EndLongitude", "EndLocation", "EndTime", "DistanceTravelled"}) m.remove(k);
            return ok("Route started");
        }
        if (r.p("EndPoint").equals("Yes")) {
            m.putAll(obj("EndLatitude", r.p("Latitude"), "EndLongitude", r.p("Longitude"), "EndLocation", r.p("Location"), "EndTime", t));
            m.put("DistanceTravelled", km(pathKm(str(m.get("UserId")), ms(m.get("StartTime")), t,
                    m.get("StartLatitude"), m.get("StartLongitude"), m.get("EndLatitude"), m.get("EndLongitude"))));
            return ok("Route ended");
        }
        return ok("Location saved");
    }

    private Object offlineCords(BackendServer.Req r) {
        JsonArray a;
        try {
            a = JsonParser.parseString(r.p("OfflineCords")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new BackendServer.Fail(400, "OfflineCords is not a JSON array");
        }
        for (JsonElement e : a) {
            Map<String, String> f = BackendServer.Req.flat(e.getAsJsonObject());
            s.rows("trackPoints").add(point(f, ms(f.get("UnixTimeStamp")) > 0 ? ms(f.get("UnixTimeStamp")) : now()));
        }
        return ok(a.size() + " locations saved");
    }

    private Object baseLocation(BackendServer.Req r) {
        Map<String, Object> u = user(r.p("UserId"));
        if (u == null) return fail("Unknown user");
        u.putAll(obj("BaseLatitude", r.p("Latitude"), "BaseLongitude", r.p("Longitude"), "BaseLocation", r.p("Location")));
        return ok("Base location saved");
    }

    private Object attendance(BackendServer.Req r) {
        LocalDate from = day(r.p("FromDate")), to = day(r.p("ToDate"));
        if (from == null) return obj("Success", "0", "Msg", "Please select a valid date");
        if (to == null) to = from;
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> ins = all("checkIns", "UserId", r.p("UserId"));
        ins.sort(Comparator.comparingLong(c -> ms(c.get("CheckInRefNo"))));
        for (Map<String, Object> c : ins) {
            long t = ms(c.get("CheckInRefNo"));
            if (dayOf(t).isBefore(from) || dayOf(t).isAfter(to)) continue;
            Map<String, Object> out = find("checkOuts", "UserId", r.p("UserId"), "CheckInRefNo", str(c.get("CheckInRefNo")));
            rows.add(obj("Date", day(dayOf(t)), "CheckInTime", clock(t), "CheckInLocation", str(c.get("Location")),
                    "CheckOutTime", out == null ? "" : clock(ms(out.get("CheckOutRefNo"))), "CheckOutLocation", out == null ? "" : str(out.get("Location"))));
        }
        return obj("Success", "1", "Msg", rows.isEmpty() ? "No attendance found" : "", "data", rows);
    }

    // ---- clients

    private Object clients(BackendServer.Req r) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> c : clientsOf(r.p("UserId"))) l.add(client(c, ""));
        Map<String, Object> u = user(r.p("UserId"));
        if (u != null) u.put("ClientsSentAt", ++tick);
        return obj("Success", "1", "Msg", l.isEmpty() ? "Sorry!!, No clients have been mapped for you" : "", "data", l);
    }

    /** The user's clients: UpdatedClient when changed (tagged) since it was added and since the user's last client list, else NewClient. */
    private Object changedClients(BackendServer.Req r) {
        Map<String, Object> u = user(r.p("UserID"));
        if (u == null) return obj("Success", "0", "Msg", "Unknown user");
        long since = ms(u.get("ClientsSentAt"));
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> c : clientsOf(r.p("UserID"))) {
            boolean updated = ms(c.get("ChangedAt")) > Math.max(since, ms(c.get("CreatedAt")));
            l.add(client(c, updated ? "UpdatedClient" : "NewClient"));
        }
        u.put("ClientsSentAt", ++tick);
        return obj("Success", "1", "Msg", l.isEmpty() ? "Sorry!!, No clients have been mapped for you" : "", "data", l);
    }

    private Object tagClient(BackendServer.Req r) {
        Map<String, Object> c = find("clients", "CustomerID", r.p("ClientID"));
        if (c == null) return fail("Client not found");
        c.putAll(obj("Latitude", r.p("Latitude"), "Longitude", r.p("Longitude"), "Location", r.p("Location"), "ChangedAt", ++tick));
        return ok("Client location tagged successfully");
    }

    private Object addClient(BackendServer.Req r) {
        if (r.p("FullName").isEmpty() || user(r.p("UserId")) == null) return fail("Please enter the client name");
        String id = s.nextId();
        long t = ++tick;
        s.rows("clients").add(obj("CustomerID", id, "CustomerName", r.p("FullName"), "ContactPerson", r.p("ContactPerson"),
                "Mobile", r.p("Phone"), "Landline", r.p("Landline"), "Location", r.p("Location"), "EmailID", r.p("Email"),
                "Latitude", orZero(r.p("Latitude")), "Longitude", orZero(r.p("Longitude")),
                "Status", r.p("Status").isEmpty() ? "1" : r.p("Status"), "UserId", r.p("UserId"), "CreatedAt", t, "ChangedAt", t));
        return ok(id);
    }

    private List<Map<String, Object>> clientsOf(String uid) {
        List<Map<String, Object>> l = all("clients", "UserId", uid);
        l.removeIf(c -> str(c.get("Status")).equals("0"));
        return l;
    }

    private Map<String, Object> client(Map<String, Object> c, String flag) {
        Map<String, Object> o = pick(c, "CustomerID", "CustomerName", "ContactPerson", "Mobile", "Landline", "Location", "EmailID", "Longitude", "Latitude", "Status");
        o.put("Latitude", orZero(str(c.get("Latitude"))));
        o.put("Longitude", orZero(str(c.get("Longitude"))));
        o.put("Flag", flag);
        return o;
    }

    // ---- meetings, direct visits, business

    private Object scheduleMeeting(BackendServer.Req r) {
        LocalDate d = day(r.p("OnDate"));
        if (user(r.p("UserId")) == null) return fail("Unknown user");
        if (d == null || r.p("FullName").isEmpty()) return fail("Please enter the client name and the meeting date");
        newMeeting(r.p("UserId"), r.p("FullName"), r.p("Phone"), r.p("Location"), r.p("Latitude"), r.p("Longitude"), d, r.p("OnTime"),
                r.p("PurposeID"), name("purposes", "PurposeID", r.p("PurposeID"), "Purpose"));
        return ok("Meeting scheduled successfully");
    }

    /** The user's meetings of one day by time; with none, one element carries Success 0 and the message. */
    private Object meetings(BackendServer.Req r) {
        LocalDate d = day(r.p("FromDate"));
        List<Map<String, Object>> l = d == null ? new ArrayList<>() : all("meetings", "UserId", r.p("UserId"));
        l.removeIf(m -> !day(d).equals(m.get("OnDate")));
        l.sort(Comparator.comparing(m -> time(str(m.get("OnTime"))), Comparator.nullsLast(Comparator.naturalOrder())));
        if (l.isEmpty()) return List.of(fail("No meetings found"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : l) {
            Map<String, Object> o = ok("");
            o.putAll(pick(m, "MeetingID", "FullName", "Latitude", "Longitude", "Location", "Phone", "OnTime", "OnDate", "Purpose", "Status"));
            out.add(o);
        }
        return out;
    }

    private Object meetingStatus(BackendServer.Req r) {
        Map<String, Object> m = find("meetings", "MeetingID", r.p("MeetingID"));
        String st = r.p("Status");
        if (m == null) return fail("Meeting not found");
        if (!List.of("Completed", "Follow up", "Cancelled").contains(st)) return fail("Please select the meeting status");
        LocalDate next = day(r.p("OnDate"));
        if (st.equals("Follow up") && next == null) return fail("Please enter the follow-up date");
        for (String k : new String[]{"Status", "Remarks", "ModeOfTravel", "MotID", "DistanceVariation", "InTime", "OutTime", "Date"}) {
            if (r.p.containsKey(k)) m.put(k, r.p(k));
        }
        m.put("Attachment", s.attach(r, r.p("Attachment")));
        if (st.equals("Follow up")) {
            newMeeting(str(m.get("UserId")), str(m.get("FullName")), str(m.get("Phone")), str(m.get("Location")), str(m.get("Latitude")),
                    str(m.get("Longitude")), next, r.p("OnTime"), str(m.get("PurposeID")), str(m.get("Purpose")));
        }
        return ok("Meeting status updated successfully");
    }

    /** Geofence enter / exit: the app reads Message on a failed check-in, Msg elsewhere. */
    private Object meetingTime(BackendServer.Req r, String key) {
        Map<String, Object> m = find("meetings", "MeetingID", r.p("MeetingID"));
        if (m == null) return obj("Success", 0, "Msg", "Meeting not found", "Message", "Meeting not found");
        m.put(key, now());
        return obj("Success", 1, "Msg", "Saved", "Message", "Saved");
    }

    /** Distance (through the track points since the route start) and time since the route start. */
    private Object distance(BackendServer.Req r) {
        Map<String, Object> m = find("meetings", "MeetingID", r.p("MeetingID"));
        long end = m != null && m.containsKey("EndTime") ? ms(m.get("EndTime")) : now();
        long start = m != null && m.containsKey("StartTime") ? ms(m.get("StartTime")) : end;
        double km = pathKm(m == null ? null : str(m.get("UserId")), start, end, r.p("Latitude"), r.p("Longitude"), r.p("EndLatitude"), r.p("EndLongitude"));
        long min = (end - start) / 60000;
        return obj("Success", 1, "TimeTaken", (min >= 60 ? min / 60 + " hr " : "") + min % 60 + " min", "DistanceTravelled", km(km) + " km");
    }

    private Object directVisit(BackendServer.Req r) {
        List<Map<String, String>> l = r.json != null ? r.list("DirectVisitList") : List.of(r.p);
        for (Map<String, String> v : l) {
            String uid = str(v.get("UserId"));
            if (uid.isEmpty()) continue;
            long ref = ms(v.get("MeetingDateRefNo"));
            if (ref > 0 && find("directVisits", "UserId", uid, "MeetingDateRefNo", String.valueOf(ref)) != null) continue;
            Map<String, Object> row = new LinkedHashMap<>(v);
            LocalDate d = ref > 0 ? dayOf(ref) : day(str(v.get("OnDate")));
            row.putAll(obj("MeetingID", s.nextId(), "MeetingDateRefNo", String.valueOf(ref > 0 ? ref : now()), "OnDate", day(d == null ? LocalDate.now() : d),
                    "Attachment", s.attach(r, str(v.get("Attachment"))), "StartLatitude", str(v.get("Latitude")),
                    "StartLongitude", str(v.get("Longitude")), "StartLocation", str(v.get("Location"))));
            row.put("DistanceTravelled", km(pathKm(null, 0, 0, row.get("StartLatitude"), row.get("StartLongitude"), v.get("EndLatitude"), v.get("EndLongitude"))));
            s.rows("directVisits").add(row);
            long next = ms(v.get("FollowupDateRefNo"));
            if (next > 0) {
                newMeeting(uid, str(v.get("FullName")), str(v.get("Phone")), str(v.get("ClientLocation")), str(v.get("ClientLat")), str(v.get("ClientLng")),
                        dayOf(next), str(v.get("FollowUpTime")), str(v.get("PurposeID")), name("purposes", "PurposeID", str(v.get("PurposeID")), "Purpose"));
            }
        }
        return ok(l.isEmpty() ? "Nothing to sync" : "Visit saved successfully");
    }

    private Object business(BackendServer.Req r) {
        Map<String, Object> c = find("clients", "CustomerID", r.p("ClientID"));
        if (user(r.p("UserId")) == null || c == null) return fail("Please select the client");
        Map<String, Object> row = new LinkedHashMap<>(r.p);
        row.putAll(obj("Attachment", s.attach(r, r.p("Attachment")), "Time", now()));
        s.rows("business").add(row);
        LocalDate d = day(r.p("OnDate"));
        if (d != null) {
            newMeeting(r.p("UserId"), str(c.get("CustomerName")), str(c.get("Mobile")), str(c.get("Location")), str(c.get("Latitude")),
                    str(c.get("Longitude")), d, r.p("OnTime"), "", r.p("Purpose"));
        }
        return ok("Saved successfully");
    }

    private Map<String, Object> newMeeting(String uid, String name, String phone, String loc, String lat, String lng, LocalDate d,
                                           String time, String purposeId, String purpose) {
        Map<String, Object> m = obj("MeetingID", s.nextId(), "UserId", uid, "FullName", name, "Phone", phone, "Location", loc,
                "Latitude", orZero(lat), "Longitude", orZero(lng), "OnDate", day(d), "OnTime", time, "PurposeID", purposeId,
                "Purpose", purpose, "Status", "Pending");
        s.rows("meetings").add(m);
        return m;
    }

    // ---- claims

    private Object kmsPerDay(BackendServer.Req r) {
        YearMonth ym;
        try {
            ym = YearMonth.of(Integer.parseInt(r.p("Year")), Integer.parseInt(r.p("Month")));
        } catch (RuntimeException e) {
            return fail("Please select a month");
        }
        List<Object> l = new ArrayList<>();
        for (LocalDate d = ym.atDay(1); !d.isAfter(ym.atEndOfMonth()); d = d.plusDays(1)) {
            List<Map<String, Object>> legs = legs(r.p("UserId"), d);
            double km = 0;
            for (Map<String, Object> leg : legs) km += Double.isNaN(num(leg.get("DistanceTravelled"))) ? 0 : num(leg.get("DistanceTravelled"));
            if (!legs.isEmpty()) l.add(obj("OnDate", day(d), "Distance", km(km)));
        }
        return obj("Success", 1, "Msg", l.isEmpty() ? "No visits in this month" : "", "VisitDetails", l);
    }

    private Object claimLegs(BackendServer.Req r) {
        LocalDate d = day(r.p("FromDate"));
        if (d == null) return fail("Please select a date");
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> leg : legs(r.p("UserId"), d)) l.add(legRow(leg, d));
        return obj("Success", 1, "Msg", l.isEmpty() ? "No visits on this day" : "", "MeetingDetails", l);
    }

    private Object manualDistance(BackendServer.Req r) {
        Map<String, Object> leg = leg(r.p("MeetingAttId"));
        if (leg == null) return fail("Visit not found");
        leg.putAll(obj("StartLatitude", r.p("Latitude"), "StartLongitude", r.p("Longitude"), "StartLocation", r.p("Location"),
                "EndLatitude", r.p("EndLatitude"), "EndLongitude", r.p("EndLongitude"), "EndLocation", r.p("EndLocation"), "Manual", "true"));
        leg.put("DistanceTravelled", km(pathKm(null, 0, 0, r.p("Latitude"), r.p("Longitude"), r.p("EndLatitude"), r.p("EndLongitude"))));
        return ok("Distance updated successfully");
    }

    /** A claim for one leg (MeetingID) or for a whole day (ClaimDate, RefNo); either marks its legs Claimed. */
    private Object addClaim(BackendServer.Req r) {
        String uid = r.p("UserId");
        if (user(uid) == null) return fail("Unknown user");
        if (!r.p("MeetingID").isEmpty()) {
            Map<String, Object> leg = leg(r.p("MeetingID"));
            if (leg == null) return fail("Visit not found");
            if (leg.containsKey("Claimed")) return fail("This visit is already claimed");
            Map<String, Object> c = new LinkedHashMap<>(r.p);
            LocalDate d = day(r.p("OnDate"));
            c.putAll(obj("Attachment", s.attach(r, r.p("Attachment")), "Status", "Pending", "OnDate", d == null ? r.p("OnDate") : day(d)));
            s.rows("claims").add(c);
            leg.put("Claimed", "Yes");
            return ok("Claim submitted successfully");
        }
        LocalDate d = day(r.p("ClaimDate"));
        if (d == null) return fail("Please select the claim date");
        if (find("dayClaims", "UserId", uid, "RefNo", r.p("RefNo")) != null) return ok("Claim submitted successfully");
        List<Map<String, Object>> legs = legs(uid, d);
        Set<String> mots = new LinkedHashSet<>();
        int visits = 0;
        for (Map<String, Object> leg : legs) {
            String mot = str(legRow(leg, d).get("ModeOfTravel"));
            if (!mot.isEmpty()) mots.add(mot);
            if (!leg.containsKey("CheckOutRefNo")) visits++;
        }
        Map<String, Object> c = obj("UserId", uid, "RefNo", r.p("RefNo"), "ClaimDate", day(d), "KMsTravelled", r.p("KMsTravelled"), "Status", "Pending",
                "VisitCount", visits, "LocalMOT", mots.isEmpty() ? "NA" : String.join(", ", mots),
                "OSMOT", r.p("OSMOTID").isEmpty() ? "NA" : name("claimModes", "OutSourceMOPId", r.p("OSMOTID"), "OutSourceMOP"));
        double total = 0;
        for (String k : new String[]{"Local", "OS", "Food", "Hotel", "Others"}) {
            String amount = r.p(k + "ClaimAmount").isEmpty() ? "0" : r.p(k + "ClaimAmount");
            total += Double.isNaN(num(amount)) ? 0 : num(amount);
            c.putAll(obj(k + "ClaimAmount", amount, "Approved" + k + "ClaimAmount", "0", k + "ClaimAttachment", s.attach(r, r.p(k + "ClaimAttachment"))));
        }
        c.putAll(obj("TotalClaimAmount", km(total), "ApprovedClaimAmount", "0"));
        s.rows("dayClaims").add(c);
        for (Map<String, Object> leg : legs) leg.putIfAbsent("Claimed", "Yes");
        return ok("Claim submitted successfully");
    }

    /** JSON with MonthYear: the month's leg claims; a form with FromDate/ToDate: the day claims in that range. */
    private Object claimDetails(BackendServer.Req r) {
        String uid = r.p("UserId");
        List<Object> l = new ArrayList<>();
        if (r.p.containsKey("MonthYear")) {
            YearMonth ym = month(r.p("MonthYear"));
            for (Map<String, Object> c : all("claims", "UserId", uid)) {
                LocalDate d = day(str(c.get("OnDate")));
                if (ym == null || d == null || !YearMonth.from(d).equals(ym)) continue;
                double fare = num(c.get("MotBaseFare")), dist = num(c.get("DistanceTravelled"));
                Map<String, Object> o = pick(c, "Status", "StartLocation", "EndLocation", "DistanceTravelled", "ModeOfTravel", "OtherExpenses", "OnDate", "Remarks");
                o.putAll(obj("BaseFare", str(c.get("MotBaseFare")), "Amount", Double.isNaN(fare * dist) ? "0" : km(fare * dist), "ClaimAmount", str(c.get("Amount"))));
                l.add(o);
            }
            return l.isEmpty() ? obj("Success", 0, "Msg", "No claims found for " + r.p("MonthYear"), "data", l) : obj("Success", 1, "Msg", "", "data", l);
        }
        LocalDate from = day(r.p("FromDate")), to = day(r.p("ToDate"));
        if (from == null) return fail("Please select a date");
        for (Map<String, Object> c : all("dayClaims", "UserId", uid)) {
            LocalDate d = day(str(c.get("ClaimDate")));
            if (!d.isBefore(from) && !d.isAfter(to == null ? from : to)) {
                Map<String, Object> o = new LinkedHashMap<>(c);
                o.remove("UserId");
                o.remove("RefNo");
                l.add(o);
            }
        }
        return obj("Success", 1, "Msg", l.isEmpty() ? "No claims found" : "", "Claims", l);
    }

    /** A day's legs: meetings whose route ended and direct visits by time, then each check-out from the last leg's end. */
    private List<Map<String, Object>> legs(String uid, LocalDate d) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> m : all("meetings", "UserId", uid)) {
            if (m.containsKey("EndTime") && dayOf(ms(m.get("StartTime"))).equals(d)) l.add(m);
        }
        for (Map<String, Object> v : all("directVisits", "UserId", uid)) {
            if (day(d).equals(v.get("OnDate"))) l.add(v);
        }
        l.sort(Comparator.comparingLong(m -> ms(m.containsKey("StartTime") ? m.get("StartTime") : m.get("MeetingDateRefNo"))));
        List<Map<String, Object>> visits = new ArrayList<>(l);
        for (Map<String, Object> c : all("checkOuts", "UserId", uid)) {
            long to = ms(c.get("CheckOutRefNo"));
            if (!dayOf(to).equals(d)) continue;
            if (!c.containsKey("Manual")) {
                Map<String, Object> in = find("checkIns", "UserId", uid, "CheckInRefNo", str(c.get("CheckInRefNo")));
                Map<String, Object> start = in == null ? new HashMap<>() : pick(in, "Latitude", "Longitude", "Location");
                long from = in == null ? to : ms(in.get("CheckInRefNo"));
                for (Map<String, Object> v : visits) {
                    long end = ms(v.containsKey("EndTime") ? v.get("EndTime") : v.get("MeetingDateRefNo"));
                    if (end >= from && end <= to) {
                        start = obj("Latitude", v.get("EndLatitude"), "Longitude", v.get("EndLongitude"), "Location", v.get("EndLocation"));
                        from = end;
                    }
                }
                c.putAll(obj("StartLatitude", str(start.get("Latitude")), "StartLongitude", str(start.get("Longitude")), "StartLocation", str(start.get("Location")),
                        "EndLatitude", str(c.get("Latitude")), "EndLongitude", str(c.get("Longitude")), "EndLocation", str(c.get("Location"))));
                c.put("DistanceTravelled", km(pathKm(uid, from, to, c.get("StartLatitude"), c.get("StartLongitude"), c.get("EndLatitude"), c.get("EndLongitude"))));
            }
            l.add(c);
        }
        return l;
    }

    private Map<String, Object> legRow(Map<String, Object> m, LocalDate d) {
        boolean out = m.containsKey("CheckOutRefNo");
        String mot = str(out ? m.get("CheckoutMot") : m.get("MotID"));
        String motName = out || str(m.get("ModeOfTravel")).equals("NA") ? "" : str(m.get("ModeOfTravel"));
        JsonObject fare = item("modesOfTravel", "MotID", mot);
        Map<String, Object> o = obj("MeetingID", str(m.get("MeetingID")), "UserId", str(m.get("UserId")), "OnDate", day(d), "MotID", mot);
        if (!out) {
            String in = str(m.get("InTime")), left = str(m.get("OutTime"));
            if (in.isEmpty() && m.containsKey("EndTime")) in = clock(ms(m.containsKey("CheckInTime") ? m.get("CheckInTime") : m.get("EndTime")));
            if (left.isEmpty() && m.containsKey("CheckOutTime")) left = clock(ms(m.get("CheckOutTime")));
            LocalTime a = time(in), b = time(left);
            long min = a == null || b == null ? -1 : ChronoUnit.MINUTES.between(a, b);
            o.putAll(obj("CompanyName", str(m.get("FullName")), "InTime", in, "OutTime", left, "Phone", str(m.get("Phone")),
                    "TimeSpent", min < 0 ? "" : (min >= 60 ? min / 60 + " hr " : "") + min % 60 + " min"));
        } else {
            o.putAll(obj("InTime", "", "OutTime", clock(ms(m.get("CheckOutRefNo"))), "TimeSpent", "", "Phone", ""));
        }
        o.putAll(obj("MeetingType", out ? "checkout" : m.containsKey("MeetingDateRefNo") ? "Direct visit" : "Scheduled meeting",
                "ModeOfTravel", motName.isEmpty() && fare != null ? fare.get("ModeOfTravel").getAsString() : motName,
                "Status", out ? "Checked out" : str(m.get("Status")), "ClaimFlag", m.containsKey("Claimed") ? "Claimed" : "Not claimed",
                "DistanceTravelled", str(m.get("DistanceTravelled")),
                "BaseFare", fare != null && fare.has("BaseFare") ? fare.get("BaseFare").getAsDouble() : 0));
        o.putAll(pick(m, "StartLocation", "EndLocation", "StartLatitude", "StartLongitude", "EndLatitude", "EndLongitude"));
        return o;
    }

    private Map<String, Object> leg(String id) {
        for (String t : new String[]{"meetings", "directVisits", "checkOuts"}) {
            Map<String, Object> m = find(t, "MeetingID", id);
            if (m != null && (!t.equals("meetings") || m.containsKey("StartTime"))) return m;
        }
        return null;
    }

    // ---- leave

    private Object addLeave(BackendServer.Req r) {
        LocalDate from = day(r.p("FromDate")), to = r.p("ToDate").isEmpty() ? from : day(r.p("ToDate"));
        if (user(r.p("UserId")) == null) return fail("Unknown user");
        if (from == null || to == null) return fail("Please select the dates");
        if (to.isBefore(from)) return fail("To date is before from date");
        String type = name("leaveTypes", "TypeID", r.p("TypeID"), "Type");
        s.rows("leaves").add(obj("LeaveID", s.nextId(), "UserId", r.p("UserId"), "TypeID", r.p("TypeID"), "Type", type.isEmpty() ? r.p("TypeID") : type,
                "FromDate", day(from), "ToDate", day(to), "DaysOnLeave", ChronoUnit.DAYS.between(from, to) + 1, "Remarks", r.p("Remarks"), "Status", "Requested"));
        return ok("Leave request submitted successfully");
    }

    private Object cancelLeave(BackendServer.Req r) {
        Map<String, Object> l = find("leaves", "LeaveID", r.p("LeaveID"));
        if (l == null) return fail("Leave not found");
        if (!"Requested".equals(l.get("Status"))) return fail("Only a requested leave can be cancelled");
        l.put("Status", "Cancelled");
        return ok("Leave cancelled successfully");
    }

    // ---- leads

    private Object addLead(BackendServer.Req r) {
        List<Map<String, String>> l = r.list("LeadList");
        if (l.isEmpty()) return fail("No lead to add");
        for (Map<String, String> f : l) {
            if (str(f.get("LeadName")).isEmpty() || user(str(f.get("UserID"))) == null) return fail("Please enter the lead name");
        }
        for (Map<String, String> f : l) {
            if (find("leads", "UserID", f.get("UserID"), "LeadRefNo", str(f.get("LeadRefNo"))) != null) continue;
            String id = s.nextId(), by = str(f.get("LeadUpdatedBy"));
            Map<String, Object> lead = new LinkedHashMap<>(f);
            lead.putAll(obj("LeadID", id, "Status", name("leadStatuses", "StatusID", str(f.get("StatusID")), "Status"), "Address", str(f.get("LeadAddress")),
                    "AddedOn", day(LocalDate.now()), "AddedBy", by.isEmpty() ? str(user(f.get("UserID")).get("FullName")) : by));
            s.rows("leads").add(lead);
            history(id, str(lead.get("Status")), "", "Lead added", "NA", str(f.get("UserID")));
        }
        return ok("Lead added successfully");
    }

    private Object updateLead(BackendServer.Req r) {
        List<Map<String, String>> l = r.list("LeadHistoryList");
        if (l.isEmpty()) return fail("No update to save");
        for (Map<String, String> f : l) {
            if (find("leads", "LeadID", str(f.get("LeadID"))) == null) return fail("Lead not found");
            if (name("leadStatuses", "StatusID", str(f.get("LeadStatusID")), "Status").isEmpty()) return fail("Please select the status");
        }
        for (Map<String, String> f : l) {
            Map<String, Object> lead = find("leads", "LeadID", str(f.get("LeadID")));
            lead.putAll(obj("StatusID", str(f.get("LeadStatusID")), "Status", name("leadStatuses", "StatusID", str(f.get("LeadStatusID")), "Status")));
            history(str(f.get("LeadID")), str(lead.get("Status")), str(f.get("FollowUpDate")), str(f.get("Remarks")),
                    s.attach(r, str(f.get("Attachment"))), str(f.get("LeadHistoryByID")));
        }
        return ok("Lead updated successfully");
    }

    private void history(String leadId, String status, String followUp, String remarks, String attachment, String by) {
        s.rows("leadHistory").add(obj("LeadID", leadId, "StatusName", status, "FollowUpDate", followUp, "Remarks", remarks,
                "JCOnDate", day(LocalDate.now()) + " " + clock(now()), "Attachment", attachment, "LeadHistoryByID", by));
    }

    /** The user's leads; with ManagerID (a manager) also those of the team whose ManagerID it is. */
    private Object leads(BackendServer.Req r) {
        Set<String> ids = new LinkedHashSet<>(List.of(r.p("UserID")));
        if (!r.p("ManagerID").isEmpty()) {
            for (Map<String, Object> u : all("users", "ManagerID", r.p("ManagerID"))) ids.add(str(u.get("UserId")));
        }
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> lead : s.rows("leads")) {
            if (ids.contains(str(lead.get("UserID")))) l.add(lead);
        }
        return obj("Success", 1, "Msg", l.isEmpty() ? "No leads found" : "", "data",
                picks(reversed(l), "LeadID", "LeadName", "LeadMobile", "Address", "AddedOn", "AddedBy", "Status"));
    }

    // ---- odometer readings

    private Object meterReading(BackendServer.Req r) {
        for (Map<String, String> f : r.list("MeterReadingList")) {
            LocalDate d = day(str(f.get("OnDate")));
            if (str(f.get("UserId")).isEmpty() || d == null) continue;
            Map<String, String> row = new LinkedHashMap<>(f);
            row.putAll(Map.of("OnDate", day(d), "Attachment", s.attach(r, str(f.get("Attachment")))));
            upsert("meterReadings", row, "UserId", "OnDate", "Type");
        }
        return ok("Meter readings saved");
    }

    private Object meterReadings(BackendServer.Req r) {
        LocalDate from = day(r.p("FromDate")), to = day(r.p("ToDate"));
        if (from == null) return fail("Please select a date");
        List<Object> l = new ArrayList<>();
        for (LocalDate d = from; !d.isAfter(to == null ? from : to); d = d.plusDays(1)) {
            Map<String, Object> in = find("meterReadings", "UserId", r.p("UserId"), "OnDate", day(d), "Type", "CheckIn");
            Map<String, Object> out = find("meterReadings", "UserId", r.p("UserId"), "OnDate", day(d), "Type", "CheckOut");
            if (in == null && out == null) continue;
            String a = in == null ? "" : str(in.get("KMsTravelled")), b = out == null ? "" : str(out.get("KMsTravelled"));
            l.add(obj("UserId", r.p("UserId"), "Date", day(d), "CheckInReading", a, "CheckOutReading", b,
                    "TotalDistance", Double.isNaN(num(b) - num(a)) ? "" : km(num(b) - num(a))));
        }
        return obj("Success", 1, "Msg", l.isEmpty() ? "No readings found" : "", "data", l);
    }

    // ---- shared helpers

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String msg) {
        return obj("Success", 1, "Msg", msg);
    }

    static Map<String, Object> fail(String msg) {
        return obj("Success", 0, "Msg", msg);
    }

    private Object add(String table, Map<String, Object> row, String msg) {
        s.rows(table).add(row);
        return ok(msg);
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static Map<String, Object> pick(Map<String, Object> m, String... keys) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : keys) o.put(k, str(m.get(k)));
        return o;
    }

    private static List<Object> picks(List<Map<String, Object>> l, String... keys) {
        List<Object> o = new ArrayList<>();
        for (Map<String, Object> m : l) o.add(pick(m, keys));
        return o;
    }

    private static <T> List<T> reversed(List<T> l) {
        List<T> r = new ArrayList<>(l);
        java.util.Collections.reverse(r);
        return r;
    }

    private Map<String, Object> find(String table, String... kv) {
        for (Map<String, Object> m : s.rows(table)) {
            boolean match = true;
            for (int i = 0; i < kv.length && match; i += 2) match = str(m.get(kv[i])).equals(kv[i + 1]);
            if (match) return m;
        }
        return null;
    }

    private List<Map<String, Object>> all(String table, String key, String value) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> m : s.rows(table)) if (str(m.get(key)).equals(value)) l.add(m);
        return l;
    }

    /** Inserts the fields, or updates the row with the same values of the key fields. */
    private Map<String, Object> upsert(String table, Map<String, String> f, String... keys) {
        String[] kv = new String[keys.length * 2];
        for (int i = 0; i < keys.length; i++) {
            kv[2 * i] = keys[i];
            kv[2 * i + 1] = str(f.get(keys[i]));
        }
        Map<String, Object> m = find(table, kv);
        if (m == null) s.rows(table).add(m = new LinkedHashMap<>());
        m.putAll(f);
        return m;
    }

    private Map<String, Object> user(String id) {
        return id.isEmpty() ? null : find("users", "UserId", id);
    }

    /** Same user when the last ten digits agree (so a country prefix does not matter). */
    private Map<String, Object> userByPhone(String phone) {
        String a = phone.replaceAll("\\D", "");
        for (Map<String, Object> u : s.rows("users")) {
            String b = str(u.get("Phone")).replaceAll("\\D", "");
            if (a.length() >= 10 && b.length() >= 10 && a.substring(a.length() - 10).equals(b.substring(b.length() - 10))) return u;
        }
        return null;
    }

    /** Today's latest check-in of the user that has no check-out. */
    private Map<String, Object> openCheckIn(String uid) {
        Map<String, Object> open = null;
        for (Map<String, Object> c : all("checkIns", "UserId", uid)) {
            long t = ms(c.get("CheckInRefNo"));
            if (dayOf(t).equals(LocalDate.now()) && find("checkOuts", "UserId", uid, "CheckInRefNo", str(c.get("CheckInRefNo"))) == null
                    && (open == null || t > ms(open.get("CheckInRefNo")))) open = c;
        }
        return open;
    }

    private static Map<String, Object> point(Map<String, String> f, long time) {
        Map<String, Object> p = new LinkedHashMap<>(f);
        p.put("Time", time);
        return p;
    }

    /** Kilometres from the start point through the user's track points in [from, to] to the end point. */
    private double pathKm(String uid, long from, long to, Object lat1, Object lng1, Object lat2, Object lng2) {
        List<double[]> pts = new ArrayList<>();
        addPoint(pts, lat1, lng1);
        List<Map<String, Object>> track = uid == null ? new ArrayList<>() : all("trackPoints", "UserId", uid);
        track.removeIf(p -> ms(p.get("Time")) < from || ms(p.get("Time")) > to);
        track.sort(Comparator.comparingLong(p -> ms(p.get("Time"))));
        for (Map<String, Object> p : track) addPoint(pts, p.get("Latitude"), p.get("Longitude"));
        addPoint(pts, lat2, lng2);
        double km = 0;
        for (int i = 1; i < pts.size(); i++) km += Google.haversine(pts.get(i - 1)[0], pts.get(i - 1)[1], pts.get(i)[0], pts.get(i)[1]);
        return km;
    }

    private static void addPoint(List<double[]> pts, Object lat, Object lng) {
        double a = num(lat), b = num(lng);
        if (!Double.isNaN(a) && !Double.isNaN(b) && (a != 0 || b != 0)) pts.add(new double[]{a, b});
    }

    private JsonObject item(String list, String idKey, String id) {
        for (JsonElement e : s.master(list)) {
            if (e.getAsJsonObject().get(idKey).getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private String name(String list, String idKey, String id, String nameKey) {
        JsonObject o = item(list, idKey, id);
        return o == null ? "" : o.get(nameKey).getAsString();
    }

    private static String orZero(String v) {
        return v == null || v.isEmpty() ? "0.0" : v;
    }

    static double num(Object o) {
        try {
            return Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static String km(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static long ms(Object o) {
        try {
            return Long.parseLong(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    /** A date in any of the forms the app sends (dd/MM/yyyy first), or a time stamp in ms; null if none. */
    static LocalDate day(String v) {
        v = v.trim();
        if (v.matches("\\d{10,}")) return dayOf(Long.parseLong(v));
        for (String f : DAY_IN) {
            try {
                return LocalDate.parse(v, new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(f).toFormatter(Locale.ENGLISH));
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        return null;
    }

    static String day(LocalDate d) {
        return d.format(DAY);
    }

    private static LocalDate dayOf(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** Time of day as the app shows it, e.g. "02:05 PM". */
    private static String clock(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH));
    }

    private static LocalTime time(String v) {
        for (String f : TIME_IN) {
            try {
                return LocalTime.parse(v.trim(), new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(f).toFormatter(Locale.ENGLISH));
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /** "Jan 2024", "January 2024" or "1 2024" (as the month picker fills the field). */
    private static YearMonth month(String v) {
        String[] t = v.trim().split("[^A-Za-z0-9]+");
        try {
            int year = Integer.parseInt(t[t.length - 1]);
            if (t[0].matches("\\d+")) return YearMonth.of(year, Integer.parseInt(t[0]));
            for (Month m : Month.values()) {
                if (t[0].length() >= 3 && m.name().startsWith(t[0].toUpperCase(Locale.ENGLISH).substring(0, 3))) return YearMonth.of(year, m);
            }
        } catch (RuntimeException e) {
            // not a month
        }
        return null;
    }
}
