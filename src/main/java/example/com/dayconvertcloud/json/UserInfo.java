/*
 * Wraps one DataBean of user fields such as token, group, bind_company and kefu; only DataBean is
 * Serializable, not the wrapper.
 */
package example.com.dayconvertcloud.json;

import java.io.Serializable;

public class UserInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * With no serialVersionUID the JVM derives one from the field set, so changing the fields
     * breaks reading earlier serialized copies.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String username;
        private String avatar;
        private String mobile;
        /**
         * token is an ordinary field of this Serializable bean, so it is written out with the rest
         * whenever the bean is serialized.
         */
        private String token;
        private int group;
        private int bind_company;
        private String kefu;

        public int getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMobile() {
            return mobile;
        }

        public String getToken() {
            return token;
        }

        public int getGroup() {
            return group;
        }

        public int getBind_company() {
            return bind_company;
        }

        public String getKefu() {
            return kefu;
        }
    }
}
