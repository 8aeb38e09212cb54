/*
 * Lists questions with their title and answer count, adding a picture grid under a question only
 * when it has pictures; each grid gets its own ImageGridGeneralAdapter with square cells of the
 * stored width.
 */
package example.com.dayconvertcloud.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.json.GetProductInfoData;
import example.com.dayconvertcloud.view.NoScrollGridView;

import java.util.List;

public class QuestionsAdapter extends BaseQuickAdapter<GetProductInfoData.DataBean.QuestionBean,BaseViewHolder> {
    private ImageGridGeneralAdapter imageGridGeneralAdapter ;
    private int imgwidth;

    public QuestionsAdapter(List<GetProductInfoData.DataBean.QuestionBean> datas,int imgwidth) {
        super(R.layout.item_questions_list, datas);
        this.imgwidth = imgwidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetProductInfoData.DataBean.QuestionBean data) {
        helper.setText(R.id.tv_content, data.getTitle())
                .setText(R.id.tv_pcounts, data.getPcounts()+" 回答");
        // Visibility is set in both branches so a recycled row does not keep the grid of a
        // previous question.
        if(data.getPics().size()>0){
            helper.setVisible(R.id.gv_img,true);
            NoScrollGridView gv_img = helper.getView(R.id.gv_img);
            // imgwidth is passed as both cell width and height, without dp conversion.
            imageGridGeneralAdapter = new ImageGridGeneralAdapter(mContext,data.getPics(),imgwidth,imgwidth);
            gv_img.setFocusable(false);
            gv_img.setAdapter(imageGridGeneralAdapter);
        }else{
            helper.setVisible(R.id.gv_img,false);
        }
    }
}
