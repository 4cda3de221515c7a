/*
 * Base fragment that mirrors the base activity: it takes the application, host activity and an
 * ACache in onCreate, fills @ViewID fields from a given root view, sets up a title bar inside that
 * view, and shows one progress dialog. Requests go through ApiClient under this fragment and are
 * cancelled when the dialog is cancelled or the fragment is destroyed. The view helpers take the
 * parent view explicitly, so they are called from onCreateView with the inflated root rather than
 * relying on an activity layout.
 */
package com.ixbenex.bilinmarketseller.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.customview.ProgressDialogFragment;
import com.ixbenex.bilinmarketseller.network.ACache;
import com.ixbenex.bilinmarketseller.network.ApiClient;
import com.ixbenex.bilinmarketseller.util.NetworkDetector;

import java.lang.reflect.Field;
import java.net.ConnectException;
import java.util.UUID;

public class BaseFragment extends Fragment implements View.OnClickListener {
	protected BaseApplication mApplication;
	protected Context mContext;
	protected ACache mCache;
	protected final String TAG = getClass().getSimpleName();

	protected static final int START_PAGE = 1;
	protected int currentPage = START_PAGE;
	protected static final int PAGE_SIZE = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mApplication = BaseApplication.getInstance();
		// mContext is the host activity, later cast to Activity for transitions, so it is only
		// valid from onCreate on.
		this.mContext = getActivity();
		this.mCache = ACache.get(this.mApplication);
	}

	protected void initViews(View parent) {
		// Only the subclass's own fields are scanned, and views are looked up under the given
		// parent, not the whole activity.
		Field[] fields = this.getClass().getDeclaredFields();
		if (fields == null || fields.length == 0)
			return;

		int length = fields.length;
		for (int i = 0; i < length; i++) {
			ViewID anno = fields[i].getAnnotation(ViewID.class);
			if (anno != null) {
				fields[i].setAccessible(true);
				try {
					fields[i].set(this, parent.findViewById(anno.id()));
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

	/**
	 * These set the host activity's transition, so they belong right after a startActivity or
	 * finish made through it.
	 */
	public void startSlideRightInAnim() {
		((Activity) mContext).overridePendingTransition(R.anim.ac_slide_right_in, R.anim.ac_slide_left_out);
	}

	public void startSlideLeftInAnim() {
		((Activity) mContext).overridePendingTransition(R.anim.ac_slide_left_in, R.anim.ac_slide_right_out);
	}

	protected void initEvents(View parent) {

	}

	protected void init() {

	}

	protected void setTitle(View parent, String titleValue, Integer leftlayout, Integer rightLayout) {

		if (leftlayout != null) {
			ImageButton ibtnLeft = (ImageButton) parent.findViewById(R.id.back_btn);
			ibtnLeft.setImageResource(leftlayout);
			ibtnLeft.setVisibility(View.VISIBLE);
			ibtnLeft.setOnClickListener(this);
		}
		if (rightLayout != null) {
			ImageButton ibtnRight = (ImageButton) parent.findViewById(R.id.right_btn);
			ibtnRight.setImageResource(rightLayout);
			ibtnRight.setVisibility(View.VISIBLE);
			ibtnRight.setOnClickListener(this);
		}

		TextView title = (TextView) parent.findViewById(R.id.title);
		title.setText(titleValue);
	}

	protected void setTitleText(View parent, String titleValue, Integer leftlayout, String rightText) {

		if (leftlayout != null) {
			ImageButton ibtnLeft = (ImageButton) parent.findViewById(R.id.back_btn);
			ibtnLeft.setImageResource(leftlayout);
			ibtnLeft.setVisibility(View.VISIBLE);
			ibtnLeft.setOnClickListener(this);
		}
		if (rightText != null && !"".equals(rightText.trim())) {
			TextView btnRight = (TextView) parent.findViewById(R.id.right_btn);
			btnRight.setText(rightText);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setOnClickListener(this);
		}

		// Unlike the activity version, the title is always set here, even when it is null or
		// empty.
		TextView title = (TextView) parent.findViewById(R.id.title);
		title.setText(titleValue);
	}

	@Override
	public void onClick(View v) {

	}

	private ProgressDialogFragment progressDialog;

	protected void startProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialogFragment(this.mContext, message);
			progressDialog.setCancelListener(new ProgressDialogFragment.onCancelListener() {
				public void onCancel() {
					// Cancels the requests tagged with this fragment, as executeRequest tags them.
					ApiClient.getInstance().cancelAllRequest(BaseFragment.this);
				}
			});
		}
		// A dialog already shown (or about to be) by an earlier start stays as it is.
		if (progressDialog.getFragmentManager() == null) {
			// A fresh random tag each time lets a new dialog be shown without clashing with an old
			// one still in the manager.
			progressDialog.show(getFragmentManager(), UUID.randomUUID().toString());
		}
	}

	protected void stopProgressDialog() {
		// An answer can come before the dialog's show has run: run it first.
		if (progressDialog != null && progressDialog.getFragmentManager() != null) {
			progressDialog.getFragmentManager().executePendingTransactions();
		}
		if (progressDialog != null && progressDialog.isAdded()) {
			progressDialog.dismiss();
			// Clearing the reference makes the next start build a new dialog with its new message.
			progressDialog = null;
		}
	}

	protected <T> void executeRequest(Request<T> request) {
		ApiClient.getInstance().addRequest(this, request);
	}
		
	//弹出Toast消息
	protected void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	protected void showToast(VolleyError error) {
		if (error.getCause() instanceof ConnectException) {
			showToast(getResources().getString(R.string.tip_network_state));
		} else if (error instanceof TimeoutError) {
			showToast(getResources().getString(R.string.tip_network_timeout));
		} else {
			Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	protected boolean NetworkDetector() {
		boolean isConnected;
		if (!NetworkDetector.getNetWorkState(getActivity())) { // 判断是否有网络
			showToast(getString(R.string.tip_network_state));
			isConnected = false;
		} else {
			isConnected = true;
		}
		return isConnected;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Requests still pending for this fragment are cancelled when it is destroyed.
		ApiClient.getInstance().cancelAllRequest(this);
	}

}
