/*
 * Shows the replies to a question in the same comment row layout as ProductTheoryAdapter. The
 * name, reply text, time and user title become text, the answer icon is set, the reply link is
 * hidden, a circular avatar is loaded, and a clickable picture grid appears only for replies with
 * pictures.
 */
package example.com.dayconvertcloud.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.json.GetQuestionComments;
import example.com.dayconvertcloud.utils.GlideCircleTransform;
import example.com.dayconvertcloud.view.NoScrollGridView;

import java.util.List;

public class ReplyAdapter extends BaseQuickAdapter<GetQuestionComments.DataBean,BaseViewHolder> {
    private ImageGridClickAdapter imageGridClickAdapter;
    private int imgwidth;
    public ReplyAdapter(List<GetQuestionComments.DataBean> data,int imgwidth) {
        super(R.layout.item_comments_view, data);
        this.imgwidth = imgwidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetQuestionComments.DataBean data) {
        // tv_reply is hidden for replies, while child click listeners are still registered on it
        // and on the avatar.
        helper.setText(R.id.tv_user_name,data.getUsername())
                .setText(R.id.tv_content,data.getComment())
                .setText(R.id.tv_time,data.getCtime())
                .setText(R.id.tv_user_type,data.getUsertitle())
                .setImageResource(R.id.img_type,R.mipmap.ic_answer)
                .setVisible(R.id.tv_reply,false)
                .addOnClickListener(R.id.icon_comment)
                .addOnClickListener(R.id.tv_reply);
        Glide.with(mContext).load(data.getUseravatar()).transform(new GlideCircleTransform(mContext)).into((ImageView) helper.getView(R.id.icon_comment));
        // Both branches set the grid's visibility so recycled rows do not show another reply's
        // pictures; cells are imgwidth square.
        if(data.getPics().size()>0){
            helper.setVisible(R.id.gv_img,true);
            NoScrollGridView gv_img = helper.getView(R.id.gv_img);
            imageGridClickAdapter = new ImageGridClickAdapter(mContext,data.getPics(),imgwidth,imgwidth);
            gv_img.setFocusable(false);
            gv_img.setAdapter(imageGridClickAdapter);
        }else{
            helper.setVisible(R.id.gv_img,false);
        }
    }
}
