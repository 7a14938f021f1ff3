/*
 * Lets the user pick a mood by swiping through five mood pages in a ViewPager, with a row of dots
 * marking the current page. onPageSelected keeps xq and the selected dot in step with the page.
 * Tapping a dot calls setCurrentItem, which leads to onPageSelected. Tapping any page writes xq
 * into a static field on one of three screens, chosen by the static from value, and then closes
 * this one. Callers must set from before starting this activity.
 */
package me.dalretia.riji.write;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import me.dalretia.riji.R;
import me.dalretia.riji.adapter.ViewPagerAdapter;
import me.dalretia.riji.base.BaseActivity;

/**
 * 选择心情界面
 */
@SuppressWarnings("deprecation")
public class MoodActivty extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
	private ViewPager pager;	//分页器
	private ViewPagerAdapter vpAdapter;	//Viewpager适配器
	private ArrayList<View> views;	//arraylist封装分页视图
	private ImageView[] dots;		//小圆点图片组
	private int currentIndex;	//当前小圆点位置
	/**
	 * Only the length of this array is used, as the page and dot count of 5.
	 */
	private static final int[] pics = { R.drawable.ic_launcher,R.drawable.ic_launcher, R.drawable.ic_launcher,
		R.drawable.ic_launcher,R.drawable.ic_launcher };
	/**
	 * Starts at "kaixin" so that confirming without swiping returns the first page's value.
	 */
	private String xq = "kaixin";	//心情字符
	/**
	 * 0 sends the mood to Write2Activity, 2 sends it to EditActivity, and any other value sends it
	 * to WriteMoodActivity.
	 */
	public static int from; //判断是那个界面来的

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mood);

		views = new ArrayList<View>();

		final View view1 = View.inflate(this, R.layout.layout_kaixin, null);
		final View view2 = View.inflate(this, R.layout.layout_nanguo, null);
		final View view3 = View.inflate(this, R.layout.layout_mamu, null);
		final View view4 = View.inflate(this, R.layout.layout_dese, null);
		final View view5 = View.inflate(this, R.layout.layout_shengqi, null);

		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);

		pager = (ViewPager) findViewById(R.id.viewpager);
		vpAdapter = new ViewPagerAdapter(views);
		pager.setAdapter(vpAdapter);
		pager.setOnPageChangeListener(this);

		initDots();

		// All five pages share the same handler. The value written is the current xq, which was
		// set by the last page selection, not by which view was tapped.
		view1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(MoodActivty.from == 0) {
					Write2Activity.xq = xq;
				} else if(MoodActivty.from == 2) {
					EditActivity.xq = xq;
				} else {
					WriteMoodActivity.xq = xq;
				}
				MoodActivty.this.finish();
			}
		});
		view2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MoodActivty.from == 0) {
					Write2Activity.xq = xq;
				} else if(MoodActivty.from == 2) {
					EditActivity.xq = xq;
				} else {
					WriteMoodActivity.xq = xq;
				}
				MoodActivty.this.finish();

			}
		});
		view3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MoodActivty.from == 0) {
					Write2Activity.xq = xq;
				} else if(MoodActivty.from == 2) {
					EditActivity.xq = xq;
				} else {
					WriteMoodActivity.xq = xq;
				}
				MoodActivty.this.finish();

			}
		});
		view4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MoodActivty.from == 0) {
					Write2Activity.xq = xq;
				} else if(MoodActivty.from == 2) {
					EditActivity.xq = xq;
				} else {
					WriteMoodActivity.xq = xq;
				}
				MoodActivty.this.finish();

			}
		});
		view5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MoodActivty.from == 0) {
					Write2Activity.xq = xq;
				} else if(MoodActivty.from == 2) {
					EditActivity.xq = xq;
				} else {
					WriteMoodActivity.xq = xq;
				}
				MoodActivty.this.finish();
			}
		});
	}

	/**
	 * 初始化小圆点
	 */
	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

		dots = new ImageView[pics.length];

		// 循环取得小点图片
		for (int i = 0; i < pics.length; i++) {
			// Requires the ll layout to hold at least five ImageView children, in page order.
			dots[i] = (ImageView) ll.getChildAt(i);
			// Enabled means not selected and disabled means selected, which is the opposite of
			// what the names suggest.
			dots[i].setEnabled(true);// 都设为未选中状态
			dots[i] .setOnClickListener(this);
			// The index stored in the tag lets onClick map a tapped dot back to its page.
			dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应

		}
		currentIndex = 0;
		dots[currentIndex].setEnabled(false);// 设置为选中状态
	}

	/**
	 * 设置当前的引导页
	 */
	private void setCurView(int position)	{
		// Indexes outside 0 to 4 are ignored.
		if (position < 0 || position >= pics.length) {
			return;
		}
		pager.setCurrentItem(position);
	}

	/**
	 * 这只当前引导小点的选中
	 */
	private void setCurDot(int positon)	{
		// The check on currentIndex skips the work when the selected page has not changed.
		if (positon < 0 || positon > pics.length - 1 || currentIndex == positon)	{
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

	// 当当前页面被滑动时调用
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	// 当新的页面被选中时调用
	@Override
	public void onPageSelected(int arg0)	{
		// 设置底部小点选中状态
		setCurDot(arg0);
		switch (arg0) {
			case 0:
				// The page index maps to a mood key in the same order the views were added: 0 is
				// kaixin and 4 is shengqi.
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

	@Override
	public void onClick(View v) {
		setCurView((Integer) v.getTag());
	}
}
