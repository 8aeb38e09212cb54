/*
 * Maps a list of DataBean rows for a multi-type list, since DataBean implements MultiItemEntity
 * and returns cover_type as its view type. The fields match GetIndexArticleData.DataBean except
 * that video_time is absent, yet the two are separate types and cannot be swapped for each other.
 */
package example.com.dayconvertcloud.json;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

public class GetMyCollectionData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements MultiItemEntity {

        private int id;
        private String title;
        private String author_name;
        private String avatar;
        private int read_count;
        private int comment_total;
        private int admire_count;
        private String create_time;
        /**
         * If cover_type is never assigned it stays 0, which is then reported as view type 0.
         */
        private int cover_type;
        /**
         * cover stays null rather than empty when never assigned, so check it before reading its
         * elements.
         */
        private List<String> cover;
        private String video_url;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor_name() {
            return author_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getRead_count() {
            return read_count;
        }

        public int getComment_total() {
            return comment_total;
        }

        public int getAdmire_count() {
            return admire_count;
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

        public String getVideo_url() {
            return video_url;
        }

        // the adapters register one layout per cover_type (1-3)
        @Override
        public int getItemType() {
            return cover_type;
        }
    }
}
