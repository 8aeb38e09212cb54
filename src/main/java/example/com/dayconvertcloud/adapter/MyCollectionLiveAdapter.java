/*
 * Turns each collected video entry into an item_live_list row: convert writes the author name, the
 * read count with a 次播放 suffix, the admire count and the title into text views, loads the first
 * cover into the video image, and loads the avatar through GlideCircleTransform into the head
 * image.
 */
package example.com.dayconvertcloud.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.json.GetMyCollectionData;
import example.com.dayconvertcloud.utils.GlideCircleTransform;

import java.util.List;

public class MyCollectionLiveAdapter extends BaseQuickAdapter<GetMyCollectionData.DataBean,BaseViewHolder> {
    private int imgwidth;

    public MyCollectionLiveAdapter(List<GetMyCollectionData.DataBean> data,int imgwidth) {
        super(R.layout.item_live_list, data);
        this.imgwidth = imgwidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetMyCollectionData.DataBean data) {
        // Counts become text by joining them with a string, so a read count of 7 shows as 7次播放.
        helper.setText(R.id.tv_name, data.getAuthor_name())
                .setText(R.id.tv_reading_num, data.getRead_count()+"次播放")
                .setText(R.id.tv_reply_num, data.getAdmire_count()+"")
                .setText(R.id.tv_content, data.getTitle());
        ImageView img_video = helper.getView(R.id.img_video);
        // Only the first cover is shown; a video with none shows no picture.
        Glide.with(mContext)
                .load(data.getCover().isEmpty() ? null : data.getCover().get(0)).into(img_video);
        Glide.with(mContext).load(data.getAvatar()).transform(new GlideCircleTransform(mContext)).into((ImageView) helper.getView(R.id.img_head));
    }
}
