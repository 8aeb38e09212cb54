/*
 * Binds answer rows: content, author name, avatar cropped to a circle, and a like icon that
 * reflects whether the user admired the answer. Answers with pictures get a grid sized by the
 * width given at construction, while answers without pictures hide it.
 */
package example.com.dayconvertcloud.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.json.GetAnswerListData;
import example.com.dayconvertcloud.utils.GlideCircleTransform;
import example.com.dayconvertcloud.view.NoScrollGridView;

import java.util.List;

public class AnswerListAdapter extends BaseQuickAdapter<GetAnswerListData.DataBean, BaseViewHolder> {
    private ImageGridGeneralAdapter imageGridGeneralAdapter;
    private int imgwidth;


    public AnswerListAdapter(List<GetAnswerListData.DataBean> datas,int imgwidth) {
        super(R.layout.item_answer_list, datas);
        this.imgwidth = imgwidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetAnswerListData.DataBean data) {
        // Taps on the like icon go to the adapter's child-click callback instead of being handled
        // here.
        helper.setText(R.id.tv_content, data.getContent()).setText(R.id.tv_user_name, data.getUsername()).addOnClickListener(R.id.img_like);

        // An is_admire of 0 shows the plain like icon; any other value shows the second one.
        if (data.getIs_admire() == 0) helper.setImageResource(R.id.img_like, R.mipmap.ic_like);
        else
            helper.setImageResource(R.id.img_like, R.mipmap.ic_like2);

        // Each bind builds a new grid adapter with imgwidth as both cell sizes, overwriting the
        // field.
        if (data.getPics().size() > 0) {
            helper.setVisible(R.id.gv_img,true);
            NoScrollGridView gv_img = helper.getView(R.id.gv_img);
            imageGridGeneralAdapter = new ImageGridGeneralAdapter(mContext, data.getPics(),imgwidth,imgwidth);
            gv_img.setFocusable(false);
            gv_img.setAdapter(imageGridGeneralAdapter);

        } else {
            helper.setVisible(R.id.gv_img,false);
        }

        Glide.with(mContext).load(data.getUseravatar()).transform(new GlideCircleTransform(mContext)).into((ImageView)helper.getView(R.id.img_head));


    }


}
