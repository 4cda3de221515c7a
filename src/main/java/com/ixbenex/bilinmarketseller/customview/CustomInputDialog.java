/*
 * Shows a dialog with a text field and two buttons: confirm hands the field's current text to the
 * registered DialogAction, and cancel calls cancle. Style, inflation and window sizing follow the
 * same onCreate, onCreateView, onActivityCreated order as the other dialogs here. Neither button
 * dismisses the dialog, so the callback must.
 */
package com.ixbenex.bilinmarketseller.customview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixbenex.bilinmarketseller.R;

@SuppressLint("ValidFragment")
public class CustomInputDialog extends DialogFragment {

    private Button dialog_default_confirm;
    private Button dialog_default_cancle;
    /**
     * Read only when confirm is tapped, so the callback gets the text as it stands at that moment.
     */
    private EditText dialog_input_val;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog_Bottom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_custom_input, null);

        dialog_default_confirm = (Button) view.findViewById(R.id.dialog_default_confirm);
        dialog_default_confirm.setOnClickListener(new MyOnclickListener());
        dialog_default_cancle = (Button) view.findViewById(R.id.dialog_default_cancle);
        dialog_default_cancle.setOnClickListener(new MyOnclickListener());

        dialog_input_val = (EditText) view.findViewById(R.id.dialog_input_val);

        return view;
    }

    class MyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_default_confirm:
                    if (dialogAction != null) {
                        // Concatenating with a string literal turns the Editable into a plain
                        // String snapshot; an empty field gives a zero-length string.
                        dialogAction.confirm(dialog_input_val.getText() + "");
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
        public void confirm(String val);

        public void cancle();
    }

    /**
     * Looked up on each tap; with none set, both buttons do nothing.
     */
    private DialogAction dialogAction;

    public void setDialogAction(DialogAction dialogAction) {
        this.dialogAction = dialogAction;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Full width, height wrapped to the content, and taps outside the window do not cancel it.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().setCanceledOnTouchOutside(false);
    }
}
