/*
 * Wraps a list of DataBean rows holding an int id, a title, an int pcounts and a ctime string.
 * There are no setters, so unset fields stay 0 or null.
 */
package example.com.dayconvertcloud.json;

import java.util.List;

public class GetMyQuestionData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String title;
        private int pcounts;
        private String ctime;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getPcounts() {
            return pcounts;
        }

        public String getCtime() {
            return ctime;
        }
    }
}
