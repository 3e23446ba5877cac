package stubserver;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Backend.amount;
import static stubserver.Backend.map;
import static stubserver.Backend.money;
import static stubserver.StubServer.tag;

/**
 * The services module's part of the server replacement: AppService.asmx (NPWA_* methods, replies
 * with top-level STCODE/STMSG) and AEPS1Service.ashx (Base64 JSON in, JSON out). Agents are known
 * by the session key and access key a host app hands the module; data.txt seeds them, with their
 * wallet and AEPS balances, menu rights, bank accounts, and the billers with their form fields.
 */
public class Services {
    public static class Agent {
        public String session, accessKey, name, rights;
        public BigDecimal wallet, aeps;
        public final List<Map<String, Object>> banks = new ArrayList<>();
        public final List<Map<String, Object>> bills = new ArrayList<>(), transfers = new ArrayList<>(), settlements = new ArrayList<>();
    }

    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("d/M/yyyy");
    public final Map<String, Agent> agents = new LinkedHashMap<>();
    /** The OTP sent for each wallet transfer, by its reference number, until it is used. */
    public final Map<String, String> otps = new LinkedHashMap<>();
    private final List<String[]> reference;
    private final SecureRandom random = new SecureRandom();
    private int serial = 7001;

    Services(List<String[]> reference) {
        this.reference = reference;
        for (String[] f : reference) {
            if (!f[0].equals("npagent")) continue;
            Agent a = new Agent();
            a.session = f[1]; a.accessKey = f[2]; a.name = f[3]; a.wallet = new BigDecimal(f[4]); a.aeps = new BigDecimal(f[5]); a.rights = f[6];
            agents.put(a.session, a);
        }
        for (String[] f : reference) {
            if (f[0].equals("npbank") && agents.containsKey(f[1])) agents.get(f[1]).banks.add(map("BKID", f[2], "BKNM", f[3]));
        }
    }

    private static Map<String, Object> ok(Object message) {
        return map("STCODE", "0", "STMSG", message);
    }

    private static Map<String, Object> fail(String message) {
        return map("STCODE", "1", "STMSG", message);
    }

    private List<String[]> records(String kind) {
        List<String[]> list = new ArrayList<>();
        for (String[] f : reference) if (f[0].equals(kind)) list.add(f);
        return list;
    }

    Object answer(String method, String req) {
        Agent a = agents.get(tag(req, "SESSIONID"));
        if (a == null || !a.accessKey.equals(tag(req, "ACCESSKEY"))) return fail("Session expired. Please open the services again.");
        switch (method) {
            case "NPWA_GetAppMenu": return map("STCODE", "0", "STMSG", "Menu", "MRIGHTS", a.rights);
            case "NPWA_SessionClose": agents.remove(a.session); return ok("Session closed.");
            case "NPWA_GetServiceTypeList": {
                List<Object> rows = new ArrayList<>();
                for (String[] f : records(tag(req, "OU").equals("1") ? "npothertype" : "nptype")) rows.add(map("SERTYPEID", f[1], "SERTYPENAME", f[2]));
                return ok(rows);
            }
            case "NPWA_GetServiceList": {
                List<Object> rows = new ArrayList<>();
                for (String[] f : records("npservice")) {
                    if (f[9].equals(tag(req, "OU").equals("1") ? "1" : "0"))
                        rows.add(map("SERID", f[1], "OPRID", f[2], "SERMODE", f[3], "SERNAME", f[4], "SERTYPE", f[5], "SERCODE", f[6], "REM", f[7], "UB", Integer.parseInt(f[8])));
                }
                return ok(rows);
            }
            case "NPWA_UBGetFieldList": {
                String[] service = service(tag(req, "SID"));
                if (service == null) return fail("Unknown service.");
                List<Object> rows = new ArrayList<>();
                for (String[] f : records("npfield")) {
                    if (f[1].equals(service[1])) rows.add(map("FLDID", f[2], "FLDNAME", f[3], "FLDTYPE", f[4], "MAXLEN", Integer.parseInt(f[5]),
                            "ISPF", Integer.parseInt(f[6]), "ISAF", Integer.parseInt(f[7]), "ISMND", Integer.parseInt(f[8])));
                }
                return map("STCODE", "0", "STMSG", rows, "ISVBE", 0);
            }
            case "NPWA_UBBillPayment": return payBill(a, req);
            case "NPWA_UBTransactionRep": return report(a.bills, req, "STTDSC", "SERCODE");
            case "NPWA_UBTrnRecData": {
                for (Map<String, Object> bill : a.bills) {
                    if (bill.get("TRNNO").equals(tag(req, "TNO")))
                        return ok(map("FRNM", a.name, "TRDT", bill.get("TRNDATE"), "BLNM", bill.get("SERNAME"), "BLID", bill.get("SERID"), "TRID", bill.get("TRNNO"),
                                "TRMD", "Cash", "CSNM", "", "BLPR", "", "BLNO", bill.get("CUSTNO"), "BLDT", "", "DUDT", "", "INCH", "0", "APNO", bill.get("TRNNO"),
                                "TRST", bill.get("STTDSC"), "RFMN", ""));
                }
                return fail("Transaction not found.");
            }
            case "NPWA_EPPWSendOTP": {
                if (!tag(req, "CMOBNO").matches("\\d{10}")) return fail("Mobile number must have 10 digits.");
                BigDecimal amount = amount(tag(req, "AMT"));
                if (amount == null) return fail("Invalid amount.");
                if (amount.compareTo(a.wallet) > 0) return fail("Insufficient wallet balance.");
                String refNo = "WR" + serial++;
                otps.put(refNo, String.format("%06d", random.nextInt(1000000)));
                return map("STCODE", "0", "STMSG", "OTP sent to " + tag(req, "CMOBNO") + ".", "REFNO", refNo);
            }
            case "NPWA_EPPWSendMoney": {
                String otp = otps.get(tag(req, "REFNO"));
                if (otp == null || !otp.equals(tag(req, "OTP"))) return fail("Invalid OTP.");
                BigDecimal amount = amount(tag(req, "AMT"));
                if (amount == null || amount.compareTo(a.wallet) > 0) return fail("Insufficient wallet balance.");
                otps.remove(tag(req, "REFNO"));
                a.wallet = a.wallet.subtract(amount);
                String id = "WT" + serial++;
                a.transfers.add(map("TRNID", id, "TRNDATE", LocalDate.now().format(DMY), "CMOBNO", tag(req, "CMOBNO"), "AMT", money(amount),
                        "BRNO", "BR" + id, "STATUS", "Success", "STATUSMSG", "Transferred"));
                return ok("Rs. " + money(amount) + " sent to " + tag(req, "CMOBNO") + ". Transaction id " + id + ".");
            }
            case "NPWA_EPPWTransactionRep": return report(a.transfers, req, "STATUS", null);
            case "NPWA_GetAgentBankList": return a.banks.isEmpty() ? fail("No bank account added.") : ok(a.banks);
            case "NPWA_AEPSFundSettlementRep": return report(a.settlements, req, "STATUS", null);
            default: return fail("Unknown method " + method + ".");
        }
    }

    private String[] service(String id) {
        for (String[] f : records("npservice")) if (f[1].equals(id)) return f;
        return null;
    }

    /** Pays the bill: the amount is the value of the service's amount field (ISAF 1) in DATA "FLDID|value$…". */
    private Map<String, Object> payBill(Agent a, String req) {
        String[] service = service(tag(req, "SID"));
        if (service == null) return fail("Unknown service.");
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : tag(req, "DATA").split("\\$")) {
            String[] kv = pair.split("\\|", 2);
            if (kv.length == 2) values.put(kv[0].trim(), kv[1].trim());
        }
        BigDecimal amount = null;
        String customer = "";
        for (String[] f : records("npfield")) {
            if (!f[1].equals(service[1])) continue;
            String value = values.getOrDefault(f[2], "");
            if (f[8].equals("1") && value.isEmpty()) return fail(f[3] + " is required.");
            if (f[7].equals("1")) amount = amount(value);
            else if (f[6].equals("1")) customer = value;
        }
        if (amount == null) return fail("Invalid amount.");
        if (amount.compareTo(a.wallet) > 0) return fail("Insufficient wallet balance.");
        a.wallet = a.wallet.subtract(amount);
        String id = "UB" + serial++;
        a.bills.add(map("TRNNO", id, "TRNDATE", LocalDate.now().format(DMY), "SERID", service[1], "PROID", service[2], "SERNAME", service[4],
                "SERTYPE", service[5], "CUSTNO", customer, "AMT", money(amount), "OPRID", service[2], "STTDSC", "Success", "STTMSG", "Bill paid", "SERCODE", service[6]));
        return ok("Bill of Rs. " + money(amount) + " for " + customer + " paid to " + service[4] + ". Transaction no. " + id + ".");
    }

    /** The rows between FDT and TDT (d/m/yyyy), with status ST (0 all, 1 Success, 2 Pending, 3 Failed) and, if given, that code. */
    private Map<String, Object> report(List<Map<String, Object>> rows, String req, String statusKey, String codeKey) {
        LocalDate from, to;
        try {
            from = LocalDate.parse(tag(req, "FDT"), DMY);
            to = LocalDate.parse(tag(req, "TDT"), DMY);
        } catch (RuntimeException e) {
            return fail("Invalid date.");
        }
        String[] statuses = {"", "Success", "Pending", "Failed"};
        String st = tag(req, "ST");
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            LocalDate date = LocalDate.parse((String) row.get("TRNDATE"), DMY);
            if (date.isBefore(from) || date.isAfter(to)) continue;
            if (!st.isEmpty() && !st.equals("0") && !row.get(statusKey).equals(statuses[Integer.parseInt(st)])) continue;
            if (codeKey != null && !tag(req, codeKey).isEmpty() && !tag(req, codeKey).equals(row.get(codeKey))) continue;
            found.add(row);
        }
        return found.isEmpty() ? fail("No transaction found.") : ok(found);
    }

    /**
     * AEPS1Service.ashx: the Base64 JSON of CData (body, or query) names the session and the
     * Method: 8 quotes the settlement charge, 9 settles the amount from the AEPS balance to the bank.
     */
    Object ashx(String query, String body) {
        String data = body.trim();
        if (data.isEmpty()) for (String pair : query.split("&")) if (pair.startsWith("CData=")) data = pair.substring(6);
        Map<String, String> request = new LinkedHashMap<>();
        try {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"(\\w+)\"\\s*:\\s*\"?([^\",}]*)")
                    .matcher(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8));
            while (m.find()) request.put(m.group(1), m.group(2));
        } catch (IllegalArgumentException e) {
            return map("Success", "null", "Error", "Invalid request.");
        }
        Agent a = agents.get(request.getOrDefault("SSNID", ""));
        if (a == null || !a.accessKey.equals(request.getOrDefault("ASKEY", ""))) return map("Success", "null", "Error", "Session expired.");
        BigDecimal amount = amount(request.getOrDefault("SAMT", ""));
        Map<String, Object> bank = null;
        for (Map<String, Object> b : a.banks) if (b.get("BKID").equals(request.getOrDefault("BKID", ""))) bank = b;
        if (bank == null) return map("Success", "null", "Error", "Unknown bank account.");
        if (amount == null) return map("Success", "null", "Error", "Invalid amount.");
        BigDecimal charge = request.getOrDefault("TRMD", "").equals("1") ? new BigDecimal("5") : new BigDecimal("2");
        if (amount.add(charge).compareTo(a.aeps) > 0) return map("Success", "null", "Error", "Insufficient AEPS balance.");
        switch (request.getOrDefault("Method", "")) {
            case "8": return map("Success", money(charge), "Error", "null");
            case "9": {
                a.aeps = a.aeps.subtract(amount.add(charge));
                String id = "ST" + serial++;
                a.settlements.add(map("STLID", id, "TRNDATE", LocalDate.now().format(DMY), "ACNO", "", "AMT", money(amount), "BKNM", bank.get("BKNM"),
                        "STATUS", "Success", "STATUSMSG", "Settled", "TRNMODE", request.getOrDefault("TRMD", "").equals("1") ? "IMPS" : "NEFT", "CHG", money(charge),
                        "IFSC", "", "BRNO", "BR" + id));
                return map("Success", "Settled " + money(amount) + " as " + id, "Error", "null");
            }
            default: return map("Success", "null", "Error", "Unknown method.");
        }
    }
}
