/*
 * Backs a list of comments: each row shows the commenter's avatar, nick, text, time and a reply
 * label, plus a like icon and a reply action. getView binds rows from com_msg and fills in their
 * click listeners. A like click posts a signed request that alternates between type 1 and type 2.
 * A reply click opens a full-screen popup, built by initPopupWindowSet, that posts a signed reply
 * together with the Handler given to the constructor. All rows share the like toggle no_cancel,
 * and getStatusBarHeight places the popup.
 */
package com.zalrenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrenor.bean.ConmentMsg;
import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.MD5Util;
import com.zalrenor.utils.SnackbarUtils;
import com.zalrenor.view.CircleImageView;

import java.util.ArrayList;

public class CommentDetailAdpter extends BaseAdapter {
    public Context context = null;
    public LayoutInflater inflater;
    public ArrayList<ConmentMsg> com_msg;
    /**
     * Handler from the constructor; it is used only when the popup's reply button posts a reply.
     */
    public Handler hanlder = null;
    /**
     * Like toggle shared by every row. When true, the next click sends type 1 and sets it to
     * false. When false, the next click sends type 2 and sets it back to true.
     */
    private boolean no_cancel = true;

    public CommentDetailAdpter(Context context, ArrayList<ConmentMsg> com_msg,Handler handler) {
        this.context = context;
        this.com_msg = com_msg;
        inflater = LayoutInflater.from(context);
        this.hanlder = handler;
    }

    /**
     * Swaps the whole backing list, then redraws it. getCount reads the list's size, so the list
     * must not be null.
     */
    public void refresh(ArrayList<ConmentMsg> list) {
        com_msg = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return com_msg.size();
    }

    @Override
    public Object getItem(int i) {
        return com_msg.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Reuses convertView when the list offers one and gets its Holder from the tag, so
     * findViewById runs only for newly inflated rows. Both listeners capture the position i.
     */
    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.conment_detai_item, null);
            holder.com_nick = (TextView) convertView.findViewById(R.id.user_nick);
            holder.com_data_con = (TextView) convertView.findViewById(R.id.publish);
            holder.comment_times = (TextView) convertView.findViewById(R.id.time_publish);
            holder.com_reply = (TextView) convertView.findViewById(R.id.reply);
            holder.good_times = (TextView) convertView.findViewById(R.id.good_times);
            holder.heading = (CircleImageView) convertView.findViewById(R.id.head_img);
            holder.good = (ImageView) convertView.findViewById(R.id.good);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A null entry skips all binding, so a recycled row keeps whatever it last showed.
        if (com_msg.get(i) != null) {
            holder.com_nick.setText(com_msg.get(i).getU_nick());
            holder.com_data_con.setText(com_msg.get(i).getDcontent());
            // The reply label; a reply (isreply 2) names the user it answers.
            holder.com_reply.setText(com_msg.get(i).getIsreply() == 2 ? "回复" + com_msg.get(i).getReply_nick() : "回复");
            holder.comment_times.setText(com_msg.get(i).getDctime());
            holder.good_times.setText("1");
            // An empty avatar string shows the default picture.
            if (!"".equals(com_msg.get(i).getU_avatar())) {
                Glide.with(context).load(com_msg.get(i).getU_avatar()).into(holder.heading);
            } else {
                Glide.clear(holder.heading);
                holder.heading.setImageResource(R.drawable.ic_launcher);
            }
            holder.good.setImageResource(R.drawable.good_icon);
            // A new listener is set on each bind, so it replaces the one from the row's earlier
            // position.
            holder.good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int cid = com_msg.get(i).getCid();
                    String timeStamp = Long.toString(System.currentTimeMillis());
                    String token = "";
                    if (no_cancel) {
                        no_cancel = false;
                        // The signed string is the salt, then key/value pairs in alphabetical key
                        // order, each holding the same value that is posted. For example, cid 7,
                        // time "1000" and type 1 give salt + "cid7devType2timeStamp1000token" +
                        // token + "type1", which is then hashed.
                        token = Const.user_msg.getSalt() + "cid" + cid + "devType2timeStamp" + timeStamp + "token" + Const.user_msg.getToken() + "type1";
                        token = MD5Util.toHashHexStr(token);
                        ConnectServices.postServerGood("https://m.app.example/dynamic/setFabulous", Integer.toString(cid), "1", token, Const.user_msg.getToken(), timeStamp);
                    } else {
                        no_cancel = true;
                        token = Const.user_msg.getSalt() + "cid" + cid + "devType2timeStamp" + timeStamp + "token" + Const.user_msg.getToken() + "type2";
                        token = MD5Util.toHashHexStr(token);
                        ConnectServices.postServerGood("https://m.app.example/dynamic/setFabulous", Integer.toString(cid), "2", token, Const.user_msg.getToken(), timeStamp);
                    }

                }
            });
            // Opens the reply popup for this row, anchored on the clicked label.
            holder.com_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initPopupWindowSet(view,i);

                }
            });
        }
        return convertView;
    }

    /**
     * Caches one row's child views so they can be reused between getView calls.
     */
    public class Holder {
        TextView com_nick;
        TextView com_data_con;
        TextView comment_times;
        TextView com_reply;
        TextView good_times;
        CircleImageView heading;
        ImageView good;
    }

    /**
     * Inflates the reply layout, fills its header with the comment at position and shows it as a
     * popup. The back button dismisses it, and the reply button checks the text, signs it and
     * posts it.
     */
    public void initPopupWindowSet(View v,final int position) {
        final View view = LayoutInflater.from(context).inflate(R.layout.reply_pop_win, null);
        CircleImageView re_head = (CircleImageView) view.findViewById(R.id.head_img);
        TextView re_nick = (TextView) view.findViewById(R.id.user_nick);
        TextView re_con = (TextView) view.findViewById(R.id.publish);
        TextView re_time = (TextView) view.findViewById(R.id.time_publish);
        final EditText re_edit_con = (EditText) view.findViewById(R.id.replt_edit);
        Button replt = (Button) view.findViewById(R.id.reply);
        RelativeLayout back = (RelativeLayout) view.findViewById(R.id.back);
        ListView view1 = (ListView) view.findViewById(R.id.conment_detail_list);
        // The avatar loads only when it is non-empty; otherwise the image is left as the layout
        // defines it.
        if (!"".equals(com_msg.get(position).getU_avatar())) {
            Glide.with(context).load(com_msg.get(position).getU_avatar()).into(re_head);
        }
        re_nick.setText(com_msg.get(position).getU_nick());
        re_con.setText(com_msg.get(position).getDcontent());
        re_time.setText(com_msg.get(position).getDctime());
        // The popup fills the whole window, with the phones_bg colour as its background.
        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(context.getResources()
                .getDrawable(R.color.phones_bg));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        // Focusable lets the EditText in the popup take keyboard input.
        mPopupWindow.setFocusable(true);
        // 显示PopupWindow
        if (!mPopupWindow.isShowing()) {
            // With CENTER gravity, the y offset pushes the popup down by the status bar height,
            // which is 0 when that height can't be found.
            mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, getStatusBarHeight());
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });

        replt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String reply_content = re_edit_con.getText().toString();
                // Empty text shows a three-second snackbar on the input field and sends nothing.
                if ("".equals(reply_content)) {
                    SnackbarUtils.Custom(re_edit_con, "请输入内容", 3000).backColor(0xFF668899)
                            .radius(16, 4, Color.BLUE).show();
                    return;
                }
                String timeStamp = Long.toString(System.currentTimeMillis());
                // The keys are again concatenated in alphabetical order, after the salt. The annex
                // value is the literal "null" and isreply is 2, matching the arguments posted
                // below. The replyDcid value comes from the comment's getUid.
                String token = Const.user_msg.getSalt() + "annexnull" + "cid" + com_msg.get(position).getDcid()
                        + "content" + reply_content + "devType2isreply2replyDcid" + com_msg.get(position).getUid()
                        + "timeStamp" + timeStamp + "token" + Const.user_msg.getToken();
                token = MD5Util.toHashHexStr(token);
                ConnectServices.postServerConOrReply("https://m.app.example/dynamic/replyComment",hanlder,
                        Integer.toString(com_msg.get(position).getDcid()),
                        reply_content, "null", "2",
                        Integer.toString(com_msg.get(position).getUid()),
                        token,Const.user_msg.getToken(), timeStamp);
            }
        });
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when
     * the name is not found, and the method then returns 0.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height","dimen","android");
        if(resourceId>0){
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
