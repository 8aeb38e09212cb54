/*
 * Maps one detail response. DataBean has its own counters, pictures and ids, a link described by
 * link_type, product_id and article_id, and nested ProductBean, VideoBean and ArticleBean objects.
 * None of the classes has setters, so fields keep 0 or null unless they are filled reflectively,
 * and an absent nested object leaves its getter null.
 */
package example.com.dayconvertcloud.json;

import java.util.List;

public class GetQuestionInfoData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String title;
        private String username;
        private String avatar;
        private String ctime;
        private int pcounts;
        private int comment_total;
        /**
         * is_collect is a raw int, and no boolean accessor is offered.
         */
        private int is_collect;
        private List<String> pics;
        /**
         * link_type is kept as a raw int, and nothing here checks that the matching product, video
         * or article object is present for it, so callers must null-check each one.
         */
        private int link_type;
        private int product_id;
        /**
         * There is a product_id and an article_id but no video id, so a linked video is reachable
         * only through the nested VideoBean.
         */
        private int article_id;
        private ProductBean product;
        private VideoBean video;
        private ArticleBean article;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUsername() {
            return username;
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

        public int getIs_collect() {
            return is_collect;
        }

        public List<String> getPics() {
            return pics;
        }

        public int getLink_type() {
            return link_type;
        }

        public int getProduct_id() {
            return product_id;
        }

        public int getArticle_id() {
            return article_id;
        }

        public ProductBean getProduct() {
            return product;
        }

        public VideoBean getVideo() {
            return video;
        }

        public ArticleBean getArticle() {
            return article;
        }

        public static class ProductBean {

            private String title;
            private String logo;

            public String getTitle() {
                return title;
            }

            public String getLogo() {
                return logo;
            }
        }

        public static class VideoBean {

            private String title;
            private String company_name;
            private String ctime;
            private String video_time;
            /**
             * This bean names its string field video, not video_url as the other video beans do,
             * so its JSON key differs too.
             */
            private String video;
            private List<String> cover;

            public String getTitle() {
                return title;
            }

            public String getCompany_name() {
                return company_name;
            }

            public String getCtime() {
                return ctime;
            }

            public String getVideo_time() {
                return video_time;
            }

            public String getVideo() {
                return video;
            }

            public List<String> getCover() {
                return cover;
            }
        }

        /**
         * This ArticleBean holds only title, company_name, ctime and cover, with no id of its own;
         * article_id on DataBean is the only id tied to it.
         */
        public static class ArticleBean {

            private String title;
            private String company_name;
            private String ctime;
            private List<String> cover;

            public String getTitle() {
                return title;
            }

            public String getCompany_name() {
                return company_name;
            }

            public String getCtime() {
                return ctime;
            }

            public List<String> getCover() {
                return cover;
            }
        }
    }
}
