/*
 * Shows one question's detail page: a header with the question, its pictures and one linked
 * product, video or article, followed by a paged list of answers. onCreate binds the views,
 * registers with EventBus, reads the "id" extra and calls init. init builds the header, requests
 * the question, sets up the answer adapter with that header and requests the first answer page.
 * Every request goes through the shared OkHttpCommonClient, and each response is parsed first as
 * ReturnData to check for code 200, then as its typed model. Paging lives in page and refreshType,
 * which refresh, load-more, the bus event and onActivityResult set before calling getAnswerList;
 * infoData is filled only by the question response and is read by the click and share handlers.
 */
package example.com.dayconvertcloud.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.leelay.freshlayout.verticalre.VRefreshLayout;
import com.zentenex.okhttplib.OkHttpCommonClient;
import com.zentenex.okhttplib.callback.StringResponse;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import example.com.dayconvertcloud.R;
import example.com.dayconvertcloud.adapter.DiscussAnswerAdapter;
import example.com.dayconvertcloud.adapter.ImageGridClickAdapter;
import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.base.SlidingActivity;
import example.com.dayconvertcloud.interfaces.FirstEvent;
import example.com.dayconvertcloud.json.GetAnswerListData;
import example.com.dayconvertcloud.json.GetQuestionInfoData;
import example.com.dayconvertcloud.json.ReturnData;
import example.com.dayconvertcloud.utils.GlideCircleTransform;
import example.com.dayconvertcloud.utils.WindowUtils;
import example.com.dayconvertcloud.view.NoScrollGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the header sections, refresh listener for the VRefreshLayout
 * and load-more listener for the answer adapter.
 */
public class AskingDetailActivity extends SlidingActivity implements View.OnClickListener, VRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
	@BindView(R.id.img_back)
	ImageView imgBack;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.img_right)
	ImageView imgRight;
	@BindView(R.id.img_admire)
	ImageView imgAdmire;
	@BindView(R.id.ll_admire)
	LinearLayout llAdmire;
	@BindView(R.id.ll_share)
	LinearLayout llShare;
	@BindView(R.id.tv_comment)
	TextView tvComment;
	@BindView(R.id.ll_comment)
	LinearLayout llComment;
	@BindView(R.id.mRefreshLayout)
	VRefreshLayout mRefreshLayout;
	@BindView(R.id.rv_list)
	RecyclerView rvList;
	@BindView(R.id.tv_do)
	TextView tvDo;
	/**
	 * Reused for each navigation in the click handlers, so it only ever holds the most recently
	 * built Intent.
	 */
	private Intent intent;
	/**
	 * Question id from the launching Intent's "id" extra; it is sent with the info, answer-list
	 * and collect requests and is appended to the share link.
	 */
	private String id;
	private OkHttpCommonClient mClient;
	/**
	 * 1 makes the answer callback replace the list, 2 makes it append; the callback reads the
	 * field when the response arrives.
	 */
	private int refreshType = 1;
	/**
	 * 1-based page number for getAnswerList; load-more increments it before requesting and
	 * loadFailed decrements it back.
	 */
	private int page = 1;
	/**
	 * Backing list for the adapter; the refresh path clears and refills this same instance, and
	 * the item click handler indexes into it.
	 */
	private List<GetAnswerListData.DataBean> mData = new ArrayList<>();
	private DiscussAnswerAdapter discussAnswerAdapter;
	/**
	 * Scroll toggle for iv_comment: 0 means the next tap jumps to the answers, 1 means it returns
	 * to the top.
	 */
	private int type = 0;
	/**
	 * Follow state copied from the question info; setData treats 0 as not followed and any other
	 * value as followed.
	 */
	private int is_collect =0;

	/**
	 * Progress dialog shown by CustomShareListener while a share is running.
	 */
	private ProgressDialog pd;

	private View headView;
	private LinearLayoutManager linearLayoutManager;

	private TextView tv_titile;
	private TextView tv_name;
	private ImageView img_head;
	private TextView tv_pcounts;
	private TextView tv_time;
	private NoScrollGridView gv_img;
	private ImageGridClickAdapter imageGridClickAdapter;
	private LinearLayout ll_focus;
	private TextView tv_admire;
	private ImageView img_type;
	private TextView tv_goods_name;
	private ImageView img_goods;
	private LinearLayout ll_product;
	private TextView tv_article_title;
	private TextView tv_article_name;
	private TextView tv_article_time;
	private ImageView image_article;
	private LinearLayout ll_article;
	private TextView tv_live_title;
	private TextView tv_live_name;
	private TextView tv_live_time;
	private ImageView image_live;
	private LinearLayout ll_live;
	private TextView tv_play_time;
	/**
	 * Screen value from WindowUtils that is passed through dp2px after subtracting margins; with
	 * 360 the answer images get (360-85)/3 = 91 and the header grid (360-40)/3 = 106 before
	 * conversion, since integer division drops the fraction.
	 */
	private int imgwidth;




	/**
	 * Null until a question response with code 200 arrives; replaced each time getQuestionInfo
	 * succeeds, including after doCollect.
	 */
	private GetQuestionInfoData.DataBean infoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Binding comes before init because init touches the bound views, and id is read before
		// init because both first requests send it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_asking_detail);
		ButterKnife.bind(this);
		EventBus.getDefault().register(this);
		id = getIntent().getStringExtra("id");
		imgwidth = WindowUtils.getAndroiodScreenProperty(this);
		init();

	}

	/**
	 * Configures the client and header views first, because the question response writes into the
	 * header fields and the adapter needs the header before it is attached.
	 */
	private void init() {
		initDialog();
		// The client is a shared singleton; it is given the application's OkHttpClient before any
		// request is built.
		mClient = OkHttpCommonClient.getInstance();
		mClient.setOkhttpClient(CINAPP.okHttpClient);
		llAdmire.setVisibility(View.GONE);
		tvTitle.setText("示例应用");


		mRefreshLayout.addOnRefreshListener(this);
		linearLayoutManager = new LinearLayoutManager(getApplicationContext());
		rvList.setLayoutManager(linearLayoutManager);
		// Inflated against the list's parent only for layout params and not attached, because the
		// adapter adds it as its header view.
		headView = getLayoutInflater().inflate(R.layout.ask_detail_head, (ViewGroup) rvList.getParent(), false);
		tv_titile = (TextView) headView.findViewById(R.id.tv_titile);
		tv_name = (TextView) headView.findViewById(R.id.tv_name);
		img_head = (ImageView) headView.findViewById(R.id.img_head);
		tv_pcounts = (TextView) headView.findViewById(R.id.tv_pcounts);
		tv_time = (TextView) headView.findViewById(R.id.tv_time);
		gv_img = (NoScrollGridView) headView.findViewById(R.id.gv_img);
		ll_focus = (LinearLayout) headView.findViewById(R.id.ll_focus);
		ll_focus.setOnClickListener(this);
		tv_admire = (TextView) headView.findViewById(R.id.tv_admire);
		img_type = (ImageView) headView.findViewById(R.id.img_type);
		tv_goods_name = (TextView) headView.findViewById(R.id.tv_goods_name);
		img_goods = (ImageView) headView.findViewById(R.id.img_goods);
		ll_product = (LinearLayout) headView.findViewById(R.id.ll_product);
		ll_product.setOnClickListener(this);
		tv_article_title = (TextView) headView.findViewById(R.id.tv_article_title);
		tv_article_name = (TextView) headView.findViewById(R.id.tv_article_name);
		tv_article_time = (TextView) headView.findViewById(R.id.tv_article_time);
		image_article = (ImageView) headView.findViewById(R.id.image_article);
		ll_article = (LinearLayout) headView.findViewById(R.id.ll_article);
		ll_article.setOnClickListener(this);
		tv_live_title = (TextView) headView.findViewById(R.id.tv_live_title);
		tv_live_name = (TextView) headView.findViewById(R.id.tv_live_name);
		tv_live_time = (TextView) headView.findViewById(R.id.tv_live_time);
		image_live = (ImageView) headView.findViewById(R.id.image_live);
		ll_live = (LinearLayout) headView.findViewById(R.id.ll_live);
		tv_play_time = (TextView) headView.findViewById(R.id.tv_play_time);
		ll_live.setOnClickListener(this);

		// Started before the adapter exists; only the header fields found above must be ready when
		// the response arrives.
		getQuestionInfo();

		// Answer image size is (imgwidth - 85) / 3 converted by dp2px, the same formula as the
		// header grid but with a wider margin.
		discussAnswerAdapter = new DiscussAnswerAdapter(mData, WindowUtils.dp2px(getApplicationContext(), (imgwidth - 85) / 3));
		discussAnswerAdapter.setOnLoadMoreListener(this, rvList);
		rvList.setAdapter(discussAnswerAdapter);
		// The header takes adapter row 0, so the first answer sits at row 1, which is where the
		// iv_comment case scrolls to.
		discussAnswerAdapter.addHeaderView(headView);
		discussAnswerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				switch (view.getId()){
					case R.id.ll_main:
						// answers with replies open the reply list, otherwise go straight to writing a reply
						if(mData.get(position).getComment_total()>0){
							intent = new Intent(getApplicationContext(),ReplyActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("data",mData.get(position));
							intent.putExtras(bundle);
							startActivity(intent);
						}else{
							// Launched for result with request code 234 so onActivityResult can
							// reload the answers once this screen returns.
							intent = new Intent(getApplicationContext(),AddSeminarActivity.class);
							intent.putExtra("comment_id",mData.get(position).getId()+"");
							intent.putExtra("type",3);
							startActivityForResult(intent,234);

						}
						break;
				}

			}
		});
		// First page request; page and refreshType still hold their starting values 1 and 1, so
		// the list is replaced.
		getAnswerList();

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_do:
				intent = new Intent(getApplicationContext(),AddAnswerActivity.class);
				intent.putExtra("id",infoData.getId()+""); startActivity(intent);
				break;
			case R.id.img_back:
				finish();
				break;
			case R.id.ll_article:
				intent = new Intent(getApplicationContext(),ArticleInfoActivity.class);
				// The share image is the first cover URL, or an empty string when the article has
				// no covers.
				intent.putExtra("id",infoData.getArticle_id()+""); intent.putExtra("share_img",infoData.getArticle().getCover().isEmpty() ? "" : infoData.getArticle().getCover().get(0));
				startActivity(intent);
				break;
			case R.id.ll_live:
				intent = new Intent(getApplicationContext(),PostInfoVideoActivity.class);
				// Passes the question's article id with the video's URL and its first cover, or an
				// empty string when there is no cover.
				intent.putExtra("id",infoData.getArticle_id()+""); intent.putExtra("VIDEO_URL",infoData.getVideo().getVideo());
				intent.putExtra("IMAGE_URL",infoData.getVideo().getCover().isEmpty() ? "" : infoData.getVideo().getCover().get(0));
				startActivity(intent);
				break;
			case R.id.ll_product:
				intent = new Intent(getApplicationContext(),ProductDetailsActivity2.class);
				intent.putExtra("id",infoData.getProduct_id()+"");
				startActivity(intent);
				break;
			case R.id.ll_focus:
				// A user id of 0 is treated as not logged in: the login screen opens with a toast
				// instead of calling doCollect.
				if(CINAPP.getInstance().getUId() ==0){
					startActivity(new Intent(getApplicationContext(),LoginActivity.class));
					Toast.makeText(getApplicationContext(),"请先登陆",Toast.LENGTH_SHORT).show();
				}else {
					doCollect();
				}
				break;
			case R.id.ll_comment:
				if(CINAPP.getInstance().getUId() ==0){
					startActivity(new Intent(getApplicationContext(),LoginActivity.class));
					Toast.makeText(getApplicationContext(),"请先登陆",Toast.LENGTH_SHORT).show();
				}else {
					intent = new Intent(getApplicationContext(),AddSeminarActivity.class);
					// Uses type 2 with post_id here, while answers without replies use type 3 with
					// comment_id; both come back under request code 234.
					intent.putExtra("post_id",infoData.getId()+"");
					intent.putExtra("type",2);
					startActivityForResult(intent,234);
				}
				break;
			case R.id.iv_comment:
				// toggles between jumping to the answers and back to the top
				if(type==0){
					type =1;
					// scrollToPosition jumps straight to the first answer below the header, while
					// the return to the top scrolls smoothly.
					linearLayoutManager.scrollToPosition(1);
				}else{
					type =0;
					rvList.smoothScrollToPosition(0);
				}
				break;
			case R.id.ll_share:
				ToShare();
				break;
		}
	}
	/**
	 * Fetches the question with the current user id; a failure is only logged, so the header keeps
	 * whatever it showed before.
	 */
	private void getQuestionInfo(){
		mClient.getBuilder()
				.url("http://api.example/index.php/question/Question/postInfo")
				.putParams("id",id)
				.putParams("user_id",CINAPP.getInstance().getUId()+"")
				.builder()
				.enqueue(new StringResponse() {
					@Override
					public void onSuccess(String response) {
						Log.e("getQuestionInfo",response);
						Gson gson = new Gson();
						ReturnData returnData = gson.fromJson(response,ReturnData.class);
						// The generic ReturnData is checked first, so a body whose code is not 200
						// is never mapped into GetQuestionInfoData and setData is skipped.
						if(returnData.getCode() ==200) {
							GetQuestionInfoData data = gson.fromJson(response,GetQuestionInfoData.class);
							infoData = data.getData();
							setData();
						}

					}

					@Override
					public void onFailure(Object errorObj) {
						Log.e("aaa",errorObj.toString());
					}
				});
	}

	/**
	 * Fills every header view from infoData; it runs after each successful info response, so the
	 * follow label also updates after doCollect.
	 */
	private void setData(){
		tv_titile.setText(infoData.getTitle());
		tv_name.setText(infoData.getUsername());
		tv_pcounts.setText(infoData.getPcounts()+"讨论");
		tv_time.setText(infoData.getCtime());
		Glide.with(getApplicationContext()).load(infoData.getAvatar())
				.transform(new GlideCircleTransform(getApplicationContext()))
				.into(img_head);
		// The follow label, its colour and its icon come only from is_collect as returned by the
		// server, not from local toggling.
		is_collect = infoData.getIs_collect();
		if(is_collect==0){
			tv_admire.setText("关注话题");
			tv_admire.setTextColor(getResources().getColor(R.color.main_color));
			img_type.setImageDrawable(getResources().getDrawable(R.mipmap.ic_jia));
		}else{
			tv_admire.setText("已关注");
			tv_admire.setTextColor(getResources().getColor(R.color.grey2));
			img_type.setImageDrawable(getResources().getDrawable(R.mipmap.ic_dj));
		}

		// The picture grid shows only when pictures exist; each cell is (imgwidth - 40) / 3 dp
		// square, so a value of 400 gives 120 before conversion.
		if(infoData.getPics().size()>0){
			gv_img.setVisibility(View.VISIBLE);
			imageGridClickAdapter = new ImageGridClickAdapter(this,infoData.getPics(),WindowUtils.dp2px(getApplicationContext(),(imgwidth - 40) / 3),WindowUtils.dp2px(getApplicationContext(),(imgwidth - 40) / 3));
			gv_img.setAdapter(imageGridClickAdapter);
		}else{
			gv_img.setVisibility(View.GONE);
		}

		// The comment-count badge is hidden at zero rather than showing "0".
		if(infoData.getComment_total()>0){
			tvComment.setText(infoData.getComment_total()+"");
			tvComment.setVisibility(View.VISIBLE);
		}else{
			tvComment.setVisibility(View.GONE);
		}

		// 1 = product, 2 = video, 3 = article
		switch (infoData.getLink_type()){
			case 1:
				ll_product.setVisibility(View.VISIBLE);
				Glide.with(this).load(infoData.getProduct().getLogo()).into(img_goods);
				tv_goods_name.setText(infoData.getProduct().getTitle());
				break;
			case 2:
				ll_live.setVisibility(View.VISIBLE);
				// An empty cover list loads null into Glide instead of reading element 0.
				Glide.with(this).load(infoData.getVideo().getCover().isEmpty() ? null : infoData.getVideo().getCover().get(0)).into(image_live);
				tv_live_title.setText(infoData.getVideo().getTitle());
				tv_live_name.setText(infoData.getVideo().getCompany_name());
				tv_live_time.setText(infoData.getVideo().getCtime());
				tv_play_time.setText(infoData.getVideo().getVideo_time());
				break;
			case 3:
				ll_article.setVisibility(View.VISIBLE);
				Glide.with(this).load(infoData.getArticle().getCover().isEmpty() ? null : infoData.getArticle().getCover().get(0)).into(image_article);
				tv_article_title.setText(infoData.getArticle().getTitle());
				tv_article_name.setText(infoData.getArticle().getCompany_name());
				tv_article_time.setText(infoData.getArticle().getCtime());
				break;
		}
	}


	@Override
	public void onRefresh() {
		page = 1;
		refreshType = 1;
		getAnswerList();
	}

	@Override
	public void onLoadMoreRequested() {
		page++;
		refreshType = 2;
		getAnswerList();
	}

	/**
	 * Requests one page of answers for this question and applies it according to refreshType.
	 */
	private void getAnswerList() {
		mClient.getBuilder()
				.url("http://api.example/index.php/question/question_answer/getAnswerList")
				.putParams("id",id)
				.putParams("page",page+"")
				.putParams("user_id",CINAPP.getInstance().getUId()+"")
				.builder()
				.enqueue(new StringResponse() {
					@Override
					public void onSuccess(String response) {
						Log.e("getAnswerList",response);
						Gson gson = new Gson();
						ReturnData returnData = gson.fromJson(response,ReturnData.class);
						if(returnData.getCode() ==200) {
							GetAnswerListData getList = gson.fromJson(response,GetAnswerListData.class);
							// The list is cleared and refilled in place, then handed to the
							// adapter again, so the adapter and the click handler share one list.
							if(refreshType ==1){
								mData.clear();
								mData.addAll(getList.getData());
								discussAnswerAdapter.setNewData(mData);
							}else{
								// Append mode adds the page and clears the adapter's loading
								// footer.
								discussAnswerAdapter.addData(getList.getData());
								discussAnswerAdapter.loadMoreComplete();
							}
							// a short page means there is nothing more to load
							if(getList.getData().size() <10){
								discussAnswerAdapter.loadMoreEnd(false);
							}
							// The refresh spinner is stopped in both modes, even when the request
							// came from load-more.
							mRefreshLayout.refreshComplete();
						}else{
							// A non-200 code is handled the same way as a network failure.
							loadFailed(refreshType);
						}
					}

					@Override
					public void onFailure(Object errorObj) {
						Log.e("aaa",errorObj.toString());
						loadFailed(refreshType);
					}
				});
	}

	// A page that did not come stops the spinners, and load-more asks for the same page again.
	private void loadFailed(int requestType) {
		mRefreshLayout.refreshComplete();
		// Only load-more undoes its page increment, so a failed page 3 leaves page at 2 and the
		// next load-more asks for 3 again.
		if(requestType ==2){
			page--;
			discussAnswerAdapter.loadMoreFail();
		}
	}

	/**
	 * Posts the follow request with the user id and question id; on code 200 it re-fetches the
	 * question so is_collect drives the label, and the server message is toasted either way.
	 */
	private void doCollect() {
		mClient.postBuilder()
				.url("http://api.example/index.php/question/question/do_collect")
				.putParams("uid",CINAPP.getInstance().getUId()+"")
				.putParams("id",id)
				.builder()
				.enqueue(new StringResponse() {
					@Override
					public void onSuccess(String response) {
						Log.e("doCollect",response);
						Gson gson = new Gson();
						ReturnData returnData = gson.fromJson(response,ReturnData.class);
						if(returnData.getCode() ==200) {
							getQuestionInfo();
							Toast.makeText(getApplicationContext(),returnData.getMsg(),Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(getApplicationContext(),returnData.getMsg(),Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Object errorObj) {
						Log.e("aaa",errorObj.toString());
					}
				});
	}

	/**
	 * The dialog cannot be closed by touching outside it; its cancel listener does nothing, and
	 * the message set here is overwritten by onStart during a share.
	 */
	private void initDialog() {
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		pd.setMessage("正在加载中...");
	}

	/**
	 * Reports share progress: it shows pd when sharing starts and dismisses it on result, error or
	 * cancel. It reaches the activity's Context through a WeakReference for its toasts but uses
	 * the outer instance's pd directly.
	 */
	private class CustomShareListener implements UMShareListener {

		private WeakReference<AskingDetailActivity> mActivity;

		private CustomShareListener(AskingDetailActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
			pd.setMessage(getString(R.string.Is_shard));
			pd.show();
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			pd.dismiss();
			Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {

			// t is checked for null before logging, since the error may arrive without a
			// Throwable.
			if (t != null) {
				com.umeng.socialize.utils.Log.d("throw", "throw:" + t.getMessage());
			}
			pd.dismiss();
			Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			pd.dismiss();
			Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();

		}
	}
	/**
	 * Runs when the user picks a platform on the share board: it builds a web link from id, uses
	 * the title as both title and description, and uses the first picture as thumbnail or falls
	 * back to the app logo.
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			UMImage image;
			if (infoData.getPics().size()>0) {
				image = new UMImage(AskingDetailActivity.this, infoData.getPics().get(0));
			} else {
				image = new UMImage(AskingDetailActivity.this, R.mipmap.app_logo);
			}
			UMWeb web = new UMWeb("http://share.example/ask?id="+id);
			web.setTitle(infoData.getTitle());
			web.setDescription(infoData.getTitle());
			web.setThumb(image);
			new ShareAction(AskingDetailActivity.this).setPlatform(share_media)
					.withMedia(web)
					.setCallback(new CustomShareListener(AskingDetailActivity.this))
					.share();
		}
	};

	/**
	 * Opens the share board with four platforms and the question title as text; the chosen
	 * platform is handled by shareBoardlistener.
	 */
	private void ToShare() {
		new ShareAction(this)
				.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE)
				.withText(infoData.getTitle())
				.setShareboardclickCallback(shareBoardlistener)
				.open();
	}

	/**
	 * Sticky and delivered on the poster's thread; only the "INFOrefresh" message reloads page 1
	 * in replace mode, and other messages are ignored.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
	public void onEventPost(FirstEvent event) {
		if (event.getMsg().equals("INFOrefresh")) {
			refreshType =1;
			page = 1;
			getAnswerList();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// reload the answers after a comment or reply was posted
		if(requestCode ==234){
			if(resultCode ==345 || resultCode ==456){
				refreshType =1;
				page = 1;
				getAnswerList();
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
