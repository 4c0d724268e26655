/*
 * Binds each address in the caller's list to a row and wires four actions on it. A tap on the row
 * reports the address through UpdateAddrListener with false, but only when the adapter was opened
 * from an order. Edit opens EditAddressActivity for a result. Set-default and delete both go
 * through change, which posts the address uuid and the user uuid to the given endpoint and, on
 * success, reports the address with true so the owner can reload. An expired token goes to
 * AppUtils.tokenExpired, and other failures show as toasts.
 */
package com.ixrinex.sphapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.activity.AddressActivity;
import com.ixrinex.sphapp.activity.EditAddressActivity;
import com.ixrinex.sphapp.beans.AddressBean;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.interfaces.UpdateAddrListener;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of the address list. Each can be set as default, edited or deleted; opened from the
 * order ("order"), a tap on a row picks that address.
 */
public class AddressListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept by reference, not copied. This adapter never edits it, so the owner changes it and then
     * calls notifyDataSetChanged.
     */
    private final List<AddressBean.DataBean> list;
    /**
     * Only the value "order" lets a row tap pick an address. Any other value, null included, makes
     * row taps do nothing.
     */
    private final String from;
    /**
     * Optional. While it is null, neither picks nor successful changes are reported to anyone.
     */
    private UpdateAddrListener updateAddrListener;

    public AddressListAdapter(Context context, List<AddressBean.DataBean> list, String from) {
        this.context = context;
        this.list = list;
        this.from = from;
    }

    public void setUpdateAddrListener(UpdateAddrListener updateAddrListener) {
        this.updateAddrListener = updateAddrListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
        }
        // Final so that the listeners below capture this row's address. They are set again on
        // every bind, so a recycled view never acts on an older row's address.
        final AddressBean.DataBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.name);
        ((TextView) convertView.findViewById(R.id.tv_tel)).setText(bean.tel);
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(bean.area + bean.address);
        // State 1 shows the default badge and hides the set-default action, and any other state
        // does the reverse, so exactly one of the two is visible.
        convertView.findViewById(R.id.tv_default).setVisibility(bean.state == 1 ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.tv_set_default).setVisibility(bean.state == 1 ? View.GONE : View.VISIBLE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("order".equals(from) && updateAddrListener != null) {
                    // false marks a pick; change reports a completed change with true.
                    updateAddrListener.onChangeAddr(false, bean);
                }
            }
        });
        convertView.findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditAddressActivity.class);
                // The whole address travels as an extra, which works because DataBean is
                // Serializable. The context must be an Activity, or the cast on the next line
                // throws ClassCastException.
                intent.putExtra("addressData", bean);
                ((Activity) context).startActivityForResult(intent, AddressActivity.REQUEST_CODE_NEW_ADDRESS);
            }
        });
        convertView.findViewById(R.id.tv_set_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set-default and delete share change; only the endpoint passed in differs.
                change(NetWorkMetaData.UPDATE_STATE_ADDRESS, bean);
            }
        });
        convertView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change(NetWorkMetaData.DELETE_ADDRESS, bean);
            }
        });
        return convertView;
    }

    /**
     * Sends the change of one address; on success the list is told to reload.
     */
    private void change(final String path, final AddressBean.DataBean bean) {
        Map<String, Object> params = new HashMap<>();
        // The server gets the address uuid and the current user's uuid. The path decides whether
        // the address becomes the default or is deleted.
        params.put("uuid", bean.uuid);
        params.put("userUuid", AppUtils.getUUID(context));
        NetworkUtils.getNetWorkDataPost(context, path, BaseBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                BaseBean result = (BaseBean) obj;
                // Success only reports the address; the list is not touched here, so the listener
                // has to reload or edit it.
                if (result.getCode() == NetWorkMetaData.SUCCESS) {
                    if (updateAddrListener != null) {
                        updateAddrListener.onChangeAddr(true, bean);
                    }
                } else if (result.getCode() == NetWorkMetaData.TOKEN_EXPIRED) {
                    AppUtils.tokenExpired((Activity) context);
                } else {
                    Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void callBackWithException(Exception e, String message) {
                // This is the text for any other exception. Timeouts and server errors get their
                // own messages.
                String msg = "连接异常";
                if (e instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (e instanceof ServerError) {
                    msg = "服务器错误";
                }
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }, params);
    }
}
