/*
 * Shows goods categories as a two-level expandable list. On first view creation it fetches every
 * category in one request, keeps level "1" entries as groups with their level "2" entries attached
 * as children, and fills the datas list behind the adapter. Tapping a child opens
 * GoodsItemActivity with that child's type id as "small_id", and the title bar's right button
 * opens GoodsCateGoryActivity. The inflated view is cached in rootView, so init and the network
 * load run once per fragment instance, not each time the view is recreated.
 */
package com.ixbenex.bilinmarketseller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.activity.GoodsCateGoryActivity;
import com.ixbenex.bilinmarketseller.activity.GoodsItemActivity;
import com.ixbenex.bilinmarketseller.adapter.GoodsCategoryAdapter;
import com.ixbenex.bilinmarketseller.base.BaseFragment;
import com.ixbenex.bilinmarketseller.base.ViewID;
import com.ixbenex.bilinmarketseller.entity.GoodsCategory;
import com.ixbenex.bilinmarketseller.network.CustomStringRequest;
import com.ixbenex.bilinmarketseller.network.ServerInfo;
import com.ixbenex.bilinmarketseller.util.JsonUtils;
import com.ixbenex.bilinmarketseller.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CartFragment extends BaseFragment {

    @ViewID(id = R.id.category_expandableListView)
    private ExpandableListView expandableListView;

    private GoodsCategoryAdapter adapter;

    private View rootView = null;

    /**
     * The adapter is built over this same list instance, so adding to it and then calling
     * notifyDataSetChanged is how new categories reach the screen.
     */
    private List<GoodsCategory> datas = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, adapter, listeners and the category request are set up only on the first call;
        // later calls reuse the cached view as it is.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_goods_category, container, false);
            initViews(rootView);
            init();
            initEvents(rootView);
        }
        // A cached view may still be attached to the container from an earlier creation, and
        // Android refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null) {
            parent.removeView(rootView);
        }
        setTitleText(rootView,"货品列表",R.drawable.nav_log,"添加货品");
        return rootView;
    }

    @Override
    protected void init() {
        super.init();
        adapter = new GoodsCategoryAdapter(mContext,datas);
        expandableListView.setAdapter(adapter);
        loadGoodsCategoryNetWork();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.right_btn :
                startActivity(new Intent(mContext,GoodsCateGoryActivity.class));
                startSlideRightInAnim();
                break;
        }
    }

    @Override
    protected void initEvents(View view) {
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                try {
                    // The lookup throws if the positions are out of range for datas, which the
                    // catch below swallows.
                    Long category_small = datas.get(groupPosition).getChild().get(childPosition).getGoodsTypeId();
                    Intent intent = new Intent();
                    // The id goes through its string form, so a null type id becomes the text
                    // "null" before StringUtil.toInt receives it.
                    intent.putExtra("small_id",StringUtil.toInt(category_small + ""));
                    intent.setClass(mContext, GoodsItemActivity.class);
                    startActivity(intent);
                    startSlideRightInAnim();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Returning false reports the child click as not handled.
                return false;
            }
        });

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                //展开的时候,关闭其他的
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        // Each index other than the one just expanded is collapsed when
                        // groupPosition reports as expanded, so opening a group closes the group
                        // that was open before.
                        if (expandableListView.isGroupExpanded(groupPosition)){
                            expandableListView.collapseGroup(i);
                        }
                    }
                }
            }
        });
    }

    private void loadGoodsCategoryNetWork() {
        CustomStringRequest request = new CustomStringRequest(ServerInfo.REQUEST_FINDGOODSTYPE, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                stopProgressDialog();
                List<GoodsCategory> newList;
                List<GoodsCategory> list = JsonUtils.fromJson(response, new TypeToken<List<GoodsCategory>>() {
                }.getType());
                // A null or empty parse leaves datas and the list unchanged.
                if (list == null || list.size() == 0) {

                } else {
                    newList = new ArrayList<>();
                    // Example: entries A(level "1", id 5), B(level "2", parent 5) and C(level "2",
                    // parent 7) give one group A with child B; C is dropped because no level "1"
                    // entry has id 7.
                    for (GoodsCategory category : list){
                        if("1".equals(category.getLevel())){
                            newList.add(category);
                        }
                    }
                    /**
                     * 拿到子分类
                     */
                    for (GoodsCategory category : newList){
                        List<GoodsCategory> clist = new ArrayList<>();
                        for (GoodsCategory category1 : list){
                            if("2".equals(category1.getLevel()) && category.getGoodsTypeId() == category1.getParentId()){
                                clist.add(category1);
                            }
                        }
                        category.setChild(clist);
                    }
                    // The groups are appended without clearing, which relies on this load running
                    // only once per instance, from init, while datas is still empty.
                    datas.addAll(newList);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                stopProgressDialog();
                showToast(volleyError);
                volleyError.printStackTrace();
            }
        });
        // The request is queued and then the progress dialog is shown; both the success and the
        // error callback close it.
        executeRequest(request);
        startProgressDialog(getResources().getString(R.string.tip_submit));
    }
}
