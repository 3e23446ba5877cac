/*
 * Gives the dialog library an empty Closure, so pressing No has no effect beyond the library's own
 * close.
 */
package com.nornenix;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/** No-button handler of the charge confirmation dialog: the dialog only closes. */
public final class SettlementCancelListener implements Closure {
    @Override
    public void exec() {
    }
}
