/*
 * Lets the user pick a city, then an area within it, then a community within that area, each level
 * fetched from the server by parent id. A tap on one of the three fields calls
 * loadLocationNetWork, which posts the parent id, shows a progress dialog and, on a non-empty
 * reply, opens CustomLoactionItemDialog. The chosen Location is written back to the tapped field
 * as both text and tag. The tags are the shared state: each level needs the tag of the level
 * above, and tapping a level clears the levels below it. Confirm checks all three fields and hands
 * the three tags to DialogAction.
 */
package com.ixbenex.bilinmarketseller.customview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.base.BaseApplication;
import com.ixbenex.bilinmarketseller.entity.Location;
import com.ixbenex.bilinmarketseller.network.CustomStringRequest;
import com.ixbenex.bilinmarketseller.network.ServerInfo;
import com.ixbenex.bilinmarketseller.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class CustomLoactionDialog extends DialogFragment {

    /**
     * Each of these three TextViews carries the shown name and, as its tag, the Location picked
     * for it; later steps read the tag, not the text.
     */
    private TextView location_city;
    private TextView location_area;
    private TextView location_community;
    private Button confirm_btn;
    private Button cancle_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog_Bottom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_custom_location, null);
        confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
        cancle_btn = (Button) view.findViewById(R.id.cancle_btn);
        location_city = (TextView) view.findViewById(R.id.location_city);
        location_area = (TextView) view.findViewById(R.id.location_area);
        location_community = (TextView) view.findViewById(R.id.location_community);
        location_community.setOnClickListener(new MyOnclickListener());
        location_area.setOnClickListener(new MyOnclickListener());
        confirm_btn.setOnClickListener(new MyOnclickListener());
        cancle_btn.setOnClickListener(new MyOnclickListener());

        location_city.setOnClickListener(new MyOnclickListener());

        return view;
    }

    /**
     * Opens the pick list for one level. Its callback dismisses the list, then stores the picked
     * Location's name as text and the Location itself as tag on the same TextView, which is how
     * the next level finds its parent id.
     */
    private void locationItem(TextView text, List<Location> list) {
        final CustomLoactionItemDialog customLoactionItemDialog = new CustomLoactionItemDialog(text, list);
        customLoactionItemDialog.setDialogAction(new CustomLoactionItemDialog.DialogAction() {
            @Override
            public void onItemClick(Location val, View text) {
                customLoactionItemDialog.dismiss();
                ((TextView) text).setText(val.getName());
                ((TextView) text).setTag(val);
            }
        });

        // Shown through the child fragment manager so the list belongs to this dialog.
        customLoactionItemDialog.show(getChildFragmentManager(), "customLoactionItemDialog");
    }

    /**
     * Fetches children of parentId and opens the list for the given TextView. An empty or
     * unparsable reply shows a toast and no list; a failure only dismisses the progress dialog.
     * Requests still out when the dialog is destroyed are cancelled.
     */
    private void loadLocationNetWork(final TextView text, Long parentId) {
        // Stays over this dialog until a reply or an error arrives; both listeners dismiss it.
        final ProgressDialogFragment dialogFragment = new ProgressDialogFragment(getActivity(),
                getResources().getString(R.string.tip_submit));

        Map<String, Object> data = new HashMap<String, Object>();
        // City taps send 0; area and community taps send the id of the Location picked one level
        // up.
        data.put("parentId", parentId);
        CustomStringRequest customStringRequest = new CustomStringRequest(ServerInfo.REQUEST_FINDLOACTION, JsonUtils.getParams(data),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialogFragment.dismiss();
                        // Parsing yields a list of Location; a null result is handled the same way
                        // as an empty one below.
                        List<Location> newlist = JsonUtils.fromJson(response, new TypeToken<List<Location>>() {
                        }.getType());
                        if (newlist == null || newlist.size() == 0) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.tip_not_data), Toast.LENGTH_LONG).show();
                            return;
                        }
                        locationItem(text, newlist);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogFragment.dismiss();
                error.printStackTrace();
            }
        });
        // The request is queued under this fragment, which is what lets onDestroy cancel it.
        BaseApplication.getInstance().addToRequestQueue(customStringRequest, this);
        dialogFragment.show(getChildFragmentManager(), "dialogFragment");
    }


    class MyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each tap fetches its level again; nothing is cached between taps.
            switch (v.getId()) {
                case R.id.location_community:
                    // A community needs a picked area: without the area tag, the area field gets
                    // an error mark and no request is sent.
                    Object obj = location_area.getTag();
                    if (obj == null) {
                        location_area.setError("必选项");
                        return;
                    }
                    location_area.setError(null);

                    Location area = (Location) obj;
                    loadLocationNetWork(location_community, area.getId());
                    break;
                case R.id.location_area:

                    // obj was declared in the community case; switch cases share one scope, so it
                    // is reused here after a fresh assignment.
                    obj = location_city.getTag();

                    if (obj == null) {
                        location_city.setError("必选项");
                        return;
                    }
                    location_city.setError(null);

                    Location city = (Location) obj;
                    loadLocationNetWork(location_area, city.getId());
                    // Clearing the community right after sending the request means an old
                    // community never travels with a new area, even if the user then picks
                    // nothing.
                    location_community.setText("");
                    location_community.setTag(null);

                    break;
                case R.id.location_city:
                    // A city tap needs no parent and clears both lower levels, text and tag, for
                    // the same reason.
                    loadLocationNetWork(location_city, 0L);

                    location_area.setText("");
                    location_area.setTag(null);
                    location_community.setText("");
                    location_community.setTag(null);
                    break;
                case R.id.confirm_btn:

                    // Confirm checks the shown text, not the tag; in this class the two are set
                    // together by locationItem and cleared together by the steps above.
                    if (TextUtils.isEmpty(location_city.getText())) {
                        location_city.setError("必选项!");
                        return;
                    }
                    location_city.setError(null);

                    if (TextUtils.isEmpty(location_area.getText())) {
                        location_area.setError("必选项!");
                        return;
                    }
                    location_area.setError(null);


                    if (TextUtils.isEmpty(location_community.getText())) {
                        location_community.setError("必选项!");
                        return;
                    }
                    location_community.setError(null);

                    if (dialogAction != null) {
                        // The tags go out as Object, each one a Location stored by locationItem;
                        // the dialog stays open, so the callback decides when to close it.
                        dialogAction.onItemClick(location_city.getTag(), location_area.getTag(), location_community.getTag());
                    }
                    break;
                case R.id.cancle_btn:
                    // Cancel, unlike confirm, closes the dialog itself and calls no callback.
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    public interface DialogAction {
        public void onItemClick(Object city, Object area, Object community);
    }

    private DialogAction dialogAction;

    public void setDialogAction(DialogAction dialogAction) {
        this.dialogAction = dialogAction;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A reply after the dialog is gone has nothing to show on.
        BaseApplication.getInstance().cancelAllRequest(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width, wrapped height; taps outside the window do not close the picker.
        getDialog().setCanceledOnTouchOutside(false);
    }
}
