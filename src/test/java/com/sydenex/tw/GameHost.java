package com.sydenex.tw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.adjust.sdk.Adjust;
import com.android.vending.billing.BillingServiceStandIn;
import com.bririrex.fsn.AppActivity;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBind2Thrid;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.facebook.Session;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.PlusClient;
import com.dalritra.sdk.upay_inland.base.commoncallback.UpayGameGetPrice;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.chartboost.sdk.Chartboost;
import com.facebook.AppEventsLogger;
import com.ixvinix.pt.adp.tracker.Tracker;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The start: plays the device and the Lua side. Starts the backend stand-in, gives the billing stand-in its
 * products (gem_60, gem_300) and registers it as the device's billing service, creates AppActivity
 * and carries out the steps of -Dsteps="step; step; ..." in order:
 *   lua Class.method arg...   a Lua call on a bridge class of com.bririrex.fsn ('quoted args' may hold spaces);
 *                             AppActivity's instance methods (doEncrypt, doDecrypt) are called on the game
 *   tap name[:n]              taps the view with that id name or tag (the n-th one; in a list, item n)
 *   type name text            types into a field
 *   link query                follows a link of the web page on the top screen (its URL with that query added)
 *   back                      the back key on the top screen
 *   home / reopen             sends the app to the background / brings it back
 *   server setting value      sets the backend stand-in, e.g. "server latestVersionCode 2", "server failStats true"
 *   tracker goal              the tracker library's caller: Tracker.init(app, "fsn"), then install() for
 *                             "Installation", else reportGoal(goal); track.example is proxied to the backend stand-in
 *   open Class                starts that activity (full class name), as the launcher would
 *   share answer              how the next share ends: complete, error or cancel (the ShareSDK stand-in)
 *   facebook / google answer  how the next Facebook / Google sign-in on the device ends: ok, cancel or fail
 *                             (the device is signed in as Ann Lee: fb-1001, ann@mail.example / g-2001)
 *   bind service id token name        the game's bind login with that third-party account
 *   visitorbind service id token name the game binds the current guest to that third-party account
 *   prices sku...             the game asks the SDK for the Google Play prices of these products
 *   wait seconds              lets that much time pass
 * Between steps the app runs until it is quiet; what a player and the Lua side see is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
	public static final int PORT = 18808;

	public BackendServer server;
	public AppActivity game;
	/** Live screens, top last, and for each the request that started it. */
	public final List<Activity> screens = new ArrayList<Activity>();
	private final Map<Activity, Integer> requestCodes = new IdentityHashMap<Activity, Integer>();
	private final Map<Activity, Activity> callers = new IdentityHashMap<Activity, Activity>();
	private final Map<Activity, ActivityController<? extends Activity>> controllers = new IdentityHashMap<Activity, ActivityController<? extends Activity>>();
	/** The services the app started, in order. */
	public final List<String> services = new ArrayList<String>();
	/** What the game's own SDK callbacks (bind, visitor bind) answered last. */
	public String gameResult;
	/** The price list the game got last. */
	public List<String> prices;
	private final List<Object> seen = new ArrayList<Object>();
	private final List<View> windows = new ArrayList<View>();
	private int notificationsSeen;

	@Test
	public void run() {
		GameHost host = start();
		for (String step : System.getProperty("steps", "").split(";")) {
			if (step.trim().length() > 0) {
				host.step(step.trim());
			}
		}
	}

	public static GameHost start() {
		GameHost host = new GameHost();
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		host.server = BackendServer.start(PORT);
		host.server.reset();
		Cocos2dxLuaJavaBridge.calls.clear();
		Adjust.calls.clear();
		Chartboost.calls.clear();
		AppEventsLogger.calls.clear();
		OnekeyShare.nextAnswer = "complete";
		OnekeyShare.lastShared = null;
		// the tracker's host name reaches the backend stand-in through a proxy; everything else goes direct
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return List.of("http".equals(uri.getScheme()) && "track.example".equals(uri.getHost())
						? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", PORT)) : Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		if (Thread.getDefaultUncaughtExceptionHandler() == null) {
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				public void uncaughtException(Thread thread, Throwable e) {
					System.out.println("CRASH " + e);
				}
			});
		}
		Session.deviceUserId = "fb-1001";
		Session.deviceUserName = "Ann Lee";
		Session.deviceToken = "fb-token-1";
		Session.nextLogin = "ok";
		PlusClient.deviceAccountName = "ann@mail.example";
		PlusClient.devicePersonId = "g-2001";
		PlusClient.devicePersonName = "Ann Lee";
		PlusClient.deviceToken = "g-token-1";
		PlusClient.nextConnect = "ok";
		BillingServiceStandIn.reset();
		BillingServiceStandIn.addProduct("gem_60", "NT$30.00", "60 gems");
		BillingServiceStandIn.addProduct("gem_300", "NT$150.00", "300 gems");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "BillingService"), new BillingServiceStandIn());
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		host.game = controller.get();
		host.screens.add(host.game);
		host.controllers.put(host.game, controller);
		host.settle();
		return host;
	}

	public void step(String line) {
		System.out.println("STEP " + line);
		List<String> words = split(line);
		String op = words.get(0);
		if (op.equals("lua")) {
			lua(words.get(1), words.subList(2, words.size()).toArray(new String[0]));
		} else if (op.equals("tap")) {
			tap(words.get(1));
		} else if (op.equals("type")) {
			type(words.get(1), words.size() > 2 ? words.get(2) : "");
		} else if (op.equals("back")) {
			top().onBackPressed();
			settle();
		} else if (op.equals("home")) {
			controllers.get(top()).pause().stop();
			settle();
		} else if (op.equals("reopen")) {
			controllers.get(top()).restart().resume();
			settle();
		} else if (op.equals("server")) {
			try {
				Field field = BackendServer.class.getField(words.get(1));
				field.set(server, field.getType() == int.class ? Integer.valueOf(words.get(2)) : Boolean.valueOf(words.get(2)));
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(line, e);
			}
		} else if (op.equals("link")) {
			WebView page = (WebView) find("WebView");
			String url = shadowOf(page).getLastLoadedUrl();
			shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url + (url.contains("?") ? "&" : "?") + words.get(1));
			settle();
		} else if (op.equals("tracker")) {
			Tracker.getInstance().init(RuntimeEnvironment.getApplication(), "fsn");
			if (words.get(1).equals(Tracker.GOAL_INSTALLATION)) {
				Tracker.getInstance().install();
			} else {
				Tracker.getInstance().reportGoal(words.get(1));
			}
			settle();
		} else if (op.equals("open")) {
			try {
				open(new Intent(RuntimeEnvironment.getApplication(), Class.forName(words.get(1))), -1);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(line, e);
			}
			settle();
		} else if (op.equals("share")) {
			OnekeyShare.nextAnswer = words.get(1);
		} else if (op.equals("facebook")) {
			Session.nextLogin = words.get(1);
		} else if (op.equals("google")) {
			PlusClient.nextConnect = words.get(1);
		} else if (op.equals("bind") || op.equals("visitorbind")) {
			LoginRequest request = new LoginRequest();
			request.setServiceName(words.get(1));
			request.setThirdUserId(words.get(2));
			request.setThirdAccessToken(words.get(3));
			request.setThirdName(words.get(4));
			if (op.equals("bind")) {
				UPayGameSDK.getInstance().bindLogin(game, new UPayGameLogin() {
					public void onLoginSuccess(LoginResult result) {
						gameResult("bindLogin success userId=" + result.getUserId() + " token=" + result.getToken());
					}

					public void onLoginFailed() {
						gameResult("bindLogin failed");
					}
				}, request);
			} else {
				UPayGameSDK.getInstance().visitorBind2Thrid(game, new UPayGameBind2Thrid() {
					public void onBind2ThridSuccess(Object data) {
						gameResult("visitorBind2Thrid success " + data);
					}

					public void onBind2ThridFailed(Object data) {
						gameResult("visitorBind2Thrid failed " + data);
					}
				}, request);
			}
			settle();
		} else if (op.equals("prices")) {
			UPayGameSDK.getInstance().getGooglePrice(game, new UpayGameGetPrice() {
				public void priceCallBack(List<String> list) {
					System.out.println("GAME <- prices " + list);
					prices = list;
				}
			}, new ArrayList<String>(words.subList(1, words.size())));
			settle();
		} else if (op.equals("wait")) {
			waitSeconds(Integer.parseInt(words.get(1)));
		} else {
			throw new IllegalArgumentException("unknown step: " + line);
		}
	}

	/** A Lua call: "Class.method" of com.bririrex.fsn with the arguments converted to its parameter types. */
	public void lua(String target, String... args) {
		int dot = target.indexOf('.');
		try {
			Class<?> cls = Class.forName("com.bririrex.fsn." + target.substring(0, dot));
			for (Method method : cls.getMethods()) {
				if (method.getName().equals(target.substring(dot + 1)) && method.getParameterTypes().length == args.length) {
					Object[] values = new Object[args.length];
					for (int i = 0; i < args.length; i++) {
						Class<?> type = method.getParameterTypes()[i];
						values[i] = type == int.class ? Integer.valueOf(args[i]) : type == float.class ? Float.valueOf(args[i]) : args[i];
					}
					Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : game, values);
					if (method.getReturnType() != void.class) {
						System.out.println("LUA <- return " + result);
					}
					settle();
					return;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		throw new IllegalArgumentException("no such Lua call: " + target);
	}

	public void tap(String name) {
		View view = find(name);
		if (!view.isShown()) {
			throw new IllegalStateException(name + " is not on the screen");
		}
		int colon = name.indexOf(':');
		if (view instanceof AdapterView && colon > 0) {
			AdapterView<?> list = (AdapterView<?>) view;
			int position = Integer.parseInt(name.substring(colon + 1));
			list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		} else {
			view.performClick();
		}
		settle();
	}

	public void type(String name, String text) {
		((TextView) find(name)).setText(text);
		settle();
	}

	public void waitSeconds(int seconds) {
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			pump();
		}
		settle();
	}

	private void gameResult(String result) {
		System.out.println("GAME <- " + result);
		gameResult = result;
	}

	/** What the Lua function with that id received last, or null. */
	public JSONObject luaResult(int functionId) {
		String prefix = "function " + functionId + " ";
		for (int i = Cocos2dxLuaJavaBridge.calls.size() - 1; i >= 0; i--) {
			if (Cocos2dxLuaJavaBridge.calls.get(i).startsWith(prefix)) {
				try {
					return new JSONObject(Cocos2dxLuaJavaBridge.calls.get(i).substring(prefix.length()));
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return null;
	}

	public Activity top() {
		return screens.get(screens.size() - 1);
	}

	/** Runs the app until nothing more happens: main looper, background work, screens and services it starts. */
	public void settle() {
		long quietSince = System.currentTimeMillis();
		long deadline = quietSince + 20000;
		while (System.currentTimeMillis() - quietSince < 150 && System.currentTimeMillis() < deadline) {
			if (pump()) {
				quietSince = System.currentTimeMillis();
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private boolean pump() {
		boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || working();
		while (!shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			closeFinished();
		}
		if (Session.pendingLoginActivity != null) {
			busy = true;
			Activity waiting = Session.pendingLoginActivity;
			shadowOf(waiting).callOnActivityResult(Session.pendingLoginRequestCode, Session.pendingLoginResultCode, null);
			if (Session.pendingLoginActivity == waiting) {
				Session.pendingLoginActivity = null;
			}
		}
		if (ConnectionResult.pendingActivity != null) {
			busy = true;
			Activity waiting = ConnectionResult.pendingActivity;
			ConnectionResult.pendingActivity = null;
			shadowOf(waiting).callOnActivityResult(ConnectionResult.pendingRequestCode, Activity.RESULT_CANCELED, null);
		}
		Application app = RuntimeEnvironment.getApplication();
		Intent service = shadowOf(app).getNextStartedService();
		while (service != null && service.getComponent() != null) {
			busy = true;
			System.out.println("SERVICE " + service.getComponent().getShortClassName());
			services.add(service.getComponent().getClassName());
			startService(service);
			service = shadowOf(app).getNextStartedService();
		}
		ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
		while (started != null) {
			busy = true;
			open(started.intent, started.requestCode);
			started = shadowOf(top()).getNextStartedActivityForResult();
		}
		busy |= closeFinished();
		return show() || busy;
	}

	/** Closes the screens that finished, as the device does right away. */
	private boolean closeFinished() {
		boolean closed = false;
		for (int i = screens.size() - 1; i > 0; i--) {
			Activity screen = screens.get(i);
			if (screen.isFinishing() || screen.isDestroyed()) {
				closed = true;
				close(screen);
			}
		}
		return closed;
	}

	/** The app's own background threads (plain threads and AsyncTask) still at work. */
	private static boolean working() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			String name = thread.getName();
			Thread.State state = thread.getState();
			if (name.startsWith("Thread-") || (name.startsWith("AsyncTask") && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED))) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, int requestCode) {
		if (BillingServiceStandIn.PURCHASE_ACTION.equals(intent.getAction())) {
			shadowOf(top()).callOnActivityResult(requestCode, BillingServiceStandIn.purchaseResultCode(), BillingServiceStandIn.purchaseResultIntent());
			return;
		}
		if (intent.getComponent() == null) {
			System.out.println("INTENT " + intent);
			return;
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity caller = top();
			controllers.get(caller).pause();
			// as setup() does, but without running the main looper: the host runs it task by task
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().postResume();
			Activity screen = controller.get();
			screen.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
			ReflectionHelpers.setField(screen, "mDecor", screen.getWindow().getDecorView());
			ReflectionHelpers.callInstanceMethod(screen, "makeVisible");
			screens.add(screen);
			controllers.put(screen, controller);
			callers.put(screen, caller);
			requestCodes.put(screen, requestCode);
			System.out.println("SCREEN " + cls.getSimpleName() + " " + texts(screen.getWindow().getDecorView()));
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private void close(Activity screen) {
		screens.remove(screen);
		System.out.println("CLOSED " + screen.getClass().getSimpleName());
		Activity caller = callers.remove(screen);
		int requestCode = requestCodes.remove(screen);
		ActivityController<? extends Activity> controller = controllers.remove(screen);
		if (!screen.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		if (requestCode >= 0 && screens.contains(caller)) {
			ShadowActivity shadow = shadowOf(screen);
			shadowOf(caller).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
		}
		if (top() == caller || !screens.contains(caller)) {
			controllers.get(top()).resume();
		}
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		try {
			Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Prints the toasts, dialogs, popups, windows and notifications that came up since the last look. */
	private boolean show() {
		boolean changed = false;
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			if (!seen.contains(toast)) {
				seen.add(toast);
				System.out.println("TOAST " + ReflectionHelpers.getField(shadowOf(toast), "text"));
				changed = true;
			}
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!seen.contains(dialog) && dialog.isShowing()) {
				seen.add(dialog);
				System.out.println("DIALOG " + texts(dialog.getWindow().getDecorView()));
				changed = true;
			}
		}
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing() && !seen.contains(popup)) {
			seen.add(popup);
			System.out.println("POPUP " + texts(popup.getContentView()));
			changed = true;
		}
		List<View> now = windows();
		for (View window : now) {
			if (!windows.contains(window)) {
				System.out.println("WINDOW " + window.getClass().getSimpleName() + " " + texts(window));
			}
		}
		for (View window : windows) {
			if (!now.contains(window)) {
				System.out.println("WINDOW CLOSED " + window.getClass().getSimpleName());
			}
		}
		changed |= !now.equals(windows);
		windows.clear();
		windows.addAll(now);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notifications = shadowOf(manager).getAllNotifications();
		for (; notificationsSeen < notifications.size(); notificationsSeen++) {
			Notification notification = notifications.get(notificationsSeen);
			System.out.println("NOTIFICATION " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
					+ notification.extras.getCharSequence(Notification.EXTRA_TEXT));
			changed = true;
		}
		return changed;
	}

	/** The app's own windows on the screen (not those of its activities, dialogs and popups). */
	public static List<View> windows() {
		List<View> views = new ArrayList<View>();
		WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
			if (!view.getClass().getName().contains("DecorView") && !view.getClass().getName().contains("PopupDecorView")) {
				views.add(view);
			}
		}
		return views;
	}

	/** The view with that id name, tag or class (views built in code), in a popup, dialog, window or the top screen; "name:n" takes the n-th. */
	public View find(String name) {
		int colon = name.indexOf(':');
		String key = colon > 0 ? name.substring(0, colon) : name;
		int index = colon > 0 ? Integer.parseInt(name.substring(colon + 1)) : 0;
		List<View> roots = new ArrayList<View>();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			roots.add(popup.getContentView());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			roots.add(dialog.getWindow().getDecorView());
		}
		roots.addAll(windows());
		roots.add(top().getWindow().getDecorView());
		Context context = RuntimeEnvironment.getApplication();
		int id = context.getResources().getIdentifier(key, "id", context.getPackageName());
		if (id == 0) {
			id = context.getResources().getIdentifier(key, "id", "android");
		}
		for (View root : roots) {
			List<View> found = new ArrayList<View>();
			collect(root, id, key, found);
			if (found.size() == 1 && found.get(0) instanceof AdapterView) {
				return found.get(0);
			}
			if (found.size() > index) {
				return found.get(index);
			}
		}
		throw new IllegalArgumentException("no view " + name + " on " + top().getClass().getSimpleName());
	}

	private static void collect(View view, int id, String tag, List<View> found) {
		if ((id != 0 && view.getId() == id) || tag.equals(view.getTag()) || tag.equals(view.getClass().getSimpleName())) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, tag, found);
			}
		}
	}

	/** The visible texts of a view tree, as a player reads them. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	private static List<String> split(String line) {
		List<String> words = new ArrayList<String>();
		StringBuilder word = null;
		boolean quoted = false;
		for (char c : line.toCharArray()) {
			if (c == '\'') {
				quoted = !quoted;
				if (word == null) {
					word = new StringBuilder();
				}
			} else if (c == ' ' && !quoted) {
				if (word != null) {
					words.add(word.toString());
				}
				word = null;
			} else {
				if (word == null) {
					word = new StringBuilder();
				}
				word.append(c);
			}
		}
		if (word != null) {
			words.add(word.toString());
		}
		return words;
	}
}
