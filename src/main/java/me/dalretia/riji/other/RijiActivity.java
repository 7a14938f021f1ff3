/*
 * Shows a static page of text inside a swipe-back base activity, and its tv_back view finishes it
 * to return to whatever started it.
 */
package me.dalretia.riji.other;

import android.os.Bundle;
import android.view.View;

import me.dalretia.riji.R;
import me.dalretia.riji.base.BaseSwipeActivity;

/**
 * 关于日记：一页说明文字
 */
public class RijiActivity extends BaseSwipeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riji);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
