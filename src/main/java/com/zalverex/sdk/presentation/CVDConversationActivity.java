/*
 * Runs a customer-service chat screen. It binds the layout, builds the chat input and message
 * list, and hands loading, sending and lifecycle work to a CVDChatPresenter, which reports back
 * through the ChatView callbacks implemented here. onCreate either logs in first through loginCVD
 * or goes straight to getData, which configures and starts the presenter and loads history.
 * Outgoing text and image messages are created here in Sending status and later matched by unique
 * id when the presenter reports success or failure. Image picking runs through activity results:
 * gallery or camera, then a preview screen whose result becomes the image message, with fileUri
 * holding the photo path across those steps and across recreation.
 */
package com.zalverex.sdk.presentation;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.zalverex.sdk.R;
import com.zalverex.sdk.cvdframework.Action1;
import com.zalverex.sdk.cvdframework.Action2;
import com.zalverex.sdk.cvdframework.CVDBaseActivity;
import com.zalverex.sdk.cvdframework.CVDGlobalListener;
import com.zalverex.sdk.cvdframework.CVDManager;
import com.zalverex.sdk.cvdframework.CVDUIConfig;
import com.zalverex.sdk.cvdframework.ConnectivityUtil;
import com.zalverex.sdk.cvdframework.cvdexception.CVDCommonException;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDDividerMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDImageMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDTextMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.CVDUrlMessage;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDImageElem;
import com.zalverex.sdk.cvdframework.cvdmessage.elem.CVDTextElem;
import com.zalverex.sdk.cvdframework.cvdmessageviewholder.CVDBaseMessageViewHolder;
import com.zalverex.sdk.cvdframework.cvdmodels.CVDSenderProfile;
import com.zalverex.sdk.cvdframework.cvdmodels.UserInfo;
import com.zalverex.sdk.cvdframework.cvdpresenter.CVDChatPresenter;
import com.zalverex.sdk.cvdframework.iview.ChatView;
import com.zalverex.sdk.presentation.adapters.CVDChatItemAdapter;
import com.zalverex.sdk.presentation.adapters.CVDEmotionAdapter;
import com.zalverex.sdk.presentation.adapters.OnRecyclerViewItemClickListener;
import com.zalverex.sdk.tim.behaviordelegate.MessageWrapper;
import com.zalverex.sdk.tim.behaviordelegate.PushLisenter;
import com.zalverex.sdk.utils.FileUtil;
import com.zalverex.sdk.utils.SystemUtil;
import com.zalverex.sdk.widget.CVDCustomActionbar;
import com.zalverex.sdk.widget.CVDCustomDialog;
import com.zalverex.sdk.widget.CustomSwipeRefresh;
import com.zalverex.sdk.widget.EmojiView;
import com.zalverex.sdk.widget.SimpleTextWatcher;
import com.zalverex.sdk.widget.input.CVDSDKChatInput;
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// 会话页

public class CVDConversationActivity extends CVDBaseActivity implements ChatView
{

	/**
	 * Request codes passed to checkPermission and matched in onRequestPermissionsResult.
	 */
	private int PERMISSSION_CAMERA = 111;
	private int PERMISSSION_STORAGE_BEFORE_CAMERA = 111;
	private int PERMISSSION_STORAGE = 112;
	private int PERMISSSION_RECORD_AUDIO = 113;

	/**
	 * Its title comes from the peer's nickname in getData or from updateTitle, and its style from
	 * the applyToolBar overrides.
	 */
	protected CVDCustomActionbar cvdActionbar;

	/**
	 * Shown while onNetworkChanged reports no connection and hidden again once it reports one.
	 */
	TextView tvNetError;

	RecyclerView cvdList;
	/**
	 * Pull-down loads older history; hideLoading, showError and both showMessage methods stop its
	 * spinner.
	 */
	CustomSwipeRefresh refresh;
	FrameLayout cvdFlChatInputContainer;
	EmojiView cvdEmojiList;

	/**
	 * Holds the emoji panel; KeyboardUtil and KPSwitchConflictUtil switch between it and the soft
	 * keyboard.
	 */
	KPSwitchPanelLinearLayout cvdPanelRoot;
	KPSwitchRootLinearLayout cvdRootMain;

	/**
	 * Built in code by initChatInput rather than found in the layout, so it exists only after
	 * initChatInput and must exist before init attaches its listeners.
	 */
	private CVDSDKChatInput cvdsdkChatInput;

	protected CVDChatPresenter presenter;
	protected CVDChatItemAdapter adapter;

	/**
	 * Request codes for startActivityForResult, dispatched in onActivityResult.
	 */
	public static final int IMAGE_STORE = 200; // 相册
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100; // 拍照
	private static final int FILE_CODE = 300; // 文件
	private static final int IMAGE_PREVIEW = 400; // 预览

	/**
	 * Set by sendPhoto to the camera output file or by a gallery pick, and read when the camera
	 * returns. Saved as "path" in onSaveInstanceState because the activity can be destroyed while
	 * the camera app is in front.
	 */
	private Uri fileUri;
	/**
	 * When true, onCreate loads data without logging in and showWelComeMessage adds nothing.
	 */
	boolean isFromRecreate;

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (fileUri != null)
		{
			outState.putString("path", fileUri.getPath());
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (presenter != null)
		{
			// Only non-empty input is saved as the draft; an empty input passes null to the
			// presenter instead.
			if (cvdsdkChatInput.getText().length() > 0)
			{
				presenter.saveDraft(cvdsdkChatInput.getText());
			}
			else
			{
				presenter.saveDraft(null);
			}
			presenter.onPause();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cvd_activity_chat);
		// Order matters: findid supplies the views that initChatInput and init use, and the
		// presenter must exist before init wires listeners that call it.
		findid();
		presenter = new CVDChatPresenter(this);
		initChatInput();
		init();
		if (savedInstanceState != null)
		{
			// 如果是被回收了就取回path
			String path = savedInstanceState.getString("path");
			if (!TextUtils.isEmpty(path))
			{
				fileUri = Uri.fromFile(new File(path));
				isFromRecreate = true;
			}
			else
			{
				isFromRecreate = false;
			}
		}
		// The open conversation is reused only when a TIM user is logged in, that user equals
		// UserInfo's uid, and the global listener reports the conversation alive; an empty login
		// user or a different uid leads to loginCVD. This check sets isFromRecreate on every path,
		// replacing the value chosen from the saved state above.
		String loginUser = TIMManager.getInstance().getLoginUser();
		String userInfo = UserInfo.getInstance().getUid();
		// 如果可以跳转到消息页,就不刷新View,数据
		if (!TextUtils.isEmpty(loginUser) && !TextUtils.isEmpty(userInfo) && userInfo.equals(loginUser) && CVDGlobalListener.getInstance().isConversationAlive())
		{
			// Starts the global listener only if it is not already running.
			if (!CVDGlobalListener.getInstance().isHasStarted())
			{
				CVDGlobalListener.getInstance().start(this);
			}
			isFromRecreate = true;
		}
		else
		{
			isFromRecreate = false;
		}
		if (!isFromRecreate)
		{
			loginCVD();
		}
		else
		{
			getData();
		}
	}

	/**
	 * Shows the input as loading and closed, then asks CVDManager to log in. Success loads the
	 * data; failure shows a dialog whose confirm button calls loginCVD again and whose cancel
	 * button finishes the activity. The input's continue button also starts this method.
	 */
	private void loginCVD()
	{
		showLoadingView();
		CVDManager.getInstance().login(new Action2<Boolean, Exception>()
		{
			@Override
			public void call(Boolean aBoolean, Exception e)
			{
				hideLoadingView();
				if (aBoolean)
				{
					getData();
				}
				else
				{
					CVDCustomDialog.newInstance(false).setMessage(getString(R.string.cvd_service_assignment_fail)).setOnSureClickListener(new Runnable()
					{
						@Override
						public void run()
						{
							loginCVD();
						}
					}).setOnCancelClickListener(new Runnable()
					{
						@Override
						public void run()
						{
							CVDConversationActivity.this.finish();
						}
					}).show(getSupportFragmentManager(), "notice");
				}
			}
		});
	}

	/**
	 * The presenter needs the group and dialog ids before start. The peer's nickname then becomes
	 * the title; an error or an empty profile list leaves the title unchanged.
	 */
	private void getData()
	{
		presenter.setData(CVDManager.getInstance().getGroupId(), UserInfo.getInstance().getDialogId());
		presenter.start();
		// Only an empty list requests the first page of 20 history messages, starting from id 0 as
		// the refresh listener does for an empty list.
		if (adapter.getItemCount() == 0)
		{
			// 拉去历史记录
			presenter.getInitHisMessages(20, 0);
		}
		String bAccount = UserInfo.getInstance().getCurrentBAccout();
		TIMFriendshipManager.getInstance().getUsersProfile(Arrays.asList(new String[]{ bAccount }), new TIMValueCallBack<List<TIMUserProfile>>()
		{
			@Override
			public void onError(int i, String s)
			{
			}

			@Override
			public void onSuccess(List<TIMUserProfile> timUserProfiles)
			{
				if (timUserProfiles.size() > 0)
				{
					cvdActionbar.setTitleText(timUserProfiles.get(0).getNickName());
				}
			}
		});
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The presenter restarts each time the page becomes visible, paired with presenter.stop in
		// onStop.
		if (presenter != null)
		{
			presenter.start();
		}
		PushLisenter.getInstance(this).reset();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (presenter != null)
		{
			presenter.stop();
		}
		// Hides the emoji panel and keyboard so neither is left open when the page comes back.
		KPSwitchConflictUtil.hidePanelAndKeyboard(cvdPanelRoot);
	}

	@Override
	public void onConversationStart()
	{
		// Re-enables the input only if it is currently marked as closed.
		if (cvdsdkChatInput != null && cvdsdkChatInput.getIsConversationClosed())
		{
			cvdsdkChatInput.showloading(false);
			cvdsdkChatInput.setConversationStatus(false);
		}
	}

	@Override
	public void onConversationDeleted()
	{
		// Collapses panel and keyboard and marks the input closed, so nothing more can be typed
		// into the ended conversation.
		KPSwitchConflictUtil.hidePanelAndKeyboard(cvdPanelRoot);
		if (cvdsdkChatInput != null)
		{
			cvdsdkChatInput.showloading(false);
			cvdsdkChatInput.setConversationStatus(true);
		}
		SystemUtil.closeSoft(this);
	}

	@Override
	public void init()
	{
		//---------------初始化View
		//初始化适配器
		adapter = new CVDChatItemAdapter();
		// A tap resends only a failed message, and only with a presenter and a network connection.
		// The row is set to Sending and redrawn at once; the final status arrives later through
		// onSendMessageSuccess or onSendMessageFail.
		adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<CVDMessage, CVDBaseMessageViewHolder<CVDMessage>>()
		{
			@Override
			public void onItemClick(CVDBaseMessageViewHolder<CVDMessage> view, int position, CVDMessage data)
			{
				// 重发消息前的操作 存在表情键盘 收起
				KPSwitchConflictUtil.hidePanelAndKeyboard(cvdPanelRoot);

				if (data.getMessageStatus() == CVDMessage.CVDMessageStatus.SendFail && presenter != null && ConnectivityUtil.isConnected(CVDConversationActivity.this))
				{
					presenter.reSendMessage(data);
					data.setMessageStatus(CVDMessage.CVDMessageStatus.Sending);
					adapter.notifyItemChanged(position);
				}
			}
		});
		LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		cvdList.setLayoutManager(manager);
		((SimpleItemAnimator) cvdList.getItemAnimator()).setSupportsChangeAnimations(false);
		cvdList.setAdapter(adapter);
		// Pull-down fetches 20 messages older than the top row. If the top row is a
		// CVDDividerMessage, such as the one showWelComeMessage adds, no request is made and only
		// a fake refresh runs. An empty list requests from id 0.
		refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				if (adapter != null)
				{
					if (adapter.getItemCount() > 0)
					{
						if (!(adapter.getItem(0) instanceof CVDDividerMessage))
						{
							// For example, a top message with id 500 requests history starting at
							// 499, so that message is not loaded twice.
							long max_id = adapter.getItem(0).getMessageId();
							if (presenter != null)
							{
								presenter.getInitHisMessages(20, max_id - 1);
							}
						}
						else
						{
							refresh.behaveFakeRefresh();
						}
					}
					else
					{
						if (presenter != null)
						{
							presenter.getInitHisMessages(20, 0);
						}
					}
				}
				else
				{
					refresh.behaveFakeRefresh();
				}
			}
		});
		// 绑定发送按钮的点击事件
		cvdsdkChatInput.onSendClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 点击发送文本消息
				sendText(cvdsdkChatInput.getText());
				cvdsdkChatInput.setText("");
			}
		});
		// 选择照片
		cvdsdkChatInput.onSendImageClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Gallery picking needs only storage. If storage is missing, the request goes out
				// and onRequestPermissionsResult calls sendImage after it is granted.
				if (checkPermission(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSSION_STORAGE))
				{
					sendImage();
				}
			}
		});
		// 发送照片
		cvdsdkChatInput.onSendPhotoClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The camera path needs both storage and camera, and resumes through the
				// PERMISSSION_STORAGE_BEFORE_CAMERA branch of onRequestPermissionsResult.
				if (checkPermission(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA }, PERMISSSION_STORAGE_BEFORE_CAMERA))
				{
					sendPhoto();
				}
			}
		});
		// 为输入框添加文本监听
		cvdsdkChatInput.addTextWatch(new SimpleTextWatcher(new Action1<CharSequence>()
		{
			@Override
			public void call(CharSequence charSequence)
			{
				// 空函数
			}
		}));
		// 表情点击事件
		cvdEmojiList.setOnEmojiClick(new OnRecyclerViewItemClickListener<Integer, CVDEmotionAdapter.ViewHolder>()
		{
			@Override
			public void onItemClick(CVDEmotionAdapter.ViewHolder view, int position, Integer data)
			{
				cvdsdkChatInput.onEmojiClick(data);
			}
		});
	}

	/**
	 * Requests only the permissions not yet granted and returns false, leaving the caller's action
	 * to onRequestPermissionsResult. Returns true without asking when all are granted. For
	 * example, with storage granted and camera denied, only CAMERA is requested and one grant
	 * result comes back.
	 */
	private boolean checkPermission(String[] permissions, int requestCode)
	{
		List<String> permissionList = new ArrayList<String>();
		for (String s : permissions)
		{
			if (ContextCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED)
			{
				permissionList.add(s);
			}
		}
		if (permissionList.size() > 0)
		{
			ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), requestCode);
			return false;
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Every returned result must be granted before the camera opens; one denial shows a toast
		// and stops.
		if (requestCode == PERMISSSION_STORAGE_BEFORE_CAMERA)
		{
			// If any of the requested permissions is denied, or the request was interrupted and
			// gave no results, the photo is not taken.
			if (grantResults.length == 0)
			{
				return;
			}
			for (int grantResult : grantResults)
			{
				// Check if request is granted or not
				if (grantResult != PackageManager.PERMISSION_GRANTED)
				{
					Toast.makeText(this, "您需要开启权限,并重试", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			sendPhoto();
		}
		if (requestCode == PERMISSSION_STORAGE)
		{
			// The storage request asks for a single permission, so only the first result is
			// checked.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				sendImage();
			}
			else
			{
				Toast.makeText(this, "您需要开启权限,并重试", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Gives the presenter this activity as its FragmentActivity.
	 */
	@Override
	public FragmentActivity getActivity()
	{
		return this;
	}

	@Override
	public void showNotice(String message)
	{

	}

	@Override
	public void showLoading()
	{

	}

	/**
	 * Loading ends only by stopping the pull-to-refresh spinner.
	 */
	@Override
	public void hideLoading()
	{
		if (refresh != null)
		{
			refresh.setRefreshing(false);
		}
	}

	/**
	 * With an empty list only the spinner stops; the toast appears only when messages are already
	 * shown.
	 */
	@Override
	public void showError(String errorMsg, @Nullable DialogInterface.OnClickListener positive)
	{
		refresh.setRefreshing(false);
		if (adapter.getItemCount() > 0)
		{
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Camera results reuse fileUri, which sendPhoto set before launching. Gallery results turn the
	 * content Uri into a file path and store it in fileUri. Both open the preview, whose result
	 * carries the "path" and "isOri" extras used to build the image message.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE)
		{
			if (resultCode == RESULT_OK)
			{
				startActivityForResult(CVDImagePreviewActivity.newIntent(this, fileUri.getPath()), IMAGE_PREVIEW);
			}
		}
		else if (requestCode == IMAGE_STORE)
		{
			if (resultCode == RESULT_OK && data != null)
			{
				String path = FileUtil.getImageFilePath(this, data.getData());
				fileUri = Uri.fromFile(new File(path));
				startActivityForResult(CVDImagePreviewActivity.newIntent(this, path), IMAGE_PREVIEW);
			}
		}
		else if (requestCode == FILE_CODE)
		{
			if (resultCode == RESULT_OK)
			{
				sendFile(FileUtil.getFilePath(this, data.getData()));
			}
		}
		else if (requestCode == IMAGE_PREVIEW)
		{
			if (resultCode == RESULT_OK)
			{
				boolean isOri = data.getBooleanExtra("isOri", false);
				String path = data.getStringExtra("path");
				File file = new File(path);
				// The file must exist and be non-empty, and its size may be at most 10 * 1024 *
				// 1024 = 10,485,760 bytes; a file of 10,485,761 bytes is rejected. The long
				// literals keep the product in long arithmetic.
				if (file.exists() && file.length() > 0)
				{
					if (file.length() > 10 * 1024L * 1024L)
					{
						// 文件大于10M
						Toast.makeText(this, getString(R.string.cvd_file_too_large), Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Sending is shown until onSendMessageSuccess or
						// onSendMessageFail updates it. The timestamp is in seconds, as a string.
						CVDMessage message = new CVDImageMessage(CVDManager.getInstance().getGroupId(), 0, true, System.currentTimeMillis() / 1000 + "", CVDMessage.CVDMessageStatus.Sending);
						// The element holds the local path and whether the original image is to be
						// sent, as chosen in the preview.
						CVDImageElem cvdImageElem = new CVDImageElem();
						cvdImageElem.setPath(path);
						cvdImageElem.setOri(isOri);
						message.addElem(cvdImageElem);
						if (presenter != null)
						{
							presenter.sendMessage(message);
						}
					}
				}
				else
				{
					Toast.makeText(this, getString(R.string.cvd_file_not_exist), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onNetworkChanged(boolean isConnect)
	{
		// The banner is visible only while there is no connection.
		if (!isConnect)
		{
			tvNetError.setVisibility(View.VISIBLE);
		}
		else
		{
			tvNetError.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNewMessageComing(CVDMessage message)
	{

	}

	/**
	 * A new message goes to the bottom and receives the previous row's timestamp in seconds to
	 * decide whether it shows a time line; the first row of an empty list receives an empty
	 * string.
	 */
	@Override
	public void showMessage(CVDMessage message)
	{
		refresh.setRefreshing(false);
		if (adapter.getItemCount() == 0)
		{
			message.setShouldShowTimeStamp("");
		}
		else
		{
			message.setShouldShowTimeStamp(adapter.getItem(adapter.getItemCount() - 1).getTimestampSecond());
		}
		adapter.add(message);
		cvdList.smoothScrollToPosition(adapter.getItemCount() - 1);
	}

	/**
	 * The batch is reversed in place and inserted at position 0, above the existing rows; for
	 * example, [c, b, a] becomes a, b, c over the old top row. Scrolling to index size - 1 keeps
	 * the last row of the new batch in view, next to where the list previously began.
	 */
	@Override
	public void showMessage(List<CVDMessage> messages)
	{
		Collections.reverse(messages);
		refresh.setRefreshing(false);
		adapter.addAll(0, messages);
		cvdList.scrollToPosition(messages.size() - 1);
	}

	@Override
	public void clearAllMessage()
	{
		adapter.clear();
	}

	/**
	 * Scans from the newest row back and updates every row with the same unique id. A
	 * CVDUrlMessage replaces the row object with the one passed in; other types only copy the
	 * status onto the row already shown.
	 */
	@Override
	public void onSendMessageSuccess(CVDMessage message)
	{
		if (adapter != null && adapter.getItemCount() > 0)
		{
			for (int i = adapter.getItemCount() - 1; i >= 0; i--)
			{
				CVDMessage cvdMessage = adapter.getItem(i);
				if (cvdMessage != null && message.getMessageUniId().equals(cvdMessage.getMessageUniId()))
				{
					if (message instanceof CVDUrlMessage)
					{
						adapter.remove(i);
						adapter.add(i, message);
					}
					else
					{
						cvdMessage.setMessageStatus(message.getMessageStatus());
						adapter.notifyItemChanged(i);
					}
				}
			}
		}

	}

	/**
	 * Stores the exception text as the row's description along with the new status, for each row
	 * with a matching unique id.
	 */
	@Override
	public void onSendMessageFail(CVDCommonException e, CVDMessage message)
	{
		if (adapter != null && adapter.getItemCount() > 0)
		{
			for (int i = adapter.getItemCount() - 1; i >= 0; i--)
			{
				CVDMessage cvdMessage = adapter.getItem(i);
				if (cvdMessage != null && message.getMessageUniId().equals(cvdMessage.getMessageUniId()))
				{
					cvdMessage.setDescription(e.getMessage());
					cvdMessage.setMessageStatus(message.getMessageStatus());
					adapter.notifyItemChanged(i);
				}
			}
		}
	}

	/**
	 * Nothing is sent without a presenter. If the whole text is a URL, the presenter builds the
	 * URL message itself. Otherwise the Editable is turned into message elements and sent as a
	 * text message marked as sent by this user, with id 0 and a timestamp in seconds.
	 */
	private void sendText(Editable msg)
	{

		if (presenter != null)
		{
			if (SystemUtil.isUrl(msg.toString()))
			{
				presenter.sendUrlMessage(msg.toString());
			}
			else
			{
				CVDMessage cvdMessage = new CVDTextMessage(CVDManager.getInstance().getGroupId(), 0, true, String.valueOf(System.currentTimeMillis() / 1000), CVDMessage.CVDMessageStatus.Sending);
				cvdMessage.addElems(MessageWrapper.editable2cvdElems(msg));
				presenter.sendMessage(cvdMessage);
			}
		}
	}

	/**
	 * The picked image comes back in onActivityResult under IMAGE_STORE.
	 */
	@Override
	public void sendImage()
	{
		// 发送图片 直接是开启系统相册
		Intent intent_album = new Intent("android.intent.action.GET_CONTENT");
		intent_album.setType("image/*");
		startActivityForResult(intent_album, IMAGE_STORE);
	}

	/**
	 * The camera writes the full-size photo to fileUri through EXTRA_OUTPUT, and onActivityResult
	 * reads it from there.
	 */
	@Override
	public void sendPhoto()
	{
		// 启动相机 并返回照片
		Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// This only runs when an app can handle the capture intent. If getTempFile returns null,
		// the camera is not started, so it cannot write over an earlier photo.
		if (intent_photo.resolveActivity(getPackageManager()) != null)
		{
			File tempFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
			// 指定照片保存路径
			if (tempFile == null)
			{
				return;
			}
			fileUri = Uri.fromFile(tempFile);
			intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(intent_photo, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}

	@Override
	public void sendFile()
	{
	}

	/**
	 * A null path returns at once; a missing file or one over 10 MiB shows a toast.
	 */
	private void sendFile(String path)
	{
		if (path == null)
		{
			return;
		}
		File file = new File(path);
		if (file.exists())
		{
			if (file.length() > 10 * 1024L * 1024L)
			{
				// 文件大于10M
				Toast.makeText(this, getString(R.string.cvd_file_too_large), Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(this, getString(R.string.cvd_file_not_exist), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void startSendVoice()
	{
	}

	@Override
	public void endSendVoice()
	{
	}

	@Override
	public void sendVideo(String fileName)
	{

	}

	@Override
	public void cancelSendVoice()
	{
	}

	@Override
	public void sending()
	{
	}

	@Override
	public void updateTitle(String title)
	{
		cvdActionbar.setTitleText(title);
	}

	@Override
	public void showDraft(Editable draft)
	{
		// The draft replaces the input, which after onStop still holds the text saved as the draft.
		cvdsdkChatInput.getText().replace(0, cvdsdkChatInput.getText().length(), draft);
	}

	/**
	 * Marks the input as loading and closed while login runs; hideLoadingView reverses both.
	 */
	protected void showLoadingView()
	{
		cvdsdkChatInput.showloading(true);
		cvdsdkChatInput.setConversationStatus(true);
	}

	protected void hideLoadingView()
	{
		cvdsdkChatInput.showloading(false);
		cvdsdkChatInput.setConversationStatus(false);
	}

	/**
	 * Binds the layout views, enables the action bar's back button and reads the UI config; each
	 * applyToolBar override below checks cvdActionbar for null before styling it.
	 */
	private void findid()
	{
		cvdActionbar = (CVDCustomActionbar) findViewById(R.id.cvd_actionbar);
		tvNetError = (TextView) findViewById(R.id.tv_net_error);
		cvdList = (RecyclerView) findViewById(R.id.cvd_list);
		refresh = (CustomSwipeRefresh) findViewById(R.id.refresh);
		cvdFlChatInputContainer = (FrameLayout) findViewById(R.id.cvd_fl_chat_input_container);
		cvdEmojiList = (EmojiView) findViewById(R.id.cvd_emoji_list);
		cvdPanelRoot = (KPSwitchPanelLinearLayout) findViewById(R.id.cvd_panel_root);
		cvdRootMain = (KPSwitchRootLinearLayout) findViewById(R.id.cvd_root_main);

		cvdActionbar.setCanBack(true);

		if (cvdActionbar != null)
		{
			//读取配置文件
			readConfig(new CVDUIConfig(this));
		}
	}

	/**
	 * Applies the configured title color to the custom action bar.
	 */
	@Override
	protected void applyToolBarTitleColor(@ColorInt int toolbarTitleColor)
	{
		if (cvdActionbar != null)
		{
			cvdActionbar.setActionbarTitleColor(toolbarTitleColor);
		}
	}

	@Override
	protected void applyToolBarTitleSize(int toolbarTitleSize)
	{
		if (cvdActionbar != null)
		{
			cvdActionbar.setActionbarTitleSize(toolbarTitleSize);
		}
	}

	@Override
	protected void applyToolBarTitlePosition(int toolbarTitlePosition)
	{
		if (cvdActionbar != null)
		{
			cvdActionbar.setActionbarTitlePosition(toolbarTitlePosition);
		}
	}

	@Override
	protected void applyToolBarButtonDrawable(@DrawableRes int cvDtoollbarButtonDrawable)
	{
		if (cvdActionbar != null)
		{
			cvdActionbar.setActionbarButtonRes(cvDtoollbarButtonDrawable);
		}
	}

	@Override
	protected void applyToolBarColor(@ColorInt int toolbarColor)
	{
		if (cvdActionbar != null)
		{
			cvdActionbar.setBackgroundDrawable(new ColorDrawable(toolbarColor));
		}
	}

	/**
	 * Releases the presenter and removes this screen's callbacks from CVDManager.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (presenter != null)
		{
			presenter.destroy();
		}
		CVDManager.getInstance().unSubscribeCallBack();
	}

	/**
	 * The continue button shows loading and retries the login. The container is emptied before the
	 * input is added, so it holds only this input. KeyboardUtil.attach registers the panel so it
	 * can follow the soft keyboard's height.
	 */
	private void initChatInput()
	{
		cvdsdkChatInput = new CVDSDKChatInput(this);
		cvdsdkChatInput.setContinueClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				cvdsdkChatInput.showloading(true);
				loginCVD();
			}
		});
		cvdsdkChatInput.bindFacePanelWithInput(cvdPanelRoot);
		cvdFlChatInputContainer.removeAllViews();
		cvdFlChatInputContainer.addView(cvdsdkChatInput, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		KeyboardUtil.attach(this, cvdPanelRoot, null);
	}

	/**
	 * The sender is the current B account. A profile found in the group map replaces the default
	 * profile that has only a uid. A "latest messages" divider is always added first, which also
	 * stops pull-down from loading history above it. Welcome texts are added only when non-empty,
	 * and only the first one is given a timestamp line.
	 */
	@Override
	public void showWelComeMessage()
	{
		if (isFromRecreate)
		{
			// 如果是重新加载页面 就不处理欢迎语
			return;
		}
		String channelWelcome = UserInfo.getInstance().getChannelWelcome();
		String welcome = UserInfo.getInstance().getWelcome();
		String senderId = UserInfo.getInstance().getCurrentBAccout();
		CVDSenderProfile senderProfile = new CVDSenderProfile();
		senderProfile.setUid(senderId);
		if (UserInfo.getInstance().getGroupUserProfileMap().get(senderId) != null)
		{
			senderProfile = UserInfo.getInstance().getGroupUserProfileMap().get(senderId);
		}
		CVDMessage cvdNotifyMessage = new CVDDividerMessage("以下是最新消息", CVDDividerMessage.DIVIDER_VIEW_HIS);
		adapter.add(cvdNotifyMessage);
		if (!TextUtils.isEmpty(welcome))
		{
			// Welcome messages are local only: empty group id and not sent by this user.
			// Only the first one gets a timestamp line.
			CVDMessage welcomeMessage = new CVDTextMessage("", 0, false, System.currentTimeMillis() / 1000 + "", CVDMessage.CVDMessageStatus.SendSucc);
			welcomeMessage.setSenderProfile(senderProfile);
			CVDTextElem cvdTextElem = new CVDTextElem();
			cvdTextElem.setText(welcome);
			welcomeMessage.addElem(cvdTextElem);
			welcomeMessage.setShouldShowTimeStamp(System.currentTimeMillis() / 1000 + "");
			adapter.add(welcomeMessage);
		}
		if (!TextUtils.isEmpty(channelWelcome))
		{
			CVDMessage channelWelcomeMessage = new CVDTextMessage("", 0, false, System.currentTimeMillis() / 1000 + "", CVDMessage.CVDMessageStatus.SendSucc);
			channelWelcomeMessage.setSenderProfile(senderProfile);
			CVDTextElem cvdTextElem1 = new CVDTextElem();
			cvdTextElem1.setText(channelWelcome);
			channelWelcomeMessage.addElem(cvdTextElem1);
			adapter.add(channelWelcomeMessage);
		}
	}

}
