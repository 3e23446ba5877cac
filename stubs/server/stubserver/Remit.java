package stubserver;

import static stubserver.Backend.fail;
import static stubserver.Backend.map;
import static stubserver.Backend.money;
import static stubserver.Backend.ok;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The money-transfer side of the server replacement (DMRService.asmx): senders (customers) with
 * their recipients, OTPs per request, and transfers that debit the retailer and stay in the report.
 */
@SuppressWarnings("unchecked")
public class Remit {
    public static class Sender {
        public int number;
        public String mobile, name;
        public boolean verified;
        public BigDecimal limit = new BigDecimal("25000");
        public final List<Map<String, Object>> recipients = new ArrayList<>();
    }

    public final Map<String, Sender> senders = new LinkedHashMap<>();
    public final List<Map<String, Object>> transfers = new ArrayList<>();
    /** The OTP last sent for each pending request: "C/mobile" verifies a sender, "R/mobile/RNO" adds a recipient, "D/mobile/RNO" deletes one. */
    public final Map<String, String> otps = new LinkedHashMap<>();
    private final List<String[]> banks = new ArrayList<>();
    /** The holders of the accounts the banks know, by bank id and account number ("1/30011002001"). */
    private final Map<String, String> holders = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int recipientCount;

    Remit(List<String[]> reference) {
        for (String[] f : reference) {
            if (f[0].equals("ksdbank")) banks.add(f);
            if (f[0].equals("bankaccount")) holders.put(f[1] + "/" + f[2], f[3]);
            if (f[0].equals("ksdsender")) {
                Sender s = addSender(f[1], f[2]);
                s.verified = true;
            }
            if (f[0].equals("ksdrecp")) {
                Map<String, Object> r = addRecipient(senders.get(f[1]), f[2], f[3], f[4], f[5], f[6]);
                r.put("ASTATUS", 1);
                r.remove("PENDING");
            }
        }
    }

    private Sender addSender(String mobile, String name) {
        Sender s = new Sender();
        s.number = 501 + senders.size();
        s.mobile = mobile;
        s.name = name;
        senders.put(mobile, s);
        return s;
    }

    private Map<String, Object> addRecipient(Sender s, String name, String mobile, String bankId, String account, String ifsc) {
        recipientCount++;
        Map<String, Object> r = map("RNO", String.valueOf(9000 + recipientCount), "RID", "R" + recipientCount, "RNM", name, "RMNO", mobile,
                "RBNM", bank(bankId)[2], "RIFSC", ifsc, "RACNO", account, "ASTATUS", 0, "BKID", bankId);
        r.put("PENDING", true);
        s.recipients.add(r);
        return r;
    }

    private String[] bank(String id) {
        for (String[] b : banks) if (b[1].equals(id)) return b;
        return new String[]{"ksdbank", id, "Bank " + id, "", "0"};
    }

    /** The sender by mobile or by customer number: the module sends either as CM. */
    private Sender sender(String cm) {
        for (Sender s : senders.values()) if (s.mobile.equals(cm) || String.valueOf(s.number).equals(cm)) return s;
        return null;
    }

    /** The sender's recipient by number (RNO) or id (RID): the module sends either as RNO. */
    private Map<String, Object> recipient(Sender s, String id) {
        for (Map<String, Object> r : s.recipients) if (r.get("RNO").equals(id) || r.get("RID").equals(id)) return r;
        return null;
    }

    private List<Object> recipients(Sender s) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : s.recipients) {
            if (r.containsKey("PENDING")) continue;
            Map<String, Object> copy = new LinkedHashMap<>(r);
            copy.remove("BKID");
            list.add(copy);
        }
        return list;
    }

    private String otp(String key) {
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(key, otp);
        return otp;
    }

    private boolean otpMatches(String key, String otp) {
        String sent = otps.get(key);
        if (sent == null || !sent.equals(otp)) return false;
        otps.remove(key);
        return true;
    }

    private static Map<String, Object> with(Map<String, Object> reply, Object... pairs) {
        ((Map<String, Object>) reply.get("MRRESP")).putAll(map(pairs));
        return reply;
    }

    /** The charge on a transfer: 1 % of the amount, at least Rs 10. */
    private static BigDecimal charge(BigDecimal amount) {
        return amount.movePointLeft(2).max(BigDecimal.TEN);
    }

    /** Mobiles whose owner has passed the eKYC (biometric, or of another type without the fingerprint), which an NPP sender needs before registering. */
    public final List<String> ekyc = new ArrayList<>();
    private static final Map<String, String> NPP = map2("NPP_VerifyCustomer", "KSD_SubmitCustOTP", "NPP_ResendCOTP", "KSD_ResendCOTP",
            "NPP_CustomerEnroll", "KSD_CustomerEnroll", "NPP_SubmitDBOTP", "KSD_SubmitDBOTP", "NPP_ResendDBOTP", "KSD_ResendDBOTP",
            "NPP_DeleteBeneficiary", "KSD_DeleteBeneficiary", "NPP_VerifyBeneficiary", "KSD_VerifyBeneficiary",
            "NPP_TransactionInquiry", "KSD_TransactionInquiry");

    private static Map<String, String> map2(String... pairs) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put(pairs[i], pairs[i + 1]);
        return m;
    }

    Object answer(Backend.Member m, String method, String req) {
        Sender s = sender(tag(req, "CM").isEmpty() ? tag(req, "CUSTOMERNO") : tag(req, "CM"));
        switch (method) {
            case "NPP_CustomerLogin":
                if (s == null && !ekyc.contains(tag(req, "CM"))) {
                    return map("MRRESP", map("STCODE", "4", "STMSG", "Sender " + tag(req, "CM") + " needs the biometric eKYC before registering."));
                }
                return answer(m, "KSD_CustomerLogin", req);
            case "NPP_CustomerEKYC": {
                String pid = new String(java.util.Base64.getDecoder().decode(tag(req, "PID")), java.nio.charset.StandardCharsets.UTF_8);
                if (!tag(req, "ADRNO").matches("\\d{12}")) return fail("Aadhaar number must have 12 digits.");
                if (tag(req, "KYCTYP").equals("3") && !pid.contains("errCode=\"0\"")) return fail("Fingerprint not accepted.");
                ekyc.add(tag(req, "CUSTOMERNO"));
                return ok("eKYC of " + tag(req, "CUSTOMERNO") + " done. Register the sender.");
            }
            case "NPP_GenerateOTP":
                if (s == null) return fail("Sender not found.");
                otp("T/" + s.mobile);
                return with(ok("An OTP has been sent to " + s.mobile + "."), "OTPREF", "T" + s.mobile);
            case "NPP_AddBeneficiary": {
                if (s == null) return fail("Sender not found.");
                if (!tag(req, "BMN").matches("\\d{10}") || tag(req, "ACNO").isEmpty()) return fail("Mobile number and account are required.");
                if (!Services.validIfsc(tag(req, "IFSC"))) return fail("Invalid IFSC code.");
                String bankId = "0";
                for (String[] b : banks) if (b[3].regionMatches(true, 0, tag(req, "IFSC"), 0, 4)) bankId = b[1];
                addRecipient(s, tag(req, "BN"), tag(req, "BMN"), bankId, tag(req, "ACNO"), tag(req, "IFSC")).remove("PENDING");
                return ok("Beneficiary " + tag(req, "BN") + " added; verify it to send money.");
            }
            case "NPP_GetTransactionCharge":
            case "NPP_TransactionRequest": {
                if (s == null) return fail("Sender not found.");
                if (method.equals("NPP_TransactionRequest")) {
                    if (tag(req, "LT").isEmpty() || tag(req, "LG").isEmpty()) return fail("Location is required.");
                    if (!otpMatches("T/" + s.mobile, tag(req, "OTP"))) return fail("Wrong OTP.");
                    Object sent = answer(m, "KSD_TransactionRequest", req);
                    if ("0".equals(((Map<String, Object>) ((Map<String, Object>) sent).get("MRRESP")).get("STCODE"))) {
                        transfers.get(transfers.size() - 1).put("MOD", "NPP");
                    }
                    return sent;
                }
                Object charge = answer(m, "KSD_GetTransactionCharge", req);
                if (!"0".equals(((Map<String, Object>) ((Map<String, Object>) charge).get("MRRESP")).get("STCODE"))) return charge;
                otp("T/" + s.mobile);
                return with((Map<String, Object>) charge, "OTPREF", "T" + s.mobile);
            }
        }
        if (NPP.containsKey(method)) return answer(m, NPP.get(method), req);
        switch (method) {
            case "KSD_CustomerLogin":
                if (s == null) return map("MRRESP", map("STCODE", "2", "STMSG", "Sender " + tag(req, "CM") + " is not registered. Register the sender."));
                if (!s.verified) return map("MRRESP", map("STCODE", "3", "STMSG", "Verify the sender's mobile with the OTP sent to it."));
                return ok(map("CNO", s.number, "CMNO", s.mobile, "CNM", s.name, "LIMIT", money(s.limit), "RVC", "3.00", "IMPS", 1, "NEFT", 1,
                        "LOCATION", 0, "CPIN", "1", "RECP", recipients(s)));
            case "KSD_ResendCOTP":
                if (s == null) return fail("Sender not found.");
                otp("C/" + s.mobile);
                return ok("An OTP has been sent to " + s.mobile + ".");
            case "KSD_SubmitCustOTP":
                if (s == null || !otpMatches("C/" + s.mobile, tag(req, "OTP"))) return fail("Wrong OTP.");
                s.verified = true;
                return ok("Sender " + s.name + " verified.");
            case "KSD_CustomerEnroll": {
                String mobile = tag(req, "CM");
                if (!mobile.matches("\\d{10}")) return fail("Mobile number must have 10 digits.");
                if (s != null) return fail("Sender " + mobile + " is already registered.");
                Sender n = addSender(mobile, tag(req, "FNAME") + " " + tag(req, "LNAME"));
                otp("C/" + n.mobile);
                return with(ok("Sender registered; an OTP has been sent to " + mobile + "."), "OTPREQ", 1);
            }
            case "KSD_GetBankList": {
                List<Object> list = new ArrayList<>();
                for (String[] b : banks) list.add(map("BANKID", Integer.parseInt(b[1]), "BANKNAME", b[2], "MASTERIFSC", b[3], "ACCVERIFY", Integer.parseInt(b[4])));
                return ok(list);
            }
            case "DMR_SearchBeneficiary": {
                List<Object> list = new ArrayList<>();
                for (Sender o : senders.values()) {
                    for (Map<String, Object> r : o.recipients) {
                        if (r.get("RACNO").equals(tag(req, "AN")) && !r.containsKey("PENDING")) {
                            list.add(map("BN", r.get("RNM"), "BKN", r.get("RBNM"), "IFS", r.get("RIFSC"), "ACN", r.get("RACNO"),
                                    "VER", r.get("ASTATUS").equals(1) ? "Verified" : "Not verified", "LTD", ""));
                        }
                    }
                }
                return list.isEmpty() ? fail("No beneficiary with account " + tag(req, "AN") + ".") : ok(list);
            }
            case "KSD_TransactionReport": return report(m, req, "KSD");
            case "NPP_TransactionReport": return report(m, req, "NPP");
            case "KSD_TransactionInquiry":
                for (Map<String, Object> t : transfers) {
                    if (t.get("TID").equals(tag(req, "TID")) && t.get("RETAILER").equals(m.mobile)) {
                        // A NEFT transfer waits for the bank's batch: the inquiry settles it with its reference.
                        if (t.get("ST").equals("Pending")) {
                            t.put("ST", "Success");
                            t.put("UTR", String.valueOf(400000000L + transfers.indexOf(t) + 1));
                        }
                        return ok("Transaction " + t.get("TID") + ": " + t.get("ST") + ", bank reference " + t.get("UTR") + ".");
                    }
                }
                return fail("No transaction " + tag(req, "TID") + ".");
        }
        if (s == null) return fail("Sender not found.");
        Map<String, Object> r = recipient(s, tag(req, "RNO"));
        switch (method) {
            case "KSD_VerifyBeneficiary": {
                BigDecimal fee = new BigDecimal("3.00");
                if (fee.compareTo(m.balance) > 0) return fail("Insufficient balance: Rs " + money(m.balance) + ".");
                if (!tag(req, "BID").isEmpty()) {
                    r = recipient(s, tag(req, "BID"));
                    if (r == null) return fail("Beneficiary not found.");
                }
                // An account before it is added, or a saved recipient's: the bank names its holder, where it offers the check.
                String[] bank = bank(r == null ? tag(req, "BKID") : (String) r.get("BKID"));
                String account = r == null ? tag(req, "ACNO") : (String) r.get("RACNO");
                if (!bank[4].equals("1")) return fail(bank[2] + " does not offer account verification.");
                String holder = holders.get(bank[1] + "/" + account);
                if (holder == null) return fail("Account " + account + " was not found at " + bank[2] + ".");
                m.balance = m.balance.subtract(fee);
                Backend.post(m, "Account verification " + account, BigDecimal.ZERO, fee);
                if (r == null) return with(ok("Account " + account + " verified."), "RNM", holder);
                r.put("ASTATUS", 1);
                return with(ok(recipients(s)), "MSG", holder + " - " + account);
            }
            case "KSD_AddBeneficiary": {
                if (!tag(req, "RMNO").matches("\\d{10}") || tag(req, "ACNO").isEmpty()) return fail("Mobile number and account are required.");
                if (!Services.validIfsc(tag(req, "IFSC"))) return fail("Invalid IFSC code.");
                Map<String, Object> n = addRecipient(s, tag(req, "RNM"), tag(req, "RMNO"), tag(req, "BKID"), tag(req, "ACNO"), tag(req, "IFSC"));
                otp("R/" + s.mobile + "/" + n.get("RNO"));
                return with(ok("An OTP has been sent to " + s.mobile + "."), "OTPREQ", 1, "RNO", n.get("RNO"));
            }
            case "KSD_ResendROTP":
                if (r == null) return fail("Beneficiary not found.");
                otp("R/" + s.mobile + "/" + r.get("RNO"));
                return ok("An OTP has been sent to " + s.mobile + ".");
            case "KSD_SubmitABOTP":
                if (r == null || !otpMatches("R/" + s.mobile + "/" + r.get("RNO"), tag(req, "OTP"))) return fail("Wrong OTP.");
                r.remove("PENDING");
                return ok(recipients(s));
            case "KSD_DeleteBeneficiary":
            case "KSD_ResendDBOTP":
                if (r == null) return fail("Beneficiary not found.");
                otp("D/" + s.mobile + "/" + r.get("RNO"));
                return with(ok("An OTP has been sent to " + s.mobile + "."), "OTPREQ", 1);
            case "KSD_SubmitDBOTP":
                if (r == null || !otpMatches("D/" + s.mobile + "/" + r.get("RNO"), tag(req, "OTP"))) return fail("Wrong OTP.");
                s.recipients.remove(r);
                return ok(recipients(s));
            case "KSD_GetTransactionCharge":
            case "KSD_TransactionRequest": {
                if (r == null || r.containsKey("PENDING")) return fail("Beneficiary not found.");
                BigDecimal amount = Backend.amount(tag(req, "AMT"));
                if (amount == null) return fail("Invalid amount.");
                if (amount.compareTo(s.limit) > 0) return fail("The sender's limit is Rs " + money(s.limit) + ".");
                BigDecimal fee = charge(amount);
                if (method.equals("KSD_GetTransactionCharge")) return ok("Rs " + money(fee));
                if (amount.add(fee).compareTo(m.balance) > 0) return fail("Insufficient balance: Rs " + money(m.balance) + ".");
                m.balance = m.balance.subtract(amount.add(fee));
                s.limit = s.limit.subtract(amount);
                String tid = "K" + (5001 + transfers.size());
                boolean neft = tag(req, "MODE").equals("2");
                Backend.post(m, "Money transfer " + tid + " to " + r.get("RNM"), BigDecimal.ZERO, amount.add(fee));
                transfers.add(map("TID", tid, "TD", LocalDate.now().format(DateTimeFormatter.ofPattern("d/M/yyyy")), "CN", s.name, "CM", s.mobile,
                        "RN", r.get("RNM"), "RM", r.get("RMNO"), "BN", r.get("RBNM"), "AC", r.get("RACNO"), "AMT", money(amount),
                        "UTR", neft ? "" : String.valueOf(400000000L + transfers.size() + 1), "FEE", money(fee), "CH", neft ? "NEFT" : "IMPS",
                        "ST", neft ? "Pending" : "Success", "REM", "", "RNO", (long) (transfers.size() + 1), "RETAILER", m.mobile, "MOD", "KSD"));
                return with(ok("Transfer " + tid + " of Rs " + money(amount) + " to " + r.get("RNM") + ": " + (neft ? "Pending" : "Success") + "."),
                        "BALANCE", money(m.balance), "DISCOUNT", money(m.discount), "OS", money(m.outstanding), "LIMIT", money(s.limit));
            }
        }
        return fail("Unknown method " + method + ".");
    }

    /** The retailer's transfers of that module (KSD or NPP) in the date range, by sender, recipient or transaction id. */
    private Object report(Backend.Member m, String req, String module) {
        DateTimeFormatter dmy = DateTimeFormatter.ofPattern("d/M/yyyy");
        LocalDate from = LocalDate.parse(tag(req, "FDT"), dmy), to = LocalDate.parse(tag(req, "TDT"), dmy);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> t : transfers) {
            LocalDate day = LocalDate.parse((String) t.get("TD"), dmy);
            if (!t.get("RETAILER").equals(m.mobile) || !t.get("MOD").equals(module) || day.isBefore(from) || day.isAfter(to)) continue;
            if (!tag(req, "SMN").isEmpty() && !t.get("CM").equals(tag(req, "SMN"))) continue;
            if (!tag(req, "RMN").isEmpty() && !t.get("RM").equals(tag(req, "RMN"))) continue;
            if (!tag(req, "TRNID").isEmpty() && !t.get("TID").equals(tag(req, "TRNID"))) continue;
            list.add(t);
        }
        return list.isEmpty() ? fail("No transaction found.") : ok(list);
    }

    private static String tag(String req, String name) {
        return StubServer.text(req, name);
    }
}
