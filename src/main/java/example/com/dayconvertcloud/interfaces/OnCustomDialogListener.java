/*
 * Callbacks for a dialog's confirm and cancel actions, without data.
 */
package example.com.dayconvertcloud.interfaces;

public interface OnCustomDialogListener {
    public void doPositive();

    public void doNegative();
}
