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
import static stubserver.StubServer.text;
import static stubserver.StubServer.unescape;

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
        /** AEPS, Aadhaar pay and micro-ATM transactions. */
        public final List<Map<String, Object>> aepsTransactions = new ArrayList<>();
        /** The customer's Aadhaar number of each AEPS and Aadhaar pay transaction, by TRNID: the rows show it masked. */
        public final Map<String, String> aadhaar = new LinkedHashMap<>();
        public final Map<String, Object> profile = new LinkedHashMap<>();
    }

    /** A bank customer known by Aadhaar number and bank IIN, for AEPS and Aadhaar pay. */
    public static class Customer {
        public String uid, iin;
        public BigDecimal balance;
    }

    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("d/M/yyyy");
    public final Map<String, Agent> agents = new LinkedHashMap<>();
    /** The OTP sent for each wallet transfer, by its reference number, until it is used. */
    public final Map<String, String> otps = new LinkedHashMap<>();
    private final List<String[]> reference;
    public final Map<String, Customer> customers = new LinkedHashMap<>();
    /** Verified bills by request id (NPWA_UBBillVerify), and the option amount saved for a service and customer. */
    private final Map<String, String[]> verified = new LinkedHashMap<>();
    private final Map<String, BigDecimal> savedAmounts = new LinkedHashMap<>();
    /** Micro-ATM transactions started (FNMATM_Transaction) and not yet reported, by client reference. */
    public final Map<String, Map<String, Object>> pendingMatm = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int serial = 7001;

    private final java.nio.file.Path logos;

    Services(List<String[]> reference, java.nio.file.Path logos) {
        this.reference = reference;
        this.logos = logos;
        for (String[] f : reference) {
            if (!f[0].equals("npagent")) continue;
            Agent a = new Agent();
            a.session = f[1]; a.accessKey = f[2]; a.name = f[3]; a.wallet = new BigDecimal(f[4]); a.aeps = new BigDecimal(f[5]); a.rights = f[6];
            agents.put(a.session, a);
        }
        for (String[] f : reference) {
            if (f[0].equals("npbank") && agents.containsKey(f[1])) agents.get(f[1]).banks.add(map("BKID", f[2], "BKNM", f[3], "ACNO", f[4], "IFSC", f[5]));
            if (f[0].equals("npprofile") && agents.containsKey(f[1])) {
                String[] keys = {"FRNM", "AGTCD", "AGTNM", "MOBNO", "ADD", "STTID", "CITY", "PINCD", "PANNO", "ADRNO", "STATUS", "KYCST", "KYCSTMSG"};
                for (int i = 0; i < keys.length; i++) agents.get(f[1]).profile.put(keys[i], f[i + 2]);
            }
            if (f[0].equals("npcustomer")) {
                Customer c = new Customer();
                c.uid = f[1]; c.iin = f[2]; c.balance = new BigDecimal(f[3]);
                customers.put(c.uid + "|" + c.iin, c);
            }
        }
    }

    private static Map<String, Object> ok(Object message) {
        return map("STCODE", "0", "STMSG", message);
    }

    private static Map<String, Object> fail(String message) {
        return map("STCODE", "1", "STMSG", message);
    }

    /** An IFSC: four letters of the bank, a zero, six letters or digits of the branch. */
    static boolean validIfsc(String ifsc) {
        return ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}");
    }

    /** AEPS1Service.ashx's refusal: no success, the error text. */
    private static Map<String, Object> refused(String error) {
        return map("Success", "null", "Error", error);
    }

    private List<String[]> records(String kind) {
        List<String[]> list = new ArrayList<>();
        for (String[] f : reference) if (f[0].equals(kind)) list.add(f);
        return list;
    }

    Object answer(String method, String req) {
        Agent a = agents.get(tag(req, "SESSIONID"));
        if (method.startsWith("FNMATM_")) return map("MRRESP", a == null || !a.accessKey.equals(tag(req, "ACCESSKEY"))
                ? fail("Session expired. Please open the services again.") : microAtm(a, method, req));
        if (a == null || !a.accessKey.equals(tag(req, "ACCESSKEY"))) return fail("Session expired. Please open the services again.");
        switch (method) {
            case "NPWA_GetAppMenu": return map("STCODE", "0", "STMSG", "Menu", "MRIGHTS", a.rights);
            case "NPWA_SessionClose": agents.remove(a.session); return ok("Session closed.");
            case "NPWA_GetServiceLogo": {
                String logo = Backend.logo(logos, tag(req, "SID"));
                return logo == null ? fail("No logo for service " + tag(req, "SID") + ".") : ok(map("LOGO", logo));
            }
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
                return map("STCODE", "0", "STMSG", rows, "ISVBE", bill(service[1], null) != null ? 1 : 0);
            }
            case "NPWA_UBGetMasterList": {
                List<Object> rows = new ArrayList<>();
                for (String[] f : records("npmaster")) if (f[1].equals(tag(req, "FID"))) rows.add(map("DF", f[2], "VF", f[3]));
                return rows.isEmpty() ? fail("No choices for this field.") : ok(rows);
            }
            case "NPWA_UBBillVerify": {
                String[] bill = bill(tag(req, "SID"), fieldValues(req).get(customerField(tag(req, "SID"))));
                if (bill == null) return fail("No bill is due for this customer.");
                String id = "RQ" + serial++;
                verified.put(id, bill);
                // A new verify replaces the option amount an earlier one saved for this bill.
                savedAmounts.remove(bill[1] + "|" + bill[2]);
                Map<String, Object> response = map("BILLRESP", map("Biller-Name", service(bill[1])[4], "Customer-Name", bill[3], "Bill-Date", bill[5],
                        "Bill-Period", bill[6], "Bill-Number", bill[4], "DueDate", bill[7], "BAMT", bill[8]), "REQID", id);
                List<Object> options = new ArrayList<>();
                for (String option : bill[9].split(";")) if (option.contains("=")) options.add(map("AMTNM", option.split("=")[0], "AMTVAL", option.split("=")[1]));
                if (!options.isEmpty()) response.put("AMTOPT", options);
                return ok(response);
            }
            case "NPWA_UBSaveOptionAmount": {
                String[] bill = verified.get(tag(req, "REQID"));
                if (bill == null) return fail("Verify the bill again.");
                BigDecimal chosen = null;
                for (String value : tag(req, "AMTLST").split(",")) {
                    if (!("=" + bill[9] + ";").matches("(?s).*=" + java.util.regex.Pattern.quote(value.trim()) + ";.*")) return fail("Rs. " + value + " is not an amount of this bill.");
                    chosen = new BigDecimal(value.trim());
                }
                savedAmounts.put(bill[1] + "|" + bill[2], chosen);
                return ok("Amount saved.");
            }
            case "NPWA_UBBillPayment": return payBill(a, req);
            case "NPWA_UBTransactionRep": return report(a.bills, req, "STTDSC", "SERCODE", "OU");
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
            case "NPWA_EPPWTransactionRep": return report(a.transfers, req, "STATUS", "CMOBNO");
            case "NPWA_GetAgentBankList": return a.banks.isEmpty() ? fail("No bank account added.") : ok(a.banks);
            case "NPWA_AEPSFundSettlementRep": return report(a.settlements, req, "STATUS");
            case "NPWA_AEPSTransactionRep": {
                // The Aadhaar number searched for is the customer's own, not the masked one the rows show.
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> row : a.aepsTransactions)
                    if (tag(req, "UIDVID").isEmpty() || tag(req, "UIDVID").equals(a.aadhaar.get(row.get("TRNID")))) rows.add(row);
                return report(rows, req, "STATUS", "TT", "CMOBNO");
            }
            case "NPWA_AEPSTrnRecData": {
                for (Map<String, Object> row : a.aepsTransactions) if (row.get("TRNID").equals(tag(req, "TID"))) return ok(row);
                return fail("Transaction not found.");
            }
            case "NPWA_GetAgentInfo": return a.profile.isEmpty() ? fail("Profile not found.") : ok(a.profile);
            case "NPWA_UpdateAgentInfo": return updateProfile(a, req);
            default: return fail("Unknown method " + method + ".");
        }
    }

    private String[] service(String id) {
        for (String[] f : records("npservice")) if (f[1].equals(id)) return f;
        return null;
    }

    private static Map<String, String> fieldValues(String req) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : tag(req, "DATA").split("\\$")) {
            String[] kv = pair.split("\\|", 2);
            if (kv.length == 2) values.put(kv[0].trim(), kv[1].trim());
        }
        return values;
    }

    /** The id of the service's customer field (ISPF 1). */
    private String customerField(String serviceId) {
        for (String[] f : records("npfield")) if (f[1].equals(serviceId) && f[6].equals("1")) return f[2];
        return "";
    }

    /** The service's due bill for that customer, or any of its bills when the customer is null. */
    private String[] bill(String serviceId, String customer) {
        for (String[] f : records("npbill")) if (f[1].equals(serviceId) && (customer == null || f[2].equals(customer))) return f;
        return null;
    }

    /**
     * Pays the bill: the amount is the value of the service's amount field (ISAF 1) in DATA
     * "FLDID|value$…", or the option amount saved for this customer's verified bill.
     */
    private Map<String, Object> payBill(Agent a, String req) {
        String[] service = service(tag(req, "SID"));
        if (service == null) return fail("Unknown service.");
        Map<String, String> values = fieldValues(req);
        BigDecimal amount = null;
        String customer = "";
        for (String[] f : records("npfield")) {
            if (!f[1].equals(service[1])) continue;
            String value = values.getOrDefault(f[2], "");
            if (f[8].equals("1") && value.isEmpty()) return fail(f[3] + " is required.");
            if (f[7].equals("1")) amount = amount(value);
            else if (f[6].equals("1")) customer = value;
        }
        BigDecimal saved = savedAmounts.remove(service[1] + "|" + customer);
        if (saved != null) amount = saved;
        if (amount == null) return fail("Invalid amount.");
        if (amount.compareTo(a.wallet) > 0) return fail("Insufficient wallet balance.");
        a.wallet = a.wallet.subtract(amount);
        String id = "UB" + serial++;
        a.bills.add(map("TRNNO", id, "TRNDATE", LocalDate.now().format(DMY), "SERID", service[1], "PROID", service[2], "SERNAME", service[4],
                "SERTYPE", service[5], "CUSTNO", customer, "AMT", money(amount), "OPRID", service[2], "STTDSC", "Success", "STTMSG", "Bill paid", "SERCODE", service[6],
                "OU", service[9]));
        return ok("Bill of Rs. " + money(amount) + " for " + customer + " paid to " + service[4] + ". Transaction no. " + id + ".");
    }

    /**
     * The rows between FDT and TDT (d/m/yyyy), with status ST (0 all, 1 Success, 2 Pending, 3 Failed)
     * and the value of each of the keys the request gives.
     */
    private Map<String, Object> report(List<Map<String, Object>> rows, String req, String statusKey, String... keys) {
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
        rows:
        for (Map<String, Object> row : rows) {
            LocalDate date = LocalDate.parse((String) row.get("TRNDATE"), DMY);
            if (date.isBefore(from) || date.isAfter(to)) continue;
            if (!st.isEmpty() && !st.equals("0") && !row.get(statusKey).equals(statuses[Integer.parseInt(st)])) continue;
            for (String key : keys) {
                String wanted = tag(req, key);
                if (!wanted.isEmpty() && !wanted.equals(row.get(key))) continue rows;
            }
            found.add(row);
        }
        return found.isEmpty() ? fail("No transaction found.") : ok(found);
    }

    /**
     * AEPS1Service.ashx: the Method is in the query (or else in the request); 1 and 101 list the
     * banks. The others name the session in the Base64 JSON of CData (raw body, form field or
     * query): 2 cash withdrawal, 3 balance enquiry, 4 mini statement, 5 Aadhaar pay, 7 adds an
     * own bank account, 8 quotes the settlement charge, 9 settles from the AEPS balance to the bank.
     */
    Object ashx(String query, String body) {
        String data = body.trim(), method = "";
        for (String pair : query.split("&")) {
            if (pair.startsWith("Method=")) method = pair.substring(7);
            if (data.isEmpty() && pair.startsWith("CData=")) data = pair.substring(6);
        }
        if (data.startsWith("CData=")) data = java.net.URLDecoder.decode(data.substring(6), StandardCharsets.UTF_8);
        if (method.equals("1") || method.equals("101")) {
            List<Object> banks = new ArrayList<>();
            for (String[] f : records(method.equals("1") ? "npaepsbank" : "npmasterbank"))
                banks.add(method.equals("1") ? map("IIN", f[1], "BankName", f[2]) : map("BankID", Long.parseLong(f[1]), "BankName", f[2]));
            return banks;
        }
        Map<String, String> request = new LinkedHashMap<>();
        try {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"(\\w+)\"\\s*:\\s*\"?([^\",}]*)")
                    .matcher(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8));
            while (m.find()) request.put(m.group(1), m.group(2));
        } catch (IllegalArgumentException e) {
            return refused("Invalid request.");
        }
        if (method.isEmpty()) method = request.getOrDefault("Method", "");
        Agent a = agents.get(request.getOrDefault("SSNID", ""));
        if (a == null || !a.accessKey.equals(request.getOrDefault("ASKEY", ""))) return refused("Session expired.");
        if (method.matches("[2-5]")) return aeps(a, method, request);
        if (method.equals("7")) return addAccount(a, request);
        BigDecimal amount = amount(request.getOrDefault("SAMT", ""));
        Map<String, Object> bank = null;
        for (Map<String, Object> b : a.banks) if (b.get("BKID").equals(request.getOrDefault("BKID", ""))) bank = b;
        if (bank == null) return refused("Unknown bank account.");
        if (amount == null) return refused("Invalid amount.");
        BigDecimal charge = request.getOrDefault("TRMD", "").equals("1") ? new BigDecimal("5") : new BigDecimal("2");
        if (amount.add(charge).compareTo(a.aeps) > 0) return refused("Insufficient AEPS balance.");
        switch (method) {
            case "8": return map("Success", money(charge), "Error", "null");
            case "9": {
                a.aeps = a.aeps.subtract(amount.add(charge));
                String id = "ST" + serial++;
                a.settlements.add(map("STLID", id, "TRNDATE", LocalDate.now().format(DMY), "ACNO", bank.get("ACNO"), "AMT", money(amount), "BKNM", bank.get("BKNM"),
                        "STATUS", "Success", "STATUSMSG", "Settled", "TRNMODE", request.getOrDefault("TRMD", "").equals("1") ? "IMPS" : "NEFT", "CHG", money(charge),
                        "IFSC", bank.get("IFSC"), "BRNO", "BR" + id));
                return map("Success", "Settled " + money(amount) + " as " + id, "Error", "null");
            }
            default: return refused("Unknown method.");
        }
    }

    /**
     * An AEPS or Aadhaar pay transaction for the customer with that Aadhaar number at that bank,
     * authenticated by a captured fingerprint (the PID's Resp errCode 0). Cash withdrawal and
     * Aadhaar pay move the amount from the customer's account to the agent's AEPS balance.
     */
    private Map<String, Object> aeps(Agent a, String method, Map<String, String> request) {
        Customer c = customers.get(request.getOrDefault("UID", "") + "|" + request.getOrDefault("BIN", ""));
        if (c == null) return refused("Aadhaar number is not linked to this bank.");
        if (!unescape(request.getOrDefault("RDCI", "")).matches("(?s).*<?Resp errCode=\"0\".*"))
            return refused("Biometric authentication failed.");
        String[] types = {"Cash Withdrawal", "Balance Enquiry", "Mini Statement", "AadharPay"}, codes = {"CW", "BE", "MS", "AadharPay"};
        int type = Integer.parseInt(method) - 2;
        BigDecimal amount = BigDecimal.ZERO;
        if (type == 0 || type == 3) {
            amount = amount(request.getOrDefault("AMT", ""));
            if (amount == null) return refused("Invalid amount.");
            if (amount.compareTo(c.balance) > 0) return refused("Insufficient balance in the customer's account.");
            c.balance = c.balance.subtract(amount);
            a.aeps = a.aeps.add(amount);
        }
        String id = "AE" + serial++;
        StringBuilder statement = new StringBuilder("<table><tr><th>Date</th><th>Type</th><th>Amount</th></tr>");
        for (Map<String, Object> row : a.aepsTransactions) {
            if (c.uid.equals(a.aadhaar.get(row.get("TRNID"))) && !row.get("AMT").equals("0.00"))
                statement.append("<tr><td>").append(row.get("TRNDATE")).append("</td><td>").append(row.get("TRNTYP")).append("</td><td>").append(row.get("AMT")).append("</td></tr>");
        }
        a.aepsTransactions.add(map("TRNID", id, "ARNO", "AR" + id, "TRNTYP", types[type], "TT", codes[type], "TRNDATE", LocalDate.now().format(DMY),
                "BKNM", request.getOrDefault("BNM", ""), "CMOBNO", request.getOrDefault("CNO", ""), "UIDVID", masked(c.uid), "BRNO", "BR" + id,
                "ABL", money(c.balance), "STATUS", "Success", "AMT", money(amount), "CCF", "0.00", "FRNM", a.name));
        a.aadhaar.put(id, c.uid);
        if (type == 2) return map("Success", statement + "</table><p>Available balance Rs. " + money(c.balance) + "</p>", "Error", "null", "TrnID", id);
        return map("Success", types[type] + (amount.signum() > 0 ? " of Rs. " + money(amount) : "") + " successful. Available balance Rs. "
                + money(c.balance) + ".", "Error", "null", "TrnID", id);
    }

    private static String masked(String uid) {
        return "XXXXXXXX" + uid.substring(Math.max(0, uid.length() - 4));
    }

    /** Method 7: a bank from the master list (101) with a valid account number and IFSC becomes one of the agent's accounts. */
    private Map<String, Object> addAccount(Agent a, Map<String, String> request) {
        String name = null, account = request.getOrDefault("ACNO", ""), ifsc = request.getOrDefault("IFSC", "");
        for (String[] f : records("npmasterbank")) if (f[1].equals(request.getOrDefault("BKID", ""))) name = f[2];
        if (name == null) return refused("Unknown bank.");
        if (!account.matches("\\d{9,18}")) return refused("Account number must have 9 to 18 digits.");
        if (!validIfsc(ifsc)) return refused("Invalid IFSC code.");
        for (Map<String, Object> b : a.banks) if (account.equals(b.get("ACNO"))) return refused("This account is already added.");
        a.banks.add(map("BKID", String.valueOf(serial++), "BKNM", name + " - " + account.substring(account.length() - 4), "ACNO", account, "IFSC", ifsc));
        return map("Success", "Account " + account + " at " + name + " added.", "Error", "null");
    }

    /** NPWA_UpdateAgentInfo: a verified profile (KYCST 1) is locked; all four KYC images submit the KYC for review. */
    private Map<String, Object> updateProfile(Agent a, String req) {
        if ("1".equals(a.profile.get("KYCST"))) return fail("Your KYC is verified; the profile cannot be changed.");
        if (text(req, "ADD").trim().isEmpty()) return fail("Address is required.");
        if (!tag(req, "PINCD").matches("\\d{6}")) return fail("Pincode must have 6 digits.");
        if (!tag(req, "PANNO").isEmpty() && !tag(req, "PANNO").matches("[A-Z]{5}\\d{4}[A-Z]")) return fail("Invalid PAN number.");
        if (!tag(req, "ADRNO").isEmpty() && !tag(req, "ADRNO").matches("\\d{12}")) return fail("Aadhaar number must have 12 digits.");
        for (String key : new String[] {"AGTNM", "ADD", "STTID", "CITY", "PINCD", "PANNO", "ADRNO"}) a.profile.put(key, text(req, key));
        boolean documents = true;
        for (String key : new String[] {"PANIF", "ADRFRTIF", "ADRBCKIF", "SHPIF"}) documents &= !tag(req, key).trim().isEmpty();
        if (documents) {
            a.profile.put("KYCST", "2");
            a.profile.put("KYCSTMSG", "KYC documents received; verification pending.");
        }
        return ok("Profile updated." + (documents ? " KYC documents submitted." : ""));
    }

    /**
     * Otherservice.asmx: FNMATM_Transaction hands out the card device's credentials and a client
     * reference; FNMATM_TransactionUpdate takes the device's result for it (RESPARA) and, for a
     * successful cash withdrawal, credits the amount to the agent's AEPS balance.
     */
    private Map<String, Object> microAtm(Agent a, String method, String req) {
        if (method.equals("FNMATM_Transaction")) {
            String type = text(req, "TRNTYPE");
            if (!type.equals("Cash Withdrawal") && !type.equals("Balance Enquiry")) return fail("Unknown transaction type.");
            BigDecimal amount = type.equals("Balance Enquiry") ? BigDecimal.ZERO : amount(text(req, "AMT"));
            if (amount == null) return fail("Invalid amount.");
            String reference = "MA" + serial++;
            pendingMatm.put(reference, map("TYPE", type, "AMT", amount, "REKEY", "RK-" + reference));
            return ok(map("CLID", "CL-" + a.session, "AKEY", "AK-" + reference, "MID", "M-" + a.session, "CRID", reference,
                    "HEKEY", "HK-" + reference, "REKEY", "RK-" + reference, "CBURL", "https://api.service.example/matm/callback"));
        }
        if (!method.equals("FNMATM_TransactionUpdate")) return fail("Unknown method " + method + ".");
        Map<String, Object> pending = pendingMatm.remove(text(req, "REFNO"));
        if (pending == null) return fail("Unknown transaction reference.");
        Map<String, String> result = new LinkedHashMap<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"(\\w+)\":\"([^\"]*)\"").matcher(text(req, "RESPARA"));
        while (m.find()) result.putIfAbsent(m.group(1), m.group(2));
        if (!"Success".equals(result.get("TxnStatus"))) {
            // The device's own error, else its status; an empty answer says it gave none.
            String reported = result.getOrDefault("ErrorDtls", "").isEmpty() ? result.getOrDefault("TxnStatus", "no response from the device") : result.get("ErrorDtls");
            return fail("Transaction failed: " + reported + ".");
        }
        BigDecimal amount = (BigDecimal) pending.get("AMT");
        a.aeps = a.aeps.add(amount);
        String id = "MT" + serial++;
        a.aepsTransactions.add(map("TRNID", id, "ARNO", result.getOrDefault("RRN", ""), "TRNTYP", pending.get("TYPE"), "TT", "MATM", "TRNDATE",
                LocalDate.now().format(DMY), "BKNM", "", "CMOBNO", "", "UIDVID", result.getOrDefault("CardNumber", ""), "BRNO", result.getOrDefault("RRN", ""),
                "ABL", result.getOrDefault("AvailableBalance", ""), "STATUS", "Success", "AMT", money(amount), "CCF", "0.00", "FRNM", a.name));
        return ok(map("RCN", result.getOrDefault("CardNumber", ""), "RRN", result.getOrDefault("RRN", ""), "RAB", result.getOrDefault("AvailableBalance", ""),
                "TRDATE", LocalDate.now().format(DMY), "TRID", id, "MSG", pending.get("TYPE") + " successful."));
    }
}
