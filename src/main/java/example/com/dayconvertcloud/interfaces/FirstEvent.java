/*
 * Immutable holder for one message string, set in the constructor and read back with getMsg.
 */
package example.com.dayconvertcloud.interfaces;

/**
 * EventBus事件, msg说明发生了什么 (如 "INFOrefresh").
 */
public class FirstEvent {

    private String mMsg;

    public FirstEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
