/*
 * Lets the signed-in user set a new password. onCreate wires the back and OK labels to onClick,
 * which trims both fields and rejects an empty or mismatched entry with a toast. Otherwise it
 * writes the password onto the shared Constant.user and pushes it with an asynchronous update. The
 * screen closes only once the update reports success.
 */
package me.dalretia.riji;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.bmob.v3.listener.UpdateListener;

import me.dalretia.riji.base.BaseSwipeActivity;
import me.dalretia.riji.constant.Constant;

/**
 * 修改密码：新密码输两遍，一致才保存到账号上
 */
public class ChangePassWordActivity extends BaseSwipeActivity implements View.OnClickListener {
    private EditText et_password, et_password2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password2 = (EditText) findViewById(R.id.et_password2);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
            return;
        }
        // Both fields are trimmed before they are compared, so leading or trailing spaces are
        // never saved and never count as a mismatch.
        String password = et_password.getText().toString().trim();
        if (password.length() == 0) {
            showToast("密码不能为空");
        } else if (!password.equals(et_password2.getText().toString().trim())) {
            showToast("两次输入的密码不一致");
        } else {
            Constant.user.setPassword(password);
            Constant.user.update(this, new UpdateListener() {
                @Override
                public void onSuccess() {
                    showToast("密码修改成功");
                    finish();
                }

                @Override
                public void onFailure(int code, String msg) {
                    showToast("密码修改失败：" + msg);
                }
            });
        }
    }
}
