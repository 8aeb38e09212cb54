/*
 * Response for an app version check: a numeric code and msg, plus data holding the version string,
 * summary lines and a download url. Fields have only getters and are filled from the response's
 * field names.
 */
package example.com.dayconvertcloud.json;

import java.util.List;

public class DetAppVersionData {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String version;
        private List<String> summary;
        private String url;

        public String getVersion() {
            return version;
        }

        public List<String> getSummary() {
            return summary;
        }

        public String getUrl() {
            return url;
        }
    }
}
