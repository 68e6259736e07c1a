/*
 * Shows the payment screen for an order passed in the launching intent without a login, and lets
 * the user pick a payment channel that opens that channel's activity. On create it binds the
 * views, fills in amount, product, game and merchant text from the order, and builds the channel
 * list from a bundled properties asset, optionally filtered by payment ids cached from an earlier
 * init response. A shared canPay flag, reset by a handler message two seconds after each tap,
 * debounces both the grid and the single-button path. An optional background task queries a rate
 * and a converted total, writes a readable rate string into CacheZone, stores the total on the
 * order, and then redraws the order text.
 */
package com.android.upay.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.upay.bean.UserOrder;
import com.android.upay.interfaceUpay.CallbackCp;
import com.android.upay.net.ConnectionNet;
import com.android.upay.util.CacheZone;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.UQUtils;
import com.android.upay.widget.UPayProgressDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未经过登录的界面 进行支付
 */
public class NoLoginActivity extends ParentActivity {
    private RelativeLayout layout_back;//返回商户应用的界面
    private TextView tv_currencyAmount;//金额的
    private TextView tv_reason;//理由的
    private TextView tv_game_name;//游戏名称
    private TextView tv_merchant_name;//商户的名称
    private GridView gridView;
    private UserOrder order;
    private UPayProgressDialog progDlg;
    private LinearLayout layout_mul_pay;
    private Button btn_signle_play;
    private TextView txt_title;
    private UPayProgressDialog showUpayDialog;

    /**
     * Channel rows built by getAdapaterList; the grid adapter, click handlers and height
     * calculation all read this same list, so positions in the grid match indexes here.
     */
    private List<HashMap<String, Object>> lstMap;
    /**
     * These four strings are only map keys inside each channel row, not display text;
     * SimpleAdapter binds just the icon key to the item image.
     */
    private String pay_name = "name";
    private String pay_icon = "icon";
    private String pay_id = "id";
    private String pay_implActivity = "impActivity";
    /**
     * Set from the "store" metadata in initView; true shows the single button that launches the
     * first channel instead of the grid.
     */
    private boolean storeIs = false;
    /**
     * Debounce flag: a tap flips it to false and schedules a message that flips it back, so a
     * second tap within two seconds only shows the "order dealing" note.
     */
    private boolean canPay = true;
    /**
     * Any message restores canPay, whatever its what value; both click paths post what=1 with a
     * 2000 ms delay.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            canPay = true;
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order must be present in the intent, since initInfo dereferences it straight away.
        order = (UserOrder) this.getIntent().getSerializableExtra(Constants.PAYINFOR_BEAN);
        this.setContentView(CusRes.getInstance(this.getApplicationContext())
                .getResLayoutView("upay_sdk_activity_nologin"));
        // Order matters: initInfo and initListener use the views found in initView, and the
        // listeners read gridView and btn_signle_play.
        initView();
        initInfo();
        initListener();

        CallbackCp.setMianActivity(this);
    }

    /**
     * Shows a progress dialog and starts TaskPrice with the device currency, the order amount and
     * the order currency; the task dismisses that dialog when it finishes.
     */
    public void getAmountAndCode() {
        showUpayDialog = UQUtils.showUpayDialog(new UPayProgressDialog(this));
        String currency = UQUtils.getCurrency(this
                .getApplicationContext());
        String amount = String.valueOf(order.getAmount());
        String cpCurrency = order.getCurrency();
        new TaskPrice().execute(new String[]{currency, amount, cpCurrency});//计算的费用的
    }

    private void initView() {
        tv_currencyAmount = (TextView) findViewById(CusRes.getIns()
                .getRestViewID("upay_sdk_tv_currencyAmount"));
        tv_reason = (TextView) findViewById(CusRes.getIns()
                .getRestViewID("upay_sdk_tv_reason"));
        tv_game_name = (TextView) findViewById(CusRes.getIns()
                .getRestViewID("upay_sdk_tv_game_name"));
        tv_merchant_name = (TextView) findViewById(CusRes.getIns()
                .getRestViewID("upay_sdk_tv_merchant_name"));
        gridView = (GridView) findViewById(CusRes.getIns()
                .getRestViewID("upay_sdk_grid_pay_way"));
        layout_back = (RelativeLayout) findViewById(CusRes.getIns()
                .getRestViewID("upay_sdk_back_to_game"));

        tv_currencyAmount.getPaint().setFakeBoldText(true);
        btn_signle_play = (Button) findViewById(CusRes.getIns().getRestViewID("uq_btn_google"));
        layout_mul_pay = (LinearLayout) findViewById(CusRes.getIns().getRestViewID("uq_layout_paystyle"));
        // When the metadata is absent neither branch runs, so both pay views keep the visibility
        // set in the layout file.
        Object isStore = UQUtils.getMetas(this, "store");
        if (isStore != null) {
            storeIs = Boolean.parseBoolean(isStore.toString());
            if (storeIs) {
                layout_mul_pay.setVisibility(View.GONE);
                btn_signle_play.setVisibility(View.VISIBLE);
            } else {
                layout_mul_pay.setVisibility(View.VISIBLE);
                btn_signle_play.setVisibility(View.GONE);
            }
        }
        txt_title = (TextView) findViewById(CusRes.getIns().getRestViewID("uq_navigation_title"));
        txt_title.setVisibility(View.VISIBLE);

        String title = CusRes.getIns().getResString("uq_txt_save_pay");

        txt_title.setText(title);
    }

    /**
     * Also run again by TaskPrice after a successful price query, so it only reads the order and
     * resets view text and visibility.
     */
    private void initInfo() {
        String orderDesc = "" + order.getAmount();
        String curr = order.getCurrency();

        // A non-CNY order shows its currency code in the first unit label; a CNY order puts the
        // yuan sign in the second label and leaves both label visibilities unchanged.
        if (!"CNY".equalsIgnoreCase(curr)) {
            orderDesc = String.valueOf(order.getAmount());
            TextView txt = (TextView) findViewById(CusRes.getIns()
                    .getRestViewID("uq_display_unit_1"));
            txt.setVisibility(View.VISIBLE);
            txt.setText(curr);
        } else {
            TextView txt = (TextView) findViewById(CusRes.getIns()
                    .getRestViewID("uq_display_unit_2"));
            txt.setText("元");
        }

        // A non-empty product description replaces the numeric amount in the amount view and hides
        // both unit labels, e.g. desc "100 gems" shows that text with no currency after it.
        if (!TextUtils.isEmpty(order.getProductDesc())) {
            orderDesc = order.getProductDesc();
            TextView txt = (TextView) findViewById(CusRes.getIns()
                    .getRestViewID("uq_display_unit_1"));
            txt.setVisibility(View.INVISIBLE);

            TextView txt2 = (TextView) findViewById(CusRes.getIns()
                    .getRestViewID("uq_display_unit_2"));
            txt2.setVisibility(View.INVISIBLE);
        }
        tv_currencyAmount.setText(orderDesc);
        tv_reason.setText(order.getGoodsName());
        tv_game_name.setText(order.getAppName());
        tv_merchant_name.setText(order.getCpName());
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // getAdapaterList always returns a list, possibly empty, so sizing the grid before the
        // null check cannot fail here.
        lstMap = getAdapaterList(getApplicationContext());
        resetGridViewHeight(lstMap.size());
        if (lstMap != null) {
            ListAdapter adapter = new SimpleAdapter(this, lstMap, CusRes
                    .getIns().getResLayoutId("upay_sdk_griditem"),
                    new String[]{pay_icon},
                    new int[]{CusRes.getIns().getRestViewID("pay_way_img")});
            gridView.setAdapter(adapter);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Guards against a position beyond the channel list before indexing it.
                if (position < lstMap.size()) {
                    if (canPay) {
                        canPay = !canPay;
                        myHandler.sendEmptyMessageDelayed(1, 2000);
                        HashMap<String, Object> map = lstMap.get(position);
                        String targetName = String.valueOf(map
                                .get(pay_implActivity));
                        // The channel id travels to the target activity as an extra under the key
                        // "id" together with the order.
                        String[] targetIdKey = new String[]{pay_id};
                        String[] targetIdValue = new String[]{String
                                .valueOf(map.get(pay_id))};

                        try {
                            // The row's implActivity is loaded by reflection; if no such class
                            // exists only a stack trace is printed, and canPay stays false until
                            // the delayed message arrives.
                            UQUtils.openActivity(NoLoginActivity.this,
                                    Class.forName(targetName), targetIdKey,
                                    targetIdValue, order);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        String note = CusRes
                                .getInstance(
                                        NoLoginActivity.this
                                                .getApplicationContext())
                                .getResString("uq_txt_order_dealing");
                        UQUtils.showNote(getApplicationContext(), note);
                    }
                }
            }
        });

        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });

        btn_signle_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without any channel there is nothing to launch, and the debounce flag is left
                // untouched.
                if (lstMap.isEmpty()) {
                    return;
                }
                if (canPay) {
                    canPay = !canPay;
                    myHandler.sendEmptyMessageDelayed(1, 2000);
                    HashMap<String, Object> map = lstMap.get(0);
                    String targetName = String.valueOf(map
                            .get(pay_implActivity));
                    try {
                        // The single-button path always launches the first channel row and passes
                        // no id extras, unlike the grid path.
                        UQUtils.openActivity(NoLoginActivity.this,
                                Class.forName(targetName), null, null, order);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    String note = CusRes.getInstance(
                            getApplicationContext()).getResString(
                            "uq_txt_order_dealing");
                    UQUtils.showNote(getApplicationContext(), note);
                }
            }
        });
    }

    /**
     * Sizes the grid to fit every row without scrolling: rows are size rounded up over three
     * columns at 80dp each, converted to pixels with rounding.
     */
    public void resetGridViewHeight(int size) {
        int gridViewHeight = 0;
        // Integer ceiling division, e.g. size 4 gives (4+2)/3 = 2 rows, which at density 2.0 is
        // 160*2+0.5 = 320 px; size 0 gives height 0.
        int items = (size + 2) / 3;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        final float scale = getResources().getDisplayMetrics().density;
        // 每行 80dp，每行 3 个
        gridViewHeight = (int) ((80 * items) * scale + 0.5f);
        params.height = gridViewHeight;
        gridView.setLayoutParams(params);
    }

    /**
     * Turns the "PaychannelImpl" JSON array in the payment.properties asset into rows of name,
     * icon drawable id, activity class name and id.
     */
    public List<HashMap<String, Object>> getAdapaterList(Context context) {
        ArrayList<String> payments = getPayList(context);
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        Properties props = new Properties();
        try {
            InputStream in = context.getAssets().open("payment.properties");
            props.load(in);
            in.close();
            String implInfo = props.getProperty("PaychannelImpl");

            JSONArray jsonArray = new JSONArray(implInfo);

            // Filtering by server payment ids happens only when this resource flag is on and
            // cached ids exist; otherwise every asset channel is offered.
            boolean isOpenControl = CusRes.getInstance(this)
                    .getRestRoolean("uq_open_control_payment");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(pay_name, json.getString("name"));
                map.put(pay_icon,
                        CusRes.getIns().getDrawableId(json.getString("icon")));
                map.put(pay_implActivity, json.getString("implActivity"));
                String id = json.optString("id");
                map.put(pay_id, id);

                // A null list from getPayList means no cached ids, so nothing is filtered; an
                // empty list with control on filters out every channel.
                if (payments != null && isOpenControl) {
                    payments.contains(id);
                    if (payments.contains(id)) {
                        list.add(map);
                    }
                } else {
                    list.add(map);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取支付的渠道
     */
    public ArrayList<String> getPayList(Context context) {
        // Reads the payTypes ids from the cached init response; returns null when there is no
        // cached response or it has no payTypes array.
        JSONObject initInfs = CacheZone.getInitInfs(context);
        ArrayList<String> array = null;
        if (initInfs != null) {
            JSONArray payTypes = initInfs.optJSONArray("payTypes");
            if (payTypes != null) {
                array = new ArrayList<String>();
                int size = payTypes.length();
                for (int i = 0; i < size; i++) {
                    JSONObject object = payTypes.optJSONObject(i);
                    String id = object.optString("id");
                    array.add(id);
                }
            }
        }
        return array;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed here so a dialog still showing does not outlive the activity
        // when it is destroyed.
        if (progDlg != null && progDlg.isShowing()) {
            progDlg.dismiss();
        }
        if (showUpayDialog != null && showUpayDialog.isShowing()) {
            showUpayDialog.dismiss();
        }
    }

    /**
     * 异步获取汇率和金额
     */
    class TaskPrice extends AsyncTask<String, Void, JSONObject> {
        /**
         * Virtual units per one base unit from getRatio; -1 means unknown, and setRatio then
         * derives it from the price result.
         */
        int conversionRatio = -1;//汇率

        @Override
        protected JSONObject doInBackground(String... params) {
            String currency = "";//代表币种的
            String amount = "";//代表数量的
            String url = Constants.URL_BASE_UPAY + Constants.getAmountAndCodeUrl;
            // Only the first two parameters are read; the third one passed by getAmountAndCode is
            // ignored here.
            if (params != null) {
                currency = params[0];
                amount = params[1];
            }
            // Called before the price request, so both network calls run one after the other on
            // the background thread.
            conversionRatio = getRatio(currency);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(Constants.HTTP_CURRENCY, currency);
            map.put(Constants.HTTP_BASE_AMOUNT, amount);
            return ConnectionNet.connectService(url, map,
                    NoLoginActivity.this.getApplicationContext());
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (showUpayDialog != null) {
                showUpayDialog.dismiss();
            }
            // A null result is treated as a timeout: a note is shown and the screen closes through
            // onBackPressed.
            if (result == null) {
                UQUtils.showNote(
                        NoLoginActivity.this.getApplicationContext(), CusRes
                                .getIns()
                                .getResString("upay_sdk_txt_timeout"));
                NoLoginActivity.this.onBackPressed();
            } else {
                int code = result.optInt(Constants.STATUSCODE);
                String infor = result.optString(Constants.STATURSINFOR);
                if (code == HttpURLConnection.HTTP_OK) {
                    // The status-info string holds the price JSON; setRatio parses it before
                    // initInfo redraws the order text.
                    setRatio(infor);
                    initInfo();
                } else {
                    UQUtils.showNote(NoLoginActivity.this
                            .getApplicationContext(), CusRes.getIns()
                            .getResString("upay_sdk_note_init_error"));
                    NoLoginActivity.this.onBackPressed();
                }
            }
        }

        /**
         * 获取汇率
         */
        public int getRatio(String currency) {
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(Constants.HTTP_CURRENCY, currency);
                String url = Constants.URL_BASE_UPAY
                        + Constants.URL_QUERY_RATIO;
                JSONObject result = ConnectionNet.connectService(url, map,
                        NoLoginActivity.this.getApplicationContext());

                // A null response, a zero baseAmount or bad JSON all throw inside the try and fall
                // through to -1.
                int code = result.optInt(Constants.STATUSCODE);
                String infor = result.optString(Constants.STATURSINFOR);
                if (code == HttpURLConnection.HTTP_OK) {
                    JSONObject resultJson = new JSONObject(infor);
                    int baseAmount = resultJson
                            .optInt(Constants.HTTP_BASE_AMOUNT);
                    int vcAmount = resultJson.optInt(Constants.HTTP_VCAMOUNT);
                    return vcAmount / baseAmount;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }

        /**
         * 将结果设置到缓存中
         */
        public void setRatio(String resultInfor) {
            try {
                String currency = UQUtils
                        .getCurrency(NoLoginActivity.this.getApplicationContext());
                String virtualCurrencySt = "";
                double amount = order.getAmount();
                if (resultInfor != null) {
                    JSONObject resultJson = new JSONObject(resultInfor);
                    currency = resultJson
                            .optString(Constants.HTTP_CURRENCY);
                    virtualCurrencySt = resultJson.optString(Constants.HTTP_TOTAL);
                    // A missing or non-numeric total throws NumberFormatException, which is
                    // caught, so neither the cache nor the order is updated.
                    int virtualCurrency = Integer.valueOf(virtualCurrencySt);
                    // Falls back to the total divided by the order amount, truncated, e.g. total
                    // 600 for amount 6.0 gives a ratio of 100.
                    if (conversionRatio <= 0) {
                        conversionRatio = (int) (virtualCurrency / amount);
                    }
                }

                // 将汇率写入缓存
                if (conversionRatio > 1) {
                    CacheZone.conversionRatio = "1" + currency + "=" + conversionRatio
                            + "Ucoins";
                } else {
                    CacheZone.conversionRatio = "1" + currency + "=" + "1Ucoin";
                }
                // Runs even when resultInfor is null, in which case the virtual currency is set to
                // the empty string.
                order.setVirtualCurrency(virtualCurrencySt);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
}
