/*
 * Shows one system notification for chat messages that arrive while the app is in the background.
 * A single process-wide instance subscribes to the default EventBus once start has supplied the
 * icon and the two activity classes, and every CVDMessageEvent goes to pushNotify. pushNotify
 * filters the message, looks up the sender's nickname, then the conversation, and builds the
 * notification inside those nested callbacks. Every post reuses one notification id, so each
 * replaces the last, while pushNum counts the messages since the app was last seen in the
 * foreground. start must run before messages arrive, since the intents and icon read the fields it
 * sets.
 */
package com.zalverex.sdk.tim.behaviordelegate;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.zalverex.sdk.cvdframework.Action1;
import com.zalverex.sdk.cvdframework.CVDManager;
import com.zalverex.sdk.cvdframework.Foreground;
import com.zalverex.sdk.cvdframework.Local;
import timber.log.Timber;
import com.zalverex.sdk.cvdframework.cvdconversation.NormalConversation;
import com.zalverex.sdk.cvdframework.cvdevents.CVDMessageEvent;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;
import com.zalverex.sdk.cvdframework.cvdmodels.CVDSenderProfile;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushLisenter {
    private final String TAG = PushLisenter.class.getSimpleName();
    /**
     * Messages posted since the last foreground reset; it becomes the notification's number, so
     * three background messages show a count of 3.
     */
    private int pushNum = 0;
    private static PushLisenter INSTANCE;
    /**
     * Shared by notify and cancel, so each new message replaces the previous notification and
     * reset removes whichever one is showing.
     */
    private final int pushId = 1;
    @DrawableRes
    private int iconRes;
    private Context context;
    private Class<? extends Activity> clazz;
    /**
     * Activity placed beneath clazz in the rebuilt task, so pressing back from clazz lands here.
     */
    private Class<? extends Activity> backPressClazz;

    private PushLisenter(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked creation: only the context from the first call is used, and later calls
     * ignore their argument.
     */
    public static PushLisenter getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (PushLisenter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PushLisenter(context);
                }
            }
        }
        return INSTANCE;
    }

    public void start(@DrawableRes int iconRes, Class<? extends Activity> clazz, Class<? extends Activity> backPressClazz) {
        Timber.tag(TAG).d("init Pushlistener");
        this.iconRes = iconRes;
        this.clazz = clazz;
        this.backPressClazz = backPressClazz;
        // The guard lets start be called again to change the icon or target activities without
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    public void stopListen() {
        Timber.tag(TAG).d("stop Pushlistener");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void pushNotify(final CVDMessage msg) {
        // The counter and notification are cleared only when a message comes in while the app is
        // in the foreground; merely returning to the foreground does not clear them here.
        if (Foreground.get().isForeground() && pushNum > 0) {
            pushNum = 0;
            reset();
        }
        // No notification for disabled push, a null message, a foreground app, the user's own
        // messages or a sender whose uid is "admin".
        if (!Local.getInstance().getIsPushEnable() || msg == null || Foreground.get().isForeground() || msg.isSelf() || msg.getSenderProfile().getUid().equals("admin")) {
            return;
        }
        final String senderId = msg.getSenderProfile().getUid();
        UserProfileFactory.getSenders(Arrays.asList(senderId), new Action1<List<CVDSenderProfile>>() {
            @Override
            public void call(List<CVDSenderProfile> cvdSenderProfiles) {

                // Falls back to the sender uid when no profile or an empty nick comes back. Kept
                // per message, as lookups for several messages may be pending at once.
                final String senderStr = cvdSenderProfiles.size() > 0 && !TextUtils.isEmpty(cvdSenderProfiles.get(0).getNick())
                        ? cvdSenderProfiles.get(0).getNick() : senderId;
                // The conversation is fetched by the message's group id, and its group id, name
                // and dialog id become extras for the target activity.
                CVDManager.getInstance().getConversation(msg.getGroupId(), new Action1<NormalConversation>() {
                    @Override
                    public void call(NormalConversation normalConversation) {
                        final SpannableStringBuilder contentStr = MessageWrapper.getString(msg.getMessageElems(), context);
                        Timber.tag(TAG).d("Push new Message %s", contentStr);
                        NotificationManager mNotificationManager =
                                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

                        Intent notificationIntent = new Intent(context, clazz);
                        notificationIntent.putExtra("groupId", normalConversation.getGroupId());
                        notificationIntent.putExtra("title", normalConversation.getName());
                        notificationIntent.putExtra("dialogId", normalConversation.getDialogId());
                        // If clazz is already on top it is reused rather than stacked again, and
                        // any activities above it are cleared.
                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // As the first of the two intents, this one clears the task and roots it
                        // at backPressClazz, with clazz started above it.
                        Intent backIntent = new Intent(context, backPressClazz);
                        backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Both activities start in one step. FLAG_ONE_SHOT makes this intent
                        // usable only once, and FLAG_UPDATE_CURRENT gives a pending one this
                        // message's extras.
                        PendingIntent pendingIntent = PendingIntent.getActivities(context, 0, new Intent[]{backIntent,notificationIntent}, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                        mBuilder.setContentTitle(senderStr)
                                .setContentText(contentStr)
                                .setContentIntent(pendingIntent)
                                .setNumber(++pushNum)
                                .setTicker(senderStr + ":" + contentStr)//通知首次出现在通知栏，带上升动画效果的
                                .setWhen(System.currentTimeMillis())
                                .setDefaults( getNotifyVoiceSetting())
                        .setSmallIcon(iconRes);

                        Notification notify = mBuilder.build();
                        // The notification is removed when tapped, but pushNum keeps its value
                        // until the next foreground message.
                        notify.flags |= Notification.FLAG_AUTO_CANCEL;
                        mNotificationManager.notify(pushId, notify);
                    }
                }, new Action1<Exception>() {
                    @Override
                    public void call(Exception e) {
                        // A failed lookup is only logged, and that message gets no notification.
                        Timber.tag(TAG).d(e, "Get conversationFail %s", e.getMessage());
                    }
                });
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {
                Timber.tag(TAG).d(throwable, "Get senderProfileFail %s", throwable.getMessage());
            }
        });
    }

    /**
     * Maps the two stored switches to notification defaults: neither gives lights only, vibrate
     * alone gives DEFAULT_VIBRATE, sound alone gives DEFAULT_SOUND, and both give DEFAULT_ALL.
     */
    private int getNotifyVoiceSetting() {
        boolean isVoiceEnable =Local.getInstance().getIsNotifyVoiceEnable();
        boolean isVibrateEnable =Local.getInstance().getIsNotifyVibrateEnable();

        if (!isVibrateEnable && !isVoiceEnable) {
            return Notification.DEFAULT_LIGHTS;
        } else if (isVibrateEnable && !isVoiceEnable) {
            return Notification.DEFAULT_VIBRATE;
        } else if (!isVibrateEnable && isVoiceEnable) {
            return Notification.DEFAULT_SOUND;
        } else {
            return Notification.DEFAULT_ALL;
        }
    }

    /**
     * Only cancels the shown notification; pushNum is zeroed by pushNotify, not here.
     */
    public void reset() {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(pushId);
    }

    /**
     * EventBus delivers these events on the Android main thread, whatever thread posted them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(CVDMessageEvent cvdMessageEvent) {
        pushNotify(cvdMessageEvent.getMessage());
    }
}
