/*
 * The main screen hosts four tab fragments under a bottom radio group and checks the server for
 * another app version at start. Selecting a tab hides every fragment created so far, then shows or
 * lazily adds the chosen one in a single transaction. The version check runs asynchronously
 * through the shared OkHttp client. A differing version opens an update dialog, and its positive
 * action downloads the package behind a progress dialog. The downloaded archive is passed to the
 * installer only when its package name and signing certificates match the running app; otherwise
 * it is deleted.
 */
package example.com.dayconvertcloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.zentenex.okhttplib.OkHttpCommonClient;
import com.zentenex.okhttplib.callback.StringResponse;

import example.com.dayconvertcloud.application.CINAPP;
import example.com.dayconvertcloud.fragment.HomeFragment;
import example.com.dayconvertcloud.fragment.LiveFragment;
import example.com.dayconvertcloud.fragment.MyFragment;
import example.com.dayconvertcloud.fragment.QuestionFragment;
import example.com.dayconvertcloud.interfaces.UpdataOnCustomDialogListener;
import example.com.dayconvertcloud.json.DetAppVersionData;
import example.com.dayconvertcloud.utils.FileUtils;
import example.com.dayconvertcloud.utils.VersionUtils;
import example.com.dayconvertcloud.view.UpdataDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.http.Header;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * The bound views stay null until ButterKnife.bind in onCreate fills them from activity_main,
     * so no code may touch them earlier.
     */
    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;
    @BindView(R.id.btn_home)
    RadioButton btnHome;
    @BindView(R.id.btn_asking)
    RadioButton btnAsking;
    @BindView(R.id.btn_live)
    RadioButton btnLive;
    @BindView(R.id.btn_my)
    RadioButton btnMy;
    @BindView(R.id.main_bottom)
    RadioGroup mainBottom;
    /**
     * Assigned in init and switched to CINAPP's OkHttpClient there; getAppVersion relies on both
     * steps having run first.
     */
    private OkHttpCommonClient mClient;

    //主界面的四个fragment
    private HomeFragment homeFragment;
    /**
     * Each fragment field stays null until its tab is first selected; changeFragment and
     * hideFragments treat null as not yet created or added.
     */
    private QuestionFragment questionFragment;
    private LiveFragment liveFragment;
    private MyFragment myFragment;
    //fragment的管理器
    private FragmentManager fragmentManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must follow setContentView, because the views are looked up in the layout that
        // call inflates.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        mClient = OkHttpCommonClient.getInstance();//单例方式
        //切换client
        mClient.setOkhttpClient(CINAPP.okHttpClient);
        // The manager must be assigned before changeFragment(0) below, which begins a transaction
        // on it.
        fragmentManager = getSupportFragmentManager();
        //初始化主页面是首页
        btnHome.setChecked(true);
        mainBottom.setOnCheckedChangeListener(this);
        changeFragment(0);



        // Starts the version check without blocking; the result arrives later in the
        // StringResponse callbacks.
        getAppVersion();


    }



    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Indices do not follow button order: the asking tab maps to 2 (QuestionFragment) and the
        // live tab to 1 (LiveFragment). An unlisted id changes nothing.
        switch (checkedId) {
            case R.id.btn_home:
                changeFragment(0);
                break;
            case R.id.btn_asking:
                changeFragment(2);
                break;
            case R.id.btn_live:
                changeFragment(1);
                break;
            case R.id.btn_my:
                changeFragment(3);
                break;
        }
    }

    /**
     * 修改Fragment的方法，传参0-3
     */
    public void changeFragment(int index) {
        // All hides plus the one add or show are batched into one transaction, so the switch is
        // applied as a single change.
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        // The target is hidden here too, but its show later in the same transaction leaves it as
        // the only visible fragment. An index outside 0–3 leaves every fragment hidden.
        hideFragments(beginTransaction);
        switch (index) {
            case 0:
                // The first selection creates the fragment and adds it to the container. Later
                // selections only show the existing instance, so it is kept across tab switches.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    beginTransaction.add(R.id.fragment_container, homeFragment);
                } else {
                    beginTransaction.show(homeFragment);
                }
                break;
            case 1:
                if (liveFragment == null) {
                    liveFragment = new LiveFragment();
                    beginTransaction.add(R.id.fragment_container, liveFragment);
                } else {
                    beginTransaction.show(liveFragment);
                }
                break;
            case 2:
                if (questionFragment == null) {
                    questionFragment = new QuestionFragment();
                    beginTransaction.add(R.id.fragment_container, questionFragment);
                } else {
                    beginTransaction.show(questionFragment);
                }
                break;
            case 3:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    beginTransaction.add(R.id.fragment_container, myFragment);
                } else {
                    beginTransaction.show(myFragment);
                }
                break;
        }
        // This commits even after the activity's state has been saved, at the cost that this
        // change may be lost if the activity is later restored.
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * 当切换Fragment时隐藏开始所有的Fragment实例
     */
    private void hideFragments(FragmentTransaction beginTransaction) {
        // Null fields are skipped because those fragments have not been created or added yet.
        if (homeFragment != null) {
            beginTransaction.hide(homeFragment);
        }
        if (liveFragment != null) {
            beginTransaction.hide(liveFragment);
        }
        if (questionFragment != null) {
            beginTransaction.hide(questionFragment);
        }
        if (myFragment != null) {
            beginTransaction.hide(myFragment);
        }
    }


    /**
     * 获取APP最新版本
     */
    private void getAppVersion() {
        // Sends the platform, the summary flag and the installed version name as parameters. The
        // call is enqueued, so the response is delivered to StringResponse instead of blocking
        // onCreate.
        mClient.getBuilder()
                .url("http://api.example/index.php/api/client/getVersion")
                .putParams("platform", "android")
                .putParams("getsummary", "1")
                .putParams("appversion", VersionUtils.getVerName(MainActivity.this))
                .putParams("plat_type", "android")
                .builder()
                .enqueue(new StringResponse() {

                    @Override
                    public void onSuccess(String response) {
                        Log.e("getAppVersion", response);
                        Gson gson = new Gson();
                        // A body that is not JSON, an empty one or one without data offers no update.
                        final DetAppVersionData versionData;
                        try {
                            versionData = gson.fromJson(response, DetAppVersionData.class);
                        } catch (JsonSyntaxException e) {
                            Log.e("aaa", e.toString());
                            return;
                        }
                        // An update is offered only for code 200 with a data object. The version
                        // test is plain string inequality, so any differing name opens the dialog,
                        // e.g. server "1.2.0" against installed "1.3.0".
                        if (versionData != null && versionData.getCode() == 200 && versionData.getData() != null) {
                            //解析到最新版本号和当前版本号
                            if (!versionData.getData().getVersion().equals(VersionUtils.getVerName(MainActivity.this))) {
                                showUpdataDialog(versionData.getData().getVersion(), versionData.getData().getSummary(),
                                        versionData.getData().getUrl());
                            }
                        }
                    }
                    @Override
                    public void onFailure(Object errorObj) {
                        // Failures are only logged; no retry or user message follows.
                        Log.e("aaa", errorObj.toString());
                    }


                });
    }

    /**
     * 版本更新的弹窗
     */
    private void showUpdataDialog(String version, List<String> datas, String url) {
        // The title shows the version and the body shows the summary lines. Only doPositive acts,
        // starting the download from the server-supplied url, while doNegative does nothing.
        UpdataDialog updateDia = new UpdataDialog(this, R.style.MyDialogStyle,
                "有最新版本了(" + version + ")", datas, "用老版本", "体验新版", new UpdataOnCustomDialogListener() {
            @Override
            public void doPositive() {
                downAPK(url);
            }

            @Override
            public void doNegative() {

            }
        });
        updateDia.show();
    }

    public void downAPK(String url) {
        // The user cannot dismiss this dialog, so each outcome of the request has to dismiss it;
        // onSuccess and onFailure each call dismiss.
        final ProgressDialog pd = new ProgressDialog(this); // 进度条对话框
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        // A maximum of 100 matches the percentage that onProgress computes.
        pd.setMax(100);
        pd.show();
        AsyncHttpClient client = new AsyncHttpClient();
        // The regular expression ".*" matches any content type, so BinaryHttpResponseHandler
        // accepts the body whatever Content-Type the server sends.
        String[] allowedContentTypes = new String[]{".*"};

        client.get(url, new BinaryHttpResponseHandler(allowedContentTypes) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // The target is the relative path Download/huagong.apk, resolved by FileUtils. A
                // missing directory is created and an older copy deleted before writing, so each
                // download replaces the previous one.
                String tempPath = "Download";
                String filePath = tempPath + "/huagong.apk";
                Log.e("binaryData:", "共下载了：" + binaryData.length);
                FileUtils fileutils = new FileUtils();
                if (!fileutils.isFileExist(tempPath)) {
                    fileutils.createSDDir(tempPath);
                }
                if (fileutils.isFileExist(filePath)) {
                    fileutils.deleteFile(filePath);
                }
                // The whole body is already in memory; the stream only adapts it for
                // write2SDFromInput.
                InputStream inputstream = new ByteArrayInputStream(binaryData);
                if (inputstream != null) {
                    File ff = fileutils.write2SDFromInput(filePath, inputstream);
                    pd.dismiss(); // 结束掉进度条对话框
                    // The file goes to the installer only if it was written and
                    // isSignedLikeThisApp accepts it; otherwise any written file is deleted so the
                    // rejected package does not stay on disk.
                    if (ff != null && isSignedLikeThisApp(ff)) {
                        installApk(ff);
                    } else {
                        Log.e("downAPK", "downloaded package does not match the installed application");
                        if (ff != null) {
                            ff.delete();
                        }
                    }
                    try {
                        inputstream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
                                  Throwable error) {
                // Dismissing here is required because the dialog is not cancelable and would stay
                // on screen after a failed download.
                pd.dismiss();
                Log.i("http", "" + error.getMessage());
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // 计算下载的百分比
                double x = bytesWritten * 1.0;
                double y = totalSize * 1.0;
                double z = x / y * 100;
                int count = (int) z;
                // 设置进度条的进度 0-100
                pd.setProgress(count);
            }

            @Override
            public void onRetry(int retryNo) {

                super.onRetry(retryNo);
            }

        });
    }

    /**
     * Returns true only when all of these hold: the archive parses, it carries signatures, it
     * declares this app's package name, and its signer set equals the installed app's. Every other
     * case yields false, including an installed package that cannot be found.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing as sets ignores signer order, so the same certificates listed in a
            // different order still match.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 安装新的应用程序
    protected void installApk(File file) {
        // ACTION_VIEW on a file Uri with the APK MIME type asks the system to open its package
        // installer for the downloaded file.
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }






}
