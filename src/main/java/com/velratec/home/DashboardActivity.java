/*
 * Lets a home-grid tile ask the screen to show a numbered page.
 */
package com.velratec.home;

/** The home screen, which tiles ask to show one of its pages. */
public interface DashboardActivity {
    void switchPage(int page);
}
