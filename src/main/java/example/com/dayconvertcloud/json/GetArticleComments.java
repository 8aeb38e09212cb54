/*
 * Wraps a list of DataBean entries that each carry only an int id, which stays 0 when unset.
 */
package example.com.dayconvertcloud.json;

import java.util.List;

public class GetArticleComments {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;

        public int getId() {
            return id;
        }
    }
}
