/*
 * Main screen built on TabActivity: four activities (list, write, XQYS, HY) are hosted as tabs,
 * and the side menu's views either switch tabs or start other screens. The SlideMenu is kept in a
 * public static field so other classes can toggle it. On a fresh start, when isCJMM in riji_info
 * is true, the gesture lock is launched in unlock mode on top.
 */
package me.dalretia.riji.write;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import me.dalretia.riji.R;
import me.dalretia.riji.lock.UnlockGesturePasswordActivity;
import me.dalretia.riji.other.AboutActivity;
import me.dalretia.riji.other.ChuBanActivity;
import me.dalretia.riji.other.SettingActivity;
import me.dalretia.riji.other.WDSCActivity;
import me.dalretia.riji.tj.XQYSActivity;
import me.dalretia.riji.view.SlideMenu;

/**
 * 主框架：四个页面作为标签页，侧滑菜单切换它们或打开其他界面
 */
@SuppressWarnings("deprecation")
public class WriteFrameActivity extends TabActivity implements View.OnClickListener {

    private static final String TAB_TAG_LIST = "tab_tag_list";
    private static final String TAB_TAG_WRITE = "tab_tag_write";
    private static final String TAB_TAG_XQYS = "tab_tag_xqys";
    private static final String TAB_TAG_HY = "tab_tag_hy";
    public static SlideMenu slideMenu;
    private TabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        slideMenu = (SlideMenu) findViewById(R.id.slide_menu);
        // The savedInstanceState check stops a recreation, such as after rotation, from asking for
        // the gesture again. set must be false before the start so the lock checks a pattern
        // instead of recording a new one.
        if (savedInstanceState == null && getSharedPreferences("riji_info", MODE_PRIVATE).getBoolean("isCJMM", false)) {
            UnlockGesturePasswordActivity.set = false;
            startActivity(new Intent(this, UnlockGesturePasswordActivity.class));
        }
        mTabHost = getTabHost();
        addTab(TAB_TAG_LIST, ListActivity.class);
        addTab(TAB_TAG_WRITE, WriteActivity.class);
        addTab(TAB_TAG_XQYS, XQYSActivity.class);
        addTab(TAB_TAG_HY, HYActivity.class);
        // All nine ids must exist in activity_frame, or findViewById returns null for the missing
        // one.
        int[] ids = {R.id.tv_menu, R.id.tv_menu_list, R.id.tv_menu_write, R.id.tv_menu_xqys, R.id.tv_menu_hy,
                R.id.tv_menu_wdsc, R.id.tv_menu_setting, R.id.tv_menu_chuban, R.id.tv_menu_about};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void addTab(String tag, Class<?> cls) {
        // The tag doubles as the tab's indicator text, and each tab's content is an Intent for its
        // activity class.
        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tag).setContent(new Intent(this, cls)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The menu button only toggles the menu. Every other case ends in the final toggle, which
        // flips the menu again and hides it when it was open.
        case R.id.tv_menu:
            slideMenu.toggle();
            return;
        case R.id.tv_menu_list:
            mTabHost.setCurrentTabByTag(TAB_TAG_LIST);
            break;
        case R.id.tv_menu_write:
            mTabHost.setCurrentTabByTag(TAB_TAG_WRITE);
            break;
        case R.id.tv_menu_xqys:
            mTabHost.setCurrentTabByTag(TAB_TAG_XQYS);
            break;
        case R.id.tv_menu_hy:
            mTabHost.setCurrentTabByTag(TAB_TAG_HY);
            break;
        case R.id.tv_menu_wdsc:
            startActivity(new Intent(this, WDSCActivity.class));
            break;
        case R.id.tv_menu_setting:
            startActivity(new Intent(this, SettingActivity.class));
            break;
        case R.id.tv_menu_chuban:
            startActivity(new Intent(this, ChuBanActivity.class));
            break;
        case R.id.tv_menu_about:
            startActivity(new Intent(this, AboutActivity.class));
            break;
        default:
            break;
        }
        slideMenu.toggle();
    }
}
