/*
 * Callbacks for the confirm and cancel actions of a second kind of dialog.
 */
package example.com.dayconvertcloud.interfaces;

public interface UpdataOnCustomDialogListener {
    public void doPositive();

    public void doNegative();
}
