/*
 * Callback that receives one chat message as a string.
 */
package example.com.dayconvertcloud.interfaces;

public interface ChatDataObserver {
    void OnMessage(String message);
}
