/*
 * Gesture-lock screen with two modes chosen by the static set flag, which callers must assign
 * before starting it because onCreate reads it for the first hint. LockPatternView hands each
 * finished pattern to onPatternDone. In unlock mode, a match with the stored pattern finishes the
 * screen. In set mode, a first pattern of at least four dots is kept in first, and a matching
 * second one is saved through the application's LockPatternUtils and sets isCJMM in riji_info. In
 * unlock mode, Back finishes this activity and those below it with the same affinity.
 */
package me.dalretia.riji.lock;

import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

import me.dalretia.riji.R;
import me.dalretia.riji.base.BaseActivity;
import me.dalretia.riji.base.BaseApplication;

/**
 * 手势密码：set 为 true 时绘制两次设置密码，否则须画出已存的密码才能进入
 */
public class UnlockGesturePasswordActivity extends BaseActivity implements
        LockPatternView.OnPatternListener {
    public static boolean set;

    private TextView tv_hint;
    // 设置时第一次画的手势
    private List<Integer> first;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        ((LockPatternView) findViewById(R.id.lock_view)).setOnPatternListener(this);
        tv_hint.setText(set ? "请绘制手势密码，至少连接4个点" : "请绘制手势密码解锁");
    }

    @Override
    public void onPatternDone(List<Integer> pattern) {
        LockPatternUtils utils = BaseApplication.getInstance().getLockPatternUtils();
        if (!set) {
            if (utils.checkPattern(pattern)) {
                finish();
            } else {
                tv_hint.setText("手势密码错误，请重试");
            }
        } else if (first == null) {
            if (pattern.size() < 4) {
                tv_hint.setText("至少连接4个点，请重新绘制");
            } else {
                first = pattern;
                tv_hint.setText("请再次绘制手势密码");
            }
        } else if (first.equals(pattern)) {
            utils.saveLockPattern(pattern);
            // 设置好手势即开启锁屏，设置页 onResume 时会读到
            getSharedPreferences("riji_info", MODE_PRIVATE).edit()
                    .putBoolean("isCJMM", true).commit();
            showToast("手势密码设置成功");
            finish();
        } else {
            // A mismatch drops the first pattern, so the next drawing starts the two-step setup
            // over.
            first = null;
            tv_hint.setText("两次绘制不一致，请重新绘制");
        }
    }

    // 解锁时返回键退出应用，不能绕过锁
    @Override
    public void onBackPressed() {
        if (set) {
            super.onBackPressed();
        } else {
            finishAffinity();
        }
    }
}
