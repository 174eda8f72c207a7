/*
 * Stand-in for the SWT addition IHTMLDOMNode, the wrapper of MSHTML's interface of that name:
 * a DOM node: type, name, value, parent, children, siblings, attributes and the child operations;
 * it calls the object at its address by vtable slot. Only the members the product calls; the slot
 * numbers are public so that the IE stand-in (standin.ie) answers the same ones.
 */
package org.eclipse.swt.internal.ole.win32;

public class IHTMLDOMNode extends IDispatch {
	public static final GUID IIDIHTMLDOMNode = COM.IIDFromString("{3050F5DA-98B5-11CF-BB82-00AA00BDCE0B}"); //$NON-NLS-1$

	public static final int GET_NODETYPE = 7;
	public static final int GET_PARENTNODE = 8;
	public static final int HASCHILDNODES = 9;
	public static final int GET_CHILDNODES = 10;
	public static final int GET_ATTRIBUTES = 11;
	public static final int INSERTBEFORE = 12;
	public static final int REMOVECHILD = 13;
	public static final int REPLACECHILD = 14;
	public static final int CLONENODE = 15;
	public static final int APPENDCHILD = 19;
	public static final int GET_NODENAME = 20;
	public static final int PUT_NODEVALUE = 21;
	public static final int GET_NODEVALUE = 22;
	public static final int GET_FIRSTCHILD = 23;
	public static final int GET_LASTCHILD = 24;
	public static final int GET_PREVIOUSSIBLING = 25;
	public static final int GET_NEXTSIBLING = 26;

	public IHTMLDOMNode(int address) {
		super(address);
	}

	public int getNodeType(int[] plType) {
		return callOut(GET_NODETYPE, new int[0], plType);
	}

	public int getParentNode(int[] ppNode) {
		return callOut(GET_PARENTNODE, new int[0], ppNode);
	}

	public int hasChildNodes(int[] pfChildren) {
		return callOut(HASCHILDNODES, new int[0], pfChildren);
	}

	public int getChildNodes(int[] ppCollection) {
		return callOut(GET_CHILDNODES, new int[0], ppCollection);
	}

	public int getAttributes(int[] ppCollection) {
		return callOut(GET_ATTRIBUTES, new int[0], ppCollection);
	}

	public int insertBefore(int newChild, int pvarRefChild, int[] ppNode) {
		return callOut(INSERTBEFORE, new int[] {newChild, pvarRefChild}, ppNode);
	}

	public int removeChild(int oldChild, int[] ppNode) {
		return callOut(REMOVECHILD, new int[] {oldChild}, ppNode);
	}

	public int replaceChild(int newChild, int oldChild, int[] ppNode) {
		return callOut(REPLACECHILD, new int[] {newChild, oldChild}, ppNode);
	}

	public int cloneNode(int fDeep, int[] ppClone) {
		return callOut(CLONENODE, new int[] {fDeep}, ppClone);
	}

	public int appendChild(int newChild, int[] ppNode) {
		return callOut(APPENDCHILD, new int[] {newChild}, ppNode);
	}

	public int getNodeName(int[] pbstr) {
		return callOut(GET_NODENAME, new int[0], pbstr);
	}

	public int setNodeValue(int pvarValue) {
		return call(PUT_NODEVALUE, new int[] {pvarValue});
	}

	public int getNodeValue(int pvarValue) {
		return call(GET_NODEVALUE, new int[] {pvarValue});
	}

	public int getFirstChild(int[] ppNode) {
		return callOut(GET_FIRSTCHILD, new int[0], ppNode);
	}

	public int getLastChild(int[] ppNode) {
		return callOut(GET_LASTCHILD, new int[0], ppNode);
	}

	public int getPreviousSibling(int[] ppNode) {
		return callOut(GET_PREVIOUSSIBLING, new int[0], ppNode);
	}

	public int getNextSibling(int[] ppNode) {
		return callOut(GET_NEXTSIBLING, new int[0], ppNode);
	}
}
