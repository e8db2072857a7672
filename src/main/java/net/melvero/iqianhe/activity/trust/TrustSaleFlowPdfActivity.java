/*
 * Shows a PDF whose title, URL and FileID arrive as intent extras, reusing a cached copy on disk
 * when one exists and downloading it first when not. onCreate reads the extras, binds the views
 * and calls getDataPdf. getDataPdf builds the cache path from the URL and FileID, then either
 * loads that file at once or downloads it and loads it from onSuccess. Both load paths register
 * this activity as the load and page listener, so loadComplete and onPageChanged keep the page
 * counter text in step with the viewer.
 */
package net.melvero.iqianhe.activity.trust;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;

import net.melvero.iqianhe.Config;
import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseActivity;
import net.melvero.iqianhe.http.afinal.FinalHttp;
import net.melvero.iqianhe.http.afinal.http.AjaxCallBack;

public class TrustSaleFlowPdfActivity extends BaseActivity implements View.OnClickListener, OnPageChangeListener, OnLoadCompleteListener {
    public static final String TAG = TrustSaleFlowPdfActivity.class.getSimpleName();
    PDFView pdf;
    /**
     * Starts at 1 and is updated by onPageChanged; both load branches pass it as the default page,
     * and both listeners print it in the counter.
     */
    int pageNumber = 1;
    TextView Loading;
    TextView pageInfo;
    private TextView mTitleCenterTv;
    private LinearLayout mTitleLayoutLeft;
    private ImageView mTitleLeftIv;
    private String uString = "";        //文件链接
    //标题
    private String title = "";
    /**
     * Stays empty when the intent has no FileID, and the cache name then depends on the URL alone.
     */
    private String FileID = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_pdf);
        Intent intent = getIntent();
        // Each field keeps its empty default when its extra is absent, so getDataPdf can run with
        // an empty URL.
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        }
        if (intent.hasExtra("url")) {
            uString = intent.getStringExtra("url");
        }
        if (intent.hasExtra("FileID")) {
            FileID = intent.getStringExtra("FileID");
        }
        // initViews must run before getDataPdf, because both load paths use pdf and the listeners
        // they register write to pageInfo and Loading.
        initViews();
        initEvents();
        getDataPdf(uString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_top_layout_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);

        mTitleCenterTv.setText(title);
        mTitleCenterTv.setVisibility(View.VISIBLE);

        mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
        mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
        mTitleLeftIv.setVisibility(View.VISIBLE);

        pdf = (PDFView) findViewById(R.id.pdfView);
        pageInfo = (TextView) findViewById(R.id.pageInfo);
        Loading = (TextView) findViewById(R.id.loading);

    }

    @Override
    protected void initEvents() {
        mTitleLayoutLeft.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
    }

    public void getDataPdf(final String url) {
        String newString = url;
        if (newString.contains("http://")) {
            newString = newString.replace("http://", "");
        }
        if (newString.contains("://")) {
            newString = newString.replace("://", "");
        }
        if (newString.contains("//")) {
            newString = newString.replace("//", "");
        }
        if (newString.contains("/")) {
            newString = newString.replace("/", "");
        }
        // The cache file is named by FileID and the URL, so each document has its own.
        String pdfPath = Config.DATA_PDF+"/aa"+FileID+newString+"abcda.pdf";
        File pdfFile = new File(pdfPath);
        // A cache hit loads straight from disk and makes no network request.
        if (pdfFile.exists()) {
            pdf.fromFile(pdfFile)
                    .onLoad(this)
                    .defaultPage(pageNumber)
                    .onPageChange(this)
                    .load();

        } else {
            FinalHttp fh = new FinalHttp();
            Log.d("----pdfurl--", url);
            Log.d("----pdfPath--", pdfPath);
            // Downloads beside pdfPath and moves the file there once it is whole, so the next visit
            // finds only a complete file.
            fh.download(url, pdfPath + ".tmp", new AjaxCallBack<File>() {
                @Override
                public void onStart() {
                    super.onStart();
                    Toast.makeText(getApplicationContext(), "开始下载", Toast.LENGTH_SHORT).show();
                }

                @SuppressLint("DefaultLocale")
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);

                    if (current != count && current != 0) {
                        int progress = (int) ((float) current / count * 100);
                    }
                }

                @Override
                public void onSuccess(final File result) {
                    super.onSuccess(result);

                    Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_SHORT).show();
                    // Moves the finished download to pdfPath and opens it there, so both branches
                    // load the file the same way.
                    File file = new File(pdfPath);
                    result.renameTo(file);
                    pdf.fromFile(file)
                            .onLoad(TrustSaleFlowPdfActivity.this)
                            .defaultPage(pageNumber)
                            .onPageChange(TrustSaleFlowPdfActivity.this)
                            .load();
                }

                @Override
                public void onFailure(final Throwable throwable, final int errorNo, final String strMsg) {
                    super.onFailure(throwable, errorNo, strMsg);
                    Log.d("errorNo--", errorNo + "");
                    Log.d("strMsg--", strMsg + "");
                    Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Keeps the stored page equal to the one on screen; the counter reads like 3/10, since
        // File.separator is "/" on Android.
        pageNumber = page;
        pageInfo.setText(String.valueOf(pageNumber) + File.separator + pageCount);
    }

    @Override
    public void loadComplete(int nbPages) {
        // Fires once the document is parsed, hiding the loading text; on first open the counter
        // reads 1/12 for a 12-page file, since pageNumber starts at 1.
        Loading.setVisibility(View.GONE);
        pageInfo.setText(String.valueOf(pageNumber) + File.separator + nbPages);
    }
}
