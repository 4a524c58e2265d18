/*
 * Callback that receives the key string of the dialog button the user pressed.
 */
package com.branozo.online.ui.common.dialog;

public interface ShowInfoDialogListener {
	public void refreshUI(String what);
}
