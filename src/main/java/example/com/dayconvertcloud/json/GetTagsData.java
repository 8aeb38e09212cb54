/*
 * Wraps a list of DataBean tag rows. Unlike the other beans, tag and is_up have setters, so a row
 * can be changed in memory after it is read.
 */
package example.com.dayconvertcloud.json;

import java.io.Serializable;
import java.util.List;

public class GetTagsData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable with no serialVersionUID, so the id is derived from the class shape.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String tag;
        private int is_up;

        public int getId() {
            return id;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getIs_up() {
            return is_up;
        }

        public void setIs_up(int is_up) {
            this.is_up = is_up;
        }
    }
}
