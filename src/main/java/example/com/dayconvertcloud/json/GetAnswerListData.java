/*
 * Holds a response whose data member is a list of DataBean entries, each with a text, author
 * strings, a ctime string, two int counters and a list of picture strings. Neither class declares
 * a constructor or setters, so fields stay 0 or null unless they are filled reflectively.
 */
package example.com.dayconvertcloud.json;

import java.io.Serializable;
import java.util.List;

public class GetAnswerListData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable without a serialVersionUID, so the JVM derives one from the class shape;
     * changing its fields breaks reading older serialized copies.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String content;
        private String username;
        private String usertitle;
        private String useravatar;
        private String ctime;
        private int comment_total;
        private int is_admire;
        private List<String> pics;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getUsername() {
            return username;
        }

        public String getUsertitle() {
            return usertitle;
        }

        public String getUseravatar() {
            return useravatar;
        }

        public String getCtime() {
            return ctime;
        }

        public int getComment_total() {
            return comment_total;
        }

        public int getIs_admire() {
            return is_admire;
        }

        public List<String> getPics() {
            return pics;
        }
    }
}
