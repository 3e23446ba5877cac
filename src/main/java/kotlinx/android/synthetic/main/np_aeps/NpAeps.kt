// The views of layout np_aeps, as the retired Kotlin Android Extensions plugin offered them to
// an activity: each property looks its view up by id.
package kotlinx.android.synthetic.main.np_aeps

import android.app.Activity
import com.nornenix.R

/**
 * Each property calls findViewById on every read and caches nothing, so it works only after
 * setContentView has put a layout holding this id on the activity. The declared type fixes
 * findViewById's generic type, so a view of another class throws ClassCastException on read, and a
 * missing id fails the non-null return.
 */
val Activity.npserviceOption: android.widget.Spinner get() = findViewById(R.id.npserviceOption)
val Activity.sp_trntype: android.widget.Spinner get() = findViewById(R.id.sp_trntype)
val Activity.txnaction: android.widget.TextView get() = findViewById(R.id.txnaction)
/**
 * While the layout stays in place, repeated reads return the same view object, so text set through
 * one read is visible through the next.
 */
val Activity.npet_uid: android.widget.EditText get() = findViewById(R.id.npet_uid)
val Activity.npet_mobile: android.widget.EditText get() = findViewById(R.id.npet_mobile)
val Activity.npet_walletmobile: android.widget.EditText get() = findViewById(R.id.npet_walletmobile)
val Activity.llbank: android.widget.LinearLayout get() = findViewById(R.id.llbank)
/**
 * Reading a property twice in one statement runs the lookup twice; keeping the view in a local
 * variable avoids the second search.
 */
val Activity.bankList: android.widget.AutoCompleteTextView get() = findViewById(R.id.bankList)
val Activity.txnbank: android.widget.TextView get() = findViewById(R.id.txnbank)
val Activity.cardTable2: android.widget.TableLayout get() = findViewById(R.id.cardTable2)
val Activity.trbankdetails: android.widget.TableRow get() = findViewById(R.id.trbankdetails)
val Activity.npet_walletamount: android.widget.EditText get() = findViewById(R.id.npet_walletamount)
val Activity.lltvamtref1: android.widget.LinearLayout get() = findViewById(R.id.lltvamtref1)
val Activity.lltvamtref2: android.widget.LinearLayout get() = findViewById(R.id.lltvamtref2)
/**
 * Lookup is by id alone, so if the layout reuses an id, the first match in the view tree is
 * returned.
 */
val Activity.hundred: android.widget.TextView get() = findViewById(R.id.hundred)
val Activity.fivehundred: android.widget.TextView get() = findViewById(R.id.fivehundred)
val Activity.thousand: android.widget.TextView get() = findViewById(R.id.thousand)
val Activity.txt_twothousand: android.widget.TextView get() = findViewById(R.id.txt_twothousand)
val Activity.txt_threethousand: android.widget.TextView get() = findViewById(R.id.txt_threethousand)
val Activity.txt_fivethousand: android.widget.TextView get() = findViewById(R.id.txt_fivethousand)
/**
 * The view inflated for these two ids must be an androidx AppCompatCheckBox, or a subclass of it,
 * for the cast to hold.
 */
val Activity.chkAgentConsent: androidx.appcompat.widget.AppCompatCheckBox get() = findViewById(R.id.chkAgentConsent)
val Activity.chkCustomerConsent: androidx.appcompat.widget.AppCompatCheckBox get() = findViewById(R.id.chkCustomerConsent)
val Activity.npaepsaddmoney_btn: android.widget.Button get() = findViewById(R.id.npaepsaddmoney_btn)
/**
 * None of these properties attaches listeners or changes state; they only locate views.
 */
val Activity.buttonConfirm: android.widget.Button get() = findViewById(R.id.buttonConfirm)
