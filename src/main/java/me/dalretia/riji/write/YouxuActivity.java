/*
 * Reuses SuijiActivity with its own layout and newest-first order, both set in the constructor
 * before onCreate runs.
 */
package me.dalretia.riji.write;

import me.dalretia.riji.R;

/**
 * 有序：所有人公开的心情，最新的在前
 */
public class YouxuActivity extends SuijiActivity {

    public YouxuActivity() {
        layout = R.layout.activity_youxu;
        random = false;
    }
}
