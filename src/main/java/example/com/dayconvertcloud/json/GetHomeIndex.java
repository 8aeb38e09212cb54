/*
 * Maps a response whose data carries an is_sign int, a list of BannerBean entries and a list of
 * SignBean entries. None of the classes has setters, so fields keep 0 or null unless they are
 * filled reflectively.
 */
package example.com.dayconvertcloud.json;

import java.util.List;

public class GetHomeIndex {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * is_sign stays a raw int, and no boolean view of it is offered.
         */
        private int is_sign;
        private List<BannerBean> banner;
        private List<SignBean> sign;

        public int getIs_sign() {
            return is_sign;
        }

        public List<BannerBean> getBanner() {
            return banner;
        }

        public List<SignBean> getSign() {
            return sign;
        }

        public static class BannerBean {

            /**
             * pics is a single String here, unlike the List<String> pics fields of the other
             * beans.
             */
            private String pics;
            /**
             * link_type is a raw int. Callers decide which of article_id, video_id, video_url,
             * product_id or link_url applies, not this class, and the fields that go unused keep 0
             * or null.
             */
            private int link_type;
            private int article_id;
            private int video_id;
            private String video_url;
            private int product_id;
            private String link_url;

            public String getPics() {
                return pics;
            }

            public int getLink_type() {
                return link_type;
            }

            public int getArticle_id() {
                return article_id;
            }

            public int getVideo_id() {
                return video_id;
            }

            public String getVideo_url() {
                return video_url;
            }

            public int getProduct_id() {
                return product_id;
            }

            public String getLink_url() {
                return link_url;
            }
        }

        public static class SignBean {

            private String avatar;
            private String username;
            private String ctime;

            public String getAvatar() {
                return avatar;
            }

            public String getUsername() {
                return username;
            }

            public String getCtime() {
                return ctime;
            }
        }
    }
}
