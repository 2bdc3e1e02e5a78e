/*
 * Callbacks a listener implements to hear of connection, closing, the login result and incoming
 * text messages.
 */
package cn.cyladex.lija.socket;

public interface OnWebSocketListener {

	/**连接*/
	void onWebSocketConnect(boolean islogin);
	
	/**断开*/
	void onWebSocketClose();
	
	/**连接验证*/
	void onWebSocketLogin(boolean islogin);
	
	/**连接消息*/
	void onWebSocketMsg(String msg);
}
