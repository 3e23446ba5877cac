/*
 * Callbacks through which shared helpers report recharge and wallet outcomes back to a screen.
 * Every method has an empty default body, so calling one that a screen has not overridden does
 * nothing, and a screen can implement this interface without writing any method at all.
 */
package com.velratec.interfaces;

/**
 * What a screen hears back from BaseActivity's shared helpers: the recharge result and the wallet
 * choice. Each screen overrides the calls it needs.
 */
public interface DashboardActivity {
    /** The recharge went through: clear the form. */
    default void resetForm() {
    }

    /** The recharge failed or was cancelled: let the user try again. */
    default void onFailure(int buttonCode) {
    }

    /** A pending transaction went through: drop it from the queue. */
    default void loadTransactions() {
    }

    default void onIndexChanged(int index) {
    }

    /** The user chose a wallet (1 regular, 2 DMR); BaseActivity.selectedWallet holds it too. */
    default void selectWallet(int wallet) {
    }

    default void onWalletCancelled() {
    }
}
