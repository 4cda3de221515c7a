/*
 * Hosts the seller app's four bottom tabs (home, cart, order, center) in one fragment container
 * and switches between them. onCreate enables push and registers the logged-in user id as an alias
 * on a background task. It adds the home fragment only on a fresh start, then getViews maps each
 * tab view to its tag so resetSelection can move the selected state. Each navigateTo method paints
 * every tab as normal, highlights its own, and replaces the fragment only when its tag differs
 * from mCurTag. Other screens come back through backMainToCart or backMainToOrder, whose "Nav_Tag"
 * extra is handled in onResume or onNewIntent.
 */
package com.ixbenex.bilinmarketseller;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.ixbenex.bilinmarketseller.base.BaseActivity;
import com.ixbenex.bilinmarketseller.base.ViewID;
import com.ixbenex.bilinmarketseller.entity.LoginUserInfo;
import com.ixbenex.bilinmarketseller.fragment.CartFragment;
import com.ixbenex.bilinmarketseller.fragment.CenterFragment;
import com.ixbenex.bilinmarketseller.fragment.HomeFragment;
import com.ixbenex.bilinmarketseller.fragment.OrderFragment;
import com.ixbenex.bilinmarketseller.util.GlobalData;

import java.util.HashMap;

public class MainActivity extends BaseActivity {
	/**
	 * Every tab fragment goes into this single container, and getViews reads it to find which tab
	 * is showing.
	 */
	private static final int CONTAINER = R.id.navigate_container;

	private static final String TAG_HOME = "home";
	private static final String TAG_CART = "cart";
	private static final String TAG_ORDER = "order";
	private static final String TAG_CENTER = "center";
	/**
	 * Tag of the tab now shown; resetSelection compares against it so that clicking the current
	 * tab starts no fragment transaction.
	 */
	private String mCurTag;
	/**
	 * Maps each tab tag to its tab view so the selected state can be moved between views; getViews
	 * rebuilds it.
	 */
	private HashMap<String, View> mSelectViewMap = null;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime;

	@ViewID(id = R.id.tab_home)
	private LinearLayout tab_home;
	@ViewID(id = R.id.tab_cart)
	private LinearLayout tab_cart;
	@ViewID(id = R.id.tab_order)
	private LinearLayout tab_order;
	@ViewID(id = R.id.tab_center)
	private LinearLayout tab_center;

	@ViewID(id = R.id.img_home)
	private ImageView img_home;
	@ViewID(id = R.id.img_cart)
	private ImageView img_cart;
	@ViewID(id = R.id.img_order)
	private ImageView img_order;
	@ViewID(id = R.id.img_center)
	private ImageView img_center;

	@ViewID(id = R.id.text_home)
	private TextView text_home;
	@ViewID(id = R.id.text_cart)
	private TextView text_cart;
	@ViewID(id = R.id.text_order)
	private TextView text_order;
	@ViewID(id = R.id.text_center)
	private TextView text_center;

	private PushAgent mPushAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		initViews();

		LoginUserInfo info = GlobalData.getInstance().getUserInfo();
		// 开启推送并设置注册的回调处理
		if (info != null) {
			mPushAgent = PushAgent.getInstance(mContext);
			mPushAgent.enable();
			// The numeric user id becomes the alias string, and the push call runs in
			// doInBackground, off the main thread.
			new AddAliasTask(info.getUserid() + "").execute();
		}

		// After recreation the fragment manager restores the shown fragment itself, so adding home
		// again would put a second fragment in the container.
		if (savedInstanceState == null) {
			final FragmentManager fm = getSupportFragmentManager();

			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(android.R.anim.fade_in,
					android.R.anim.fade_out);
			Fragment f = new HomeFragment();
			ft.add(CONTAINER, f, TAG_HOME);
			ft.commit();
		}
		// After recreation mCurTag is the restored tab, which then shows as pressed.
		getViews();

		init();
		// The current tag equals mCurTag, so resetSelection returns false and this call only
		// repaints that tab's icon and text, replacing the home highlight set in init.
		onClick(mSelectViewMap.get(mCurTag));
		initEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The extra is taken once, so a later resume keeps the tab the user chose.
		String nav_tag = getIntent().getStringExtra("Nav_Tag");
		getIntent().removeExtra("Nav_Tag");
		// Any other value, or no extra, leaves the current tab as it is.
		if (nav_tag != null && TAG_CART.equals(nav_tag)) {
			navigateToCart();
		}
		if (nav_tag != null && TAG_ORDER.equals(nav_tag)) {
			navigateToOrder();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A reused instance gets the new extra here; getIntent() in onResume still returns the
		// first intent, whose extra was already removed, so the tab is not switched twice.
		String nav_tag = intent.getStringExtra("Nav_Tag");
		System.out.println("main======nav_tag=====" + nav_tag);
		if (nav_tag != null) {
			Log.e("onNewIntent", nav_tag);
		}

		if (nav_tag != null && TAG_CART.equals(nav_tag)) {
			navigateToCart();
		}

		if (nav_tag != null && TAG_ORDER.equals(nav_tag)) {
			navigateToOrder();
		}
	}

	/**
	 * 
	 * 方法说明:返回主页的购物车 void
	 */
	public static void backMainToCart(Activity activity) {
		// No flags are set, so the manifest decides whether a new instance handles the extra in
		// onResume or an existing one in onNewIntent.
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		intent.putExtra("Nav_Tag", TAG_CART);
		activity.startActivity(intent);

	}

	public static void backMainToOrder(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		intent.putExtra("Nav_Tag", TAG_ORDER);
		activity.startActivity(intent);
	}

	@Override
	protected void init() {
		// The activity is the click listener for all four tabs, and clicks are routed through
		// onClick by view id.
		tab_home.setOnClickListener(this);
		tab_cart.setOnClickListener(this);
		tab_order.setOnClickListener(this);
		tab_center.setOnClickListener(this);

		// Home is highlighted by default; onCreate then calls onClick for the restored tab, which
		// overrides this.
		img_home.setImageResource(R.drawable.tab_home_pressed);
		text_home.setTextColor(getResources().getColor(R.color.color_title_bkg));
	}

	private void getViews() {
		// The fragment restored in the container is the current tab; on a fresh start there is none.
		Fragment shown = getSupportFragmentManager().findFragmentById(CONTAINER);
		// Example: after a rotation while on orders, the container holds the fragment tagged
		// "order", so mCurTag becomes "order".
		this.mCurTag = shown == null ? TAG_HOME : shown.getTag();
		if (mSelectViewMap == null) {
			mSelectViewMap = new HashMap<String, View>();
		}
		if (!mSelectViewMap.isEmpty())
			mSelectViewMap.clear();

		addSelectView(tab_home, TAG_HOME);
		addSelectView(tab_cart, TAG_CART);
		addSelectView(tab_order, TAG_ORDER);
		addSelectView(tab_center, TAG_CENTER);

		// mCurTag must be one of the four tags added above, otherwise the lookup returns null.
		mSelectViewMap.get(mCurTag).setSelected(true);
	}

	private void addSelectView(View view, String tag) {
		view.setTag(tag);
		view.setSelected(false);
		mSelectViewMap.put(tag, view);
	}

	private void navigateToHome() {
		// The icon and text are repainted even when this tab is already selected; only the
		// fragment swap depends on resetSelection.
		resetNavBg();
		img_home.setImageResource(R.drawable.tab_home_pressed);
		text_home.setTextColor(getResources().getColor(R.color.color_title_bkg));
		
		String tag = TAG_HOME;
		// 重置按钮选中状态
		if (resetSelection(tag)) {
			final FragmentManager fm = getSupportFragmentManager();
			// A fragment the manager still holds under this tag is reused; otherwise a new one is
			// created.
			Fragment frg = fm.findFragmentByTag(tag);

			if (frg == null) {
				frg = new HomeFragment();
			}
			replaceFragment(fm, frg, tag);
		}
	}

	private void navigateToCart() {
		resetNavBg();
		img_cart.setImageResource(R.drawable.tab_cart_pressed);
		text_cart.setTextColor(getResources().getColor(R.color.color_title_bkg));
		
		String tag = TAG_CART;
			// 重置按钮选中状态
			if (resetSelection(tag)) {
				final FragmentManager fm = getSupportFragmentManager();
				Fragment frg = fm.findFragmentByTag(tag);
				if (frg == null) {
					frg = new CartFragment();
				}
				replaceFragment(fm, frg, tag);
			}
	}

	private void navigateToOrder() {
		resetNavBg();
		img_order.setImageResource(R.drawable.tab_order_pressed);
		text_order.setTextColor(getResources().getColor(R.color.color_title_bkg));
		
		String tag = TAG_ORDER;
			// 重置按钮选中状态
			if (resetSelection(tag)) {
				final FragmentManager fm = getSupportFragmentManager();
				Fragment frg = fm.findFragmentByTag(tag);
				if (frg == null) {
					frg = new OrderFragment();
				}
				replaceFragment(fm, frg, tag);
			}
	}

	private void navigateToCenter() {
		resetNavBg();
		img_center.setImageResource(R.drawable.tab_center_pressed);
		text_center.setTextColor(getResources().getColor(R.color.color_title_bkg));
		
		String tag = TAG_CENTER;
			// 重置按钮选中状态
			if (resetSelection(tag)) {
				final FragmentManager fm = getSupportFragmentManager();
				Fragment frg = fm.findFragmentByTag(tag);
				if (frg == null) {
					frg = new CenterFragment();
				}
				replaceFragment(fm, frg, tag);
			}
	}

	/**
	 * Returns true only on a real change. Example: mCurTag "home" and tag "cart" deselects home,
	 * selects cart, stores "cart" and returns true; a second click on cart returns false.
	 */
	private boolean resetSelection(String tag) {
		boolean changed = false;

		if (!tag.equals(mCurTag)) {
			// 之前选中的索引
			String pre = mCurTag;
			// 点击标签索引保存至选中标志变量中
			mCurTag = tag;
			// 取消选中
			mSelectViewMap.get(pre).setSelected(false);
			// 选中
			mSelectViewMap.get(mCurTag).setSelected(true);

			// 重置选择标志
			changed = true;
		}

		return changed;
	}

	/**
	 * 事件点击处理
	 */

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tab_home:
			navigateToHome();
			break;
		case R.id.tab_cart:
			navigateToCart();
			break;
		case R.id.tab_order:
			navigateToOrder();
			break;
		case R.id.tab_center:
			navigateToCenter();
			break;

		default:
			break;
		}
	}

	private void replaceFragment(FragmentManager fm, Fragment fragment,
			String tag) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(CONTAINER, fragment, tag);
		// Each tab switch is pushed onto the back stack under its tag name.
		ft.addToBackStack(tag);
		ft.commit();
	}

	private void resetNavBg() {
		// Sets all four tabs to the normal icon and white text before the caller highlights one.
		img_home.setImageResource(R.drawable.tab_home_normal);
		img_cart.setImageResource(R.drawable.tab_cart_normal);
		img_order.setImageResource(R.drawable.tab_order_normal);
		img_center.setImageResource(R.drawable.tab_center_normal);
		
		text_home.setTextColor(getResources().getColor(R.color.color_white));
		text_cart.setTextColor(getResources().getColor(R.color.color_white));
		text_order.setTextColor(getResources().getColor(R.color.color_white));
		text_center.setTextColor(getResources().getColor(R.color.color_white));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Example: a press at 10000 ms with exitTime 0 shows the toast and stores 10000; a
			// press at 11500 ms (1500 ≤ 2000) finishes; a press at 12500 ms would show the toast
			// again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast("再按一次后退键退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true consumes the back key, so the default back handling does not run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Uses the enclosing activity's mPushAgent, so it must only be started after onCreate has set
	 * that field.
	 */
	class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
		String alias;

		public AddAliasTask(String alias) {
			this.alias = alias;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				System.out.println("注册推送" + alias);
				// The alias is registered under the type "bilinmarketseller"; any exception yields
				// false.
				return mPushAgent.addAlias(alias, "bilinmarketseller");
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			System.out.println("注册消息推送 返回状态" + result);
			// Boolean.TRUE.equals treats a null result the same as false.
			if (Boolean.TRUE.equals(result)) {
				Log.i(TAG, "alias was set successfully.");
			}
		}
	}
}
