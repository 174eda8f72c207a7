/*
 * Stand-in for the COM message filter the project registers for calls into the IEOOP host: it
 * handles incoming calls, retries rejected calls after 100 ms and lets pending messages through.
 */
package org.eclipse.swt.internal.ole.win32;

public class IMessageFilter extends COMObject {
	public IMessageFilter() {
		super(new int[] {2, 0, 0, 4, 3, 3});
	}

	public int method0(int[] args) {
		return COM.E_NOINTERFACE;
	}

	public int method1(int[] args) {
		return 1;
	}

	public int method2(int[] args) {
		return 1;
	}

	/** HandleInComingCall: SERVERCALL_ISHANDLED. */
	public int method3(int[] args) {
		return 0;
	}

	/** RetryRejectedCall: retry after 100 ms. */
	public int method4(int[] args) {
		return 100;
	}

	/** MessagePending: PENDINGMSG_WAITDEFPROCESS. */
	public int method5(int[] args) {
		return 2;
	}
}
