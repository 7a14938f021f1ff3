/*
 * Lets the user write a diary entry: a five-page ViewPager sets the static xq key, a grid dialog
 * inserts image-span tokens into the text, and a picked photo can be previewed, removed or
 * uploaded. Saving is a chain of callbacks. onClick fills the shared riji record. saveBitmap
 * uploads the photo first when isHasPic is set, then sendRiji stores a copy of the record. On
 * success it updates the user's counters, caches the entry through DBManager and may finish the
 * activity. The static fields uri, isHasPic, xq, bitmap and list are public, so their values
 * outlive each instance and other classes can read or set them. A broadcast receiver lives from
 * onCreate to onDestroy and changes the tv_gongkai label and the theme from outside.
 */
package me.dalretia.riji.write;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tandong.sa.view.SmartDialog;
import com.tandong.swichlayout.SwitchLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import me.dalretia.riji.R;
import me.dalretia.riji.adapter.BQAdapter;
import me.dalretia.riji.adapter.ViewPagerAdapter;
import me.dalretia.riji.base.BaseActivity;
import me.dalretia.riji.bean.BQ;
import me.dalretia.riji.bean.Img;
import me.dalretia.riji.bean.Riji;
import me.dalretia.riji.bean.RijiUser;
import me.dalretia.riji.constant.Constant;
import me.dalretia.riji.db.DBManager;
import me.dalretia.riji.img.MediaChoseActivity;
import me.dalretia.riji.read.YulanActivity;
import me.dalretia.riji.utils.RijiUtils;
import me.dalretia.riji.view.ViewPicActivity;

/**
 * Implements the click, page-change, grid-item and long-click listener interfaces itself, so one
 * onClick switch on view ids handles every button and every bottom dot.
 */
public class Write2Activity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, View.OnLongClickListener {
    /** 存储Pager集合的View对象 */
    private ArrayList<View> views;
    /**
     * Holds the five inflated pages; its selected index drives both the dot highlight and the xq
     * key in onPageSelected.
     */
    private ViewPager pager;
    /** 当前页的页码值 */
    private int currentIndex;
    /** 存储底部小点图片的数组 */
    private ImageView[] dots;
    private ViewPagerAdapter vpAdapter;
    /**
     * The text of tv_gongkai is a piece of state, not only a label: save, preview and sendRiji
     * test it for the literals "心情" or "Mood" to choose the open flag and the table name.
     */
    private TextView tv_cancel, tv_save, tv_title, tv_yulan, tv_gongkai;
    private EditText et_content;
    private ImageView iv_back;
    /**
     * iv_qp toggles rl_motion, the layout that holds the mood pager.
     */
    private ImageView iv_pic, iv_bq, iv_xq, iv_qp;
    private RelativeLayout rl_motion;
    /**
     * Request code passed to the image picker and matched again in onActivityResult.
     */
    private final static int REQUEST_IMAGE = 1;
    /**
     * Rebuilt each time the sticker dialog opens; onItemClick indexes it by grid position, so its
     * order must match what BQAdapter shows.
     */
    public static ArrayList<BQ> list;
    /**
     * bqDialog and progressDialog are recreated or reused per action; progressDialog blocks input
     * while an upload or save is running.
     */
    private SmartDialog bqDialog, progressDialog, tipDialog;
    /**
     * Local file path of the chosen photo, or "" when none; viewPicture, preview and saveBitmap
     * all read it, and every remove path resets it to "".
     */
    public static String uri = "";
    /**
     * True only while a picked photo is shown; it decides whether saving uploads first or stores
     * the record directly.
     */
    public static boolean isHasPic = false;
    private BQAdapter adapter;
    private ImageLoader loader;
    private DBManager manager;
    private NotificationManager notifManager;
    private Notification notif;
    // 心情
    public static String xq = "kaixin";
    /**
     * insertImg builds its span from this static bitmap, so a caller must set it before calling
     * insertImg.
     */
    public static Bitmap bitmap = null;
    /**
     * Display date text built once in initView and copied into the record on save and preview.
     */
    public String date;
    /**
     * Starts false, so the first tap on iv_qp hides the mood bar and the next one shows it again.
     */
    private boolean isQP = false;
    private Date dt;
    /**
     * Working record filled by both save and preview; sendRiji copies its fields into a new Riji
     * rather than saving this object.
     */
    public Riji riji = new Riji();
    /**
     * Assigned only when the label is toggled or the getGongkai broadcast arrives, each time
     * opening the riji_lead preferences.
     */
    private SharedPreferences sp;
    /**
     * Theme key, "mr" by default, replaced by the apply broadcast and copied into riji on save and
     * preview.
     */
    private String theme = "mr";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The steps must keep this order: views and adapters are created, then initDots looks up
        // the dot children, then initView binds the buttons.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_write2);

        // Plays the fade-in transition; the matching fade-out is called from the back arrow and
        // from the double back press.
        SwitchLayout.getFadingIn(Write2Activity.this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        // 实例化ArrayList对象
        views = new ArrayList<View>();
        loader = ImageLoader.getInstance();
        manager = new DBManager(this);
        // Registered here and unregistered in onDestroy, so the receiver is live for as long as
        // this activity exists.
        registerBoradcastReceiver();

        // The five pages are added in a fixed order; index 0 to 4 maps to the xq keys in
        // onPageSelected and to the dot tags, so adding or reordering a page means changing both.
        View view1 = View.inflate(this, R.layout.layout_kaixin, null);
        View view2 = View.inflate(this, R.layout.layout_nanguo, null);
        View view3 = View.inflate(this, R.layout.layout_mamu, null);
        View view4 = View.inflate(this, R.layout.layout_dese, null);
        View view5 = View.inflate(this, R.layout.layout_shengqi, null);

        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);
        views.add(view5);
        pager = (ViewPager) findViewById(R.id.viewpager);
        vpAdapter = new ViewPagerAdapter(views);
        pager.setAdapter(vpAdapter);
        // 设置监听
        pager.setOnPageChangeListener(this);
        // 初始化底部小点
        initDots();
        initView();
    }

    private void initView() {
        // Uses a custom layout through SmartDialog; show and dismiss are driven by the save and
        // upload callbacks.
        progressDialog = new SmartDialog(this, R.style.dialog2,
                R.layout.progress);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_gongkai = (TextView) findViewById(R.id.tv_gongkai);
        // Starts with the diary label and hidden; because the label text is still tested on save,
        // this default makes a new entry not open and stored in the Riji table unless a broadcast
        // changes it.
        tv_gongkai.setText(getResources().getString(R.string.riji_diary));

        tv_gongkai.setVisibility(View.GONE);
        tv_yulan = (TextView) findViewById(R.id.tv_yulan);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_bq = (ImageView) findViewById(R.id.iv_bq);
        iv_xq = (ImageView) findViewById(R.id.iv_xq);
        // iv_del and iv_photo are public fields declared further down; they must be bound here
        // before any listener is attached.
        iv_del = (ImageView) findViewById(R.id.iv_del);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_qp = (ImageView) findViewById(R.id.iv_qp);
        rl_motion = (RelativeLayout) findViewById(R.id.rl_motion);
        et_content.setHint(getResources().getString(R.string.write_riji_hint));
        // 添加图片按钮
        iv_pic.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        // 大图监听
        iv_photo.setOnClickListener(this);
        iv_photo.setOnLongClickListener(this);
        iv_bq.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        iv_xq.setOnClickListener(this);
        tv_yulan.setOnClickListener(this);
        tv_gongkai.setOnClickListener(this);
        iv_qp.setOnClickListener(this);

        // 隐藏图片和删除按钮
        iv_photo.setVisibility(View.GONE);
        iv_del.setVisibility(View.GONE);
        // 获取当前时间
        dt = new Date();
        // Date.getYear counts years since 1900 and getMonth starts at 0, hence the +1900 and +1
        // before joining year, month and day with their unit characters.
        date = (dt.getYear() + 1900) + "年" + (dt.getMonth() + 1) + "月"
                + dt.getDate() + "日";
        dealGK();
    }

    private void dealGK() {
    }

    @Override
    protected void onResume() {
        // The title is rebuilt on each resume so that an xq key changed while another screen was
        // open, such as the mood picker, shows on return.
        super.onResume();
        if (tv_title != null) {
            // RijiUtils.getMood turns the current xq key into display text, and the literal " )"
            // closes the title string.
            tv_title.setText(getResources().getString(R.string.xie_riji)
                    + RijiUtils.getMood(xq) + " )");
        }
    }

    private void dealTips() {
        tipDialog = new SmartDialog(this, R.style.dialog, R.layout.dialog_tips);
        tipDialog.show();

        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isTips", false);
                editor.commit();
            }
        });
    }

    /**
     * Sends the raw path as "ur" and the prefixed location as "url", so the viewer gets both forms
     * of the same image.
     */
    private void viewPicture(String url) {
        Intent intent = new Intent(this, ViewPicActivity.class);
        intent.putExtra("ur", uri);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    // 选择图片即操作

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only REQUEST_IMAGE; data is null when the picker returns without a result, and
        // then nothing changes.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 获取图片
            case REQUEST_IMAGE:
                if (data != null) {
                    // The picker returns its selection as a string list under "data"; with
                    // max_chose_count 1 only the first entry is used.
                    paths = data.getStringArrayListExtra("data");
                    // 显示删除按钮
                    iv_photo.setVisibility(View.VISIBLE);
                    iv_del.setVisibility(View.VISIBLE);
                    isHasPic = true;
                    uri = paths.get(0);
                    loader.displayImage("file://" + paths.get(0), iv_photo);
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Every button and every dot routes through here; any id not listed falls to the default
        // branch, which treats the view as a dot.
        switch (v.getId()) {

            case R.id.iv_back:
                // xq is static, so it is reset to the first page's key before leaving; otherwise
                // the next write screen would start with the old key.
                Write2Activity.xq = "kaixin";
                SwitchLayout.getFadingOut(Write2Activity.this, true);
                break;

            case R.id.iv_xq:
                // Sets the static flag that MoodActivty reads to learn which screen opened it,
                // then opens it without finishing this one.
                MoodActivty.from = 0;
                gotoActivity(MoodActivty.class, false);
                break;

            case R.id.iv_photo:
                viewPicture("file://" + uri);
                break;
            // 选择照片
            case R.id.iv_pic:
                // Asks the picker for a single image with no cropping; the crop sizes are zero
                // because crop is false.
                Intent intentPic = new Intent(this, MediaChoseActivity.class);
                intentPic.putExtra("chose_mode", 0);
                intentPic.putExtra("max_chose_count", 1);
                intentPic.putExtra("crop", false);
                intentPic.putExtra("crop_image_w", 0);
                intentPic.putExtra("crop_image_h", 0);
                startActivityForResult(intentPic, REQUEST_IMAGE);
                break;
            // 发表日记
            case R.id.tv_save:
                // Whitespace-only text counts as empty, so an entry of spaces is refused before
                // any network call.
                if (et_content.getText().toString().trim().length() == 0) {
                    showToast(getResources().getString(R.string.no_empty_riji));
                    return;
                }
                // Outside taps cannot close the progress dialog, so the user cannot start a second
                // save while the first is still running.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                // Constant.user is dereferenced directly, so a signed-in user must be set before
                // saving.
                riji.setId(Constant.user.getObjectId());
                riji.setAuthor(Constant.user.getNick());
                riji.setContent(et_content.getText().toString());
                riji.setXq(xq);
                riji.setTime(date);
                // The label decides the open flag: a label containing either literal marks the
                // entry open, anything else makes it private.
                if (tv_gongkai.getText().toString().contains("心情")
                        || tv_gongkai.getText().toString().contains("Mood")) {
                    riji.setOpen(true);
                } else {
                    riji.setOpen(false);
                }
                riji.setTheme(theme);
                // With a photo, the upload runs first and sendRiji is called from its success
                // callback; without one, the record is saved at once.
                if (isHasPic) {
                    // 保存图片
                    saveBitmap();
                } else {
                    // photoUrl is normally "" here, which sendRiji treats as an entry without an
                    // image.
                    sendRiji(photoUrl);
                }
                break;

            case R.id.tv_gongkai:
                // Flips the label between the diary and mood strings, then reads the new text back
                // to decide the stored preference.
                if (tv_gongkai.getText().toString().contains("心情")
                        || tv_gongkai.getText().toString().contains("Mood")) {
                    tv_gongkai.setText(getResources()
                            .getString(R.string.riji_diary));
                } else {
                    tv_gongkai.setText(getResources().getString(R.string.mood));
                }
                // Persists the choice as isMood in the riji_lead preferences with a synchronous
                // commit.
                sp = getSharedPreferences("riji_lead", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                if (tv_gongkai.getText().toString().contains("心情")
                        || tv_gongkai.getText().toString().contains("Mood")) {
                    editor.putBoolean("isMood", true);
                } else {
                    editor.putBoolean("isMood", false);
                }
                editor.commit();
                break;
            // 清除文字
            case R.id.tv_cancel:
                // Only clears the text; the chosen photo, xq and label are kept.
                et_content.setText("");
                et_content.setHint(getResources().getString(
                        R.string.write_riji_hint));
                break;
            // 预览

            case R.id.tv_yulan:
                // Fills the same fields as save and also sets img to the local path, so the
                // preview can show a photo that has not been uploaded.
                riji.setId(Constant.user.getObjectId());
                riji.setAuthor(Constant.user.getNick());
                riji.setContent(et_content.getText().toString());
                riji.setImg(uri);
                riji.setXq(xq);
                riji.setTime(date);
                // Here the Chinese label must equal "心情" exactly, while the English check still
                // uses contains.
                if (tv_gongkai.getText().toString().equals("心情")
                        || tv_gongkai.getText().toString().contains("Mood")) {
                    riji.setOpen(true);
                } else {
                    riji.setOpen(false);
                }
                riji.setTheme(theme);
                // The record is handed to the preview through a static field, not through the
                // intent, so YulanActivity reads this same object.
                YulanActivity.riji = riji;
                Intent intent = new Intent(Write2Activity.this,
                        YulanActivity.class);
                startActivity(intent);
                break;
            // 选择表情
            case R.id.iv_bq:
                showBQDialog();
                break;
            // 显示或隐藏心情栏
            case R.id.iv_qp:
                // isQP is flipped after the branch, so the branch sees the state from before this
                // tap.
                if (isQP) {
                    rl_motion.setVisibility(View.VISIBLE);
                    iv_qp.setImageResource(R.drawable.qp_selector);
                } else {
                    rl_motion.setVisibility(View.GONE);
                    iv_qp.setImageResource(R.drawable.tcqp_selector);
                }
                isQP = !isQP;
                break;
            case R.id.iv_del:
                // Resets the photo state the same way onLongClick and a successful save do: hides
                // both views, clears the image and sets uri and isHasPic back.
                iv_photo.setVisibility(View.GONE);
                iv_del.setVisibility(View.GONE);
                iv_photo.setBackgroundDrawable(null);
                iv_photo.setImageBitmap(null);
                uri = "";
                isHasPic = false;
                break;
            default:// 底部小点
                // Each dot's tag holds its page index, set in initDots; setCurView ignores an
                // index out of range.
                setCurView((Integer) v.getTag());
                break;
        }
    }

    private void showBQDialog() {
        // Recreates the dialog and the sticker list each time; the grid is looked up inside the
        // dialog after show so its content view exists.
        bqDialog = new SmartDialog(this, R.style.dialog, R.layout.layout_bq);
        bqDialog.show();
        GridView gv = (GridView) bqDialog.findViewById(R.id.gv_bq);
        list = new ArrayList<BQ>();
        BQ bq1 = new BQ();
        // Each sticker pairs a bracketed token, which is the text stored in the entry, with the
        // drawable shown in its place.
        bq1.setId("[cy]");
        bq1.setResId(R.drawable.cy);
        BQ bq2 = new BQ();
        bq2.setId("[tp]");
        bq2.setResId(R.drawable.tp);
        BQ bq3 = new BQ();
        bq3.setId("[ch]");
        bq3.setResId(R.drawable.ch);
        BQ bq4 = new BQ();
        bq4.setId("[fn]");
        bq4.setResId(R.drawable.fn);
        BQ bq5 = new BQ();
        bq5.setId("[ka]");
        bq5.setResId(R.drawable.ka);
        BQ bq6 = new BQ();
        bq6.setId("[ll]");
        bq6.setResId(R.drawable.ll);
        BQ bq7 = new BQ();
        bq7.setId("[qd]");
        bq7.setResId(R.drawable.qd);
        BQ bq8 = new BQ();
        bq8.setId("[s]");
        bq8.setResId(R.drawable.s);
        BQ bq9 = new BQ();
        bq9.setId("[tx]");
        bq9.setResId(R.drawable.tx);
        BQ bq10 = new BQ();
        bq10.setId("[wq]");
        bq10.setResId(R.drawable.wq);
        BQ bq11 = new BQ();
        bq11.setId("[wx]");
        bq11.setResId(R.drawable.wx);
        BQ bq12 = new BQ();
        bq12.setId("[zj]");
        bq12.setResId(R.drawable.zj);

        BQ bq13 = new BQ();
        bq13.setId("[sina_haha]");
        bq13.setResId(R.drawable.sina_haha);
        BQ bq14 = new BQ();
        bq14.setId("[sina_haixiu]");
        bq14.setResId(R.drawable.sina_haixiu);
        BQ bq15 = new BQ();
        bq15.setId("[sina_pa]");
        bq15.setResId(R.drawable.sina_pa);
        BQ bq16 = new BQ();
        bq16.setId("[sina_shenshou]");
        bq16.setResId(R.drawable.sina_shenshou);
        BQ bq17 = new BQ();
        bq17.setId("[sina_tuzi]");
        bq17.setResId(R.drawable.sina_tuzi);
        BQ bq18 = new BQ();
        bq18.setId("[sina_xiaoku]");
        bq18.setResId(R.drawable.sina_xiaoku);
        BQ bq19 = new BQ();
        bq19.setId("[sina_xiongmao]");
        bq19.setResId(R.drawable.sina_xiongmao);
        BQ bq20 = new BQ();
        bq20.setId("[sina_zhutou]");
        bq20.setResId(R.drawable.sina_zhutou);
        BQ bq21 = new BQ();
        bq21.setId("[sina_zuiyou]");
        bq21.setResId(R.drawable.sina_zuiyou);
        BQ bq22 = new BQ();
        bq22.setId("[sina_dog]");
        bq22.setResId(R.drawable.sina_dog);
        BQ bq23 = new BQ();
        bq23.setId("[sina_feizao]");
        bq23.setResId(R.drawable.sina_feizao);
        BQ bq24 = new BQ();
        bq24.setId("[sina_guzhang]");
        bq24.setResId(R.drawable.sina_guzhang);

        BQ bq25 = new BQ();
        bq25.setId("[emoji_bukaixin]");
        bq25.setResId(R.drawable.emoji_bukaixin);
        BQ bq26 = new BQ();
        bq26.setId("[emoji_ciya]");
        bq26.setResId(R.drawable.emoji_ciya);
        BQ bq27 = new BQ();
        bq27.setId("[emoji_daku]");
        bq27.setResId(R.drawable.emoji_daku);
        BQ bq28 = new BQ();
        bq28.setId("[emoji_feiwen]");
        bq28.setResId(R.drawable.emoji_feiwen);
        BQ bq29 = new BQ();
        bq29.setId("[emoji_han]");
        bq29.setResId(R.drawable.emoji_han);
        BQ bq30 = new BQ();
        bq30.setId("[emoji_huaixiao]");
        bq30.setResId(R.drawable.emoji_huaixiao);
        BQ bq31 = new BQ();
        bq31.setId("[emoji_jingdai]");
        bq31.setResId(R.drawable.emoji_jingdai);
        BQ bq32 = new BQ();
        bq32.setId("[emoji_jingya]");
        bq32.setResId(R.drawable.emoji_jingya);
        BQ bq33 = new BQ();
        bq33.setId("[emoji_keai]");
        bq33.setResId(R.drawable.emoji_keai);
        BQ bq34 = new BQ();
        bq34.setId("[emoji_kouzhao]");
        bq34.setResId(R.drawable.emoji_kouzhao);
        BQ bq35 = new BQ();
        bq35.setId("[emoji_lenghan]");
        bq35.setResId(R.drawable.emoji_lenghan);
        BQ bq36 = new BQ();
        bq36.setId("[emoji_meng]");
        bq36.setResId(R.drawable.emoji_meng);
        BQ bq37 = new BQ();
        bq37.setId("[emoji_nanguo]");
        bq37.setResId(R.drawable.emoji_nanguo);
        BQ bq38 = new BQ();
        bq38.setId("[emoji_shengqi]");
        bq38.setResId(R.drawable.emoji_shengqi);
        BQ bq39 = new BQ();
        bq39.setId("[emoji_tianzhen]");
        bq39.setResId(R.drawable.emoji_tianzhen);
        BQ bq40 = new BQ();
        bq40.setId("[emoji_weixiao]");
        bq40.setResId(R.drawable.emoji_weixiao);
        BQ bq41 = new BQ();
        bq41.setId("[emoji_xiaoku]");
        bq41.setResId(R.drawable.emoji_xiaoku);
        BQ bq42 = new BQ();
        bq42.setId("[emoji_xiaolian]");
        bq42.setResId(R.drawable.emoji_xiaolian);
        BQ bq43 = new BQ();
        bq43.setId("[emoji_gou]");
        bq43.setResId(R.drawable.emoji_gou);
        BQ bq44 = new BQ();
        bq44.setId("[emoji_xin]");
        bq44.setResId(R.drawable.emoji_xin);
        BQ bq45 = new BQ();
        bq45.setId("[emoji_baoyou]");
        bq45.setResId(R.drawable.emoji_baoyou);
        BQ bq46 = new BQ();
        bq46.setId("[emoji_taiyang]");
        bq46.setResId(R.drawable.emoji_taiyang);
        BQ bq47 = new BQ();
        bq47.setId("[emoji_pili]");
        bq47.setResId(R.drawable.emoji_pili);
        BQ bq48 = new BQ();
        bq48.setId("[emoji_duoyun]");
        bq48.setResId(R.drawable.emoji_duoyun);
        BQ bq49 = new BQ();
        bq49.setId("[emoji_xiayu]");
        bq49.setResId(R.drawable.emoji_xiayu);
        BQ bq50 = new BQ();
        bq50.setId("[emoji_yueliang]");
        bq50.setResId(R.drawable.emoji_yueliang);
        // The order of add calls is the grid order: position 0 is "[cy]" and position 49 is
        // "[emoji_yueliang]", the 50th entry.
        list.add(bq1);
        list.add(bq2);
        list.add(bq3);
        list.add(bq4);
        list.add(bq5);
        list.add(bq6);
        list.add(bq7);
        list.add(bq8);
        list.add(bq9);
        list.add(bq10);
        list.add(bq11);
        list.add(bq12);
        list.add(bq13);
        list.add(bq14);
        list.add(bq15);
        list.add(bq16);
        list.add(bq17);
        list.add(bq18);
        list.add(bq19);
        list.add(bq20);
        list.add(bq21);
        list.add(bq22);
        list.add(bq23);
        list.add(bq24);
        list.add(bq25);
        list.add(bq26);
        list.add(bq27);
        list.add(bq28);
        list.add(bq29);
        list.add(bq30);
        list.add(bq31);
        list.add(bq32);
        list.add(bq33);
        list.add(bq34);
        list.add(bq35);
        list.add(bq36);
        list.add(bq37);
        list.add(bq38);
        list.add(bq39);
        list.add(bq40);
        list.add(bq41);
        list.add(bq42);
        list.add(bq43);
        list.add(bq44);
        list.add(bq45);
        list.add(bq46);
        list.add(bq47);
        list.add(bq48);
        list.add(bq49);
        list.add(bq50);
        // The adapter gets the same list that onItemClick indexes, and this activity handles the
        // item clicks.
        adapter = new BQAdapter(this, list);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);
    }

    /**
     * 初始化底部小点
     */
    private void initDots() {
        // Dots are the children of ll, taken by index, so the layout must hold at least
        // pics.length ImageView children in page order.
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

        // The dot count comes from the length of pics, 5, the same number as the pages.
        dots = new ImageView[pics.length];

        // 循环取得小点图片
        for (int i = 0; i < pics.length; i++) {
            dots[i] = (ImageView) ll.getChildAt(i);
            dots[i].setEnabled(true);// 都设为灰色
            dots[i].setOnClickListener(this);
            dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
        }

        // Page 0 is the starting page, so its dot starts in the selected state.
        currentIndex = 0;
        dots[currentIndex].setEnabled(false);// 设置为白色，即选中状态
    }

    /**
     * 设置当前页的位置
     */
    private void setCurView(int position) {
        if (position < 0 || position >= pics.length) {
            return;
        }
        pager.setCurrentItem(position);
    }

    /**
     * 这只当前引导小点的选中
     */
    private void setCurDot(int positon) {
        // Skips invalid indexes and the current page. Moving from 0 to 3 disables dots[3], enables
        // dots[0] and sets currentIndex to 3.
        if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {
            return;
        }
        dots[positon].setEnabled(false);
        dots[currentIndex].setEnabled(true);

        currentIndex = positon;
    }

    // 当滑动状态改变时调用
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    // 当前页面被滑动时调用
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    // 当新的页面被选中时调用
    @Override
    public void onPageSelected(int arg0) {
        // 设置底部小点选中状态
        setCurDot(arg0);
        // Maps the page index to the xq key in the same order the pages were added in onCreate;
        // any other index leaves xq as it was.
        switch (arg0) {
            case 0:
                xq = "kaixin";
                break;
            case 1:
                xq = "nanguo";
                break;
            case 2:
                xq = "mamu";
                break;
            case 3:
                xq = "dese";
                break;
            case 4:
                xq = "shengqi";
                break;
            default:
                break;
        }
    }

    // 图片资源id
    private static final int[] pics = {R.drawable.ic_launcher,
            R.drawable.ic_launcher, R.drawable.ic_launcher,
            R.drawable.ic_launcher, R.drawable.ic_launcher};

    // 插内置文字图片
    public void insertBQ(BQ key) {
        // The image span covers the whole token text, so the editor shows the picture while
        // getText().toString() still returns the token, such as "[cy]".
        Resources res = getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, key.getResId());
        ImageSpan imageSpan = new ImageSpan(this, bmp);
        SpannableString ss = new SpannableString(key.getId());
        ss.setSpan(imageSpan, 0, key.getId().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable editable = et_content.getEditableText();
        // getSelectionStart returns -1 when there is no cursor; the token is then appended at the
        // end.
        int selectedIndex = et_content.getSelectionStart();
        if (selectedIndex < 0) {
            editable.append(ss);
        } else {
            editable.insert(selectedIndex, ss);
        }
    }

    private ArrayList<String> paths = new ArrayList<String>();
    // 上传后的图片地址
    private String photoUrl = "";

    // 插入图片
    public void insertImg(Img img) {
        // The span replaces the img id text with the static bitmap, as insertBQ does with
        // stickers.
        ImageSpan imageSpan = new ImageSpan(this, bitmap);
        SpannableString ss = new SpannableString(img.getId());
        ss.setSpan(imageSpan, 0, img.getId().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable editable = et_content.getEditableText();
        int selectedIndex = et_content.getSelectionStart();
        // The two newlines go in first at the cursor, and the token is then inserted at that same
        // index, so the token ends up before the newlines: with the cursor at 5, the text reads
        // token then "\n\n" from index 5.
        et_content.getText().insert(selectedIndex < 0 ? editable.length() : selectedIndex, "\n\n");
        if (selectedIndex < 0) {
            editable.append(ss);
        } else {
            editable.insert(selectedIndex, ss);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // arg2 is the grid position, which indexes list directly because the adapter shows list in
        // order.
        BQ bq = list.get(arg2);
        insertBQ(bq);
        // Closes the picker after one sticker, so each insert reopens the dialog and rebuilds the
        // list.
        if (bqDialog.isShowing()) {
            bqDialog.dismiss();
        }
    }

    // 上传图片
    private void saveBitmap() {
        // Uploads the file at uri; on success the stored location goes into photoUrl and is passed
        // on to sendRiji.
        progressDialog.show();
        final BmobFile bmobFile = new BmobFile(new File(uri));
        bmobFile.uploadblock(this, new UploadFileListener() {

            @Override
            public void onSuccess() {
                // The dialog is dismissed before sendRiji, which shows nothing of its own;
                // sendRiji's callbacks dismiss it again.
                photoUrl = bmobFile.getFileUrl(Write2Activity.this);
                progressDialog.dismiss();
                sendRiji(photoUrl);
            }

            // Each progress call rebuilds the notification with id 0, so the same notification is
            // replaced rather than stacked; value is a percentage from 0 to 100.
            @Override
            public void onProgress(Integer value) {
                // 返回的上传进度（百分比）
                Log.i("info", value + "-上传呢");
                // create the instance of PendingIntent
                Intent intent = new Intent();
                // Wraps an empty intent, so tapping the notification has no target to open.
                PendingIntent pIntent = PendingIntent.getActivity(
                        getBaseContext(), 0, intent, 0);
                // call notification manager
                notifManager = (NotificationManager) getBaseContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // create an instance of Notification
                notif = new Notification();
                notif.icon = R.drawable.ic_launcher;
                notif.tickerText = getResources().getString(R.string.sending_img);
                // set custom view for notification
                notif.contentView = new RemoteViews(getBaseContext()
                        .getPackageName(), R.layout.notification);
                // this pending intent will open after notification click
                notif.contentIntent = pIntent;
                // set flag for notification
                notif.flags = Notification.FLAG_AUTO_CANCEL
                        | Notification.FLAG_NO_CLEAR;
                // call notification manager
                notifManager.notify(0, notif);
                // initialization of progress
                notif.contentView.setProgressBar(R.id.content_view_progress,
                        100, value, false);
                // set text message for notification
                notif.contentView.setTextViewText(R.id.content_view_text1,
                        value + "%");
                // call notification manager
                notifManager.notify(0, notif);
                // if upload complete
                if (value == 100) {
                    // cancel the notification
                    notifManager.cancel(0);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the progress dialog and the notification with id 0 are both removed,
                // and no record is saved; the toast appends the library's message.
                progressDialog.dismiss();
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
                showToast(getResources().getString(R.string.send_img_fail) + msg);
            }
        });
    }

    // 上传文字内容
    private void sendRiji(String url) {
        // Stores a new Riji copied field by field from riji, with the table name chosen at run
        // time from the label.
        Riji newRiji = new Riji();
        newRiji.setImg(url);
        // 判断是否有图片
        if (url.trim().length() == 0) {
            riji.setHasImg(false);
        } else {
            riji.setHasImg(true);
        }
        newRiji.setAuthor(riji.getAuthor());
        newRiji.setContent(riji.getContent());
        newRiji.setHasImg(riji.isHasImg());
        newRiji.setId(riji.getId());
        newRiji.setOpen(riji.isOpen());
        newRiji.setTheme(riji.getTheme());
        newRiji.setTime(riji.getTime());
        newRiji.setXq(riji.getXq());
        // Year is copied from riji too, although nothing in this class sets it.
        newRiji.setYear(riji.getYear());

        // The table name needs the label to equal "心情" or "Mood" exactly, which is stricter than
        // the contains check that set the open flag.
        if (tv_gongkai.getText().toString().equals("心情")
                || tv_gongkai.getText().toString().equals("Mood")) {
            newRiji.setTableName("Mood");
        } else {
            newRiji.setTableName("Riji");
        }
        newRiji.save(Write2Activity.this, new SaveListener() {
            @Override
            public void onSuccess() {
                // The toast text follows the same label test as the table name.
                progressDialog.dismiss();
                if (tv_gongkai.getText().toString().equals("心情")
                        || tv_gongkai.getText().toString().equals("Mood")) {
                    showToast(getResources().getString(R.string.send_mood));
                } else {
                    showToast(getResources().getString(R.string.send_riji));
                }
                // 清除已选图片
                iv_photo.setVisibility(View.GONE);
                iv_del.setVisibility(View.GONE);
                iv_photo.setBackgroundDrawable(null);
                iv_photo.setImageBitmap(null);
                isHasPic = false;
                photoUrl = "";
                uri = "";
                // 缓存
                boolean isExist = manager.isExist(riji);
                // 更新用户字数
                updateCount();
                et_content.setText("");
                // 内容已经存在

                if (isExist) {
                    boolean today = manager.isToday(riji, new Date());
                    if (today) {
                        // 数据存储完毕
                        finish();
                    } else {
                        // 流花加一

                        updateFlowers();
                    }
                } else {
                    updateFlowers();
                    // 数据存储
                    manager.add(riji, new Date());
                }

            }

            @Override
            public void onFailure(int code, String arg0) {
                // The text, photo and counters stay as they were on failure, so the user can try
                // to save again.
                progressDialog.dismiss();
                if (tv_gongkai.getText().toString().equals("心情")
                        || tv_gongkai.getText().toString().equals("Mood")) {
                    showToast(getResources().getString(R.string.send_mood_fail) + arg0);
                } else {
                    showToast(getResources().getString(R.string.send_riji_fail) + arg0);
                }

            }
        });
    }

    // 更新用户的字数统计
    private void updateCount() {
        // Adds the trimmed text length to rijiCount; "  hello " adds 5. Both callbacks are empty,
        // so neither result reaches the user.
        RijiUser user = Constant.user;
        user.increment("rijiCount", et_content.getText().toString().trim()
                .length());
        user.update(Write2Activity.this, new UpdateListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(int arg0, String arg1) {

            }
        });
    }

    // 增加一朵花

    private void updateFlowers() {
        // Reads the current user from the library's local session, adds one to the flower count
        // and sends the update.
        RijiUser users = BmobUser.getCurrentUser(
                Write2Activity.this, RijiUser.class);
        users.setFlower(users.getFlower() + 1);
        users.update(Write2Activity.this, new UpdateListener() {
            @Override
            public void onSuccess() {
                // The activity finishes only when the flower update succeeds; on failure it shows
                // the message and stays open.
                showToast(getResources().getString(R.string.add_flowers));
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(getResources().getString(R.string.add_flowers_fail) + msg);
            }
        });
    }

    /**
     * Time of the last back press that showed the exit hint; 0 at start, so the first press always
     * counts as a first press.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the slide menu of WriteFrameActivity if it is open, and the press
            // is consumed.
            if (WriteFrameActivity.slideMenu.isMenuShowing()) {
                WriteFrameActivity.slideMenu.toggle();
                return true;
            } else {
                long secondTime = System.currentTimeMillis();
                // Two presses 500 ms apart close the page; a gap over 800 ms only shows the hint
                // and records the time. The first press always shows the hint because firstTime
                // starts at 0.
                if (secondTime - firstTime > 800) { // 如果两次按键时间间隔大于800毫秒，则不退出
                    Toast.makeText(Write2Activity.this, getResources().getString(R.string.back_riji), Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;// 更新firstTime
                    return true;
                } else { // 两次按键小于800毫秒时，退出当前页面
                    SwitchLayout.getFadingOut(Write2Activity.this, true);
                }
            }
        }
        // Reached for any key other than back, and for a second back press after the fade-out has
        // started.
        return super.onKeyDown(keyCode, event);
    }

    public ImageView iv_del;

    public void registerBoradcastReceiver() {
        // Listens for three action strings that other screens send to this activity.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("insertPic");
        myIntentFilter.addAction("getGongkai");
        myIntentFilter.addAction("apply");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("insertPic")) {

            } else if (action.equals("getGongkai")) {
                // getGongkai sets the label from the "gk" extra and persists isMood, using the
                // same contains test as the toggle button.
                String type = intent.getExtras().getString("gk");
                tv_gongkai.setText(type);
                sp = getSharedPreferences("riji_lead", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                if ((type.contains("心情")) || (type.contains("Mood"))) {
                    editor.putBoolean("isMood", true);
                } else {
                    editor.putBoolean("isMood", false);
                }
                editor.commit();
            } else if (action.equals("apply")) {

                // The apply action takes the theme key from the "xz" extra and writes it to both
                // riji and the theme field, since save and preview copy theme into riji again.
                String type = intent.getExtras().getString("xz");
                riji.setTheme(type);
                theme = type;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; calling it without an earlier registration
        // would throw.
        unregisterReceiver(mBroadcastReceiver);
    }

    public ImageView iv_photo;

    @Override
    public boolean onLongClick(View arg0) {

        // Removes the photo the same way as iv_del; returning true consumes the long press, so the
        // click that would open the viewer does not also fire.
        iv_photo.setVisibility(View.GONE);
        iv_del.setVisibility(View.GONE);
        iv_photo.setBackgroundDrawable(null);
        iv_photo.setImageBitmap(null);
        isHasPic = false;
        uri = "";
        return true;
    }
}
