/*
 * Renders the product page as four kinds of rows: a details row showing the summary, and question,
 * article and video rows that each hold a nested RecyclerView. The nested adapters keep references
 * to this class's three lists. upData refills those lists in place and rebinds, and the rebind
 * tells each nested adapter to refresh. Taps in the nested lists open the matching detail screen,
 * and the "more" links open article or video lists filtered by company and product.
 */
package example.com.dayconvertcloud.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.activity.ArticleInfoActivity;
import example.com.dayconvertcloud.activity.ArticleMoreActivity;
import example.com.dayconvertcloud.activity.AskingDetailActivity;
import example.com.dayconvertcloud.activity.LiveMoreActivity;
import example.com.dayconvertcloud.activity.PostInfoVideoActivity;
import example.com.dayconvertcloud.json.GetProductInfoData;
import example.com.dayconvertcloud.json.MultipleItem;
import example.com.dayconvertcloud.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The product page's sections (details, questions, articles, videos), each a title row and, except
 * the details, a nested list of the product's questions, articles or videos.
 */
public class ProductDetailsAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {
    /**
     * Product being shown; replaced by upData, and read again at bind time for the summary and the
     * ids sent by openMore.
     */
    private GetProductInfoData.DataBean bean;
    /**
     * Treated as a dp width. For the question list, (imgwidth - 40) / 3 is integer division: 360
     * gives 106 dp, which dp2px then converts to pixels.
     */
    private int imgwidth;
    // The nested adapters keep these lists; upData refills them in place.
    private List<GetProductInfoData.DataBean.QuestionBean> questions = new ArrayList<>();
    private List<GetProductInfoData.DataBean.ArticleBean> articles = new ArrayList<>();
    private List<GetProductInfoData.DataBean.VideoBean> videos = new ArrayList<>();

    /**
     * Question, article and video rows share one layout holding a title, a "more" link and a
     * nested list; only the details row has its own.
     */
    public ProductDetailsAdapter(List<MultipleItem> data, GetProductInfoData.DataBean bean, int imgwidth) {
        super(data);
        this.bean = bean;
        this.imgwidth = imgwidth;
        addItemType(MultipleItem.DETAILS, R.layout.product_section_details);
        addItemType(MultipleItem.QUESTION, R.layout.product_section_list);
        addItemType(MultipleItem.ARTICLE, R.layout.product_section_list);
        addItemType(MultipleItem.VIDEO, R.layout.product_section_list);
    }

    /**
     * Refills the existing lists rather than swapping them, because the nested adapters were built
     * with these exact list objects and would not see new ones.
     */
    public void upData(GetProductInfoData.DataBean bean) {
        this.bean = bean;
        refill(questions, bean.getQuestion());
        refill(articles, bean.getArticle());
        refill(videos, bean.getVideo());
        // Rebinds every row; for list rows that already have an adapter, convert then only calls
        // notifyDataSetChanged on the nested list.
        notifyDataSetChanged();
    }

    // The bean's lists are null until the product is loaded.
    private static <T> void refill(List<T> list, List<T> from) {
        list.clear();
        if (from != null) {
            list.addAll(from);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItem item) {
        if (item.getItemType() == MultipleItem.DETAILS) {
            // The details row needs no nested list, so it returns before any RecyclerView lookup.
            helper.setText(R.id.tv_section_title, "产品详情").setText(R.id.tv_summary, bean.getSummary());
            return;
        }
        RecyclerView rv = helper.getView(R.id.rv_section);
        // A section view builds its nested list once; later binds only refresh it.
        if (rv.getAdapter() != null) {
            rv.getAdapter().notifyDataSetChanged();
            return;
        }
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        // Turns off the inner list's own scrolling so it moves with the outer page.
        rv.setNestedScrollingEnabled(false);
        // Not focusable, or the first focus lands on a section and scrolls the page down on opening.
        rv.setFocusable(false);
        switch (item.getItemType()) {
            case MultipleItem.QUESTION:
                // Questions have no "more" screen, so that link is hidden.
                helper.setText(R.id.tv_section_title, "产品问答").setVisible(R.id.tv_section_more, false);
                // A tap on a child view inside a question row and a tap on the row itself both
                // open the same question.
                ProductTheoryAdapter questionAdapter = new ProductTheoryAdapter(questions, WindowUtils.dp2px(mContext, (imgwidth - 40) / 3));
                questionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        openQuestion(position);
                    }
                });
                rv.setAdapter(questionAdapter);
                rv.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        openQuestion(position);
                    }
                });
                break;
            case MultipleItem.ARTICLE:
                helper.setText(R.id.tv_section_title, "相关文章");
                rv.setAdapter(new ArticleAdapter(articles, imgwidth));
                rv.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        openArticle(position);
                    }
                });
                helper.getView(R.id.tv_section_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMore(ArticleMoreActivity.class);
                    }
                });
                break;
            case MultipleItem.VIDEO:
                helper.setText(R.id.tv_section_title, "相关视频");
                rv.setAdapter(new LiveAdapter(videos));
                rv.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        openVideo(position);
                    }
                });
                helper.getView(R.id.tv_section_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMore(LiveMoreActivity.class);
                    }
                });
                break;
        }
    }

    private void openQuestion(int position) {
        Intent intent = new Intent(mContext, AskingDetailActivity.class);
        // Ids go out as strings through "" +; the receiving screens read them under "id".
        intent.putExtra("id", "" + questions.get(position).getId());
        mContext.startActivity(intent);
    }

    private void openArticle(int position) {
        Intent intent = new Intent(mContext, ArticleInfoActivity.class);
        intent.putExtra("id", "" + articles.get(position).getId());
        // Passes the first cover image for sharing, or an empty string when there is none;
        // getCover() must not be null.
        intent.putExtra("share_img", "" + (articles.get(position).getCover().isEmpty() ? "" : articles.get(position).getCover().get(0)));
        mContext.startActivity(intent);
    }

    private void openVideo(int position) {
        Intent intent = new Intent(mContext, PostInfoVideoActivity.class);
        intent.putExtra("id", "" + videos.get(position).getId());
        intent.putExtra("VIDEO_URL", videos.get(position).getVideo_url());
        // The video URL and the first cover, or an empty string, go along so the player screen can
        // start without another lookup.
        intent.putExtra("IMAGE_URL", videos.get(position).getCover().isEmpty() ? "" : videos.get(position).getCover().get(0));
        mContext.startActivity(intent);
    }

    /**
     * Shared by the article and video "more" links; the target screen receives the company id and
     * the product id as strings.
     */
    private void openMore(Class<?> target) {
        Intent intent = new Intent(mContext, target);
        intent.putExtra("company_id", bean.getCompany_id() + "");
        intent.putExtra("product_id", bean.getId() + "");
        mContext.startActivity(intent);
    }
}
