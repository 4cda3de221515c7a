/*
 * Lists the logged-in user's goods page by page in a pull-to-refresh list. Each request sends the
 * user id as "creator" with the shared currentPage and PAGE_SIZE; page 1 replaces the list and
 * later pages are appended to it. Refresh resets to page 1, load-more advances the page before
 * requesting, and empty or failed later pages step it back. Tapping a row opens
 * GoodsDetailActivity with the goods id, and the view is cached in rootView so the first load runs
 * once per instance.
 */
package com.ixbenex.bilinmarketseller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.ixbenex.bilinmarketseller.R;
import com.ixbenex.bilinmarketseller.activity.GoodsCateGoryActivity;
import com.ixbenex.bilinmarketseller.activity.GoodsDetailActivity;
import com.ixbenex.bilinmarketseller.adapter.GoodsItemAdapter;
import com.ixbenex.bilinmarketseller.base.BaseFragment;
import com.ixbenex.bilinmarketseller.base.ViewID;
import com.ixbenex.bilinmarketseller.customview.RefreshListView;
import com.ixbenex.bilinmarketseller.entity.Goods;
import com.ixbenex.bilinmarketseller.entity.LoginUserInfo;
import com.ixbenex.bilinmarketseller.network.CustomStringRequest;
import com.ixbenex.bilinmarketseller.network.ServerInfo;
import com.ixbenex.bilinmarketseller.util.GlobalData;
import com.ixbenex.bilinmarketseller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CartFragment1 extends BaseFragment implements RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener {


    @ViewID(id = R.id.refreshListView)
    private RefreshListView refreshListView;

    @ViewID(id = R.id.nodata_tip)
    private LinearLayout nodata_tip;

    @ViewID(id = R.id.pagecontent)
    private LinearLayout pagecontent;

    @ViewID(id = R.id.tip_message)
    private TextView tip_message;

    private GoodsItemAdapter adapter;

    private View rootView = null;

    /**
     * Typed as Object but filled only with Goods from responses, which onItemClick relies on when
     * it casts.
     */
    private List<Object> datas = new ArrayList<>();


    public CartFragment1(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup and the first page load happen only when the view is first inflated; later calls
        // detach and reuse the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_tab_cart, container, false);
            initViews(rootView);
            init();
            initEvents(rootView);
        }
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
        adapter = new GoodsItemAdapter(mApplication,mContext,datas);
        refreshListView.setAdapter(adapter);
        // The fragment itself answers pull-to-refresh, load-more and row taps.
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnItemClickListener(this);
        loadGoodsItemNetWork();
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

    private void loadGoodsItemNetWork(){
        HashMap<String, Object> params = new HashMap<>();
        LoginUserInfo userInfo = GlobalData.getInstance().getUserInfo();
        // Without a logged-in user only a toast is shown: no request is sent and no progress
        // dialog is started.
        if(userInfo == null){
            showToast("请先登录!");
        }else{
            params.put("creator",userInfo.getUserid());
            params.put("pageNo",currentPage);
            params.put("pageSize",PAGE_SIZE);
            CustomStringRequest request = new CustomStringRequest(ServerInfo.REQUEST_FINDGOODS, JsonUtils.getParams(params), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    stopProgressDialog();
                    // The refresh or load-more indicator is ended on both the success and the
                    // error path.
                    refreshListView.onRefreshComplete();
                    List<Goods> list = JsonUtils.fromJson(response, new TypeToken<List<Goods>>() {
                    }.getType());
                    // Example: a load-more from page 2 asks for page 3; if that comes back empty,
                    // currentPage returns to 2. An empty page 1 instead hides the list and shows
                    // the no-data tip.
                    if (list == null || list.size() == 0) {
                        if(currentPage > 1){
                            currentPage = currentPage - 1;
                        }else{
                            tip_message.setText("该超市暂无商品!");
                            pagecontent.setVisibility(View.GONE);
                            nodata_tip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Page 1 comes from a refresh or the first load, so old rows are replaced
                        // and the content is shown again in case the no-data tip was visible.
                        if (currentPage == 1) {
                            datas.clear();
                            pagecontent.setVisibility(View.VISIBLE);
                            nodata_tip.setVisibility(View.GONE);
                        }
                        datas.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    stopProgressDialog();
                    refreshListView.onRefreshComplete();
                    // A failed later page is rolled back too, so the next load-more asks for it again.
                    if(currentPage > 1){
                        currentPage = currentPage - 1;
                    }
                    showToast(volleyError);
                }
            });
            executeRequest(request);
            startProgressDialog(getResources().getString(R.string.tip_submit));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        System.out.println("item事件=" + i);
        try {
            // The clicked position is shifted down by one to index datas; position 0 or a row past
            // the data makes the lookup throw, and the catch swallows it.
            Goods goods = (Goods) datas.get(i-1);
            startActivity(new Intent(mContext,GoodsDetailActivity.class).putExtra("goods_id",goods.getId()));
            startSlideRightInAnim();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from the first page, whose response clears the old rows.
        currentPage = 1;
        loadGoodsItemNetWork();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request and rolled back if that page comes back empty
        // or fails.
        currentPage = currentPage + 1;
        loadGoodsItemNetWork();
    }
}
