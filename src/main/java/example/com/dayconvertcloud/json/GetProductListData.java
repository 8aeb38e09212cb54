/*
 * Wraps a list of DataBean rows with an int id, a title and a logo string. Other product beans
 * share the same three fields, but this is a distinct type.
 */
package example.com.dayconvertcloud.json;

import java.util.List;

public class GetProductListData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String title;
        private String logo;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getLogo() {
            return logo;
        }
    }
}
