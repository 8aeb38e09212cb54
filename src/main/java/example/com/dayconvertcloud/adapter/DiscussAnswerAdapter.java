/*
 * Binds answer rows in the shared comment layout with a discussion icon, avatar, author, title,
 * time and reply label. Answers with pictures get a grid of clickable images. A touch that the
 * grid reports at an invalid position opens ReplyActivity with the full bean when replies exist,
 * otherwise AddSeminarActivity to start the first reply to this answer.
 */
package example.com.dayconvertcloud.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.AddSeminarActivity;
import example.com.dayconvertcloud.activity.ReplyActivity;
import example.com.dayconvertcloud.json.GetAnswerListData;
import example.com.dayconvertcloud.utils.GlideCircleTransform;
import example.com.dayconvertcloud.view.NoScrollGridView;

import java.util.List;

public class DiscussAnswerAdapter extends BaseQuickAdapter<GetAnswerListData.DataBean, BaseViewHolder> {
    private ImageGridClickAdapter imageGridClickAdapter;
    private int imgwidth;

    public DiscussAnswerAdapter(List<GetAnswerListData.DataBean> data,int imgwidth) {
        super(R.layout.item_comments_view, data);
        this.imgwidth = imgwidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetAnswerListData.DataBean data) {
        // The type icon is set to the discussion image here, unlike the question rows that share
        // this layout.
        helper.setText(R.id.tv_user_name, data.getUsername()).setText(R.id.tv_content,data.getContent()).setText(R.id.tv_user_type, data.getUsertitle())
                .setText(R.id.tv_time, data.getCtime() + " · ").setImageResource(R.id.img_type,R.mipmap.ic_discuss).addOnClickListener(R.id.ll_main);

        Glide.with(mContext).load(data.getUseravatar()).transform(new GlideCircleTransform(mContext)).into((ImageView) helper.getView(R.id.icon_comment));

        // A positive count reads "N讨论"; otherwise the label asks the user to join.
        if(data.getComment_total() > 0)
            helper.setText(R.id.tv_reply,data.getComment_total() + "讨论");
        else
            helper.setText(R.id.tv_reply,"加入讨论");

        if (data.getPics().size() > 0) {
            helper.setVisible(R.id.gv_img,true);
            NoScrollGridView gv_img = helper.getView(R.id.gv_img);
            // Cells are square, imgwidth on both sides, and a new adapter replaces the field on
            // each bind.
            imageGridClickAdapter = new ImageGridClickAdapter(mContext, data.getPics(),imgwidth,imgwidth);
            gv_img.setFocusable(false);
            gv_img.setAdapter(imageGridClickAdapter);

            // Rebinding a row replaces this listener, so it always refers to the current item.
            gv_img.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int action, View view) {

                    if(data.getComment_total() > 0){
                        // With existing replies, the whole bean travels as a Serializable extra
                        // under "data".
                        Intent intent = new Intent(mContext, ReplyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }else{
                        Intent intent = new Intent(mContext, AddSeminarActivity.class);
                        // The id is sent as a string under comment_id, and type 3 marks a reply to
                        // an answer.
                        intent.putExtra("comment_id", data.getId()+"");
                        intent.putExtra("type", 3);
                        mContext.startActivity(intent);
                    }

                    // False leaves the touch unconsumed for the grid's own handling.
                    return false;
                }
            });

        } else {
            helper.setVisible(R.id.gv_img,false);
        }
    }
}
