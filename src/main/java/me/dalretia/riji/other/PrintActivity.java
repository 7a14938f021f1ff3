/*
 * Exports diary records to a text file. The user enters a value, and a Bmob query fetches up to
 * 1000 Riji records whose "id" field matches it, ordered by createdAt. The results replace the
 * rijis list. toWrite then formats every record into one string, and WriteTxtFile stores it as
 * riji.txt in external storage.
 */
package me.dalretia.riji.other;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.dalretia.riji.R;
import me.dalretia.riji.base.BaseSwipeActivity;
import me.dalretia.riji.bean.Riji;

/**
 * 导出
 */
public class PrintActivity extends BaseSwipeActivity {

    private ImageView iv_back;
    private TextView tv_ok;
    private EditText et_num;
    private ArrayList<Riji> rijis = new ArrayList<Riji>();
    /**
     * Parses createdAt strings such as "2015-03-04 10:20:00" so the weekday can be derived.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);
        initView();
    }

    private void initView() {
        et_num = (EditText) findViewById(R.id.et_num);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The entered value is trimmed, so an input of only spaces is rejected here.
                if (et_num.getText().toString().trim().length() == 0) {
                    showToast("id不能为空");
                    return;
                }
                getList(0, 0);
            }
        });
    }

    private void getList(int page, final int actionType) {
        BmobQuery<Riji> query = new BmobQuery<Riji>();
        query.addWhereEqualTo("id", et_num.getText().toString().trim());
        query.order("createdAt");
        query.setLimit(1000);
        query.findObjects(this, new FindListener<Riji>() {

            @Override
            public void onSuccess(List<Riji> results) {
                // An empty result keeps the previous list and writes nothing.
                if (results.size() > 0) {
                    rijis.clear();
                    for (Riji item : results) {
                        rijis.add(item);
                    }
                    toWrite();
                } else {
                    showToast("没有更多数据了");
                }
            }

            @Override
            public void onError(int code, String msg) {
                showToast("获取日迹列表失败：" + msg);
            }
        });
    }

    private void toWrite() {
        try {
            String content = "";
            for (int i = 0; i < rijis.size(); i++) {
                Riji riji = rijis.get(i);
                // Each entry is the timestamp, a weekday, the mood label, the content, and six
                // newlines. A single unparseable date aborts the whole export.
                content = content + riji.getCreatedAt() + "     " + " 星期" + getDay(sdf.parse(riji.getCreatedAt()).getDay()) + "        " + getMood(riji.getXq()) + "\n\n" + riji.getContent() + "\n\n\n\n\n\n";
            }
            WriteTxtFile(content, Environment.getExternalStorageDirectory() + "/" + "riji" + ".txt");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void WriteTxtFile(String content, String strFilePath) {
        // 每次写入时，都换行写
        String text = content + "\n";
        try {
            File file = new File(strFilePath);
            // The old file is recreated empty, so seek(file.length()) seeks to 0 and replaces the
            // contents rather than appending.
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
                raf.seek(file.length());
                // getBytes uses the platform default charset.
                raf.write(text.getBytes());
            } finally {
                raf.close();
            }
            showToast("导出完毕！");
        } catch (Exception e) {
            showToast("导出出错！");
        }
    }

    /**
     * Unknown mood codes give an empty label; a null mood throws NullPointerException.
     */
    private String getMood(String mood) {
        return mood.equals("kaixin") ? "开心" : mood.equals("nanguo") ? "难过"
                : mood.equals("mamu") ? "麻木" : mood.equals("dese") ? "得瑟" : mood
                .equals("shengqi") ? "生气" : "";

    }

    /**
     * Date.getDay counts from Sunday as 0, so a Wednesday gives 3 and the label "三".
     */
    private String getDay(int day) {
        return day == 0 ? "日" : day == 1 ? "一" : day == 2 ? "二" : day == 3 ? "三" : day == 4 ? "四"
                : day == 5 ? "五" : day == 6 ? "六" : "";
    }
}
