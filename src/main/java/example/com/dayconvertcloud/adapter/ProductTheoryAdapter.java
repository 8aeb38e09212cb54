/*
 * Shows a product's questions as comment rows. Convert fills the name, title and time, sets the
 * talk icon, registers child clicks on the avatar and reply views, and loads a circular avatar. It
 * then picks the reply label from the comment count and shows an image grid only when the question
 * has pictures.
 */
package example.com.dayconvertcloud.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.json.GetProductInfoData;
import example.com.dayconvertcloud.utils.GlideCircleTransform;
import example.com.dayconvertcloud.view.NoScrollGridView;

import java.util.List;

public class ProductTheoryAdapter extends BaseQuickAdapter<GetProductInfoData.DataBean.QuestionBean,BaseViewHolder> {

    /**
     * Holds only the grid adapter built by the latest bind; each row gets a fresh one.
     */
    private ImageGridClickAdapter imageGridClickAdapter;
    private int imgwidth;
    public ProductTheoryAdapter(List<GetProductInfoData.DataBean.QuestionBean> data,int imgwidth) {
        super(R.layout.item_comments_view, data);
        this.imgwidth = imgwidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetProductInfoData.DataBean.QuestionBean data) {
        helper.setText(R.id.tv_user_name,data.getUsername())
        .setText(R.id.tv_content,data.getTitle())
        .setText(R.id.tv_time,data.getCtime() + " · ")
                .setImageResource(R.id.img_type,R.mipmap.ic_talk)
                .addOnClickListener(R.id.icon_comment)
                .addOnClickListener(R.id.tv_reply);
        Glide.with(mContext).load(data.getAvatar()).transform(new GlideCircleTransform(mContext)).into((ImageView) helper.getView(R.id.icon_comment));
        // With 3 comments the label reads 3讨论; with 0 it reads 加入讨论.
        if(data.getComment_total()>0){
            helper.setText(R.id.tv_reply,data.getComment_total()+"讨论");
        }else{
            helper.setText(R.id.tv_reply,"加入讨论");
        }
        // Both branches set the visibility because rows are recycled and would otherwise keep the
        // previous question's grid state.
        if(data.getPics().size()>0){
            helper.setVisible(R.id.gv_img,true);
            NoScrollGridView gv_img = helper.getView(R.id.gv_img);
            // imgwidth is passed as both cell width and height, without dp conversion.
            imageGridClickAdapter = new ImageGridClickAdapter(mContext,data.getPics(),imgwidth,imgwidth);
            gv_img.setFocusable(false);
            gv_img.setAdapter(imageGridClickAdapter);
        }else{
            helper.setVisible(R.id.gv_img,false);
        }
    }
}
