/*
 * Answers each request by method name: data.txt's member lines become members keyed by mobile,
 * coded RT1001 upward in order of addition, and other non-blank, non-# lines become reference
 * records. NPWA_ and FNMATM_ methods go straight to Services; methods past the first switch need a
 * member matched by MOBILENO and SMSPWD, or by UID and PWD when MOBILENO is empty, and KSD, NPP,
 * DMR and NTD ones then go to Remit. Replies built here are MRRESP maps with STCODE 0 or 1. Paid
 * bills and verified or deleted beneficiaries are marked by rewriting their reference records.
 */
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
@SuppressWarnings("unchecked")
public class Backend {
    public static class Member {
        public String mobile, password, pin, name, firm, type, email, parent, stateId, code, deviceId = "", address = "", pincode = "";
        public BigDecimal balance, discount, outstanding;
        /** The DMR wallet (WT 2), beside the regular balance (WT 1), with its own ledger. */
        public BigDecimal dmr = BigDecimal.ZERO;
        public BigDecimal refill = BigDecimal.ZERO, received = BigDecimal.ZERO, debited = BigDecimal.ZERO;
        public final List<Map<String, Object>> ledger = new ArrayList<>(), discountLedger = new ArrayList<>(), dmrLedger = new ArrayList<>();
        public String patternId = "", groupId = "", schemeId = "";
        public int pinStatus, callbacks;
        /** Recharges above the threshold level are confirmed by an OTP. */
        public boolean otpConfirm;
    }

    public final Map<String, Member> members = new LinkedHashMap<>();
    public final List<Map<String, Object>> enquiries = new ArrayList<>();
    public final List<Map<String, Object>> transactions = new ArrayList<>();
    public final List<Map<String, Object>> activations = new ArrayList<>();
    public final List<Map<String, Object>> upiOrders = new ArrayList<>();
    public final List<Map<String, Object>> topupRequests = new ArrayList<>();
    public final List<Map<String, Object>> complaints = new ArrayList<>(), vouchers = new ArrayList<>(), chat = new ArrayList<>();
    public final List<Map<String, Object>> transfers = new ArrayList<>();
    /** The KYC documents received, by member code: each proof's number, image format and image size. */
    public final Map<String, Map<String, Object>> kyc = new LinkedHashMap<>();
    /** The OTP last sent to each member's mobile, until it is used. */
    public final Map<String, String> otps = new LinkedHashMap<>();
    /** The OTP-confirmed members whose OTP was verified for their next recharge. */
    private final java.util.Set<String> otpVerified = new java.util.HashSet<>();
    private final List<String[]> reference = new ArrayList<>();
    /** The money-transfer senders, recipients and transfers. */
    public final Remit remit;
    /** The services module's agents, billers and transactions. */
    public final Services services;
    private final SecureRandom random = new SecureRandom();
    private int loginCount;
    /** The logos, a placeholder image each: the services module's billers' (logos/ID.png beside data.txt) and the operators' (logos/operators/ID.png). */
    private final Path logos;

    Backend(Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            if (f[0].equals("member")) {
                Member m = new Member();
                m.mobile = f[1]; m.password = f[2]; m.pin = f[3]; m.name = f[4]; m.firm = f[5]; m.type = f[6];
                m.balance = new BigDecimal(f[7]); m.discount = new BigDecimal(f[8]); m.outstanding = new BigDecimal(f[9]);
                m.email = f[10]; m.parent = f[11]; m.otpConfirm = f.length > 12 && f[12].equals("1");
                if (f.length > 15) { m.address = f[13]; m.pincode = f[14]; m.stateId = f[15]; }
                if (f.length > 16) m.dmr = new BigDecimal(f[16]);
                add(m);
            } else {
                reference.add(f);
            }
        }
        remit = new Remit(reference);
        logos = dataFile.resolveSibling("logos");
        services = new Services(reference, logos);
    }

    private void add(Member m) {
        m.code = "RT" + (1001 + members.size());
        members.put(m.mobile, m);
    }

    Object answer(String method, String req) {
        if (method.startsWith("NPWA_") || method.startsWith("FNMATM_")) return services.answer(method, req);
        switch (method) {
            case "DoLogin": return login(req);
            case "MemberSignup": return signup(req);
            case "MemberEnquiry": return enquiry(req);
            case "ForgetPassword": return forgotPassword(req);
            case "GetStateList": return ok(rows("state", "STID", "STNM"));
            case "MemberRegistration": {
                Member m = null;
                for (Member r : members.values()) if (r.code.equals(tag(req, "REGBY"))) m = r;
                if (m == null) return fail("Unknown registering member.");
                String mobile = tag(req, "MOBILE");
                if (!mobile.matches("\\d{10}")) return fail("Mobile number must have 10 digits.");
                if (members.containsKey(mobile)) return fail("Mobile number " + mobile + " is already registered.");
                Member n = new Member();
                n.mobile = mobile; n.password = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
                n.pin = String.format("%04d", random.nextInt(10000)); n.pinStatus = 1;
                n.name = tag(req, "FNAME") + " " + tag(req, "LNAME"); n.firm = tag(req, "FIRM"); n.type = "3";
                n.email = tag(req, "EMAIL"); n.parent = m.mobile; n.stateId = tag(req, "STID"); n.pincode = tag(req, "PC");
                n.patternId = tag(req, "PATTERNID"); n.groupId = tag(req, "GROUPID"); n.schemeId = tag(req, "SCMID");
                n.balance = BigDecimal.ZERO; n.discount = BigDecimal.ZERO; n.outstanding = BigDecimal.ZERO;
                add(n);
                return ok("Member " + n.firm + " registered with code " + n.code + "; password " + n.password + ".");
            }
        }
        boolean byUid = tag(req, "MOBILENO").isEmpty();
        Member m = members.get(tag(req, byUid ? "UID" : "MOBILENO"));
        if (m == null || !m.pin.equals(tag(req, byUid ? "PWD" : "SMSPWD"))) return fail("Invalid mobile number or SMS PIN.");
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
            case "GetServiceList": return ok(rows("service", "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", "UBSERVICES", "CUSTCARE"));
            case "GetMemberList": return ok(downline(m));
            case "GetLastRecharge": return lastRecharges(m);
            case "DoLogout": return ok("Logged out.");
            case "TransactionStatus": {
                for (Map<String, Object> t : transactions) {
                    if (t.get("MOBILE").equals(m.mobile) && t.get("TRNNO").equals(tag(req, "TRNNO"))
                            && (tag(req, "CNO").isEmpty() || t.get("CUSTNO").equals(tag(req, "CNO")))) return ok(t);
                }
                return fail("Transaction " + tag(req, "TRNNO") + " not found.");
            }
            case "PU_UPIRequest": {
                BigDecimal amount = amount(tag(req, "AMT"));
                if (amount == null) return fail("Enter the amount to add.");
                String order = "U" + (1001 + upiOrders.size());
                upiOrders.add(map("ORDER", order, "MOBILE", m.mobile, "AMT", money(amount), "WT", tag(req, "WT")));
                return ok(map("DLU", "upi://pay?pa=payments@upi.example$$pn=Retailer$$am=" + money(amount) + "$$tr=" + order));
            }
            case "UB_GetFieldList": return fieldList(tag(req, "SID"));
            case "GetServiceLogo": {
                String logo = logo(logos.resolve("operators"), tag(req, "SID"));
                return logo == null ? fail("No logo for service " + tag(req, "SID") + ".") : ok(map("LOGO", logo));
            }
            case "GetMemberOutstanding": return outstanding(m, tag(req, "MCODE"), tag(req, "WT").equals("2"));
            case "GetMiniStatement": {
                List<Object> last = new ArrayList<>(m.ledger.subList(Math.max(0, m.ledger.size() - 5), m.ledger.size()));
                return last.isEmpty() ? fail("No entries yet.") : ok(last);
            }
            case "MemberKYCUpload": {
                String code = tag(req, "MCODE");
                if (!code.equals(m.code) && downline(m, code) == null) return fail("Member " + code + " is not yours.");
                if (tag(req, "PAN").isEmpty()) return fail("Enter the PAN.");
                Map<String, Object> docs = new LinkedHashMap<>();
                String[][] proofs = {{"PAN", "PAN", "PANI", "PANE"}, {"AADHAAR", "ACN", "ACI", "ACE"}, {"AADHAAR_BACK", "", "ACBI", "ACBE"},
                        {"DRIVING", "DLN", "DLI", "DLE"}, {"ELECTION", "ECN", "ECI", "ECE"}, {"GST", "GST", "GSTI", "GSTE"}};
                List<String> received = new ArrayList<>();
                for (String[] p : proofs) {
                    String image = tag(req, p[2]).replaceAll("\\s", "");
                    byte[] bytes = image.isEmpty() || image.equals("null") ? new byte[0] : java.util.Base64.getDecoder().decode(image);
                    docs.put(p[0], map("NO", p[1].isEmpty() ? "" : tag(req, p[1]), "FORMAT", tag(req, p[3]), "BYTES", bytes.length));
                    if (bytes.length > 0 || (!p[1].isEmpty() && !tag(req, p[1]).isEmpty())) received.add(p[0]);
                }
                kyc.put(code, docs);
                return ok("KYC documents received for " + code + ": " + String.join(", ", received) + ".");
            }
            case "RegisterComplaint": {
                if (tag(req, "CDTL").isEmpty()) return fail("Describe the complaint.");
                // The detail starts with the transaction number: "T5001: what went wrong".
                String trnNo = tag(req, "CDTL").split(":")[0].trim();
                if (transactions.stream().noneMatch(t -> t.get("MOBILE").equals(m.mobile) && t.get("TRNNO").equals(trnNo))) {
                    return fail("Transaction " + trnNo + " is not one of yours.");
                }
                String id = "C" + (101 + complaints.size());
                complaints.add(map("CID", id, "CDATE", java.time.LocalDate.now().toString(), "STATUS", "OPEN",
                        "CTYPE", tag(req, "CTYPE"), "CDTL", tag(req, "CDTL"), "MOBILE", m.mobile));
                return ok("Complaint " + id + " registered.");
            }
            case "GetComplaintStatus": {
                List<Object> found = new ArrayList<>();
                for (Map<String, Object> c : complaints) {
                    if (!c.get("MOBILE").equals(m.mobile)) continue;
                    if (tag(req, "CID").isEmpty() ? c.get("CDATE").equals(date(tag(req, "CDATE")).toString()) : c.get("CID").equals(tag(req, "CID"))) found.add(c);
                }
                return found.isEmpty() ? fail("No complaint found.") : ok(found);
            }
            case "VoucherEntry": {
                Member of = downline(m, tag(req, "MEMBERCODE"));
                if (of == null) return fail("Member " + tag(req, "MEMBERCODE") + " is not in your downline.");
                BigDecimal amount = amount(tag(req, "AMOUNT"));
                if (amount == null) return fail("Invalid amount.");
                String day = date(tag(req, "VDATE")).toString();
                of.received = of.received.add(amount);
                vouchers.add(map("VDATE", day, "FIRMNAME", of.firm, "AMOUNT", money(amount),
                        "REFNO", tag(req, "REFNO"), "REMARKS", tag(req, "REMARKS"), "BY", m.mobile, "TRNDATE", day));
                return ok("Voucher of Rs " + money(amount) + " from " + of.firm + " saved.");
            }
            case "GetVoucherReport": {
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> v : vouchers) if (v.get("BY").equals(m.mobile)) mine.add(v);
                List<Object> rows = between(mine, tag(req, "FDT"), tag(req, "TDT"));
                return rows.isEmpty() ? fail("No voucher between these dates.") : ok(rows);
            }
            case "Redeem": {
                BigDecimal amount = amount(tag(req, "AMT"));
                if (amount == null) return fail("Invalid amount.");
                if (amount.compareTo(m.discount) > 0) return fail("Only Rs " + money(m.discount) + " can be redeemed.");
                m.discount = m.discount.subtract(amount);
                m.balance = m.balance.add(amount);
                post(m, "Discount redeemed", amount, BigDecimal.ZERO);
                Map<String, Object> reply = withBalance(ok("Rs " + money(amount) + " redeemed into your balance."), m);
                ((Map<String, Object>) reply.get("MRRESP")).put("DISC", money(m.discount));
                return reply;
            }
            case "Chat": {
                String text = tag(req, "MSG");
                if (!text.isEmpty()) chat.add(map("MOBILE", m.mobile, "FROM", m.name, "MSG", text));
                List<Object> mine = new ArrayList<>();
                for (Map<String, Object> c : chat) if (c.get("MOBILE").equals(m.mobile)) mine.add(c);
                return ok(mine);
            }
            case "RPA_GetSender": {
                String[] sender = find("p2usender", tag(req, "CM"), null);
                return sender == null ? fail("Sender " + tag(req, "CM") + " is not registered.")
                        : ok(map("NAME", sender[2], "BENS", beneficiaries(sender[1])));
            }
            case "RPA_FundTransfer": return fundTransfer(m, tag(req, "CM"), tag(req, "RNO"), tag(req, "AMT"));
            case "RPA_DeleteBeneficiary":
            case "RPA_ResendDBOTP": {
                if (find("p2uben", tag(req, "CM"), null) == null || beneficiary(tag(req, "CM"), tag(req, "RNO")) == null) return fail("Beneficiary not found.");
                otps.put(tag(req, "CM") + "/" + tag(req, "RNO"), String.format("%06d", random.nextInt(1000000)));
                Map<String, Object> reply = ok("An OTP has been sent to the sender's mobile " + tag(req, "CM") + ".");
                if (method.equals("RPA_DeleteBeneficiary")) ((Map<String, Object>) reply.get("MRRESP")).put("OTPREQ", 1);
                return reply;
            }
            case "RPA_DeleteBeneficiaryOTP":
            case "RPA_SubmitABOTP": {
                String[] ben = beneficiary(tag(req, "CM"), tag(req, "RNO"));
                String otp = otps.get(tag(req, "CM") + "/" + tag(req, "RNO"));
                if (ben == null || otp == null || !otp.equals(tag(req, "OTP"))) return fail("Wrong OTP.");
                otps.remove(tag(req, "CM") + "/" + tag(req, "RNO"));
                if (method.equals("RPA_DeleteBeneficiaryOTP")) ben[0] = "deletedben"; else ben[7] = "1";
                return ok(beneficiaries(tag(req, "CM")));
            }
            case "RPA_TransferReport": {
                List<Object> mine = new ArrayList<>();
                for (Map<String, Object> t : transfers) {
                    if (t.get("MOBILE").equals(m.mobile) && (tag(req, "TYPE").isEmpty() || t.get("STATUS").equals("FAILED"))) mine.add(t);
                }
                return mine.isEmpty() ? fail("No transfer found.") : ok(mine);
            }
            case "RPA_Refund": {
                for (Map<String, Object> t : transfers) {
                    if (t.get("TID").equals(tag(req, "TID")) && t.get("MOBILE").equals(m.mobile) && t.get("STATUS").equals("FAILED")) {
                        t.put("STATUS", "REFUNDED");
                        m.balance = m.balance.add(new BigDecimal((String) t.get("AMT")));
                        post(m, "Refund of " + t.get("TID"), new BigDecimal((String) t.get("AMT")), BigDecimal.ZERO);
                        return withBalance(ok("Rs " + t.get("AMT") + " of " + t.get("TID") + " refunded."), m);
                    }
                }
                return fail("No failed transfer " + tag(req, "TID") + ".");
            }
            case "GetMembershipSchemeList": return ok(rows("scheme", "SCMID", "SCMNAME"));
            case "TopupPaymentRequest": {
                Member parent = members.get(m.parent);
                if (parent == null) return fail("You have no distributor to ask.");
                BigDecimal amount = amount(tag(req, "AMOUNT"));
                if (amount == null) return fail("Invalid amount.");
                String order = "R" + (101 + topupRequests.size());
                topupRequests.add(map("FIRMNAME", m.firm, "ORDERID", order, "ORDERAMT", money(amount), "MEMBERCODE", m.code,
                        "TOPUPAMT", money(amount), "BANKNAME", tag(req, "BID"), "PAYMENTMODE", tag(req, "PAYMODE"),
                        "DISCPER", "0", "DISCRS", "0.00", "ORDERDATE", java.time.LocalDate.now().toString(), "WT", tag(req, "WT"),
                        "WTN", tag(req, "WT").equals("2") ? "DMR Wallet" : "Regular Wallet", "PARENT", parent.mobile, "STATUS", "PENDING"));
                return ok("Top-up request " + order + " sent to " + parent.firm + ".");
            }
            case "GetTopupRequestList": {
                List<Object> pending = new ArrayList<>();
                for (Map<String, Object> r : topupRequests) {
                    if (r.get("PARENT").equals(m.mobile) && r.get("STATUS").equals("PENDING")) pending.add(r);
                }
                return pending.isEmpty() ? fail("No pending top-up request.") : ok(pending);
            }
            case "TopupRequestAction": {
                for (Map<String, Object> r : topupRequests) {
                    if (!r.get("ORDERID").equals(tag(req, "ORDERID")) || !r.get("PARENT").equals(m.mobile) || !r.get("STATUS").equals("PENDING")) continue;
                    if (tag(req, "ACTION").equals("R")) {
                        r.put("STATUS", "REJECTED");
                        return ok("Request " + r.get("ORDERID") + " rejected.");
                    }
                    Map<String, Object> reply = topup(m, (String) r.get("MEMBERCODE"), (String) r.get("TOPUPAMT"), "1", (String) r.get("WT"));
                    if ("0".equals(((Map<String, Object>) reply.get("MRRESP")).get("STCODE"))) r.put("STATUS", "ACCEPTED");
                    return reply;
                }
                return fail("No such pending request.");
            }
            case "MemberDebit": {
                Member of = downline(m, tag(req, "MEMBERCODE"));
                if (of == null) return fail("Member " + tag(req, "MEMBERCODE") + " is not in your downline.");
                BigDecimal amount = amount(tag(req, "AMOUNT"));
                if (amount == null) return fail("Invalid amount.");
                if (amount.compareTo(of.balance) > 0) return fail(of.firm + " has only Rs " + money(of.balance) + ".");
                of.balance = of.balance.subtract(amount);
                of.debited = of.debited.add(amount);
                m.balance = m.balance.add(amount);
                post(of, "Debit by " + m.firm + ": " + tag(req, "REASON"), BigDecimal.ZERO, amount);
                post(m, "Debit from " + of.firm + " (" + of.code + ")", amount, BigDecimal.ZERO);
                return withBalance(ok("Rs " + money(amount) + " debited from " + of.firm + " (" + of.code + ")."), m);
            }
            case "TopupTransfer": return topup(m, tag(req, "MEMBERCODE"), tag(req, "AMOUNT"), tag(req, "GV"), tag(req, "WT"));
            case "GetMemberLedger":
            case "GetMemberDiscLedger": {
                Member of = tag(req, "MEMBERCODE").isEmpty() ? m : downline(m, tag(req, "MEMBERCODE"));
                if (of == null) return fail("Member not found.");
                List<Object> rows = between(method.equals("GetMemberDiscLedger") ? of.discountLedger : tag(req, "WT").equals("2") ? of.dmrLedger : of.ledger,
                        tag(req, "FDT"), tag(req, "TDT"));
                return rows.isEmpty() ? fail("No entries between these dates.") : ok(rows);
            }
            case "GetTransactionReport": {
                List<Map<String, Object>> mine = new ArrayList<>();
                String st = tag(req, "ST");
                for (Map<String, Object> t : transactions) {
                    if (t.get("MOBILE").equals(m.mobile) && (st.equals("0") || st.equals("1") == "SUCCESS".equals(t.get("STATUS")))) mine.add(t);
                }
                List<Object> rows = between(mine, tag(req, "FDT"), tag(req, "TDT"));
                return rows.isEmpty() ? fail("No transactions between these dates.") : ok(rows);
            }
            case "UB_GetMasterList": {
                List<Object> list = new ArrayList<>();
                for (String[] f : reference) if (f[0].equals("ubmaster") && f[1].equals(tag(req, "FID"))) list.add(map("DF", f[2], "VF", f[3]));
                return list.isEmpty() ? fail("No choices.") : ok(list);
            }
            case "UB_VerifyBill": {
                String[] bill = findBill(tag(req, "SID"), data(tag(req, "DATA")));
                if (bill == null) return fail("No bill due for these details.");
                Map<String, Object> reply = ok(map("Customer-Name", bill[4], "Due-Amount", bill[5], "Due-Date", bill[6]));
                ((Map<String, Object>) reply.get("MRRESP")).put("BAMT", bill[5]);
                return reply;
            }
            case "UB_BillPayment": return payBill(m, tag(req, "SID"), data(tag(req, "DATA")));
            case "MobileRecharge":
            case "DTHRecharge":
            case "PostPaidBillPay":
                // An OTP-confirmed member's recharge goes through only after VerifyOTP, once for each.
                if (m.otpConfirm && !otpVerified.remove(m.mobile)) return fail("Confirm the recharge with the OTP sent to " + m.mobile + ".");
                if (method.equals("DTHRecharge")) return recharge(m, "2", tag(req, "OPCODE"), tag(req, "CID"), tag(req, "AMT"));
                return recharge(m, method.equals("MobileRecharge") ? "1" : "3", tag(req, "OPCODE"), tag(req, "CMOBNO"), tag(req, "AMT"));
            case "SendTransactionOTP":
                otps.put(m.mobile, String.format("%06d", random.nextInt(1000000)));
                return ok("An OTP has been sent to " + m.mobile + ". Enter it to confirm.");
            case "VerifyOTP":
                String otp = otps.remove(m.mobile);
                if (otp == null || !otp.equals(tag(req, "OTP"))) return fail("Wrong OTP.");
                otpVerified.add(m.mobile);
                return ok("OTP verified.");
            case "DTHOperatorCheck": {
                String[] c = find("dthcustomer", tag(req, "MOBNO"), null);
                return c == null ? fail("No DTH operator found for " + tag(req, "MOBNO") + ".")
                        : ok(map("OPER", find("service", c[2], null)[2]));
            }
            case "GetDTHInfo_Dynamic": {
                String[] c = find("dthcustomer", tag(req, "MOBILE"), tag(req, "SERID"));
                return c == null ? fail("Customer not found.") : ok(map("F1", "Customer ID : " + c[1], "F2", "Name : " + c[3],
                        "F3", "Plan : " + c[4], "F4", "Monthly Amount : " + c[5], "F5", "Status : Active", "F6", "", "AMT", c[5]));
            }
            case "GetPostpaidBillInfo": {
                String[] b = find("bill", tag(req, "MOBILE"), tag(req, "SERID"));
                return b == null ? fail("No bill due for " + tag(req, "MOBILE") + ".") : ok(map("BILLNO", "Bill No : " + b[4],
                        "CNM", "Name : " + b[3], "BILLDATE", "Bill Date : " + b[5], "DUEDATE", "Due Date : " + b[6], "AMT", b[7]));
            }
            case "DA_GetBCLList": {
                String op = tag(req, "SID");
                return ok(map("BOX", rowsFor("dthbox", op), "CONN", rowsFor("dthconn", op), "LANG", rowsFor("dthlang", op)));
            }
            case "DA_GetOfferList": return offers(tag(req, "SID"), tag(req, "BTID"), tag(req, "CTID"));
            case "DA_ActivationRequest": return activate(m, req);
            case "MapDeviceID":
                m.deviceId = tag(req, "DEVICEID");
                return ok("Device mapped.");
        }
        if (method.matches("(KSD|NPP|DMR|NTD)_\\w+")) return remit.answer(m, method, req);
        return fail("Unknown method " + method + ".");
    }

    private static String tag(String req, String name) {
        return StubServer.text(req, name);
    }

    /** A recharge or bill payment: checks the operator, number, amount and balance, then debits and records it. */
    private Map<String, Object> recharge(Member m, String serviceType, String smsCode, String customer, String amountText) {
        String[] service = null;
        for (String[] f : reference) {
            if (f[0].equals("service") && f[3].equals(smsCode) && f[4].equals(serviceType)) service = f;
        }
        if (service == null) return fail("Unknown operator " + smsCode + ".");
        if (customer.isEmpty()) return fail("Enter the customer number.");
        BigDecimal amount = amount(amountText);
        if (amount == null) return fail("Invalid amount.");
        if (amount.compareTo(m.balance) > 0) return fail("Insufficient balance: Rs " + money(m.balance) + ".");
        m.balance = m.balance.subtract(amount);
        String trnNo = "T" + (5001 + transactions.size());
        post(m, service[2] + " " + customer + " (" + trnNo + ")", BigDecimal.ZERO, amount);
        BigDecimal commission = amount.multiply(new BigDecimal("0.02"));
        m.discount = m.discount.add(commission);
        m.discountLedger.add(map("TRNDATE", java.time.LocalDate.now().toString(), "PARTICULARS", "Commission on " + trnNo,
                "CRAMT", money(commission), "DRAMT", "0.00", "BALANCE", money(m.discount)));
        transactions.add(map("TRNNO", trnNo, "SERNAME", service[2], "CUSTNO", customer, "AMT", money(amount), "STATUS", "SUCCESS",
                "TRNDATE", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '), "OPRID", "OP" + trnNo,
                "STATUSMSG", "Recharge successful", "SERID", service[1], "SERTYPE", serviceType, "MOBILE", m.mobile));
        for (String[] b : reference) {
            if (b[0].equals("bill") && b[1].equals(customer) && b[2].equals(service[1])) b[0] = "paidbill";
        }
        return withBalance(ok(service[2] + " Rs " + money(amount) + " for " + customer + " successful. Transaction " + trnNo + "."), m);
    }

    private Object fieldList(String serviceId) {
        String[] form = find("ubform", serviceId, null);
        if (form == null) return fail("This service has no form.");
        List<Object> list = new ArrayList<>();
        for (String[] f : reference) {
            if (f[0].equals("ubfield") && f[1].equals(serviceId)) {
                list.add(map("FLDID", f[2], "FLDNAME", f[3], "FLDTYPE", f[4], "MAXLEN", Integer.parseInt(f[5]),
                        "ISPF", Integer.parseInt(f[6]), "ISAF", Integer.parseInt(f[7]), "ISMND", Integer.parseInt(f[8])));
            }
        }
        Map<String, Object> reply = ok(list);
        ((Map<String, Object>) reply.get("MRRESP")).put("ISVBE", Integer.parseInt(form[2]));
        return reply;
    }

    /** A form's DATA, "FLDID|value$FLDID|value", as field id to value. */
    private static Map<String, String> data(String data) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : data.split("\\$")) {
            int bar = pair.indexOf('|');
            if (bar > 0) values.put(pair.substring(0, bar), pair.substring(bar + 1));
        }
        return values;
    }

    /** The unpaid bill whose service, consumer number (the form's first field) and unit match the form. */
    private String[] findBill(String serviceId, Map<String, String> values) {
        for (String[] b : reference) {
            if (b[0].equals("ubbill") && b[1].equals(serviceId) && values.containsValue(b[2]) && values.containsValue(b[3])) return b;
        }
        return null;
    }

    /** Pays a bill service: the amount is the value of the form's amount field (ISAF). */
    private Object payBill(Member m, String serviceId, Map<String, String> values) {
        String[] service = find("service", serviceId, null);
        String amountField = null;
        for (String[] f : reference) {
            if (f[0].equals("ubfield") && f[1].equals(serviceId) && f[7].equals("1")) amountField = f[2];
        }
        if (service == null || amountField == null) return fail("Unknown service.");
        String[] bill = findBill(serviceId, values);
        if (bill == null) return fail("No bill due for these details.");
        Map<String, Object> reply = recharge(m, service[4], service[3], bill[2], values.getOrDefault(amountField, ""));
        if ("0".equals(((Map<String, Object>) reply.get("MRRESP")).get("STCODE"))) bill[0] = "paidubbill";
        return reply;
    }

    /** Adds a ledger row for a change of the member's balance, dated today. */
    static void post(Member m, String particulars, BigDecimal credit, BigDecimal debit) {
        post(m.ledger, m.balance, particulars, credit, debit);
    }

    private static void post(List<Map<String, Object>> ledger, BigDecimal balance, String particulars, BigDecimal credit, BigDecimal debit) {
        ledger.add(map("TRNDATE", java.time.LocalDate.now().toString(), "PARTICULARS", particulars, "CRAMT", money(credit),
                "DRAMT", money(debit), "BALANCE", money(balance)));
    }

    /** The rows dated from..to (d/M/yyyy, inclusive), by their TRNDATE. */
    private static List<Object> between(List<Map<String, Object>> rows, String from, String to) {
        java.time.LocalDate first = date(from), last = date(to);
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            java.time.LocalDate day = java.time.LocalDate.parse(String.valueOf(row.get("TRNDATE")).substring(0, 10));
            if (!day.isBefore(first) && !day.isAfter(last)) found.add(row);
        }
        return found;
    }

    private static java.time.LocalDate date(String dmy) {
        try {
            String[] p = dmy.trim().split("/");
            return java.time.LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (RuntimeException e) {
            throw new Refused("Enter the date as d/M/yyyy: \"" + dmy + "\" is not one.");
        }
    }

    /** A request the server refuses with its reason, from deep inside its answer. */
    static class Refused extends RuntimeException {
        Refused(String reason) {
            super(reason);
        }
    }

    /** The member with that code whose parent is the given member. */
    private Member downline(Member parent, String code) {
        for (Member m : members.values()) if (m.code.equals(code) && parent.mobile.equals(m.parent)) return m;
        return null;
    }

    private Object outstanding(Member parent, String code, boolean dmr) {
        List<Object> rows = new ArrayList<>();
        for (Member m : members.values()) {
            if (!parent.mobile.equals(m.parent) || !(code.isEmpty() || m.code.equals(code))) continue;
            rows.add(map("MEMBERID", m.code, "MEMBERCODE", m.code, "FIRMNAME", m.firm, "REFILL", money(m.refill),
                    "RECEIVED", money(m.received), "DEBIT", money(m.debited),
                    "OUTSTANDING", money(m.refill.subtract(m.received).subtract(m.debited)), "BALANCE", money(dmr ? m.dmr : m.balance)));
        }
        return rows.isEmpty() ? fail("Member not found.") : ok(rows);
    }

    /**
     * Moves balance to a downline member, from and to the wallet WT names (2 DMR, else regular);
     * without a voucher the amount stays outstanding.
     */
    private Map<String, Object> topup(Member from, String code, String amountText, String voucher, String wallet) {
        Member to = downline(from, code);
        if (to == null) return fail("Member " + code + " is not in your downline.");
        BigDecimal amount = amount(amountText);
        if (amount == null) return fail("Invalid amount.");
        boolean dmr = wallet.equals("2");
        BigDecimal available = dmr ? from.dmr : from.balance;
        if (amount.compareTo(available) > 0) return fail("Insufficient balance: Rs " + money(available) + ".");
        to.refill = to.refill.add(amount);
        if (voucher.equals("1")) to.received = to.received.add(amount);
        if (dmr) {
            from.dmr = from.dmr.subtract(amount);
            to.dmr = to.dmr.add(amount);
            post(from.dmrLedger, from.dmr, "DMR topup to " + to.firm + " (" + to.code + ")", BigDecimal.ZERO, amount);
            post(to.dmrLedger, to.dmr, "DMR topup from " + from.firm + " (" + from.code + ")", amount, BigDecimal.ZERO);
            return withBalance(ok("Rs " + money(amount) + " transferred to the DMR wallet of " + to.firm + " (" + to.code + ")."), from);
        }
        from.balance = from.balance.subtract(amount);
        to.balance = to.balance.add(amount);
        post(from, "Topup to " + to.firm + " (" + to.code + ")", BigDecimal.ZERO, amount);
        post(to, "Topup from " + from.firm + " (" + from.code + ")", amount, BigDecimal.ZERO);
        return withBalance(ok("Rs " + money(amount) + " transferred to " + to.firm + " (" + to.code + ")."), from);
    }

    private String[] beneficiary(String sender, String id) {
        for (String[] f : reference) if (f[0].equals("p2uben") && f[1].equals(sender) && f[2].equals(id)) return f;
        return null;
    }

    private List<Object> beneficiaries(String sender) {
        List<Object> list = new ArrayList<>();
        for (String[] f : reference) {
            if (f[0].equals("p2uben") && f[1].equals(sender)) {
                list.add(map("RNO", f[1], "RID", f[2], "RNM", f[3], "RMNO", f[4], "RACNO", f[5], "RBNM", f[6], "RIFSC", f[9],
                        "ASTATUS", Integer.parseInt(f[7])));
            }
        }
        return list;
    }

    /** A Pay2U transfer from the retailer's balance; to a closed account it fails and stays refundable. */
    private Object fundTransfer(Member m, String sender, String id, String amountText) {
        String[] ben = beneficiary(sender, id);
        if (ben == null) return fail("Beneficiary not found.");
        if (!ben[7].equals("1")) return fail("Verify the beneficiary first.");
        BigDecimal amount = amount(amountText);
        if (amount == null) return fail("Invalid amount.");
        if (amount.compareTo(m.balance) > 0) return fail("Insufficient balance: Rs " + money(m.balance) + ".");
        m.balance = m.balance.subtract(amount);
        String tid = "P" + (7001 + transfers.size());
        String status = ben[8].equals("1") ? "FAILED" : "SUCCESS";
        post(m, "Money transfer " + tid + " to " + ben[3], BigDecimal.ZERO, amount);
        transfers.add(map("TID", tid, "STATUS", status, "AMT", money(amount), "NAME", ben[3], "ACNO", ben[5], "MOBILE", m.mobile));
        return withBalance(ok("Transfer " + tid + " of Rs " + money(amount) + " to " + ben[3] + ": " + status
                + (status.equals("FAILED") ? " (account closed; refund it from Transaction Refund)." : ".")), m);
    }

    /** The first reference record of that kind with that key (and that service id, when given). */
    private String[] find(String kind, String key, String serviceId) {
        for (String[] f : reference) {
            if (f[0].equals(kind) && f[1].equals(key) && (serviceId == null || f[2].equals(serviceId))) return f;
        }
        return null;
    }

    private List<Object> rowsFor(String kind, String operatorId) {
        List<Object> list = new ArrayList<>();
        for (String[] f : reference) {
            if (f[0].equals(kind) && f[1].equals(operatorId)) list.add(map("ID", f[2], "NAME", f[3]));
        }
        return list;
    }

    private Object offers(String operatorId, String boxId, String connectionId) {
        List<Object> list = new ArrayList<>();
        for (String[] f : reference) {
            if (f[0].equals("dthoffer") && f[1].equals(operatorId) && f[2].equals(boxId) && f[3].equals(connectionId)) {
                list.add(map("OFFERID", f[4], "OFFERNAME", f[5], "AMT", f[6], "DISC", f[7]));
            }
        }
        return list.isEmpty() ? fail("No offer for this box and connection type.") : ok(list);
    }

    /** A new DTH connection: the offer's amount less its discount, per connection, is debited. */
    private Object activate(Member m, String req) {
        String[] offer = null;
        for (String[] f : reference) {
            if (f[0].equals("dthoffer") && f[1].equals(tag(req, "SID")) && f[4].equals(tag(req, "OID"))) offer = f;
        }
        if (offer == null || find("dthlang", tag(req, "SID"), null) == null) return fail("Unknown offer.");
        int count = Integer.parseInt(tag(req, "TC"));
        BigDecimal cost = new BigDecimal(offer[6]).subtract(new BigDecimal(offer[7])).multiply(BigDecimal.valueOf(count));
        if (cost.compareTo(m.balance) > 0) return fail("Insufficient balance: Rs " + money(m.balance) + ".");
        m.balance = m.balance.subtract(cost);
        post(m, "DTH activation " + offer[5], BigDecimal.ZERO, cost);
        activations.add(map("NAME", tag(req, "FN") + " " + tag(req, "LN"), "MOBILE", tag(req, "CM"), "OFFER", offer[5], "COUNT", count));
        return withBalance(ok("Activation request " + activations.size() + " accepted: " + offer[5] + " x " + count
                + ", Rs " + money(cost) + " debited."), m);
    }

    private Object login(String req) {
        Member m = members.get(tag(req, "USERID"));
        if (m == null || !m.password.equals(tag(req, "PWD"))) return fail("Invalid user id or password.");
        loginCount++;
        return ok(map("MOBILENO", m.mobile, "SMSPWD", m.pin, "MEMBERCODE", m.code, "NAME", m.name, "MTYPE", m.type,
                "BALANCE", money(m.balance), "DISCOUNT", money(m.discount), "OUTSTANDING", money(m.outstanding),
                "LOGINLOGID", String.valueOf(loginCount), "APIUID", m.code, "APIPWD", m.code + "-" + loginCount,
                "PINSTATUS", m.pinStatus, "SERVICES", "", "CTC", 1, "MLEVEL", m.otpConfirm ? "4" : m.type, "TLEVEL", "3", "RECHFLAG", m.otpConfirm ? "1" : "0", "PINREQ", 1, "WMODE", m.type.equals("2") ? 2 : 1, "CHATTITLE", "Chat", "MSLEVEL", "3",
                "MANDVER", "1", "OPTVER", "1", "UPDURL", "https://www.paymentsite.example", "TOKEN", m.deviceId,
                "ADDRESS", m.address, "PINCODE", m.pincode, "STID", m.stateId == null || m.stateId.isEmpty() ? "0" : m.stateId));
    }

    private Object signup(String req) {
        String mobile = tag(req, "MOBILE");
        if (!mobile.matches("\\d{10}")) return fail("Mobile number must have 10 digits.");
        if (members.containsKey(mobile)) return fail("Mobile number " + mobile + " is already registered.");
        String password = tag(req, "PWD");
        if (password.length() < 6) return fail("Password must have at least 6 characters.");
        Member m = new Member();
        m.mobile = mobile; m.password = password; m.pin = String.format("%04d", random.nextInt(10000));
        m.name = tag(req, "FNAME") + " " + tag(req, "LNAME");
        m.firm = tag(req, "FIRM"); m.type = tag(req, "MTYPE"); m.email = tag(req, "EMAIL");
        m.parent = tag(req, "REFMOBILE");
        m.stateId = tag(req, "STID");
        m.balance = BigDecimal.ZERO; m.discount = BigDecimal.ZERO; m.outstanding = BigDecimal.ZERO;
        m.pinStatus = 1;
        add(m);
        return ok("Registration successful, member code " + m.code + ". Log in with your mobile number and password.");
    }

    private Object enquiry(String req) {
        Map<String, Object> e = map("NAME", tag(req, "FNAME") + " " + tag(req, "LNAME"),
                "FIRM", tag(req, "FIRM"), "MOBILE", tag(req, "MOBILE"), "CITY", tag(req, "CITY"));
        enquiries.add(e);
        return ok("Thank you, your enquiry number is " + enquiries.size() + ".");
    }

    private Object forgotPassword(String req) {
        Member m = members.get(tag(req, "MOBILENO"));
        if (m == null || !m.pin.equals(tag(req, "SMSPWD")) || !m.email.equalsIgnoreCase(tag(req, "EMAIL"))) {
            return fail("Mobile number, SMS PIN and email do not match a member.");
        }
        m.password = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
        return ok("Your new password is " + m.password);
    }

    private Object changePin(Member m, String req) {
        String pin = tag(req, "NEWPWD");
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
                    "BALANCE", money(m.balance), "MEMBERID", m.code, "MEMBERCODE", m.code, "DMRBAL", money(m.dmr)));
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
            for (int i = 0; i < keys.length; i++) row.put(keys[i], i + 1 < f.length ? f[i + 1] : "");
            list.add(row);
        }
        return list;
    }

    /** The logo of that service as Base64, or null when it has none. */
    static String logo(Path logos, String serviceId) {
        Path file = logos.resolve(serviceId + ".png");
        try {
            return serviceId.matches("\\d+") && Files.exists(file) ? java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(file)) : null;
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** A positive amount, or null when the text is not one. */
    static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text);
            return amount.signum() > 0 ? amount : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A success reply that also carries the member's new balance. */
    private static Map<String, Object> withBalance(Map<String, Object> reply, Member m) {
        ((Map<String, Object>) reply.get("MRRESP")).put("BAL", money(m.balance));
        return reply;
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
