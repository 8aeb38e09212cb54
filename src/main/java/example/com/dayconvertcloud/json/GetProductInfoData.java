/*
 * Maps one product response. DataBean carries the product's own fields plus a CompanyBean and
 * lists of QuestionBean, ArticleBean and VideoBean. Only ArticleBean implements MultiItemEntity,
 * returning cover_type as its view type for a BaseRecyclerViewAdapterHelper multi-type adapter;
 * the other nested beans are plain holders. No class declares a constructor or setter, so every
 * field keeps 0 or null unless filled reflectively, and each list may be null rather than empty.
 */
package example.com.dayconvertcloud.json;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class GetProductInfoData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String title;
        private String logo;
        private String summary;
        /**
         * pics is this DataBean's own image list, separate from the pics inside each QuestionBean.
         */
        private List<String> pics;
        /**
         * tags is a single String, not a list.
         */
        private String tags;
        /**
         * company_id and company_name sit directly on DataBean, while the company object holds
         * only mobile. Company data is therefore split across two places, and each value must be
         * read from the right one.
         */
        private int company_id;
        private String company_name;
        private CompanyBean company;
        private List<QuestionBean> question;
        private List<ArticleBean> article;
        private List<VideoBean> video;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getLogo() {
            return logo;
        }

        public String getSummary() {
            return summary;
        }

        public List<String> getPics() {
            return pics;
        }

        public String getTags() {
            return tags;
        }

        public int getCompany_id() {
            return company_id;
        }

        public String getCompany_name() {
            return company_name;
        }

        public CompanyBean getCompany() {
            return company;
        }

        public List<QuestionBean> getQuestion() {
            return question;
        }

        public List<ArticleBean> getArticle() {
            return article;
        }

        public List<VideoBean> getVideo() {
            return video;
        }

        /**
         * CompanyBean carries only mobile, and the whole object stays null when it is absent, so
         * check getCompany() before calling getMobile().
         */
        public static class CompanyBean {

            private String mobile;

            public String getMobile() {
                return mobile;
            }
        }

        /**
         * QuestionBean keeps its own pics list and counters. It does not implement
         * MultiItemEntity, so a multi-type adapter cannot take a view type from it directly.
         */
        public static class QuestionBean {

            private int id;
            private String title;
            private String username;
            private String avatar;
            private String ctime;
            private int pcounts;
            private int comment_total;
            private List<String> pics;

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

            public List<String> getPics() {
                return pics;
            }
        }

        /**
         * This ArticleBean has a different field set from the article beans of other responses: it
         * has create_time but no avatar or admire_count. Converting between them therefore means
         * copying field by field.
         */
        public static class ArticleBean implements MultiItemEntity {

            private int id;
            private String title;
            private String author_name;
            private int read_count;
            private int comment_total;
            private String create_time;
            private int cover_type;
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

            public String getCreate_time() {
                return create_time;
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

        /**
         * VideoBean holds cover as a list alongside a single video_url, and it has no cover_type
         * and no view type.
         */
        public static class VideoBean {

            private int id;
            private String title;
            private String author_name;
            private String create_time;
            private String video_time;
            private String video_url;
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

            public String getCreate_time() {
                return create_time;
            }

            public String getVideo_time() {
                return video_time;
            }

            public String getVideo_url() {
                return video_url;
            }

            public List<String> getCover() {
                return cover;
            }
        }
    }
}
