/*
 * Shows the signed-in user's saved delivery addresses in a list, fetched from the server, and lets
 * the user add, edit or delete them. The list is requested with a signed GET when the screen
 * opens, after an add or edit screen returns successfully, and after a delete succeeds. All server
 * replies arrive as Messages on the single handler field, whose what-code picks the branch: one
 * code carries the address list, one confirms a delete, and the rest show an error snackbar. The
 * launch extra "type" switches the screen into a view-only mode with no add button and no item
 * actions.
 */
package com.zalrenor.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalrenor.adapter.AddressAdapter;
import com.zalrenor.bean.AddressMsg;
import com.zalrenor.bean.Const;
import com.zalrenor.collegial.R;
import com.zalrenor.utils.ConnectServices;
import com.zalrenor.utils.ListDialog;
import com.zalrenor.utils.MD5Util;
import com.zalrenor.utils.SnackbarUtils;
import com.zalrenor.utils.SystemBarTintManager;

import java.util.ArrayList;

/**
 * Views are bound in initUI and used later by the handler, so every network callback depends on
 * onCreate having run first.
 */
public class MyAddressActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout back;
    private ProgressBar loading;
    private ListView address_list;
    private ImageView add_address;

    //地址
    private ArrayList<AddressMsg> address_msg_list;
    private AddressAdapter addAdapter;
    /**
     * Read once from the launch Intent; the value 1 hides the add button and leaves list rows
     * without a click listener, while any other value enables both.
     */
    private int address_type;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before any content is set, which is why it runs
        // before initUI calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_title);//通知栏所需颜色
        }
        // initUI must come before initDADA, because initDADA touches loading and add_address,
        // which stay null until the views are looked up.
        initUI();
        initDADA();
    }

    private void initDADA() {
        loading.setVisibility(View.VISIBLE);
        //获取启动本activity需要的参数
        address_type =  this.getIntent().getExtras().getInt("type");
        if (address_type == 1){
            add_address.setVisibility(View.GONE);
        }else{
            add_address.setVisibility(View.VISIBLE);
        }

        String time = Long.toString(System.currentTimeMillis());
        // The sign hashes salt plus each parameter name followed by its value, in name order; with
        // salt "s", time "123" and token "t" the hashed text is "sdevType2timeStamp123tokent", and
        // the same devType, timeStamp and token values go into the query string so the server can
        // rebuild it.
        String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "devType" + 2 + "timeStamp" + time + "token" + Const.user_msg.getToken());

        String url = "https://m.campus.example/users/getUserAddressList" + "?devType=2&timeStamp=" + time +
                "&token=" + Const.user_msg.getToken() + "&sign=" + sign;
        // The reply comes back through handler, which also hides the spinner shown above.
        ConnectServices.getServerAddressList(url, handler);
    }

    private void initUI() {
        setContentView(R.layout.my_address_activity);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        loading = (ProgressBar) findViewById(R.id.load_loading);
        address_list = (ListView) findViewById(R.id.address_list);
        add_address = (ImageView) findViewById(R.id.add_address);
        add_address.setOnClickListener(this);
    }

    //设置透明状态栏
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR-ing sets only the translucent-status bit and keeps the other window flags.
            winParams.flags |= bits;
        } else {
            // AND-ing with the inverted bit clears just that flag.
            winParams.flags &= ~bits;
        }
        // Editing the attribute object is not enough on its own; handing it back to the window
        // applies the change.
        win.setAttributes(winParams);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;

            case R.id.add_address: {
                //地址信息
                Intent add_addres_activity = new Intent(MyAddressActivity.this, AddAddressActivity.class);
                // Adding and editing share Const.ADDCODE, so onActivityResult reloads the list
                // after either screen returns.
                this.startActivityForResult(add_addres_activity, Const.ADDCODE);
            }
            break;
            default:
                break;
        }
    }


    //接收添加地址时的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is refetched only when the child screen reports RESULT_OK, the request code is
        // ADDCODE and the result Intent carries extras; a cancelled add or edit leaves the current
        // list untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Const.ADDCODE:
                    Bundle addressBundle = data.getExtras();
                    if (addressBundle != null) {
                        String time = Long.toString(System.currentTimeMillis());
                        String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "devType" + 2 + "timeStamp" + time + "token" + Const.user_msg.getToken());

                        String url = "https://m.campus.example/users/getUserAddressList" + "?devType=2&timeStamp=" + time +
                                "&token=" + Const.user_msg.getToken() + "&sign=" + sign;
                        ConnectServices.getServerAddressList(url, handler);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * handler处理网络请求
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs first for every message, known code or not, so the spinner never stays visible
            // after a reply.
            loading.setVisibility(View.GONE);
            switch (msg.what) {
                case 772:
                    // 收藏地址
                    address_msg_list = (ArrayList<AddressMsg>) msg.obj;
                    //adapter加载数据
                    addAdapter = new AddressAdapter(MyAddressActivity.this, address_msg_list);
                    address_list.setAdapter(addAdapter);

                    // An empty list still gets an adapter set, so the ListView is cleared before
                    // the hint appears.
                    if (address_msg_list.size() == 0) {
                        SnackbarUtils.Custom(back, "没有地址信息，赶快添加吧", 3000)
                                .backColor(0xFF668899)
                                .radius(16, 4, 0xFF0000FF).show();
                    }
                    
                    // The listener is installed again on every reload and replaces the previous
                    // one; in view-only mode none is ever set.
                    if(address_type != 1){
                        address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                                new ListDialog(MyAddressActivity.this)
                                        .builder()
                                        .setCancelable(true)
                                        .setCanceledOnTouchOutside(true)
                                        .addSheetItem("设置为当前收货地址", ListDialog.SheetItemColor.Blue,
                                                new ListDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                    }
                                                })
                                        .addSheetItem("修改该地址", ListDialog.SheetItemColor.Blue,
                                                new ListDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        Intent add_addres_activity = new Intent(MyAddressActivity.this, AddAddressActivity.class);
                                                        Bundle old_msg = new Bundle();
                                                        // Row position i is looked up in address_msg_list
                                                        // when the option is tapped, so it reads whichever
                                                        // list the most recent reply stored.
                                                        old_msg.putInt("aid", address_msg_list.get(i).getAid());
                                                        old_msg.putString("address", address_msg_list.get(i).getAddress());
                                                        add_addres_activity.putExtras(old_msg);
                                                        // Passing aid and the current address marks this
                                                        // launch as an edit of an existing entry, and the
                                                        // shared request code brings the reload in
                                                        // onActivityResult.
                                                        MyAddressActivity.this.startActivityForResult(add_addres_activity, Const.ADDCODE);
                                                    }
                                                }).addSheetItem("删除该地址", ListDialog.SheetItemColor.Blue,
                                        new ListDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                // Shown here because the delete reply also goes
                                                // through handler, which hides it again.
                                                loading.setVisibility(View.VISIBLE);
                                                String time = Long.toString(System.currentTimeMillis());
                                                // The delete sign adds "aid" and its value ahead of
                                                // devType to keep names in order; for aid 5 with the
                                                // earlier values the hashed text is
                                                // "said5devType2timeStamp123tokent".
                                                String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "aid" + address_msg_list.get(i).getAid() + "devType" + 2 + "timeStamp" + time + "token" + Const.user_msg.getToken());

                                                String url = "https://m.campus.example/users/delUserAddress";
                                                // Unlike the list fetch, this request is a POST,
                                                // with aid, sign, token and timestamp passed
                                                // separately to ConnectServices.
                                                ConnectServices.postServerDeleteAddress(url, handler,Integer.toString(address_msg_list.get(i).getAid()), sign, Const.user_msg.getToken(), time);
                                            }
                                        }).show();
                            }
                        });
                    }
                    break;

                case 784:
                    // A confirmed delete does not remove the row locally; the list is fetched
                    // again below, and the new 772 reply redraws it.
                    SnackbarUtils.Custom(back, "已删除", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF).show();
                    //初始化显示的dada
                    String time = Long.toString(System.currentTimeMillis());
                    // A fresh timestamp and sign are made for this request rather than reusing the
                    // ones from the delete.
                    String sign = MD5Util.toHashHexStr(Const.user_msg.getSalt() + "devType" + 2 + "timeStamp" + time + "token" + Const.user_msg.getToken());

                    String url = "https://m.campus.example/users/getUserAddressList" + "?devType=2&timeStamp=" + time +
                            "&token=" + Const.user_msg.getToken() + "&sign=" + sign;
                    ConnectServices.getServerAddressList(url, handler);
                    break;


                // This branch and the ones after it only show a snackbar; the list and the item
                // listener keep whatever the last successful load set.
                case 769:
                    SnackbarUtils.Custom(back, "签名错误,请重试!", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF).show();
                    break;

                case 770:
                    SnackbarUtils.Custom(back, "退出请重新登录", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF).show();
                    break;

                case 771:
                    SnackbarUtils.Custom(back, "数据缺失,请重试", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF).show();
                    break;

                case 774:
                    SnackbarUtils.Custom(back, "系统异常,稍后请重试", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF).show();
                    break;

                case 23:
                    SnackbarUtils.Custom(back, "数据解析异常", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF).show();
                    break;

                case 16:
                    SnackbarUtils.Custom(back, "网路异常，请稍后操作！", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF).show();
                    break;

                case 48:
                    SnackbarUtils.Custom(back, "获取失败", 3000)
                            .backColor(0xFF668899)
                            .radius(16, 4, 0xFF0000FF).show();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback, so no reply can touch this
        // Activity's views after it has been destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
