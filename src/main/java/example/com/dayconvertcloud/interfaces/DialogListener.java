/*
 * Callback for a dialog's confirm action, which carries a string value.
 */
package example.com.dayconvertcloud.interfaces;

public interface DialogListener {
    public void doPositive(String data);
}
