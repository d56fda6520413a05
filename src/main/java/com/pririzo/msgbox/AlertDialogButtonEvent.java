package com.pririzo.msgbox;

/**
 * Receives the button pressed in an AlertDialogEx dialog.
 */
public interface AlertDialogButtonEvent {
    void OK();

    void Cancel();
}
