/*
 * Shows one level of locations as a list and reports the tapped Location together with the
 * TextView the list was opened for. The constructor copies the given list into its own field, the
 * adapter in onCreateView is built over that copy, and the item listener reads from the same copy
 * by position. The dialog neither dismisses itself nor edits the target view; the registered
 * DialogAction does both.
 */
package com.ixbenex.bilinmarketseller.customview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.adapter.LocationAdapter;
import com.ixbenex.bilinmarketseller.base.BaseApplication;
import com.ixbenex.bilinmarketseller.entity.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the target view and a copy of the list in fields only, so the system recreating this
 * fragment through the empty constructor loses both.
 */
@SuppressLint("ValidFragment")
public class CustomLoactionItemDialog extends DialogFragment {
    private View text;

    /**
     * Elements are typed as Object, but all of them come from the constructor's List<Location>, so
     * the cast on click holds; the empty constructor leaves the list empty.
     */
    private List<Object> list = new ArrayList<Object>();

    public CustomLoactionItemDialog() {
    }

    public CustomLoactionItemDialog(View text, List<Location> list) {
        this.list.addAll(list);
        this.text = text;
    }

    private ListView listview;
    private LocationAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog_Bottom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_custom_location_item, null);
        listview = (ListView) view.findViewById(R.id.listview);
        adapter = new LocationAdapter(BaseApplication.getInstance(), getActivity(), list);
        adapter.notifyDataSetChanged();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new MyOnItemClickListener());
        return view;
    }

    class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (dialogAction != null) {
                // position indexes the same list the adapter was built on, so it maps straight to
                // the tapped Location.
                Location location = (Location) list.get(position);
                // text is handed back unchanged so the caller knows which field the pick belongs
                // to.
                dialogAction.onItemClick(location, text);
            }
        }
    }

    public interface DialogAction {
        public void onItemClick(Location location, View text);
    }

    private DialogAction dialogAction;

    public void setDialogAction(DialogAction dialogAction) {
        this.dialogAction = dialogAction;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().setCanceledOnTouchOutside(false);
    }
}
