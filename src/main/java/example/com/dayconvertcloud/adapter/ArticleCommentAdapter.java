/*
 * Binds question rows with avatar, author, title, time, a reply label and an optional picture grid
 * whose cells open images. A touch on the grid that the grid reports as an invalid position leads
 * to the discussion: a question that already has comments opens DiscussActivity with the whole
 * bean, and one without opens AddSeminarActivity to post a first reply.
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
import example.com.dayconvertcloud.activity.DiscussActivity;
import example.com.dayconvertcloud.json.GetQuestionListData;
import example.com.dayconvertcloud.utils.GlideCircleTransform;
import example.com.dayconvertcloud.view.NoScrollGridView;

import java.util.List;

public class ArticleCommentAdapter extends BaseQuickAdapter<GetQuestionListData.DataBean, BaseViewHolder> {
    private ImageGridClickAdapter imageGridClickAdapter;
    private int imgwidth;

    public ArticleCommentAdapter(List<GetQuestionListData.DataBean> data, int imgwidth) {
        super(R.layout.item_comments_view, data);
        this.imgwidth = imgwidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetQuestionListData.DataBean data) {
        // The " · " suffix joins the time to the reply label; taps on ll_main go to the adapter's
        // child-click callback.
        helper.setText(R.id.tv_user_name, data.getUsername()).setText(R.id.tv_user_type, data.getUsertitle())
                .setText(R.id.tv_content, data.getTitle()).setText(R.id.tv_time, data.getCtime() + " · ").addOnClickListener(R.id.ll_main);

        Glide.with(mContext).load(data.getAvatar()).transform(new GlideCircleTransform(mContext)).into((ImageView) helper.getView(R.id.icon_comment));

        // A positive count shows "N讨论"; zero or less invites the user to join the discussion.
        if (data.getComment_total() > 0)
            helper.setText(R.id.tv_reply, data.getComment_total() + "讨论");
        else
            helper.setText(R.id.tv_reply, "加入讨论");

        if (data.getPics().size() > 0) {
            helper.setVisible(R.id.gv_img, true);
            NoScrollGridView gv_img = helper.getView(R.id.gv_img);
            // imgwidth is passed as both the cell width and height, so cells are square.
            imageGridClickAdapter = new ImageGridClickAdapter(mContext, data.getPics(), imgwidth, imgwidth);
            gv_img.setFocusable(false);
            gv_img.setAdapter(imageGridClickAdapter);

            // A new listener is set on each bind, replacing the one left by the row's earlier
            // item.
            gv_img.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int action, View view) {

                    // The count is read when the touch happens, from the bean captured at bind
                    // time.
                    if (data.getComment_total() > 0) {
                        Intent intent = new Intent(mContext, DiscussActivity.class);
                        Bundle bundle = new Bundle();
                        // The bean is put in the bundle as Serializable, so the receiver reads it
                        // under the key "data".
                        bundle.putSerializable("data", data);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, AddSeminarActivity.class);
                        // The id goes as a string, and type 2 tells the receiving screen it is
                        // replying to a question post.
                        intent.putExtra("post_id", data.getId() + "");
                        intent.putExtra("type", 2);
                        mContext.startActivity(intent);
                    }

                    // Returning false does not consume the touch, so the grid goes on with its own
                    // handling.
                    return false;
                }
            });

        } else {
            helper.setVisible(R.id.gv_img, false);
        }
    }
}
