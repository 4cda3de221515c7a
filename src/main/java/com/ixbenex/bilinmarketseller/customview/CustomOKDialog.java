/*
 * Shows a notice with a message, an optional title and one button whose tap calls the registered
 * DialogAction. onCreate sets the frameless style, onCreateView fills the layout from the fields,
 * and onActivityCreated widens the window and stops outside taps from cancelling it. The button
 * does not close the dialog by itself, so the callback must dismiss it.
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
 * Single-button notice; content and optional title and button label live only in fields, not
 * arguments, and are lost if the system recreates it through the empty constructor.
 */
@SuppressLint("ValidFragment")
public class CustomOKDialog extends DialogFragment {
    private TextView dialog_ok_title;
    private TextView dialog_ok_tip;
    private Button dialog_ok;
    /**
     * A null title or buttonText keeps the layout's own title state and label; the one-argument
     * constructor sets only the content.
     */
    private String title = null;
    private String content = null;
    private String buttonText = null;

    public CustomOKDialog() {
    }

    public CustomOKDialog(String content) {
        this.content = content;
    }

    public CustomOKDialog(String title, String content, String buttonText) {
        this.buttonText = buttonText;
        this.content = content;
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog_Bottom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_custom_ok, null);
        dialog_ok_title = (TextView) view.findViewById(R.id.dialog_ok_title);
        // The title is made visible only when one was given.
        if (title != null) {
            dialog_ok_title.setText(title);
            dialog_ok_title.setVisibility(View.VISIBLE);
        }

        dialog_ok_tip = (TextView) view.findViewById(R.id.dialog_ok_tip);
        // content is set even when null, which leaves the message view empty.
        dialog_ok_tip.setText(content);

        dialog_ok = (Button) view.findViewById(R.id.dialog_ok);

        if (buttonText != null) {
            dialog_ok.setText(buttonText);

        }

        dialog_ok.setOnClickListener(new MyOnclickListener());

        return view;
    }

    class MyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the OK button is wired to this listener.
            switch (v.getId()) {
                case R.id.dialog_ok:
                    if (dialogAction != null) {
                        dialogAction.confirm();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public interface DialogAction {
        public void confirm();
    }

    /**
     * Read at tap time, so it can be set before or after show.
     */
    private DialogAction dialogAction;

    public void setDialogAction(DialogAction dialogAction) {
        this.dialogAction = dialogAction;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width, wrapped height; taps outside the window do not close it.
        getDialog().setCanceledOnTouchOutside(false);
    }
}
