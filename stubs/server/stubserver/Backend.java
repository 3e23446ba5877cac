package stubserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server replacement's state and rules: members with passwords, PINs and balances, their
 * transactions and requests, kept in memory for the run; reference lists come from data.txt.
 * Every request but login, sign-up, enquiry, forgotten password and the state list must carry a
 * member's mobile number and SMS PIN.
 */
public class Backend {
    public static class Member {
        public String mobile, password, pin, name, firm, type, email, parent, stateId, code, deviceId = "";
        public BigDecimal balance, discount, outstanding;
        public int pinStatus, callbacks;
    }

    public final Map<String, Member> members = new LinkedHashMap<>();
    public final List<Map<String, Object>> enquiries = new ArrayList<>();
    public final List<Map<String, Object>> transactions = new ArrayList<>();
    private final List<String[]> reference = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int loginCount;

    Backend(Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            if (f[0].equals("member")) {
                Member m = new Member();
                m.mobile = f[1]; m.password = f[2]; m.pin = f[3]; m.name = f[4]; m.firm = f[5]; m.type = f[6];
                m.balance = new BigDecimal(f[7]); m.discount = new BigDecimal(f[8]); m.outstanding = new BigDecimal(f[9]);
                m.email = f[10]; m.parent = f[11];
                add(m);
            } else {
                reference.add(f);
            }
        }
    }

    private void add(Member m) {
        m.code = "RT" + (1001 + members.size());
        members.put(m.mobile, m);
    }

    Object answer(String method, String req) {
        switch (method) {
            case "DoLogin": return login(req);
            case "MemberSignup": return signup(req);
            case "MemberEnquiry": return enquiry(req);
            case "ForgetPassword": return forgotPassword(req);
            case "GetStateList": return ok(rows("state", "STID", "STNM"));
        }
        Member m = members.get(StubServer.tag(req, "MOBILENO"));
        if (m == null || !m.pin.equals(StubServer.tag(req, "SMSPWD"))) return fail("Invalid mobile number or SMS PIN.");
        switch (method) {
            case "ChangePin": return changePin(m, req);
            case "GetBalance": return ok(map("BALANCE", money(m.balance), "DISCOUNT", money(m.discount), "OUTSTANDING", money(m.outstanding)));
            case "GetClickToCallCounter":
                m.callbacks++;
                return ok("Call request " + m.callbacks + " noted: we will call you on " + m.mobile + " shortly.");
            case "GetPatternList": return ok(rows("pattern", "PATTERNID", "PATTERNNAME"));
            case "GetGroupList": return ok(rows("group", "GROUPID", "GROUPNAME"));
            case "GetPaymentMode": return ok(rows("paymentmode", "ID", "NAME"));
            case "GetNewsList": return ok(rows("news", "NEWS"));
            case "GetServiceList": return ok(rows("service", "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", "UBSERVICES"));
            case "GetMemberList": return ok(downline(m));
            case "GetLastRecharge": return lastRecharges(m);
            case "MapDeviceID":
                m.deviceId = StubServer.tag(req, "DEVICEID");
                return ok("Device mapped.");
        }
        return fail("Unknown method " + method + ".");
    }

    private Object login(String req) {
        Member m = members.get(StubServer.tag(req, "USERID"));
        if (m == null || !m.password.equals(StubServer.tag(req, "PWD"))) return fail("Invalid user id or password.");
        loginCount++;
        return ok(map("MOBILENO", m.mobile, "SMSPWD", m.pin, "MEMBERCODE", m.code, "NAME", m.name, "MTYPE", m.type,
                "BALANCE", money(m.balance), "DISCOUNT", money(m.discount), "OUTSTANDING", money(m.outstanding),
                "LOGINLOGID", String.valueOf(loginCount), "APIUID", m.code, "APIPWD", m.code + "-" + loginCount,
                "PINSTATUS", m.pinStatus, "SERVICES", "", "CTC", 1, "CHATTITLE", "Chat", "MSLEVEL", "3",
                "MANDVER", "1", "OPTVER", "1", "UPDURL", "https://www.paymentsite.example", "TOKEN", m.deviceId));
    }

    private Object signup(String req) {
        String mobile = StubServer.tag(req, "MOBILE");
        if (!mobile.matches("\\d{10}")) return fail("Mobile number must have 10 digits.");
        if (members.containsKey(mobile)) return fail("Mobile number " + mobile + " is already registered.");
        String password = StubServer.tag(req, "PWD");
        if (password.length() < 6) return fail("Password must have at least 6 characters.");
        Member m = new Member();
        m.mobile = mobile; m.password = password; m.pin = String.format("%04d", random.nextInt(10000));
        m.name = StubServer.tag(req, "FNAME") + " " + StubServer.tag(req, "LNAME");
        m.firm = StubServer.tag(req, "FIRM"); m.type = StubServer.tag(req, "MTYPE"); m.email = StubServer.tag(req, "EMAIL");
        m.parent = StubServer.tag(req, "REFMOBILE");
        m.stateId = StubServer.tag(req, "STID");
        m.balance = BigDecimal.ZERO; m.discount = BigDecimal.ZERO; m.outstanding = BigDecimal.ZERO;
        m.pinStatus = 1;
        add(m);
        return ok("Registration successful, member code " + m.code + ". Log in with your mobile number and password.");
    }

    private Object enquiry(String req) {
        Map<String, Object> e = map("NAME", StubServer.tag(req, "FNAME") + " " + StubServer.tag(req, "LNAME"),
                "FIRM", StubServer.tag(req, "FIRM"), "MOBILE", StubServer.tag(req, "MOBILE"), "CITY", StubServer.tag(req, "CITY"));
        enquiries.add(e);
        return ok("Thank you, your enquiry number is " + enquiries.size() + ".");
    }

    private Object forgotPassword(String req) {
        Member m = members.get(StubServer.tag(req, "MOBILENO"));
        if (m == null || !m.pin.equals(StubServer.tag(req, "SMSPWD")) || !m.email.equalsIgnoreCase(StubServer.tag(req, "EMAIL"))) {
            return fail("Mobile number, SMS PIN and email do not match a member.");
        }
        m.password = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
        return ok("Your new password is " + m.password);
    }

    private Object changePin(Member m, String req) {
        String pin = StubServer.tag(req, "NEWPWD");
        if (!pin.matches("\\d{4}")) return fail("The PIN must have 4 digits.");
        m.pin = pin;
        m.pinStatus = 0;
        return ok("Your SMS PIN is changed.");
    }

    private List<Object> downline(Member parent) {
        List<Object> list = new ArrayList<>();
        for (Member m : members.values()) {
            if (!parent.mobile.equals(m.parent)) continue;
            list.add(map("FIRMNAME", m.firm, "MEMBERNAME", m.name, "MOBILENO", m.mobile, "COMMISSION", money(m.discount),
                    "BALANCE", money(m.balance), "MEMBERID", m.code, "MEMBERCODE", m.code, "DMRBAL", "0.00"));
        }
        return list;
    }

    private Object lastRecharges(Member m) {
        List<Object> list = new ArrayList<>();
        for (int i = transactions.size() - 1; i >= 0 && list.size() < 5; i--) {
            if (m.mobile.equals(transactions.get(i).get("MOBILE"))) list.add(transactions.get(i));
        }
        return list.isEmpty() ? fail("No recharge found.") : ok(list);
    }

    /** The reference records of one kind as rows with the given keys, in file order. */
    private List<Object> rows(String kind, String... keys) {
        List<Object> list = new ArrayList<>();
        for (String[] f : reference) {
            if (!f[0].equals(kind)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) row.put(keys[i], f[i + 1]);
            list.add(row);
        }
        return list;
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object message) {
        return map("MRRESP", map("STCODE", "0", "STMSG", message));
    }

    static Map<String, Object> fail(String message) {
        return map("MRRESP", map("STCODE", "1", "STMSG", message));
    }
}
