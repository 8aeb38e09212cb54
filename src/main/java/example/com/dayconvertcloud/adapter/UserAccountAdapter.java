/*
 * Lists user accounts with a name and a circular avatar, and shows a tag on the row whose id
 * equals the uid held by the CINAPP singleton.
 */
package example.com.dayconvertcloud.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.json.UserInfo;
import example.com.dayconvertcloud.utils.GlideCircleTransform;

import java.util.List;

public class UserAccountAdapter extends BaseQuickAdapter<UserInfo.DataBean,BaseViewHolder>{

    public UserAccountAdapter(List<UserInfo.DataBean> data) {
        super(R.layout.item_user_acconunt, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo.DataBean data) {
        helper.setText(R.id.tv_name,data.getUsername());
        Glide.with(mContext).load(data.getAvatar()).transform(new GlideCircleTransform(mContext)).into((ImageView) helper.getView(R.id.img_main));
        // mark the account that is currently logged in
        if(data.getId() == CINAPP.getInstance().getUId()){
            // The tag is set in both branches because rows are recycled; a row reused from the
            // current account's row would otherwise keep its tag.
            helper.setVisible(R.id.tv_tag,true);
        }else{
            helper.setVisible(R.id.tv_tag,false);
        }
    }
}
