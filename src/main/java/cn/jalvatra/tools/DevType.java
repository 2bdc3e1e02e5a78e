/*
 * Turns a device-type label into a DevRcType once, in the constructor, and maps that enum to a
 * drawable for display. Any label not listed becomes Rc_unknown, and types without their own
 * drawable share a bordered default.
 */
package cn.jalvatra.tools;

import cn.cyladex.com.lija.R;

public class DevType {
	private String type;
	private DevRcType devRcType;

	public DevType(String type) {
		this.type = type;
		// A switch on a null string throws NullPointerException, so type must be non-null.
		switch (type) {
		case "空调":
			this.devRcType = DevRcType.RC_Air;
			break;
		case "电视":
			this.devRcType = DevRcType.RC_Television;
			break;
		case "投影仪":
			this.devRcType = DevRcType.RC_Projector;
			break;
		case "电暖气":
			this.devRcType = DevRcType.RC_ElectricRadiator;
			break;
		case "电视机顶盒":
			this.devRcType = DevRcType.RC_STB;
			break;
		case "红外加湿器":
			this.devRcType = DevRcType.RC_humidifier;
			break;
		case "红外灯":
			this.devRcType = DevRcType.RC_LED;
			break;
		case "红外热水器":
			this.devRcType = DevRcType.RC_calorifier;
			break;
		case "红外空气净化器":
			this.devRcType = DevRcType.RC_purifier;
			break;
		case "红外遥控玩具":
			this.devRcType = DevRcType.RC_toys;
			break;
		case "红外风扇":
			this.devRcType = DevRcType.RC_airfan;
			break;
		case "通用红外电器":
			this.devRcType = DevRcType.RC_Electrical;
			break;
		case "音响":
			this.devRcType = DevRcType.RC_JBL;
			break;
		default:
			this.devRcType = DevRcType.Rc_unknown;
			break;
		}
	}

	public DevRcType getDevRcType() {
		return devRcType;
	}

	public int getIcon() {
		// Default for every type not given its own icon below; only RC_Air, RC_Television, RC_STB
		// and Rc_custom change it.
		int icon = R.drawable.bg_border;
		switch (devRcType) {
		case RC_Air:
			icon = R.drawable.kongtiao;
			break;
		case RC_Television:
			icon = R.drawable.dianshi;
			break;
		case RC_Projector:
			break;
		case RC_ElectricRadiator:
			break;
		case RC_STB:
			icon = R.drawable.jidinghe;
			break;
		case RC_humidifier:
			break;
		case RC_LED:
			break;
		case RC_calorifier:
			break;
		case RC_purifier:
			break;
		case RC_toys:
			break;
		case RC_airfan:
			break;
		case RC_Electrical:
			break;
		case RC_JBL:
			break;
		case Rc_custom:
			icon = R.drawable.icon_custom;
			break;
		default:
			break;
		}
		return icon;
	}

	public enum DevRcType {
		/**
		 * The constructor discards its int argument, so these numbers carry no value at runtime.
		 */
		RC_Air(1), RC_Television(2), RC_Projector(3), RC_ElectricRadiator(4), RC_STB(
				4), RC_humidifier(5), RC_LED(6), RC_calorifier(7), RC_purifier(
				8), RC_toys(9), RC_airfan(10), RC_Electrical(11), RC_JBL(12), Rc_custom(
				13), Rc_unknown(14);
		DevRcType(int i) {
		}
	}
}
