/*
 * Lets the signed-in user submit a printing request for their entries, paid either with 200
 * flowers or with a 50.0 payment through BmobPay. On creation it plays the slide-in animation,
 * binds the views and asynchronously fetches the user record from Bmob to show and cache the
 * flower count. Tapping the submit text checks that the four fields are non-empty, then takes the
 * flower path (saveSubmit and reduceFlowers) or the payment path, where saveSubmit runs only from
 * the succeed callback. saveSubmit builds a Chuban record from the fields, the chosen radio button
 * and orderId, and closes the screen once the save succeeds.
 */
package me.dalretia.riji.other;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.bmob.pay.tool.BmobPay;
import com.bmob.pay.tool.PayListener;
import com.tandong.sa.verifi.Form;
import com.tandong.sa.verifi.NotEmptyVerifior;
import com.tandong.sa.verifi.Verifi;
import com.tandong.swichlayout.BaseEffects;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import me.dalretia.riji.R;
import me.dalretia.riji.base.BaseSwipeActivity;
import me.dalretia.riji.bean.Chuban;
import me.dalretia.riji.bean.RijiUser;
import me.dalretia.riji.constant.Constant;

/**
 * 提交出版计划
 */
public class SubChuBanActivity extends BaseSwipeActivity implements
		View.OnClickListener, SwichLayoutInterFace, RadioGroup.OnCheckedChangeListener {

	private TextView tv_content;
	private TextView tv_chuban;
	private ImageView iv_back;
	private EditText et_address;
	private EditText et_tel;
	private EditText et_name;
	private EditText et_remark;
	private RadioGroup rg;
	private RadioButton rb_riji;
	private RadioButton rb_xinqing;
	private RadioButton rb_all;

	/**
	 * Order id written into the Chuban record: set to the user's object id on the flower path or
	 * to the id the payment listener reports, and empty until one of those happens.
	 */
	private String orderId = "";

	/**
	 * Flower count from the server fetch in getUserInfo; it stays 0 until that query succeeds, so
	 * the flower path cannot be taken before then.
	 */
	private int flowers = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subchuban);
		setEnterSwichLayout();
		initView();

	}

	private void initView() {
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_chuban = (TextView) findViewById(R.id.tv_chuban);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_address = (EditText) findViewById(R.id.et_address);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_name = (EditText) findViewById(R.id.et_name);
		et_remark = (EditText) findViewById(R.id.et_remark);
		rg = (RadioGroup) findViewById(R.id.rg);
		rb_riji = (RadioButton) findViewById(R.id.rb_riji);
		rb_xinqing = (RadioButton) findViewById(R.id.rb_xinqing);
		rb_all = (RadioButton) findViewById(R.id.rb_all);
		iv_back.setOnClickListener(this);
		tv_chuban.setOnClickListener(this);
		rg.setOnCheckedChangeListener(this);
		// The fetch runs after the views are bound because its callback writes into tv_content.
		getUserInfo();
	}

	@Override
	public void onCheckedChanged(RadioGroup rg, int position) {

	}

	@Override
	public void setEnterSwichLayout() {
		SwitchLayout.getSlideFromRight(this, false,
				BaseEffects.getQuickToSlowEffect());
	}

	@Override
	public void setExitSwichLayout() {
		SwitchLayout.getSlideToRight(this, true,
				BaseEffects.getQuickToSlowEffect());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key plays the slide-out animation and is still passed to the superclass, so
			// normal back handling continues.
			setExitSwichLayout();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 验证是否输入
	 */
	private boolean isOK() {
		// Each of the four fields gets the same not-empty check, and the form's validate() gives
		// the result, so any blank field makes it false.
		Form mForm = new Form();
		NotEmptyVerifior notEmpty = new NotEmptyVerifior(this);
		Verifi addressVerifi = new Verifi(et_address);
		Verifi nameVerifi = new Verifi(et_name);
		Verifi remarkVerifi = new Verifi(et_remark);
		Verifi telVerifi = new Verifi(et_tel);
		addressVerifi.addValidator(notEmpty);
		nameVerifi.addValidator(notEmpty);
		remarkVerifi.addValidator(notEmpty);
		telVerifi.addValidator(notEmpty);

		mForm.addValidates(addressVerifi);
		mForm.addValidates(nameVerifi);
		mForm.addValidates(remarkVerifi);
		mForm.addValidates(telVerifi);
		return mForm.validate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			setExitSwichLayout();
			break;
		case R.id.tv_chuban:
			if (isOK()) {
				// Two thresholds apply: fewer than 10 flowers on the cached Constant.user blocks
				// submission outright; otherwise the fetched flowers count chooses between
				// spending 200 flowers and paying, e.g. 150 fetched flowers goes to payment.
				if (Constant.user.getFlower() < 10) {
					showToast("您的小红花太少啦！赶快坚持发表日记或心情吧！");
				} else {
					if (flowers >= 200) {
						// The user's object id serves as the order id because no payment order
						// exists on this path.
						orderId = Constant.user.getObjectId();
						// Both calls start asynchronous requests back to back; the save and the
						// flower deduction do not wait for each other.
						saveSubmit();
						reduceFlowers();
					} else {
						BmobPay pay = new BmobPay(this);
						pay.pay(50.0, "出版印刷", new PayListener() {

							@Override
							public void unknow() {
								showToast("未知错误");
							}

							@Override
							public void succeed() {
								showToast("支付成功");
								// The record is saved only on payment success, using whatever
								// value the orderId callback last stored.
								saveSubmit();
							}

							@Override
							public void orderId(String orderId_return) {
								orderId = orderId_return;
							}

							@Override
							public void fail(int arg0, String arg1) {
								showToast("支付失败");
							}
						});
					}

				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 保存至bmob
	 */
	private void saveSubmit() {
		// Built from the current field text at call time; the user name column takes the account's
		// email.
		Chuban cb = new Chuban();
		cb.setOrderId(orderId);
		cb.setUserName(Constant.user.getEmail());
		cb.setAddress(et_address.getText().toString());
		cb.setName(et_name.getText().toString());
		cb.setRemark(et_remark.getText().toString());
		cb.setTel(et_tel.getText().toString());
		// The checks run in order and each overrides the earlier one, so the last checked button
		// wins; if none is checked the type stays unset.
		if (rb_riji.isChecked()) {
			cb.setType("日记");
		}
		if (rb_xinqing.isChecked()) {
			cb.setType("心情");
		}
		if (rb_all.isChecked()) {
			cb.setType("日记和心情");
		}
		cb.save(this, new SaveListener() {

			@Override
			public void onSuccess() {
				showToast("提交出版计划成功~");
				// The activity closes only after a successful save; on failure the user stays on
				// the filled form and can submit again.
				finish();
			}

			@Override
			public void onFailure(int code, String arg0) {
				showToast("提交出版计划失败");
			}
		});
	}

	/**
	 * 扣除小红花
	 */
	private void reduceFlowers() {
		RijiUser bmobUser = Constant.user;
		// Changes the shared Constant.user and sends a relative change of -200 on the flower
		// column rather than an absolute value.
		bmobUser.increment("flower", -200);
		bmobUser.update(this, new UpdateListener() {

			@Override
			public void onSuccess() {
				Toast.makeText(SubChuBanActivity.this, "扣除200小红花成功~",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int arg0, String arg1) {
				Toast.makeText(SubChuBanActivity.this, "扣除200小红花失败~+arg1",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		BmobQuery<RijiUser> query = new BmobQuery<RijiUser>();
		query.getObject(this, Constant.user.getObjectId(),
				new GetListener<RijiUser>() {

					@Override
					public void onSuccess(RijiUser object) {
						// Shows both price options with the server's current count, and caches
						// that count for the submit decision in onClick.
						tv_content.setText("出版需要50元人民币或者200朵小红花。当前有"
								+ object.getFlower() + "朵小红花。");
						flowers = object.getFlower();
					}

					@Override
					public void onFailure(int code, String arg0) {

					}
				});
	}

}
