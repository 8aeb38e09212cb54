/*
 * Fills each my_question_item row with a question's title, its pcounts value plus a 讨论 suffix, and
 * its ctime.
 */
package example.com.dayconvertcloud.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.json.GetQuestionListData;

import java.util.List;

public class MyFocusQuestionsAdapter extends BaseQuickAdapter<GetQuestionListData.DataBean,BaseViewHolder>{

    public MyFocusQuestionsAdapter(List<GetQuestionListData.DataBean> datas) {
        super(R.layout.my_question_item, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetQuestionListData.DataBean data) {
        // The time string goes into the view with id tv_name; with pcounts 5 the count view reads
        // "5 讨论".
        helper.setText(R.id.tv_content, data.getTitle())
                .setText(R.id.tv_pcounts, data.getPcounts()+" 讨论")
                .setText(R.id.tv_name, data.getCtime());
    }
}
