/*
 * Runs a login screen as a dialog-themed Activity that offers guest login, account login and
 * registration in separate activities, login with a saved account, and up to three third-party
 * login buttons. On creation it reads clientId and clientSecret from the intent, wires the views,
 * then MyThread loads the saved accounts (trimmed to 30) and posts them to updateUIHandler, which
 * shows either the saved-account panel or the login/register panel. Guest, saved-account and
 * account logins report back through three CallbackListener fields, which store the token and
 * userId, record statistics and pass the result bundle to the caller's listenerCp before
 * finishing. Most paths set listenerCp to null after reporting to it, so later callbacks skip the
 * caller.
 */
package com.android.upay.view.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.upay.bean.ThirdLoginsInfor;
import com.android.upay.db.DbTool;
import com.android.upay.db.UserData;
import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.interfaceUpay.UserPlugin;
import com.android.upay.listener.CallbackListener;
import com.android.upay.statistics.DataStatics;
import com.android.upay.util.CacheZone;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.Logger;
import com.android.upay.util.ThirdLoginTools;
import com.android.upay.util.UQUtils;
import com.android.upay.widget.UPayProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LoginUQActivity extends Activity implements View.OnClickListener {
    public int                           loginUser               = 1;
    /* 游戏免费登录 */
    private Button                       btn_play_now;
    /* UQ */
    private Button                       btn_uq;
    /* UQ平台用户登录 */
    private Button                       btn_uq_login;
    /* UQ 注册 */
    private Button                       btn_uq_register;
    // 类2使用的控件
    private Button                       btn_uq_reg_cache;
    private Button                       btn_login_third01;
    private Button                       btn_login_third02;
    private ImageButton                  btn_login_third03;
    private LinearLayout                 layout_login2;
    private LinearLayout                 layout_other;
    private ImageView                    imgBtnBack;
    private Dialog                       dialog;
    private CallbackListener             listenerCp;
    private UserPlugin                   plugin;
    private String                       clientId;
    private String                       clientSecret;
    /**
     * Message.what code that quickLogin posts and myHander dispatches on.
     */
    private static final int             QUICKLOGIN              = 1;
    /**
     * Filled by the quickLogin thread with the saved user name whose token equals the guest token,
     * or empty when none matches; autoLoginForQuickLogin uses it to prefill the account login
     * after errors 624 or 625.
     */
    private String                       quickLoginUserName      = "";

    // 从缓存取出的用户信息
    private ArrayList<HashMap<String, String>> cacheData = new ArrayList<HashMap<String, String>>();
    // 类1使用的控件
    private LinearLayout                 layout_login1;
    private Button                       btn_login_cache;                                        // 使用缓存的用户登录
    private TextView                     txtUserName;
    private LinearLayout                 layout_login_userName;
    /**
     * Created lazily by initPopupWindow on first open and reused afterwards; createPopWindow
     * toggles it.
     */
    private PopupWindow                  popupWindow             = null;
    public AlertDialog                   alertdialog             = null;
    private MyAdapter                    userAdapter;
    /**
     * Request code for LoginAuthActivity; onActivityResult acts only when this code comes back
     * with RESULT_OK.
     */
    private int REQUESTCODE_LOGIN = 100;

    /**
     * Account chosen for saved-account login, merged from the first cached row, a popup selection
     * or a login result; loginUqCache sends its COL_TOKEN value to aotoLogin.
     */
    private HashMap<String, String>      currentUserInfor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before initLogin calls setContentView, since a theme applied after the
        // content view is inflated would not style it.
        int themeId = CusRes.getInstance(getApplicationContext())
                .getResStyle("uq_dialog_login");
        setTheme(themeId);
        initLogin();
    }

    /**
     * The panel is not chosen here; updateUI runs only once the background query posts its rows to
     * updateUIHandler.
     */
    public void initLogin() {
        int id = CusRes.getIns().getResLayoutId("uq_activity_login");
        setContentView(id);
        init();
        queryUser();
    }

    private void init() {
        // Requires the starting intent to carry extras, because getExtras returns null otherwise;
        // both values are forwarded to the login, register and third-party flows.
        clientId = getIntent().getExtras().getString("clientId");
        clientSecret = getIntent().getExtras().getString("clientSecret");

        int btn_id = CusRes.getIns().getRestViewID("uq_btn_play_now");
        btn_play_now = (Button) findViewById(btn_id);
        btn_id = CusRes.getIns().getRestViewID("uq_btn_uq");
        btn_uq = (Button) findViewById(btn_id);
        btn_id = CusRes.getIns().getRestViewID("upay_sdk_btn_login");
        btn_uq_login = (Button) findViewById(btn_id);
        btn_id = CusRes.getIns().getRestViewID("upay_sdk_btn_register");
        btn_uq_register = (Button) findViewById(btn_id);

        btn_id = CusRes.getIns().getRestViewID("uq_btn_third01");
        btn_login_third01 = (Button) findViewById(btn_id);

        btn_id = CusRes.getIns().getRestViewID("uq_btn_third02");
        btn_login_third02 = (Button) findViewById(btn_id);

        btn_id = CusRes.getIns().getRestViewID("uq_btn_third03");
        btn_login_third03 = (ImageButton) findViewById(btn_id);

        btn_id = CusRes.getIns().getRestViewID("uq_layout_login2");
        layout_login2 = (LinearLayout) findViewById(btn_id);
        btn_id = CusRes.getIns().getRestViewID("uq_layout_other");
        layout_other = (LinearLayout) findViewById(btn_id);
        
        btn_id = CusRes.getIns().getRestViewID("uq_sdk_img_btn_back");
        imgBtnBack = (ImageView) findViewById(btn_id);
        
        btn_id = CusRes.getIns().getRestViewID("uq_btn_register_cache");
        btn_uq_reg_cache = (Button) findViewById(btn_id);

        btn_play_now.setOnClickListener(this);
        btn_uq.setOnClickListener(this);
        btn_uq_login.setOnClickListener(this);
        btn_uq_register.setOnClickListener(this);
        btn_uq_reg_cache.setOnClickListener(this);

        currentUserInfor = new HashMap<String, String>();

        // Only the first three entries are bound, one per button, with the icon resolved by
        // resource name and loginClass stored as the tag that onClick reads. With two entries, for
        // example, the first two buttons are configured and the third gets no listener; entries
        // past the third are ignored.
        ArrayList<ThirdLoginsInfor> lstLoginInfors = ThirdLoginTools
                .getInstance(this).thirdLoins();
        int size = lstLoginInfors.size();
        if (size > 0) {
            ThirdLoginsInfor infor = lstLoginInfors.get(0);
            btn_login_third01.setOnClickListener(this);
            int resid = CusRes.getIns().getDrawableId(infor.icon);
            btn_login_third01.setBackgroundResource(resid);
            btn_login_third01.setTag(infor.loginClass);
        }

        if (size > 1) {
            ThirdLoginsInfor infor = lstLoginInfors.get(1);
            btn_login_third02.setOnClickListener(this);
            int resid = CusRes.getIns().getDrawableId(infor.icon);
            btn_login_third02.setBackgroundResource(resid);
            btn_login_third02.setTag(infor.loginClass);
        }

        // The third control is an ImageButton, so its icon is set as the image rather than the
        // background.
        if (size > 2) {
            ThirdLoginsInfor infor = lstLoginInfors.get(2);
            btn_login_third03.setOnClickListener(this);
            int resid = CusRes.getIns().getDrawableId(infor.icon);
            btn_login_third03.setImageResource(resid);
            btn_login_third03.setTag(infor.loginClass);
        }

        // The caller's callback must be read here, before any click replaces it through
        // CallbackCpUser.setCallback. Without a caller callback the screen closes at once; without
        // a plugin the caller gets error 301 first.
        listenerCp = CallbackCpUser.getCallback();
        if (listenerCp == null) {
            finish();
        } else {
            plugin = UserPlugin.getInstance();
            if (plugin == null) {
                if (listenerCp != null) {
                    listenerCp.loginError(301,
                            "login fail");
                }
                finish();
            }
        }
    }

    public void queryUser() {
        // Work runs off the main thread; the rows come back through updateUIHandler.
        new MyThread(getApplicationContext()).start();
    }

    /**
     * Deletes the database row whose COL_ID matches, on a background thread with no completion
     * callback; callers must remove the row from cacheData themselves, as imgListener does before
     * calling this.
     */
    public void deleteUserbyId(final String id) {
        new Thread() {
            public void run() {
                super.run();
                UserData db = new UserData(LoginUQActivity.this);
                String whereClause = UserData.COL_ID + "=?";
                String[] whereArgs = {id};
                db.deleteUserRecoder(whereClause, whereArgs);
            };
        }.start();
    }

    /**
     * true shows the saved-account panel with the back and register-shortcut buttons and hides the
     * other two sections; false does the reverse. The saved-account views are looked up and wired
     * only in the true branch, so btn_login_cache, txtUserName and layout_login_userName stay null
     * until updateUI(true) has run once.
     */
    public void updateUI(boolean isLogin) {
        int id = CusRes.getIns().getRestViewID("uq_layout_login1");
        layout_login1 = (LinearLayout) findViewById(id);
        if (isLogin) {
            layout_login1.setVisibility(View.VISIBLE);
            layout_login2.setVisibility(View.GONE);
            imgBtnBack.setVisibility(View.VISIBLE);
            btn_uq_reg_cache.setVisibility(View.VISIBLE);
            layout_other.setVisibility(View.GONE);
            
            // -----------------缓存登录情况
            id = CusRes.getIns().getRestViewID("uq_layout_username");
            layout_login_userName = (LinearLayout) findViewById(id);
            id = CusRes.getIns().getRestViewID("upay_sdk_btn_login_cache");
            btn_login_cache = (Button) findViewById(id);
            id = CusRes.getIns().getRestViewID("uq_txt_username");
            txtUserName = (TextView) findViewById(id);
            btn_login_cache.setOnClickListener(this);
            layout_login_userName.setOnClickListener(this);
            imgBtnBack.setOnClickListener(this);
            if (cacheData.isEmpty()) {
                // 没有缓存账户时由调用方填入所选账户
                return;
            }

            // The first row returned by DbTool.queryUserInfor becomes the default selection shown
            // in the name box.
            String userName = cacheData.get(0).get(UserData.COL_USERNAME);
            // Entries are copied rather than the map assigned, so later puts into currentUserInfor
            // (for example in onActivityResult) leave the cached row unchanged.
            copyUserInfor(cacheData.get(0), currentUserInfor);
            txtUserName.setText(userName);
            String third_login = cacheData.get(0)
                    .get(UserData.COL_THIRD_LOGIN);
            Drawable d = UQUtils.getLoginLogo(third_login);
            txtUserName.setCompoundDrawablesWithIntrinsicBounds(d, null, null,
                    null);
        } else {
            layout_login1.setVisibility(View.GONE);
            btn_uq_reg_cache.setVisibility(View.GONE);
            layout_login2.setVisibility(View.VISIBLE);
            imgBtnBack.setVisibility(View.INVISIBLE);
            layout_other.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Merges entries like putAll: keys already in target that source lacks are kept, and matching
     * keys are overwritten. A null source leaves target unchanged; target must be non-null.
     */
    public void copyUserInfor(HashMap<String, String> source, HashMap<String, String> target){
	if(source != null){
	    Set<Map.Entry<String, String>> set = source.entrySet();
	    Iterator<Map.Entry<String, String>> it =  set.iterator();
	    while(it.hasNext()){
		Map.Entry<String, String> map = it.next();
		target.put(map.getKey(), map.getValue());
	    }
	}
    }

    @Override
    public void onClick(View v) {
        // Every click, including ones that start no login, registers `listener` as the current
        // callback before dispatching.
        CallbackCpUser.setCallback(listener);
        // The first four comparisons call equals on fields set in init, which are non-null; later
        // branches call it on v because btn_login_cache and layout_login_userName may still be
        // null before updateUI(true).
        if (btn_play_now.equals(v)) {
            // 游客登录
            quickLogin();
        } else if (btn_uq.equals(v)) {
            // UQ登录
            loginUq();
        } else if (btn_uq_login.equals(v)) {
            //登录
            loginUq();
        } else if(btn_uq_register.equals(v) || btn_uq_reg_cache.equals(v)){
            UQUtils.openActivity(this, RegisterAuthActivity.class,
                    new String[] { "clientId", "clientSecret"}, 
                    new String[] { clientId, clientSecret},
                    null);
        } else if (v.equals(btn_login_cache)) {
            // 使用缓存账户登录
            loginUqCache();
        } else if (v.equals(layout_login_userName)) {
            // 点击用户名文本，弹出历史记录对话框
            createPopWindow(v);
        } else if (v.equals(imgBtnBack)) {
            // Only switches panels; cacheData and currentUserInfor keep their contents.
            updateUI(false);
        } else if (v.equals(btn_login_third01) || v.equals(btn_login_third02)
                || v.equals(btn_login_third03)) {
            // Only buttons that received a third-party entry in init have this listener, so the
            // tag holding loginClass is set here.
            ThirdLoginTools.getInstance(this).openThirdLogins(this,
                    v.getTag().toString(), clientId, clientSecret);
        }
    }

    /**
     * Shows progress, then reads the guest token and its saved user name on a worker thread and
     * posts the token to myHander, so the plugin calls happen on the main thread.
     */
    public void quickLogin() {
        showDialog();
        new Thread() {
            public void run() {
                String token = UQUtils.getGuestLoginToken();
                if (!TextUtils.isEmpty(token)) {
                    ArrayList<HashMap<String, String>> guest = DbTool.queryUserInfor(getApplicationContext(),
                            UserData.COL_TOKEN + "=?", new String[] { token });
                    // An empty string marks that no saved account carries this guest token.
                    quickLoginUserName = guest.isEmpty() ? "" : guest.get(0).get(UserData.COL_USERNAME);
                }
                Message msg = myHander.obtainMessage();
                msg.what = QUICKLOGIN;
                // The token may be null; handleMessage turns it into text with String.valueOf,
                // which yields "null", so that string is tested there.
                msg.obj = token;
                myHander.sendMessage(msg);
            };
        }.start();
    }

    /**
     * Logs in with the stored token of the selected account; success or failure arrives at
     * autoLoginLintener, which cancels the progress dialog.
     */
    public void loginUqCache() {
        showDialog();
        if (currentUserInfor != null) {
            String accessToken = currentUserInfor.get(UserData.COL_TOKEN);
            plugin.aotoLogin(this, autoLoginLintener, accessToken);
        }else{
            cancelDilaog();
        }
    }

    /**
     * The result is handled by onActivityResult for this request code.
     */
    public void loginUq() {
        UQUtils.openActivityForResult(this, LoginAuthActivity.class,
                new String[] { "clientId", "clientSecret"}, 
                new String[] { clientId, clientSecret},
                null, REQUESTCODE_LOGIN);
    }

    public void showDialog() {
        // Replaces the reference, so cancelDilaog cancels only the most recently shown dialog.
        dialog = UQUtils.showUpayDialog(new UPayProgressDialog(this));
    }

    /**
     * Clearing the field makes repeated calls from several callback paths a no-op after the first.
     */
    public void cancelDilaog() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * 点击用户名框，弹出已登录过的用户记录
     * 
     * @param v
     */
    public void createPopWindow(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            initPopupWindow();
            // Shown just below the name row, moved up 25 pixels so it overlaps the row slightly.
            popupWindow.showAsDropDown(v, 0, -25);
        }
    }

    // 创建一个PopuWindow对象
    private void initPopupWindow() {
        int layoutId = CusRes.getIns().getResLayoutId("uq_popupwindow");
        View popupWindow_view = getLayoutInflater().inflate(layoutId, null,
                false);
        popupWindow_view
                .setBackgroundResource(android.R.drawable.alert_light_frame);

        // The window width copies the name row's width as measured at the first open; the true
        // argument makes the window focusable so it takes touches while shown.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupWindow_view,
                    layout_login_userName.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,
                    true); // 创建PopupWindow对象，指定宽度和高度
            // A non-null background, here fully transparent, is what lets the outside-touch
            // setting dismiss the popup on older platform versions.
            ColorDrawable d = new ColorDrawable(0x000000);
            popupWindow.setBackgroundDrawable(d);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);

            userAdapter = new MyAdapter(cacheData);
        }
        ListView lst_userName = (ListView) CusRes.getIns().getResView(
                popupWindow_view, "uq_lst_name");
        // A transparent cache hint stops the list from drawing a solid color behind rows while
        // scrolling.
        lst_userName.setCacheColorHint(0x00000000);
        lst_userName.setAdapter(userAdapter);

        lst_userName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Guards against a stale position after rows were removed through the delete icon.
                if (position < cacheData.size()) {
                    HashMap<String, String> map = cacheData.get(position);
                    txtUserName.setText(map.get(UserData.COL_USERNAME));
                    String third_login = map.get(UserData.COL_THIRD_LOGIN);
                    Drawable d = UQUtils.getLoginLogo(third_login);
                    txtUserName.setCompoundDrawablesWithIntrinsicBounds(d,
                            null, null, null);
                    // Merges the chosen row into currentUserInfor, so its token becomes the one
                    // loginUqCache uses.
                    copyUserInfor(map, currentUserInfor);
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Row view holder stored as the row's tag; name keeps the user name last bound to that row.
     */
    class DataPackage {
        public TextView  txt_userName;
        public ImageView imageView;
        public String    name;

        public DataPackage(TextView txt_userName, ImageView imageView) {
            this.txt_userName = txt_userName;
            this.imageView = imageView;
        }
    }

    /**
     * Reads the outer cacheData field in every method, so it follows the list that updateUIHandler
     * assigns and the removals made by imgListener.
     */
    private class MyAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, String>> lst;

        public MyAdapter(ArrayList<HashMap<String, String>> lst) {
            this.lst = lst;
        }

        @Override
        public int getCount() {
            return cacheData.size();
        }

        @Override
        public Object getItem(int position) {
            return cacheData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are inflated once and reused; their children are found by view tag rather
            // than by resource id.
            if (convertView == null) {
                int id = CusRes.getIns().getResLayoutId("uq_lst_items");
                convertView = getLayoutInflater().inflate(id, null);
                TextView txt = (TextView) convertView
                        .findViewWithTag("uq_lst_item_name");
                ImageView img = (ImageView) convertView
                        .findViewWithTag("uq_lst_item_img");
                img.setOnClickListener(imgListener);
                DataPackage data = new DataPackage(txt, img);
                convertView.setTag(data);
            }

            HashMap<String, String> map = cacheData.get(position);
            DataPackage usrInfor = (DataPackage) convertView.getTag();
            // 删除按钮记录当前行的位置，复用的视图也要更新
            usrInfor.imageView.setContentDescription(String.valueOf(position));
            usrInfor.name = map.get(UserData.COL_USERNAME);
            usrInfor.txt_userName.setText(usrInfor.name);
            String third_login = map.get(UserData.COL_THIRD_LOGIN);
            Drawable d = UQUtils.getLoginLogo(third_login);
            usrInfor.txt_userName.setCompoundDrawablesWithIntrinsicBounds(d,
                    null, null, null);
            return convertView;
        }

        /**
         * Delete handler for a row's icon. The row index comes from the content description set in
         * getView, so an icon on row 2 carries "2". The row leaves cacheData and the list
         * refreshes before the database delete starts; when the last row goes, the popup closes
         * and the login/register panel appears.
         */
        View.OnClickListener imgListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = Integer.parseInt(v.getContentDescription()
                        .toString());
                HashMap<String, String> map = cacheData.get(index);
                String id = map.get(UserData.COL_ID);
                cacheData.remove(map);
                MyAdapter.this.notifyDataSetChanged();
                deleteUserbyId(id);

                if (cacheData.size() == 0) {
                    // 若所有缓存数据都删除了
                    popupWindow.dismiss();
                    updateUI(false);
                }

            }
        };
    }

    /**
     * The first back press only closes an open popup. The next reports code 100 "user cancel" to
     * the caller and clears listenerCp, so no later callback reports to it.
     */
    @Override
    public void onBackPressed() {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            if (listenerCp != null) {
                listenerCp.loginError(100, "user cancel");
                listenerCp = null;
            }
            super.onBackPressed();
        }
    }

    /**
     * Callback for saved-account login. On success it stores accessToken and userId with extra
     * "true", stamps DataStatics, records action "2" with "1", passes the bundle on unchanged and
     * finishes. On error it shows the message, and codes 624 or 625 switch to the login/register
     * panel.
     */
    CallbackListener autoLoginLintener = new CallbackListener() {
        @Override
        public void loginSucess(final Bundle bundle) {
            cancelDilaog();
            DataStatics.actionTime = SystemClock.elapsedRealtime();
            DataStatics.closeEvent = false;
            String token = bundle.getString("accessToken");
            String userId = bundle.getString("userId");
            // Defaults to 0 when the bundle has no userType.
            CacheZone.loginType = bundle.getInt("userType", 0);
            UQUtils.setInfor(new String[] { "accessToken", "userId", "extra" },
                    new String[] { token, userId, "true" },
                    getApplicationContext());
            DataStatics.getInstance(LoginUQActivity.this).recordUserAction(token, userId, "2",
                    LoginUQActivity.this, "1");
            if(listenerCp != null){
		listenerCp.loginSucess(bundle);
	    }
            finish();
        }

        @Override
        public void bingSucess(String access_token) {

        }

        @Override
        public void loginError(int errorCode, String errorInfor) {
            cancelDilaog();
            UQUtils.showNote(getApplicationContext(), errorInfor);
            if(errorCode == 624 || errorCode == 625){
        	 updateUI(false);
            }
        }

		@Override
		public void onAccessRevoked(boolean isSuccess) {
			
		}
    };

    /**
     * Main callback, registered on every click and for guest registration. Extra
     * "jump_to_uq_login" means the login is not finished: LoginAuthActivity is reopened with the
     * bundle's accessToken value passed under the Constants.HTTP_USER_NAME key, and this listener
     * is set as the cached-login callback.
     */
    CallbackListener listener = new CallbackListener() {
        @Override
        public void loginSucess(final Bundle bundle) {
            cancelDilaog();
            String token = bundle.getString("accessToken");
            String userId = bundle.getString("userId");
            String extra = bundle.getString("extra");
            int userType = bundle.getInt("userType");
            if("jump_to_uq_login".equals(extra)){
        	UQUtils.openActivityForResult(LoginUQActivity.this, LoginAuthActivity.class,
                    new String[] { "clientId", "clientSecret", Constants.HTTP_USER_NAME}, 
                    new String[] { clientId, clientSecret, token},
                    null, REQUESTCODE_LOGIN);
                CacheZone.isLogin =  false;
                CallbackCpUser.setCallbackForCacheLogin(listener);
            }else{
        	DataStatics.actionTime = SystemClock.elapsedRealtime();
                DataStatics.closeEvent = false;
                UQUtils.setInfor(new String[] { "accessToken", "userId", "extra" }, 
                        new String[] { token, userId, "true" },
                        LoginUQActivity.this);
                // Makes sure the key is present, holding 0 when the bundle had none.
                bundle.putInt("userType", userType);
                CacheZone.loginType = userType;
                DataStatics.getInstance(LoginUQActivity.this).recordUserAction(token, userId,
                        "2", LoginUQActivity.this, "1");
                // For userType 1 the caller is told only after the user confirms the dialog;
                // otherwise at once. If listenerCp is already null the activity stays open.
                if (userType == 1) {
                    // 显示此账号有过账号游客登录过
                    showConfirmDialog(bundle, "uq_txt_play_now_note_save_pw");
                } else {
                    if (listenerCp != null) {
                        listenerCp.loginSucess(bundle);
                        listenerCp = null;
                        finish();
                    }
                }
            }
        }

        @Override
        public void bingSucess(String access_token) {

        }

        @Override
        public void loginError(int errorCode, String errorInfor) {
            cancelDilaog();
            Logger.d("登录失败: errorCode: " + errorCode + " errorInfor: "
                    + errorInfor);
            // Codes 103, 100, 102 and 301 keep the screen open: a timeout note, nothing, the
            // server's text, or a server-error tip. Any other code goes to the caller, which is
            // then cleared, and the screen closes.
            if (errorCode == 103) {
                String msg = CusRes.getIns().getResString("upay_sdk_txt_timeout");
                UQUtils.showNote(LoginUQActivity.this, msg);
            } else if (errorCode == 100) {
                // 用户取消，不做处理
            } else if (errorCode == 102) {
                UQUtils.showNote(LoginUQActivity.this, errorInfor);
            } else if (errorCode == 301) {
                String msg = CusRes.getIns().getResString("uq_txt_server_error_tip");
                UQUtils.showNote(LoginUQActivity.this, msg);
            } else {
                if (listenerCp != null) {
                    listenerCp.loginError(errorCode, errorInfor);
                    listenerCp = null;
                }
                finish();
            }

        }

		@Override
		public void onAccessRevoked(boolean isSuccess) {
			
		}
    };

    /**
     * Callback for logging in with an existing guest token. Success matches `listener` but uses
     * the note without "_save_pw". Errors 624 or 625 open LoginAuthActivity prefilled with
     * quickLoginUserName and make `listener` the cached-login callback.
     */
    CallbackListener autoLoginForQuickLogin = new CallbackListener() {
        @Override
        public void loginSucess(final Bundle bundle) {
            cancelDilaog();
            DataStatics.actionTime = SystemClock.elapsedRealtime();
            DataStatics.closeEvent = false;
            String token = bundle.getString("accessToken");
            String userId = bundle.getString("userId");
            int userType = bundle.getInt("userType");
            CacheZone.loginType = userType;
            UQUtils.setInfor(new String[] { "accessToken", "userId", "extra" },
                    new String[] { token, userId, "true" },
                    getApplicationContext());
            DataStatics.getInstance(LoginUQActivity.this).recordUserAction(token, userId,
                    "2", LoginUQActivity.this, "1");
            
            if (userType == 1) {
                // 显示此账号有过账号游客登录过
                showConfirmDialog(bundle, "uq_txt_play_now_note");
            } else {
                if (listenerCp != null) {
                    listenerCp.loginSucess(bundle);
                    listenerCp = null;
                    finish();
                }
            }
        }

        @Override
        public void bingSucess(String access_token) {

        }

        @Override
        public void loginError(int errorCode, String errorInfor) {
            cancelDilaog();
            UQUtils.showNote(LoginUQActivity.this.getApplicationContext(),
                    errorInfor);
            
            if(errorCode == 624 || errorCode == 625){
        	UQUtils.openActivityForResult(LoginUQActivity.this, LoginAuthActivity.class,
                        new String[] { "clientId", "clientSecret", Constants.HTTP_USER_NAME}, 
                        new String[] { clientId, clientSecret, quickLoginUserName},
                        null, REQUESTCODE_LOGIN);
        	 CallbackCpUser.setCallbackForCacheLogin(listener);
            }
            
        }

		@Override
		public void onAccessRevoked(boolean isSuccess) {
			
		}
    };

    /**
     * Runs on the main thread that created the activity. An empty or "null" token means no guest
     * account exists yet, so a new one is registered through `listener`; otherwise the token is
     * used through autoLoginForQuickLogin.
     */
    Handler myHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUICKLOGIN: {
                    String token = String.valueOf(msg.obj);
                    if (TextUtils.isEmpty(token) || "null".equals(token)) {
                        plugin.quickRegister(LoginUQActivity.this, listener);
                    } else {
                        plugin.aotoLogin(LoginUQActivity.this, autoLoginForQuickLogin,
                                token);
                    }
                }
                break;
            }
        }
    };

    /**
     * notes is a string resource name, for example "uq_txt_play_now_note_save_pw" from `listener`
     * or "uq_txt_play_now_note" from the guest path. The dialog cannot be cancelled and has only
     * the confirm button, so the caller is told once the user taps it.
     */
    public void showConfirmDialog(final Bundle bundle, String notes) {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String confirm = CusRes.getIns().getResString("upay_sdk_txt_confirm");
        String title = CusRes.getIns().getResString("uq_txt_play_now_title");
        String msg = CusRes.getIns().getResString(notes);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		if (listenerCp != null) {
		        listenerCp.loginSucess(bundle);
		        listenerCp = null;
		        finish();
		    }
	    }
	});

        builder.show();
    }

    /**
     * Receives MyThread's rows. cacheData is replaced only when rows exist; an empty or null
     * result keeps the old list and shows the login/register panel.
     */
    Handler updateUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // MyThread always posts this list type as msg.obj, so the unchecked cast holds for
            // messages sent here.
            ArrayList<HashMap<String, String>> result = (ArrayList<HashMap<String, String>>) msg.obj;
            if (result != null && result.size() != 0) {
                cacheData = result;
                updateUI(true);
            } else {
                updateUI(false);
            }
        }
    };

    /**
     * After LoginAuthActivity returns RESULT_OK, the saved-account panel shows the returned name
     * and logo, and currentUserInfor takes the returned name, login type and token, so the
     * cache-login button reuses that token. Requires data to be non-null; cacheData is not
     * changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUESTCODE_LOGIN && resultCode == RESULT_OK){
            // Must run before txtUserName is used, because updateUI looks that view up.
            updateUI(true);
            String third_login = data.getStringExtra("extra01");
            Drawable d = UQUtils.getLoginLogo(third_login);
            txtUserName.setCompoundDrawablesWithIntrinsicBounds(d, null, null,
                    null);
            String usertName = data.getStringExtra(Constants.HTTP_USER_NAME);
            String token = data.getStringExtra("accessToken");
            txtUserName.setText(usertName);
            currentUserInfor.put(UserData.COL_USERNAME, usertName);
            currentUserInfor.put(UserData.COL_THIRD_LOGIN, third_login);
            currentUserInfor.put(UserData.COL_TOKEN, token);
            
            int size = cacheData.size();
            
            // Logging only; size and the first row do not affect behavior.
            Logger.d("11-->size: " + size);
            if (size > 0) {
                HashMap<String, String> m = cacheData.get(0);
                Logger.d("11-->size: " + m.toString());
            }
            
        }
    }

	/**
	 * Consuming an ACTION_DOWN that falls outside the window keeps it from Activity's default
	 * handling, which can close a dialog-style activity on such a tap.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
	            return true;
	        }
		return super.onTouchEvent(event);
	}

    /**
     * Event coordinates are relative to the window, and the touch slop adds a margin. With slop 16
     * and width 600, x of -10 counts as inside, while x of -20 or 617 counts as outside.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context)
                .getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Loads every saved account and keeps at most 30. With more than 30, the database rows whose
     * COL_ID is below that of the row at index 29 are deleted, and the list is cut to its first 30
     * rows (35 rows lose indices 30 to 34). The list is then posted to updateUIHandler.
     */
    class MyThread extends Thread {

        Context                    context = null;

        public MyThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            super.run();
            ArrayList<HashMap<String, String>> lst = DbTool.queryUserInfor(
                    context, null, null);
            if (lst.size() > 30) {
                HashMap<String, String> map = lst.get(29);
                String id = map.get(UserData.COL_ID);
                String where = UserData.COL_ID + "<?";
                String[] whereArgs = {id};
                DbTool.deleteUserRecoder(context, where, whereArgs);
                while (lst.size() > 30) {
                    lst.remove(lst.size() - 1);
                }
            }
            Message msg = updateUIHandler.obtainMessage();
            msg.obj = lst;
            updateUIHandler.sendMessage(msg);
        }
    }

}
