/*
 * Maps a response whose data groups a company record with lists of articles and products.
 * ArticleBean implements MultiItemEntity from BaseRecyclerViewAdapterHelper, so a multi-type
 * adapter takes each row's view type straight from cover_type. The wrapper and the nested beans
 * have no setters, so fields keep 0 or null unless they are filled reflectively. A list that is
 * never assigned stays null rather than empty.
 */
package example.com.dayconvertcloud.json;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class GetCompanyIndexData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private CompanyBean company;
        private List<ArticleBean> article;
        private List<ProductBean> product;

        public CompanyBean getCompany() {
            return company;
        }

        public List<ArticleBean> getArticle() {
            return article;
        }

        public List<ProductBean> getProduct() {
            return product;
        }

        public static class CompanyBean {

            private String short_name;
            private String logo;
            /**
             * banner is a list of strings that stays null when never assigned, so check it before
             * iterating.
             */
            private List<String> banner;
            private String team_introduce;
            private String zhao_message;

            public String getShort_name() {
                return short_name;
            }

            public String getLogo() {
                return logo;
            }

            public List<String> getBanner() {
                return banner;
            }

            public String getTeam_introduce() {
                return team_introduce;
            }

            public String getZhao_message() {
                return zhao_message;
            }
        }

        /**
         * Because the view type is cover_type itself, a value with no matching layout reaches the
         * adapter unchanged; no mapping or default is applied here.
         */
        public static class ArticleBean implements MultiItemEntity {

            private int id;
            private String title;
            private String author_name;
            private int read_count;
            private int comment_total;
            private int cover_type;
            /**
             * cover is a plain list of strings, and nothing in this class ties its length to
             * cover_type.
             */
            private List<String> cover;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getAuthor_name() {
                return author_name;
            }

            public int getRead_count() {
                return read_count;
            }

            public int getComment_total() {
                return comment_total;
            }

            public int getCover_type() {
                return cover_type;
            }

            public List<String> getCover() {
                return cover;
            }

            // the adapters register one layout per cover_type (1-3)
            @Override
            public int getItemType() {
                return cover_type;
            }
        }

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
