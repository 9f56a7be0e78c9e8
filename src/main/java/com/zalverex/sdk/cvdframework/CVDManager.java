/*
 * Drives the SDK's start-up and sign-in through one shared manager. init stores the application
 * context and keys and sets up the IM library, logging, Picasso and the OkHttp client, and it must
 * run before login. login posts the collected user fields to a login service, saves the returned
 * account data in Local and UserInfo, then signs in to the Tencent IM library; each step reports
 * progress as an IMLoginEvent on the default EventBus. loginResult, registered on the bus while a
 * login runs, finishes the flow by starting listeners and loading the group profile before it
 * calls the caller's callback. logout and clear wipe the shared Local and UserInfo state.
 */
package com.zalverex.sdk.cvdframework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;
import com.zalverex.sdk.cvdframework.cvdconversation.NormalConversation;
import com.zalverex.sdk.cvdframework.cvdevents.behavior.IMLoginEvent;
import com.zalverex.sdk.cvdframework.cvdexception.LoginBeforeInitException;
import com.zalverex.sdk.cvdframework.cvdexception.ServiceExceptionFactory;
import com.zalverex.sdk.cvdframework.cvdexception.TIMException;
import com.zalverex.sdk.cvdframework.cvdmodels.CVDCClientLoginBean;
import com.zalverex.sdk.cvdframework.cvdmodels.CVDSenderProfile;
import com.zalverex.sdk.cvdframework.cvdmodels.UserInfo;
import com.zalverex.sdk.tim.TIMLoggerCallBack;
import com.zalverex.sdk.tim.behaviordelegate.ConversationFactory;
import com.zalverex.sdk.tim.behaviordelegate.PushLisenter;
import com.zalverex.sdk.tim.behaviordelegate.UserProfileFactory;
import com.zalverex.sdk.tim.business.TIMCustomCClientInfoBusiness;
import com.zalverex.sdk.tim.business.TIMInitBeforeLoginBusiness;
import com.zalverex.sdk.utils.DeviceUtil;
import com.jakewharton.picasso.OkHttp3Downloader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp.OkHttpUtils;
import okhttp.callback.GenericsCallback;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class CVDManager {

    private final String TAG = CVDManager.class.getSimpleName();
    /**
     * Application context, set in init and null until then, so getContext and loginResult depend
     * on init having run.
     */
    private Context mContext;
    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static CVDManager INSTANCE;
    /**
     * Result callback for the current login; login replaces it, and logout and unSubscribeCallBack
     * set it to null so later results are dropped.
     */
    private Action2<Boolean, Exception> mCloginCallback;
    /**
     * Activity classes passed to the notification setup after IM sign-in; that setup runs only
     * when both this and backClass are non-null.
     */
    private Class<? extends Activity> intentClass;
    private Class<? extends Activity> backClass;
    /**
     * Set at the end of init; login checks it and fails at once while it is false.
     */
    private boolean hasInit;

    public Context getContext() {
        return mContext;
    }

    private CVDManager() {

    }

    public static CVDManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CVDManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CVDManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 初始化 SDK， 第一步操作
     *
     * @param context
     * @param src
     * @param channelId
     * @param appKey
     */
    public void init(Context context, @NonNull String src, @NonNull int channelId, @NonNull String appKey, final Class<? extends Activity> intentClass, final Class<? extends Activity> backClass) {
        Timber.tag(TAG).d("INIT SDK==> src: %s, channelId: %s ", src, channelId);
        // Keeps the application context rather than the one passed in, so the manager does not
        // hold on to an Activity; the cast to Application on the next line relies on this.
        mContext = context.getApplicationContext();
        this.intentClass = intentClass;
        this.backClass = backClass;

        //初始化 Local
        Local.getInstance().init(mContext);

        Foreground.init((Application) mContext);
        // src, appKey and channelId are stored only when both strings are non-empty; otherwise
        // none of the three is set here.
        if (!TextUtils.isEmpty(src) && !TextUtils.isEmpty(appKey)) {
            Local.getInstance().setSrc(src);
            Local.getInstance().setKey(appKey);
            Local.getInstance().setChannel_id(channelId);
        }

        //初始化 TIM
        TIMInitBeforeLoginBusiness.start(mContext);

        // Plants a tree that takes every level from VERBOSE up, so all Timber calls, including the
        // OkHttp lines below, also reach FileLogTree.
        FileLogTree fileLogTree = new FileLogTree(Log.VERBOSE, mContext);
        Timber.plant(fileLogTree);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Timber.tag("OkHttp").d(message);
            }
        });
        // BASIC logs one line per request and per response, without headers or bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        //Picasso初始化
        Picasso picasso = new Picasso.Builder(mContext)
                .downloader(new OkHttp3Downloader(mContext))
                .build();
        // Picasso accepts a singleton only once per process, so a second init call would be
        // rejected at this point.
        Picasso.setSingletonInstance(picasso);

        //OkHttp 初始化
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                .readTimeout(20000L, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor)
                .build();

        OkHttpUtils.initClient(okHttpClient);
        // Set last, so login proceeds only after every step above has run.
        hasInit = true;

    }

    /**
     * 设置 用户信息
     *
     * @param tid
     * @param nickName
     * @param faceUrl
     * @param position
     * @param title
     */
    public void configUserInfo(String tid, String nickName, String faceUrl, String position, String title) {
        // login sends the tid, nick name and avatar stored here, and initProfileAfterLoginIM later
        // pushes position and title, so these values have to be in place before login.
        Timber.tag(TAG).d("ConfigUserInfo ==> tid: %s" + "\n" +
                "nickName: %s" + "\n" +
                "faceUrl: %s" + "\n" +
                "position: %s" + "\n" +
                "title: %s", tid, nickName, faceUrl, position, title);
        UserInfo.getInstance().setTid(tid);
        UserInfo.getInstance().setNickName(nickName);
        UserInfo.getInstance().setAvatar(faceUrl);
        UserInfo.getInstance().setPosition(position);
        UserInfo.getInstance().setTitle(title);

    }

    /**
     * Runs on the main thread, so the caller's callback does too. Only LOGIN_SUC and LOGIN_FAIL end
     * a login; AUTH and LOGIN_IM are progress events and are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginResult(IMLoginEvent event) {
        if (event.getStatus() == IMLoginEvent.Loginstatus.LOGIN_SUC) {
            Timber.tag(TAG).d("Login IM success");
            // Leaving the bus here means later login events are not seen until login registers
            // again.
            EventBus.getDefault().unregister(this);
            // The global listener and the notifications start only once the IM sign-in has
            // succeeded.
            CVDGlobalListener.getInstance().start(mContext);
            if (intentClass != null && backClass != null) {
                //初始化 通知栏
                PushLisenter.getInstance(getContext()).start(DeviceUtil.getAPPLogo(mContext), intentClass, backClass);
            }

            // The caller hears of success only when the group profile work calls run; if the group
            // lookup fails, initProfileAfterLoginIM reports the failure instead.
            initProfileAfterLoginIM(new Runnable() {
                @Override
                public void run() {
                    if (mCloginCallback != null) {
                        mCloginCallback.call(true, null);
                    }
                }
            });

        } else if (event.getStatus() == IMLoginEvent.Loginstatus.LOGIN_FAIL) {
            Timber.tag(TAG).d(event.getException(), "Login IM fail, reason %s", event.getException().getMessage());
            EventBus.getDefault().unregister(this);
            if (mCloginCallback != null) {
                mCloginCallback.call(false, event.getException());
            }

        }
    }

    /**
     * 如果未注册eventBus，注册register
     *
     * @param resultCallback
     */
    public void login(Action2<Boolean, Exception> resultCallback) {
        // Registers only when not yet registered, because EventBus rejects a second registration
        // of the same object.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // AUTH is posted before the init check, so it goes out even when the login then fails at
        // once.
        EventBus.getDefault().post(new IMLoginEvent(null, IMLoginEvent.Loginstatus.AUTH));
        mCloginCallback = resultCallback;
        // Without init the callback gets LoginBeforeInitException and no request is sent; the
        // manager stays registered on the bus.
        if (!hasInit) {
            mCloginCallback.call(false, new LoginBeforeInitException("请在登录前先初始化"));
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("nick", UserInfo.getInstance().getNickName());
        map.put("src", Local.getInstance().getSrc());
        map.put("tid", UserInfo.getInstance().getTid());
        map.put("faceurl", UserInfo.getInstance().getAvatar());
        map.put("fromurl", "");
        // Unix time in seconds, for example 1234567890 ms becomes "1234567".
        map.put("ts", (System.currentTimeMillis() / 1000) + "");
        map.put("channel_id", String.valueOf(Local.getInstance().getChannel_id()));
        // The sign is computed from the map as it stands here, so it covers nick, src, tid,
        // faceurl, fromurl, ts and channel_id; group and token, added after it, are not part of
        // it.
        map.put("sign", SignUtil.generateSign(map, Local.getInstance().getKey()));
        map.put("group", Local.getInstance().getGroup());
        // group and token are whatever an earlier login stored in Local and UserInfo, as saved in
        // onResponse below.
        map.put("token", UserInfo.getInstance().getUid());


        OkHttpUtils.post()
                .url("https://api.example/v1/api/c_unit_login")
                .params(map)
                .build()
                .execute(new GenericsCallback<CVDCClientLoginBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.tag(TAG).d(e, "Login UNIT-service fail, reason %s", e.getMessage());
                        EventBus.getDefault().post(new IMLoginEvent(e, IMLoginEvent.Loginstatus.LOGIN_FAIL));
                    }

                    @Override
                    public void onResponse(CVDCClientLoginBean response, int id) {
                        Timber.tag(TAG).d("Login UNIT-service success");
                        int errorCode = response.getError_code();
                        // error_code 0 means success; any other code becomes a LOGIN_FAIL event
                        // carrying the exception ServiceExceptionFactory builds for that code.
                        if (errorCode == 0) {
                            int accoutnType = response.getAccount_type();
                            int appId = Integer.valueOf(response.getAppid());
                            String sig = response.getUser_sig();
                            String token = response.getToken();
                            String welcome = response.getWelcome();
                            String channelWelcome = response.getChannel_welcome();
                            String bAccount = response.getB_account();
                            String ip = response.getC_ip();
                            String group = response.getGroup();
                            String ticket = response.getTicket();

                            // These values replace what Local and UserInfo held; the returned
                            // token becomes the uid, which loginIm uses as the IM identifier and
                            // the next login sends back as token.
                            Local.getInstance().setAccountType(accoutnType);
                            Local.getInstance().setAppId(appId);
                            Local.getInstance().setGroup(group);

                            UserInfo.getInstance().setWelcome(welcome);
                            UserInfo.getInstance().setChannelWelcome(channelWelcome);
                            UserInfo.getInstance().setCurrentBAccout(bAccount);
                            UserInfo.getInstance().setIp(ip);
                            UserInfo.getInstance().setUid(token);
                            UserInfo.getInstance().setTicket(ticket);
                            UserInfo.getInstance().setUserSig(sig);

                            Timber.tag(TAG).d("login IM");
                            IMLoginEvent imLoginEvent = new IMLoginEvent(null, IMLoginEvent.Loginstatus.LOGIN_IM);
                            // LOGIN_IM carries the b account as server id for other subscribers;
                            // loginResult ignores this status.
                            imLoginEvent.setServerId(UserInfo.getInstance().getCurrentBAccout());
                            EventBus.getDefault().post(imLoginEvent);
                            loginIm(UserInfo.getInstance().getUid(), UserInfo.getInstance().getUserSig(), accoutnType, appId);
                        } else {
                            EventBus.getDefault().post(new IMLoginEvent(ServiceExceptionFactory.create(errorCode), IMLoginEvent.Loginstatus.LOGIN_FAIL));
                        }
                    }
                });
    }

    private void loginIm(final String identify, String userSig, int accountType, int sdkAPPID) {
        // With no identifier or signature nothing is posted, so neither loginResult nor the
        // caller's callback runs for this attempt.
        if (identify == null || userSig == null) return;


        TIMUser user = new TIMUser();
        // The IM user takes account type and app id as strings, while login below takes the app id
        // as an int.
        user.setAccountType(String.valueOf(accountType));
        user.setAppIdAt3rd(String.valueOf(sdkAPPID));
        user.setIdentifier(identify);

        TIMManager.getInstance().login(sdkAPPID, user, userSig, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                EventBus.getDefault().post(new IMLoginEvent(new TIMException(i, s), IMLoginEvent.Loginstatus.LOGIN_FAIL));
            }

            @Override
            public void onSuccess() {
                EventBus.getDefault().post(new IMLoginEvent(null, IMLoginEvent.Loginstatus.LOGIN_SUC));
            }
        });

    }

    /**
     * Looks up the group stored in Local; on success it saves the dialog id and hands run to
     * UserProfileFactory.initGroupMemberProfile, on failure it reports false to the caller. The
     * profile updates after the lookup start at once and do not wait for it.
     */
    private void initProfileAfterLoginIM(final Runnable run) {
        TIMGroupManager.getInstance().getGroupDetailInfo(Arrays.asList(Local.getInstance().getGroup()), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int i, String s) {
                Timber.tag(TAG).d("Get group info fail, reason: %s", s);
                // loginResult has already left the bus at LOGIN_SUC, so the caller is told here.
                if (mCloginCallback != null) {
                    mCloginCallback.call(false, new TIMException(i, s));
                }
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                Timber.tag(TAG).d("Get group info success");
                // Only the first entry is read, since a single group id was requested.
                String gName = timGroupDetailInfos.get(0).getGroupName();
                // Keeps the text after the first @: a group name "x@42" gives "42"; with no @
                // indexOf returns -1, so the whole name is kept.
                String dialogId = gName.substring(gName.indexOf("@") + 1, gName.length());
                UserInfo.getInstance().setDialogId(dialogId);

                UserProfileFactory.initGroupMemberProfile(run, Local.getInstance().getGroup());
            }
        });
        TIMCustomCClientInfoBusiness timCustomCClientInfoBusiness = new TIMCustomCClientInfoBusiness(Local.getInstance().getGroup());
        String avatar = UserInfo.getInstance().getAvatar();
        String nickName = UserInfo.getInstance().getNickName();
        // These calls only log their outcome through TIMLoggerCallBack; none of them affects what
        // the caller's callback receives.
        TIMFriendshipManager.getInstance().setFaceUrl(avatar, new TIMLoggerCallBack(TAG, "set faceUrl"));
        TIMFriendshipManager.getInstance().setNickName(nickName, new TIMLoggerCallBack(TAG, "set nickName"));


        timCustomCClientInfoBusiness.setdata1(Local.getInstance().getSrc(),
                "",
                DeviceUtil.getAndroidDeviceName(),
                UserInfo.getInstance().getPosition(),
                UserInfo.getInstance().getIp(),
                UserInfo.getInstance().getTitle(),
                UserInfo.getInstance().getUid(),
                Local.getInstance().getChannel_id() + "",
                new TIMLoggerCallBack(TAG, "set app data1"));

        timCustomCClientInfoBusiness.setdata3("",
                UserInfo.getInstance().getAvatar(),
                new TIMLoggerCallBack(TAG, "set app data3"));
    }


    public void logout() {
        // Cleared first so nothing from a login still in progress reaches the caller after logout.
        mCloginCallback = null;
        TIMManager.getInstance().logout();

        HashMap<String, String> map = new HashMap<>();

        // token and group are read before the clear calls below wipe them.
        map.put("token", UserInfo.getInstance().getUid());
        map.put("group", Local.getInstance().getGroup());
        UserInfo.getInstance().clearUserInfo();
        Local.getInstance().clear();

        // Sent without a callback, so the server's answer is neither checked nor logged here.
        OkHttpUtils.post()
                .url("https://api.example/v1/api/c_logout")
                .params(map)
                .build()
                .execute(null);
    }

    public String getGroupId() {
        return Local.getInstance().getGroup();
    }

    public void clear() {
        // Wipes only the local user and session data; unlike logout it neither signs out of IM nor
        // calls the server.
        UserInfo.getInstance().clearUserInfo();
        Local.getInstance().clear();
    }

    /**
     * @param groupId
     * @param onNext
     * @param onError
     */
    public void getConversation(String groupId, Action1<NormalConversation> onNext, Action1<Exception> onError) {
        // Delegates to ConversationFactory; the result arrives only through onNext or onError.
        ConversationFactory.getConversation(groupId, onNext, onError);
    }

    /**
     * @param onNext  返回 会话列表
     * @param onError
     */
    public void getConversations(Action1<List<NormalConversation>> onNext,Action1<Exception> onError){
        ConversationFactory.getConversations(onNext, onError);
    }

    /**
     * 根据传入的identifier list，返回对应的 CVDSenderProfile的Map
     *
     * @param userIdList
     * @param onNext     返回对应的 CVDSenderProfile的Map
     * @param onError
     */
    public void getSenderMap(List<String> userIdList, Action1<Map<String, CVDSenderProfile>> onNext, Action1<Throwable> onError) {
        // Delegates to UserProfileFactory; the map or the error arrives only through the two
        // callbacks.
        UserProfileFactory.getSendersMap(userIdList, onNext, onError);
    }

    public void unSubscribeCallBack() {
        // Drops the callback without leaving the bus, so a login in progress still finishes but
        // reports to no one.
        mCloginCallback = null;
    }
}
