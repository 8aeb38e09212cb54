/*
 * Wraps a list of DataBean rows, each with an int id, a title, user strings, a ctime string, two
 * int counters and a pics list; none of these has a setter.
 */
package example.com.dayconvertcloud.json;

import java.io.Serializable;
import java.util.List;

public class GetQuestionListData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable without a serialVersionUID, so the JVM derives one from the class shape, and
     * adding, removing or retyping fields makes older serialized copies unreadable.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String title;
        private String username;
        private String usertitle;
        private String avatar;
        private String ctime;
        private int pcounts;
        private int comment_total;
        private List<String> pics;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUsername() {
            return username;
        }

        public String getUsertitle() {
            return usertitle;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCtime() {
            return ctime;
        }

        public int getPcounts() {
            return pcounts;
        }

        public int getComment_total() {
            return comment_total;
        }

        public List<String> getPics() {
            return pics;
        }
    }
}
