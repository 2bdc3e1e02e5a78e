/*
 * Builds the websocket command maps and turns them into JSON text. The message command is the
 * heartbeat map with the text added.
 */
package cn.cyladex.lija.socket;

import com.alibaba.fastjson.JSON;
import com.common.app.MyApplication;

import java.util.LinkedHashMap;

/**
 * The commands sent over the websocket: ordered maps of the SocketAction keys, written as JSON.
 * Login {TYPE:1, ID:uid, PW}; heartbeat {TYPE:2, ID:uid, TO:idHex}; message {TYPE:2, ID:uid, TO:idHex, MSG}.
 */
public class SendMsgLinkedMap {

    public LinkedHashMap<String, Object> getLoginMap() {
        // LinkedHashMap keeps insertion order, so the JSON keys come out in the order they are
        // put.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put(SocketAction.KEY_type, SocketAction.VALUE_type_regster);
        // The uid is read at each call, so a map built after the user changes carries the new id.
        map.put(SocketAction.KEY_sendId, MyApplication.getUid());
        map.put(SocketAction.KEY_psw, "");
        return map;
    }

    public static LinkedHashMap<String, Object> getHeartMap(String idHex) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put(SocketAction.KEY_type, SocketAction.VALUE_type_send);
        map.put(SocketAction.KEY_sendId, MyApplication.getUid());
        map.put(SocketAction.KEY_toId, idHex);
        return map;
    }

    public static String sendMsg(String idHex, String msg) {
        LinkedHashMap<String, Object> map = getHeartMap(idHex);
        // MSG goes in last, after TYPE, ID and TO.
        map.put(SocketAction.KEY_sendMsg, msg);
        return toString(map);
    }

    public static String toString(LinkedHashMap<String, Object> linkedHashMap) {
        return JSON.toJSONString(linkedHashMap);
    }
}
