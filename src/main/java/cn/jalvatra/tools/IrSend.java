/*
 * Sends an IrCode either through the phone's own IR emitter (irType 1) or, for any other irType,
 * as an audio signal generated by SignalProcessorSourse. The constructor sets up only the path its
 * irType needs, and send dispatches on the same value, so each instance uses one path for its
 * lifetime.
 */
package cn.jalvatra.tools;

import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;

import cn.db.irdb.bean.IrCode;

import com.common.app.StaticMethod;
import com.common.app.degexce.L;

@SuppressWarnings("deprecation")
public class IrSend {
	/**
	 * True only when an IR service was found and reports an emitter; sendCir checks it before
	 * every transmit.
	 */
	private boolean IRBack;
	private Context mContext;
	private ConsumerIrManager mCIR;
	private int irType;
	SignalProcessorSourse signalProcessorSourse;

	public IrSend(Context context, int irType) {
		this.mContext = context;
		this.irType = irType;
		init();
	}

	private void init() {
		switch (irType) {
		case 1:// 手机自带红外
			inItEvent();
			break;

		default:
			signalProcessorSourse = new SignalProcessorSourse();
			break;
		}
	}

	/**
	 * 红外初始化
	 */
	private void inItEvent() {
		Object hService = mContext.getSystemService(Context.CONSUMER_IR_SERVICE);
		if (hService == null) {
			// With no IR service, mCIR stays null and every later send only shows the
			// missing-emitter message.
			IRBack = false;
		} else {
			mCIR = (ConsumerIrManager) hService;
			IRBack = true;
			// 防止在低版本报错
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				IRBack = mCIR.hasIrEmitter();
			}
			if (!IRBack) {
				StaticMethod.showInfo(mContext, "对不起，该设备上没有红外功能!");
			} else {
				StaticMethod.showInfo(mContext, "红外设备就绪");
			}
		}
	}

	private void sendCir(IrCode irCode) {
		if (!IRBack) {
			StaticMethod.showInfo(mContext, "未找到红外发身器！");
		} else {
			// The eLevel string is parsed into alternating on/off durations in microseconds, as
			// transmit expects.
			int[] pArray = SignalProcessorSourse.pattern(irCode.geteLevel());
			// 防止在低版本报错
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// 38400 is the carrier frequency in hertz.
				mCIR.transmit(38400, pArray);
				L.MyLog("IrSend", "TypeID:" + irCode.getTypeID() + ":Inst:"
						+ irCode.getInst() + "\n发射成功:" + pArray.length + "个时间数据\n");
			} else {
				StaticMethod.showInfo(mContext, "手机系统版本过低");
			}
		}
	}

	/**
	 * 红外发送统一入口
	 */
	public void send(IrCode irCode) {
		switch (irType) {
		case 1:
			sendCir(irCode);
			break;

		default:
			// signalProcessorSourse is created only on the non-1 path in init, which matches this
			// branch.
			signalProcessorSourse.playSound(irCode.geteLevel());
			break;
		}
	}
}
