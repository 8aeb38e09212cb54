/*
 * Binds question-list rows with title, author, time, discussion count and a round avatar through
 * GlideUtils. Questions with pictures get a square-celled grid sized by the constructor width, and
 * others hide the grid.
 */
package example.com.dayconvertcloud.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.json.GetQuestionListData;
import example.com.dayconvertcloud.utils.GlideUtils;
import example.com.dayconvertcloud.view.NoScrollGridView;

import java.util.List;

public class AskingHomeAdapter extends BaseQuickAdapter<GetQuestionListData.DataBean, BaseViewHolder> {
    private ImageGridGeneralAdapter imageGridGeneralAdapter;
    private int imgwidth;


    public AskingHomeAdapter(List<GetQuestionListData.DataBean> datas,int imgwidth) {
        super(R.layout.item_questions_list, datas);
        this.imgwidth = imgwidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetQuestionListData.DataBean data) {
        // The divider tv_line is forced visible on every row.
        helper.setText(R.id.tv_content, data.getTitle()).setText(R.id.tv_name, data.getUsername()).setText(R.id.tv_time, data.getCtime())
                .setText(R.id.tv_pcounts, data.getPcounts() + "讨论").setVisible(R.id.tv_line, true);
        GlideUtils.loadImageViewRound(data.getAvatar(), (ImageView) helper.getView(R.id.img_head));

        // A new grid adapter is built on each bind with imgwidth for both sides, replacing the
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
    }


}
