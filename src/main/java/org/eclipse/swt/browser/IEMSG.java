package org.eclipse.swt.browser;

import org.eclipse.swt.internal.win32.MSG;

/**
 * A copy of a Windows key message (MSG) handed to a TranslateAcceleratorListener.
 */
public class IEMSG {

	private int hwnd;
	private int message;
	private int wParam;
	private int lParam;
	private int time;
	private int x;
	private int y;

	/**
	 * @param msg the message to copy
	 */
	public IEMSG(MSG msg) {
		hwnd = msg.hwnd;
		message = msg.message;
		wParam = msg.wParam;
		lParam = msg.lParam;
		time = msg.time;
		x = msg.x;
		y = msg.y;
	}

	/**
	 * @return the window the message is for
	 */
	public int getHwnd() {
		return hwnd;
	}

	/**
	 * @return the message id, such as WM_KEYDOWN
	 */
	public int getMessage() {
		return message;
	}

	/**
	 * @return the virtual key code for key messages
	 */
	public int getWParam() {
		return wParam;
	}

	/**
	 * @return the repeat count, scan code and flags for key messages
	 */
	public int getLParam() {
		return lParam;
	}

	public int getTime() {
		return time;
	}

	/**
	 * @return the cursor x position, in screen coordinates, when the message was posted
	 */
	public int getX() {
		return x;
	}

	/**
	 * @return the cursor y position, in screen coordinates, when the message was posted
	 */
	public int getY() {
		return y;
	}
}
