/*
 * Binds company-page articles into three layouts keyed by type 1, 2 or 3, then fills the cover
 * area by cover type. It handles a single side image, a wide banner half as tall as the given
 * width, or a three-column grid. Unlike the other article lists it sets no time text.
 */
package example.com.dayconvertcloud.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.json.GetCompanyIndexData;
import example.com.dayconvertcloud.utils.WindowUtils;
import example.com.dayconvertcloud.view.NoScrollGridView;

import java.util.List;

public class CompanyArticleAdapter extends BaseMultiItemQuickAdapter<GetCompanyIndexData.DataBean.ArticleBean, BaseViewHolder> {
    private ImageGridGeneralAdapter imageGridGeneralAdapter;
    private int imgwidth;

    public CompanyArticleAdapter(List<GetCompanyIndexData.DataBean.ArticleBean> data, int imgwidth) {
        super(data);
        this.imgwidth = imgwidth;
        // Each key must equal the type the bean reports for its layout to be chosen.
        addItemType(1, R.layout.home_article_item1);
        addItemType(2, R.layout.home_article_item2);
        addItemType(3, R.layout.home_article_item3);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCompanyIndexData.DataBean.ArticleBean data) {
        helper.setText(R.id.tv_title, data.getTitle()).setText(R.id.tv_name, data.getAuthor_name()).setText(R.id.tv_reading_num, data.getRead_count() + "")
                .setText(R.id.tv_reply_num, data.getComment_total() + "讨论");

        // Any cover type other than 1 to 3 binds no cover.
        switch (data.getCover_type()) {
            case 1:
                Glide.with(mContext).load(data.getCover().get(0)).into((ImageView) helper.getView(R.id.right_image));
                break;
            case 2:
                ImageView img = helper.getView(R.id.image_main);
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(img.getLayoutParams());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
                // The width is treated as dp: 360 gives a banner dp2px(180) tall.
                layoutParams.height = WindowUtils.dp2px(mContext, (float) (imgwidth * 0.5));
                img.setLayoutParams(layoutParams);
                Glide.with(mContext).load(data.getCover().get(0)).into(img);
                break;
            case 3:
                NoScrollGridView gv_img = helper.getView(R.id.gv_img);
                gv_img.setFocusable(false);
                // With imgwidth 360: (360-40)/3 = 106 dp wide, and (340/3 = 113) × 0.7 = 79 dp
                // tall after the cast.
                int cellWidth = (imgwidth - 40) / 3;
                int cellHeight = (int) (((imgwidth - 20) / 3) * 0.7);
                imageGridGeneralAdapter = new ImageGridGeneralAdapter(mContext, data.getCover(), WindowUtils.dp2px(mContext, cellWidth), WindowUtils.dp2px(mContext, cellHeight));
                gv_img.setAdapter(imageGridGeneralAdapter);
                break;
        }


    }
}
