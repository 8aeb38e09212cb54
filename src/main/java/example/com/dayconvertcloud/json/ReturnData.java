/*
 * Holds just an int code and a msg string, which stay 0 and null when unset.
 */
package example.com.dayconvertcloud.json;

public class ReturnData {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
