/*
 * Shows another user's nickname, signature and flower count on top of the screen inherited from
 * SuijiActivity, set up through its layout, random and userId fields.
 */
package me.dalretia.riji.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import me.dalretia.riji.R;
import me.dalretia.riji.bean.RijiUser;
import me.dalretia.riji.write.SuijiActivity;

/**
 * 别人的主页：昵称、签名、小红花和他公开的心情（最新的在前）
 */
public class OtherHomeActivity extends SuijiActivity {
    /** 打开前由 CikeActivity 设置 */
    public static RijiUser user;

    public OtherHomeActivity() {
        layout = R.layout.activity_other_home;
        random = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // userId is assigned before super.onCreate runs; the static user must be set before this
        // activity starts, or getObjectId fails on null.
        userId = user.getObjectId();
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_name)).setText(user.getNick());
        ((TextView) findViewById(R.id.tv_qmd)).setText(user.getQmd());
        ((TextView) findViewById(R.id.tv_flower)).setText("小红花 X " + user.getFlower());
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
