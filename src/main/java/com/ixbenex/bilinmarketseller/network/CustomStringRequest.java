/*
 * Sends a prepared string as a JSON POST body and unpacks the server's envelope on Volley's worker
 * thread. An rspCode of 0 succeeds with the raw "datas" text, or else with rspMsg, or else an
 * empty string. An rspCode of 1 fails with rspMsg, and any other code fails with a generic server
 * message. Parse failures are split by their message text into ParseError or a network error, and
 * successes reach the listener through deliverResponse.
 */
package com.ixbenex.bilinmarketseller.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CustomStringRequest extends Request<String> {
    private String data = null;
    private final Response.Listener<String> mListener;

    /**
     * 自定的一个StringRequest
     * 
     * @param url
     *            请求地址URL
     * @param data
     *            设置请求的Body参数
     * @param listener
     *            请求成功监听
     * @param errorListener
     *            请求失败监听
     */
    public CustomStringRequest(String url, String data, Response.Listener<String> listener,
	    Response.ErrorListener errorListener) {
	super(Method.POST, url, errorListener);
	this.data = data;
	mListener = listener;
	// Each attempt gets 30 seconds, and there is one retry whose timeout stays 30 seconds because
	// the backoff multiplier is 1.0.
	setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
    }

    /**
     * 描述：解析服务器返回的原始数据，解析成客户端需要的格式，这个方法在子线程，不要去做UI操作
     * 
     * @param response
     *            Response from the network
     * @return 解析成功的数据或者错误信息
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
	try {
	    // Missing or non-integer rspCode, and a body that is not a JSON object, throw here and
	    // fall into the catch below.
	    String jsonString = new String(response.data, "utf-8");
	    JSONObject jsonObject = new JSONObject(jsonString);
	    int res_code = jsonObject.getInt("rspCode");
	    switch (res_code) {
	    case 0:
		if (jsonObject.has("datas")) {
		    // "datas" is returned as its JSON text, so callers parse it themselves, for example
		    // into a list of orders.
		    String data = jsonObject.getString("datas");
		    VolleyLog.d("\n服务器响应数据：%s", data);
		    return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
		} else {
		    String rspMsg = jsonObject.optString("rspMsg");
		    VolleyLog.d("\n服务器响应数据：%s", rspMsg);
		    return Response.success(!jsonObject.has("rspMsg") ? "" : jsonObject.getString("rspMsg"),
			    HttpHeaderParser.parseCacheHeaders(response));
		}
	    case 1:
		return Response.error(new VolleyError(jsonObject.getString("rspMsg")));
	    default:
		return Response.error(new VolleyError("服务器异常,请稍后再试!"));
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    // An exception message containing a Chinese character becomes a ParseError wrapping the
	    // exception, and any other message is reported as a network error with a generic text.
	    Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
	    Matcher m = p.matcher(e.getMessage());
	    if (m.find()) {
		return Response.error(new ParseError(e));
	    } else {
		return Response.error(new VolleyError("网络异常,请检查网络!"));
	    }
	}
    }

    /**
     * 描述：传送响应数据到响应监听器
     * 
     * @param response
     *            The parsed response returned by
     *            {@link #parseNetworkResponse(NetworkResponse)}
     */
    @Override
    protected void deliverResponse(String response) {
	if (mListener != null) {
	    mListener.onResponse(response);
	}
    }

    /**
     * 描述：ContentType文本
     * 
     * @return
     */
    @Override
    public String getBodyContentType() {
	return "application/json; charset=utf-8";
    }

    /**
     * 描述：设置post提交的数据参数
     * 
     * @return
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
	// A null body is sent as zero bytes.
	if (data == null) {
	    data = "";
	}
	return data.getBytes();
    }

}
