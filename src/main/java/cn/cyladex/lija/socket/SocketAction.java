package cn.cyladex.lija.socket;

/**
 * 客户端发到服务器命令
 * 
 */
public class SocketAction {
	/**注册*/
	public static final int VALUE_type_regster = 1;
	/**发送*/
	public static final int VALUE_type_send = 2;
	
	/**类型*/
	public static final String KEY_type = "TYPE";

	/**来自者id*/
	public static final String KEY_sendId = "ID";
	/**对方id*/
	public static final String KEY_toId = "TO";
	/**发送消息*/
	public static final String KEY_sendMsg = "MSG";
	/**密码*/
	public static final String KEY_psw = "PW";
}
