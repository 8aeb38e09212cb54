/*
 * Binds home-feed articles into three layouts keyed by type 1, 2 or 3, filling title, author, read
 * count, comment count and time. The cover is then drawn by cover type: one side image, a banner
 * half as tall as the constructor width, or a three-column picture grid whose cell sizes come from
 * that width in dp.
 */
package example.com.dayconvertcloud.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.json.GetIndexArticleData;
import example.com.dayconvertcloud.utils.WindowUtils;
import example.com.dayconvertcloud.view.NoScrollGridView;

import java.util.List;

public class HomeArticleAdapter extends BaseMultiItemQuickAdapter<GetIndexArticleData.DataBean, BaseViewHolder> {
    private ImageGridGeneralAdapter imageGridGeneralAdapter;
    private int imgwidth;

    public HomeArticleAdapter(List<GetIndexArticleData.DataBean> data, int imgwidth) {
        super(data);
        this.imgwidth = imgwidth;
        // The keys must match each bean's reported item type for the right layout to inflate.
        addItemType(1, R.layout.home_article_item1);
        addItemType(2, R.layout.home_article_item2);
        addItemType(3, R.layout.home_article_item3);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetIndexArticleData.DataBean data) {
        helper.setText(R.id.tv_title, data.getTitle()).setText(R.id.tv_name, data.getAuthor_name()).setText(R.id.tv_reading_num, data.getRead_count() + "")
                .setText(R.id.tv_reply_num, data.getComment_total() + "讨论").setText(R.id.tv_time, data.getCreate_time() + "");

        // Cover types outside 1 to 3 leave the cover views as inflated.
        switch (data.getCover_type()) {
            case 1:
                Glide.with(mContext).load(data.getCover().get(0)).into((ImageView) helper.getView(R.id.right_image));
                break;
            case 2:
                ImageView img = helper.getView(R.id.image_main);
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(img.getLayoutParams());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
                // imgwidth is in dp: 360 gives a banner height of dp2px(180) pixels.
                layoutParams.height = WindowUtils.dp2px(mContext, (float) (imgwidth * 0.5));
                img.setLayoutParams(layoutParams);
                Glide.with(mContext).load(data.getCover().get(0)).into(img);
                break;
            case 3:
                NoScrollGridView gv_img = helper.getView(R.id.gv_img);
                // Integer division happens first: imgwidth 360 gives 106 dp wide and (340/3 = 113)
                // × 0.7 = 79 dp tall.
                int cellWidth = (imgwidth - 40) / 3;
                int cellHeight = (int) (((imgwidth - 20) / 3) * 0.7);
                imageGridGeneralAdapter = new ImageGridGeneralAdapter(mContext, data.getCover(), WindowUtils.dp2px(mContext, cellWidth), WindowUtils.dp2px(mContext, cellHeight));
                gv_img.setFocusable(false);
                gv_img.setAdapter(imageGridGeneralAdapter);
                break;
        }


    }

}
