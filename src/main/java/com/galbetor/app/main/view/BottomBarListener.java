/*
 * Callback contract for the four bottom bar taps, one method per tab.
 */
package com.galbetor.app.main.view;

/**
 * 底部栏监听
 */
public interface BottomBarListener {

    void onHomeClick();

    void onDiscoveryClick();

    void onMessageClick();

    void onUserClick();
}
