package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

/** Stand-in for the AwesomeDialog library: what a dialog button does. */
public interface Closure {
    void exec();
}
