/*
 * Wraps a list of DataBean rows. Each row has an int id, a comment string, username, usertitle and
 * useravatar strings, a ctime string and a pics list, and none of these can be set.
 */
package example.com.dayconvertcloud.json;

import java.util.List;

public class GetQuestionComments {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        /**
         * The text field here is named comment, while GetAnswerListData.DataBean uses content for
         * a similar row, so the two beans are not interchangeable.
         */
        private String comment;
        private String username;
        private String usertitle;
        private String useravatar;
        private String ctime;
        private List<String> pics;

        public int getId() {
            return id;
        }

        public String getComment() {
            return comment;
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

        public List<String> getPics() {
            return pics;
        }
    }
}
