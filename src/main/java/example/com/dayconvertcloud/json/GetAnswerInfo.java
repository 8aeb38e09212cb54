/*
 * Response for one answer: the author's name and avatar, the text, a list of picture URLs, and the
 * id of the next answer. Fields are read only through getters.
 */
package example.com.dayconvertcloud.json;

import java.util.List;

public class GetAnswerInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String username;
        private String useravatar;
        private String content;
        private List<String> pics;
        /**
         * A plain int, so it stays 0 when never set.
         */
        private int next_answer_id;

        public String getUsername() {
            return username;
        }

        public String getUseravatar() {
            return useravatar;
        }

        public String getContent() {
            return content;
        }

        public List<String> getPics() {
            return pics;
        }

        public int getNext_answer_id() {
            return next_answer_id;
        }
    }
}
