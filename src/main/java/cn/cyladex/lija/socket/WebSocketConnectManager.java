/*
 * Keeps one shared WebSocket connection to the configured server's host on a chosen port, and
 * passes its events to the registered listeners. initAndStart stores the key and port, resets the
 * listener list and opens the connection on a background thread. When the socket opens, onOpen
 * sends the login map; a "hi!\n" reply counts as a successful login and starts a heartbeat. Socket
 * callbacks post numbered messages to mHandler, which calls the matching method on every listener,
 * so listeners run on the handler's thread rather than the socket's. Both sendMsg variants write
 * only while the socket reports that it is connected.
 */
package cn.cyladex.lija.socket;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.common.app.degexce.L;
import com.net.okhttp.OkHttpUtils;

import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.HttpUrl;

/**
 *       websocket管理
 * 
 */
public class WebSocketConnectManager {
	/**
	 * Created eagerly, so getInstance always returns this same object.
	 */
	private static final WebSocketConnectManager instance = new WebSocketConnectManager();
	private String TAG=WebSocketConnectManager.class.getSimpleName();
	
	/**idHex*/
	private String idHex;
	/**
	 * Default port, overwritten by every initAndStart call.
	 */
	private int port=8088;
	private String WSuri = "ws://";
	/**idNo*/
	private String idNo;
	

	public static WebSocketConnectManager getInstance() {
		return instance;
	}
	
	/**
	 * Every entry receives every event mHandler dispatches; duplicates are not filtered, so a
	 * listener added twice is called twice.
	 */
	private List<OnWebSocketListener> onWebSocketListenerList=new ArrayList<OnWebSocketListener>();
	private SendMsgLinkedMap sendMsgMap;
	
	public void initAndStart(String idHex,OnWebSocketListener onWebSocketListener) {
		initAndStart(idHex, onWebSocketListener, 8088);
	}

	public void initAndStart(OnWebSocketListener onWebSocketListener,
			int port1) {
		// An empty key makes the heartbeat in mHandler case 1 skip its send until setIdHex
		// supplies a key.
		initAndStart("", onWebSocketListener, port1);
	}
	

	public void initAndStart(String socketKey,
			OnWebSocketListener onWebSocketListener, int port1) {
		this.idHex = socketKey;
		this.port = port1;
		
		// Only the given listener remains after this; listeners added earlier are dropped.
		onWebSocketListenerList.clear();
		onWebSocketListenerList.add(onWebSocketListener);
		// onOpen reads the login map from sendMsgMap, so initAndStart must run before any
		// connection opens.
		sendMsgMap = new SendMsgLinkedMap();
		startConnectSocket();
	}

	public void addOnWebSocketListener(OnWebSocketListener onWebSocketListener) {
		onWebSocketListenerList.add(onWebSocketListener);
		L.MyLog(TAG, "OnWebSocketListener:size:"+onWebSocketListenerList.size());
	}
	
	public void removeOnWebSocketListener(OnWebSocketListener onWebSocketListener) {
		onWebSocketListenerList.remove(onWebSocketListener);
	}
	
	
	public void setIdHex(String idHex){
		this.idHex=idHex;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}
	
	public String getIdNo() {
		return idNo;
	}
	
	/**
	 * Does nothing when no connection exists or it is already closed.
	 */
	public void disconnect(){
		if (mConnection!=null) {
			WebSocketConnection so = mConnection.get();
			if (so!=null && so.isConnected()) {
				so.disconnect();
			}
		}
	}
	
	public void reconnect(){
		if (mConnection!=null) {
			WebSocketConnection so = mConnection.get();
			if (so!=null && !so.isConnected()) {
				so.reconnect();
			}
		}
	}
	

	private WeakReference<WebSocketConnection> mConnection;
	/** Holds the connection mConnection refers to, so that it is not collected while in use. */
	private WebSocketConnection connection;
	// 登录验证
	boolean islogin;
	private void startConnectSocket() {
		// A new connection is made only if none exists or the weak reference has been cleared;
		// otherwise the existing object is reused.
		if (mConnection == null || mConnection.get() == null) {
			connection = new WebSocketConnection();
			mConnection = new WeakReference<WebSocketConnection>(connection);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				WebSocketConnection so = mConnection.get();
				L.MyLog(TAG, "so.isConnected:"+so.isConnected());
				// An open socket is not reconnected: listeners get onWebSocketConnect(true) and
				// the last stored login state instead.
				if (so.isConnected()) {
					Message msg=mHandler.obtainMessage(2);
					msg.what=2;
					msg.obj=true;
					mHandler.sendMessage(msg);
					
					Message msgLogin=mHandler.obtainMessage(3);
					msgLogin.obj=islogin;
					mHandler.sendMessage(msgLogin);
					return;
				}
				try {
					// The host of the server setting; the port is the caller's.
					WSuri = "ws://" + HttpUrl.parse(OkHttpUtils.getServerUrl()).host() + ":";
					String ws = WSuri+port;
					L.MyLog(TAG, ws);
					// Connection failures here are only printed and are not reported to listeners.
					so.connect(WSuri + port, webSocketConnectionHandler);
				} catch (WebSocketException e) {
					e.printStackTrace();
				}
			}
		})
				.start();
	}

	/**
	 * 发送登录、心跳等命令
	 * 
	 * @param linkedHashMap 要发送的内容
	 * @return 是否已发送
	 */
	public boolean sendMsg(LinkedHashMap<String, Object> linkedHashMap){
		// Returns false without sending when the socket is absent or not connected.
		if (mConnection != null && mConnection.get() != null) {
			WebSocket soc = mConnection.get();
			if (soc.isConnected()) {
				String message = SendMsgLinkedMap.toString(linkedHashMap);
				L.MyLog(TAG, "发送:"+message);
				soc.sendTextMessage(message);
				return true;
			}
		}else {
			L.MyLog(TAG, "发送:失败");
			disconnect();
		}
		return false;
	}

	/**
	 * 发送消息
	 * 
	 * @param msg 消息内容
	 * @return 是否已发送
	 */
	public boolean sendMsg(String msg) {
		if (mConnection != null) {
			if (mConnection.get() != null) {
				WebSocket soc = mConnection.get();
				if (soc.isConnected()) {
					// SendMsgLinkedMap.sendMsg builds the outgoing text from idHex and the
					// message.
					String message = SendMsgLinkedMap.sendMsg(idHex, msg);
					L.MyLog(TAG, "发送:"+message);
					soc.sendTextMessage(message);
					return true;
				}
			}
		}
		return false;
	}

	 WebSocketConnectionHandler webSocketConnectionHandler = new WebSocketConnectionHandler() {
		@Override
		public void onOpen() {
			L.MyLog(TAG, "onOpen");
			Message msg=mHandler.obtainMessage(2);
			msg.what=2;
			msg.obj=false;
			mHandler.sendMessage(msg);
			
			 // Login is sent as soon as the socket opens; the server's reply is handled in
			 // onTextMessage.
			 sendMsg(sendMsgMap.getLoginMap());
		}

		@Override
		public void onTextMessage(String payload) {
			String login="hi!\n";
			L.MyLog(TAG, "payload:"+payload);
			// Payloads starting with "{" go to listeners as messages; any other payload is treated
			// as a login reply.
			if (payload.startsWith("{")) {
				Message msg=mHandler.obtainMessage(4);
				msg.what=4;
				msg.obj=payload;
				mHandler.sendMessage(msg);
			}else {
				// Only the exact text "hi!\n" counts as a login; the stored islogin is reused by
				// the already-connected branch of startConnectSocket.
				islogin=payload.equals(login);
				if (islogin) {
					Message msg=mHandler.obtainMessage(3);
					msg.what=3;
					msg.obj=true;
					mHandler.sendMessage(msg);
					// Removing any pending heartbeat before starting one keeps a single
					// three-second loop when login succeeds again.
					mHandler.removeMessages(1);
					mHandler.sendEmptyMessage(1);
				}else if (payload.contains("用户不存在 或 密码错误")) {
					Message msg=mHandler.obtainMessage(3);
					msg.what=3;
					msg.obj=false;
					mHandler.sendMessage(msg);
				}
			}
		}

		@Override
		public void onClose(int code, String reason) {
			L.MyLog(TAG, "Connection lost.---code："+code+"---reason:"+reason);
			// No reconnect is attempted here; listeners are only told that the connection closed.
			mHandler.sendEmptyMessage(5);
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 心跳包
				if (!TextUtils.isEmpty(idHex)) {
					sendMsg(SendMsgLinkedMap.getHeartMap(idHex));
				}
				// Reschedules itself every 3000 ms; only the removeMessages call in onTextMessage
				// cancels it, so the loop continues after a close.
				mHandler.sendEmptyMessageDelayed(1, 3000L);
				break;
			case 2:// 监听连接
				for (OnWebSocketListener item : onWebSocketListenerList) {
					// obj is true when the socket was already connected, and false when it has
					// just opened.
					item.onWebSocketConnect((Boolean) msg.obj);
				}
				break;
			case 3:// 登录验证
				L.MyLog(TAG, "mHandler:islogin:"+msg.obj+":onWebSocketListenerList.size:"+onWebSocketListenerList.size());
				for (OnWebSocketListener item : onWebSocketListenerList) {
					item.onWebSocketLogin((Boolean) msg.obj);
				}
				break;
			case 4:// 接收消息回调
				for (OnWebSocketListener item : onWebSocketListenerList) {
					item.onWebSocketMsg(msg.obj.toString());
				}
				break;
			case 5:// 连接关闭
				for (OnWebSocketListener item : onWebSocketListenerList) {
					item.onWebSocketClose();
				}
				break;
			default:
				break;
			}
		}
	};
}
