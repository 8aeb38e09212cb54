/*
 * Fills each my_question_item row with one of the user's questions: title, pcounts with a 讨论
 * suffix, and ctime.
 */
package example.com.dayconvertcloud.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.json.GetMyQuestionData;

import java.util.List;

public class MyQuestionsAdapter extends BaseQuickAdapter<GetMyQuestionData.DataBean,BaseViewHolder>{
    public MyQuestionsAdapter(List<GetMyQuestionData.DataBean> datas) {
        super(R.layout.my_question_item, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetMyQuestionData.DataBean data) {
        // The time string goes into the view with id tv_name; with pcounts 2 the count view reads
        // "2 讨论".
        helper.setText(R.id.tv_content, data.getTitle())
                .setText(R.id.tv_pcounts, data.getPcounts()+" 讨论")
                .setText(R.id.tv_name, data.getCtime());
    }
}
