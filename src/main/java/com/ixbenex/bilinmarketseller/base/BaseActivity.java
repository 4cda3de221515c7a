/*
 * Base screen for the app's activities: it keeps the shared application object and this activity
 * as context, fills @ViewID fields by reflection, sets up a title bar whose back and right buttons
 * route clicks to onClick, and shows a single reused progress dialog. Network requests go through
 * ApiClient under this activity, and cancelling the dialog or destroying the activity asks
 * ApiClient to cancel them. Back key, back button and onBackButtonClick all end in finishWithAnim.
 * A subclass is expected to call setContentView before initViews or the title setters, since each
 * looks views up in the current layout.
 */
package com.ixbenex.bilinmarketseller.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.customview.ProgressDialogFragment;
import com.ixbenex.bilinmarketseller.network.ApiClient;
import com.ixbenex.bilinmarketseller.util.NetworkDetector;

import java.lang.reflect.Field;
import java.net.ConnectException;
import java.util.UUID;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	protected BaseApplication mApplication;
	protected Context mContext;
	protected final String TAG = getClass().getSimpleName();

	/**
	 * Paging starts at page 1, not 0, with 10 rows a page; subclasses reset currentPage to
	 * START_PAGE to reload.
	 */
	protected static final int START_PAGE = 1;
	protected int currentPage = START_PAGE;
	protected static final int PAGE_SIZE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mApplication = BaseApplication.getInstance();
		this.mContext = this;

	}

	protected void initViews() {
		// Only fields declared by the concrete subclass are seen, not inherited ones; an id
		// missing from the layout leaves the field null.
		Field[] fields = this.getClass().getDeclaredFields();
		if (fields == null || fields.length == 0)
			return;

		int length = fields.length;
		for (int i = 0; i < length; i++) {
			ViewID anno = fields[i].getAnnotation(ViewID.class);
			if (anno != null) {
				fields[i].setAccessible(true);
				// A failed assignment, for example a field type that does not match the found
				// view, is printed and the loop goes on with the next field.
				try {
					fields[i].set(this, findViewById(anno.id()));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected void setTitle(String titleValue, Integer leftlayout, Integer rightLayout) {

		// A null resource leaves that button as the layout has it; the title text is set in every
		// case.
		if (leftlayout != null) {
			ImageButton ibtnLeft = (ImageButton) findViewById(R.id.back_btn);
			ibtnLeft.setImageResource(leftlayout);
			ibtnLeft.setVisibility(View.VISIBLE);
			ibtnLeft.setOnClickListener(this);
		}
		if (rightLayout != null) {
			ImageButton ibtnRight = (ImageButton) findViewById(R.id.right_btn);
			ibtnRight.setImageResource(rightLayout);
			ibtnRight.setVisibility(View.VISIBLE);
			ibtnRight.setOnClickListener(this);
		}

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(titleValue);
	}

	protected void setTitleText(String titleValue, Integer leftlayout, String rightText) {

		if (leftlayout != null) {
			ImageButton ibtnLeft = (ImageButton) findViewById(R.id.back_btn);
			ibtnLeft.setImageResource(leftlayout);
			ibtnLeft.setVisibility(View.VISIBLE);
			ibtnLeft.setOnClickListener(this);
		}
		// Whitespace-only text such as "  " counts as empty and leaves the right button untouched,
		// while the title check below does not trim.
		if (rightText != null && !"".equals(rightText.trim())) {
			TextView btnRight = (TextView) findViewById(R.id.right_btn);
			btnRight.setText(rightText);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setOnClickListener(this);
		}
		if (titleValue != null && !"".equals(titleValue)) {
			TextView title = (TextView) findViewById(R.id.title);
			title.setText(titleValue);
		}
	}

	public void startSlideRightInAnim() {
		// overridePendingTransition only takes effect right after startActivity or finish, so call
		// these directly after one of them.
		overridePendingTransition(R.anim.ac_slide_right_in, R.anim.ac_slide_left_out);
	}

	public void startSlideLeftInAnim() {
		overridePendingTransition(R.anim.ac_slide_left_in, R.anim.ac_slide_right_out);
	}

	protected void initEvents() {

	}

	protected void init() {

	}

	@Override
	public void onClick(View v) {
		// Subclasses that override onClick should pass unhandled ids to this method, or the back
		// button stops closing the screen.
		switch (v.getId()) {
		case R.id.back_btn:
			finishWithAnim();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back handling so the closing slide animation plays as well.
		finishWithAnim();
	}

	private ProgressDialogFragment progressDialog;

	protected ProgressDialogFragment startProgressDialog(String message) {
		// The dialog is built once with the first message; later calls show that same instance
		// under a new random tag.
		if (progressDialog == null) {
			progressDialog = new ProgressDialogFragment(mContext, message);
			progressDialog.setCancelListener(new ProgressDialogFragment.onCancelListener() {
				public void onCancel() {
					// Cancelling the dialog drops the requests that executeRequest registered
					// under this activity.
					ApiClient.getInstance().cancelAllRequest(BaseActivity.this);
				}
			});
		}
		progressDialog.show(getSupportFragmentManager(), UUID.randomUUID().toString());
		return progressDialog;
	}

	protected void stopProgressDialog() {
		// An answer can come before the dialog's show has run: run it first. isAdded guards against
		// dismissing a dialog that was never shown or is already gone.
		getSupportFragmentManager().executePendingTransactions();
		if (progressDialog != null && progressDialog.isAdded()) {
			progressDialog.dismiss();
		}
	}

	protected <T> void executeRequest(Request<T> request) {
		ApiClient.getInstance().addRequest(this, request);
	}
		
	//弹出Toast消息
	protected void showToast(int msgId) {
		this.showToast(getString(msgId));
	}

	//弹出Toast消息
	protected void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	protected void showToast(VolleyError error) {
		// A refused connection arrives wrapped, so the cause is checked; a timeout is the error
		// itself; anything else shows the raw message.
		if (error.getCause() instanceof ConnectException) {
			showToast(getResources().getString(R.string.tip_network_state));
		} else if (error instanceof TimeoutError) {
			showToast(getResources().getString(R.string.tip_network_timeout));
		} else {
			Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns false and shows the no-network tip when NetworkDetector reports no connection, so
	 * callers can just return early.
	 */
	protected boolean NetworkDetector() {
		boolean isConnected;
		if (!NetworkDetector.getNetWorkState(this)) { // 判断是否有网络
			showToast(getString(R.string.tip_network_state));
			isConnected = false;
		} else {
			isConnected = true;
		}
		return isConnected;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Requests still pending for this activity are cancelled so their answers are not handled
		// after it is gone.
		ApiClient.getInstance().cancelAllRequest(this);
	}

	public void onBackButtonClick(View v) {
		finishWithAnim();
	}

	protected void finishWithAnim() {
		// finish comes first so the slide-left pair applies to this closing transition.
		finish();
		startSlideLeftInAnim();
	}

}
