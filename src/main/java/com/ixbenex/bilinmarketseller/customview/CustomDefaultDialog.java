/*
 * Shows a two-button confirmation dialog whose message, optional title and button labels come from
 * the constructor. onCreate sets a frameless style, onCreateView inflates and fills the layout,
 * and onActivityCreated widens the window and stops outside taps from cancelling it. Both buttons
 * share one listener class that forwards to the DialogAction given to setDialogAction; with none
 * set, a tap does nothing. The dialog never dismisses itself, so the callback decides when to
 * close it.
 */
package com.ixbenex.bilinmarketseller.customview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixbenex.bilinmarketseller.R;

/**
 * Non-default constructors keep their values only in fields, never in arguments, so a fragment the
 * system recreates (rotation, process restart) comes back through the empty constructor without
 * its text.
 */
@SuppressLint("ValidFragment")
public class CustomDefaultDialog extends DialogFragment {

    private TextView dialog_default_title;
    private TextView dialog_default_tip;
    private Button dialog_default_confirm;
    private Button dialog_default_cancle;
    private String tip = "";
    /**
     * A null title, confirmTip or cancleTip leaves the layout's own title state and button labels
     * as they are; only the four-argument constructor sets a title.
     */
    private String confirmTip = null;
    private String cancleTip = null;
    private String title = null;

    public CustomDefaultDialog() {
    }

    public CustomDefaultDialog(String tip) {
        this.tip = tip;
    }

    public CustomDefaultDialog(String tip, String confirmTip, String cancleTip) {
        this.tip = tip;
        this.confirmTip = confirmTip;
        this.cancleTip = cancleTip;
    }

    public CustomDefaultDialog(String title, String tip, String confirmTip, String cancleTip) {
        this.title = title;
        this.tip = tip;
        this.confirmTip = confirmTip;
        this.cancleTip = cancleTip;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, so it sits in onCreate rather than in
        // onCreateView.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog_Bottom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent drops the root's layout parameters; the window size is set
        // later, in onActivityCreated.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_custom_default, null);

        dialog_default_title = (TextView) view.findViewById(R.id.dialog_default_title);
        if (title != null) {
            dialog_default_title.setText(title);
            dialog_default_title.setVisibility(View.VISIBLE);
        }

        dialog_default_tip = (TextView) view.findViewById(R.id.dialog_default_tip);

        dialog_default_confirm = (Button) view.findViewById(R.id.dialog_default_confirm);
        dialog_default_confirm.setOnClickListener(new MyOnclickListener());
        dialog_default_cancle = (Button) view.findViewById(R.id.dialog_default_cancle);
        dialog_default_cancle.setOnClickListener(new MyOnclickListener());

        // The message is set unconditionally, unlike the title and labels; a null tip would leave
        // the view empty.
        dialog_default_tip.setText(tip);

        if (confirmTip != null) {
            dialog_default_confirm.setText(confirmTip);
        }

        if (cancleTip != null) {
            dialog_default_cancle.setText(cancleTip);
        }

        return view;
    }

    class MyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // One listener class serves both buttons and picks the callback by view id; any other
            // id is ignored.
            switch (v.getId()) {
                case R.id.dialog_default_confirm:
                    if (dialogAction != null) {
                        dialogAction.confirm();
                    }
                    break;
                case R.id.dialog_default_cancle:
                    if (dialogAction != null) {
                        dialogAction.cancle();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    public interface DialogAction {
        public void confirm();

        public void cancle();
    }

    /**
     * Read at click time, so it may be set before or after show; it lives only in this field.
     */
    private DialogAction dialogAction;

    public void setDialogAction(DialogAction dialogAction) {
        this.dialogAction = dialogAction;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by this point, so its window can be stretched to full screen width
        // with height fitting the content; a tap outside then does not close it.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().setCanceledOnTouchOutside(false);
    }
}
