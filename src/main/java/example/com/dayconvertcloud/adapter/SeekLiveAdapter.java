/*
 * Binds each index article entry to a live_view2 row, writing the title, author name, creation
 * time and video length into text views and loading the first cover into the live image.
 */
package example.com.dayconvertcloud.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.json.GetIndexArticleData;

import java.util.List;

public class SeekLiveAdapter extends BaseQuickAdapter<GetIndexArticleData.DataBean,BaseViewHolder>{

    public SeekLiveAdapter(List<GetIndexArticleData.DataBean> data) {
        super(R.layout.live_view2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetIndexArticleData.DataBean data) {
        // getVideo_time fills the play time view as returned, with no formatting here.
        helper.setText(R.id.tv_live_title, data.getTitle())
              .setText(R.id.tv_live_name, data.getAuthor_name())
              .setText(R.id.tv_live_time,data.getCreate_time())
              .setText(R.id.tv_play_time, data.getVideo_time());
        ImageView img_video = helper.getView(R.id.image_live);
        // Only the first cover is shown; a video with none shows no picture.
        Glide.with(mContext)
                .load(data.getCover().isEmpty() ? null : data.getCover().get(0)).into(img_video);
    }
}
