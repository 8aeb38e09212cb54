/*
 * Maps a response whose data holds one ArticleBean and one ProductBean. The Gson annotation shows
 * that Gson binds it, with field names matching JSON keys. The one exception is abstractX, which
 * is bound to the key abstract because abstract is a Java keyword. Fields absent from the JSON
 * keep 0 or null, so a missing article or product object leaves that getter returning null.
 */
package example.com.dayconvertcloud.json;

import com.google.gson.annotations.SerializedName;

public class GetArticleInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ArticleBean article;
        private ProductBean product;

        public ArticleBean getArticle() {
            return article;
        }

        public ProductBean getProduct() {
            return product;
        }

        public static class ArticleBean {

            private int id;
            private String title;
            /**
             * Gson reads and writes this field under the JSON key abstract, so abstractX can be
             * renamed freely but the annotation value cannot.
             */
            @SerializedName("abstract")
            private String abstractX;
            private String author_name;
            private String avatar;
            private String ctime;
            private int read_count;
            private int comment_total;
            private int is_collect;
            /**
             * tags arrives as one String, not a list; any splitting is left to the code that reads
             * it.
             */
            private String tags;
            private String content;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getAbstractX() {
                return abstractX;
            }

            public String getAuthor_name() {
                return author_name;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getCtime() {
                return ctime;
            }

            public int getRead_count() {
                return read_count;
            }

            public int getComment_total() {
                return comment_total;
            }

            public int getIs_collect() {
                return is_collect;
            }

            public String getTags() {
                return tags;
            }

            public String getContent() {
                return content;
            }
        }

        /**
         * ProductBean repeats the id, title and logo shape of other product beans, but it is its
         * own nested type.
         */
        public static class ProductBean {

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
}
