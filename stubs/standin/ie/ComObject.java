/*
 * Part of the stand-in for Internet Explorer's MSHTML document (no Windows, no MSHTML here): the COM
 * identity of each object of the stand-in document. Every interface an object answers lives at an
 * address of its own in the simulated address space (as MSHTML's tear-offs do), all sharing the
 * object's QueryInterface and reference count; IUnknown and IDispatch give the one identity address.
 * Slots 0-2 are IUnknown's, 3-6 IDispatch's for the dual IHTML* interfaces, and the interface's own
 * methods (numbered as in the org.eclipse.swt.internal.ole.win32.IHTML* wrappers) go to call().
 * The helpers at the end read and write BSTRs, VARIANTs and out-parameters.
 */
package standin.ie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.GUID;
import org.eclipse.swt.internal.ole.win32.IHTMLAnchorElement;
import org.eclipse.swt.internal.ole.win32.IHTMLAreaElement;
import org.eclipse.swt.internal.ole.win32.IHTMLAttributeCollection;
import org.eclipse.swt.internal.ole.win32.IHTMLBRElement;
import org.eclipse.swt.internal.ole.win32.IHTMLBaseElement;
import org.eclipse.swt.internal.ole.win32.IHTMLBaseFontElement;
import org.eclipse.swt.internal.ole.win32.IHTMLBlockElement;
import org.eclipse.swt.internal.ole.win32.IHTMLBodyElement;
import org.eclipse.swt.internal.ole.win32.IHTMLButtonElement;
import org.eclipse.swt.internal.ole.win32.IHTMLDListElement;
import org.eclipse.swt.internal.ole.win32.IHTMLDOMAttribute;
import org.eclipse.swt.internal.ole.win32.IHTMLDOMChildrenCollection;
import org.eclipse.swt.internal.ole.win32.IHTMLDOMNode;
import org.eclipse.swt.internal.ole.win32.IHTMLDOMNode2;
import org.eclipse.swt.internal.ole.win32.IHTMLDOMTextNode;
import org.eclipse.swt.internal.ole.win32.IHTMLDivElement;
import org.eclipse.swt.internal.ole.win32.IHTMLDocument2;
import org.eclipse.swt.internal.ole.win32.IHTMLDocument3;
import org.eclipse.swt.internal.ole.win32.IHTMLElement;
import org.eclipse.swt.internal.ole.win32.IHTMLElement2;
import org.eclipse.swt.internal.ole.win32.IHTMLElementCollection;
import org.eclipse.swt.internal.ole.win32.IHTMLEventObj;
import org.eclipse.swt.internal.ole.win32.IHTMLEventObj3;
import org.eclipse.swt.internal.ole.win32.IHTMLFieldSetElement;
import org.eclipse.swt.internal.ole.win32.IHTMLFontElement;
import org.eclipse.swt.internal.ole.win32.IHTMLFormElement;
import org.eclipse.swt.internal.ole.win32.IHTMLFrameElement;
import org.eclipse.swt.internal.ole.win32.IHTMLFrameSetElement;
import org.eclipse.swt.internal.ole.win32.IHTMLHRElement;
import org.eclipse.swt.internal.ole.win32.IHTMLHeadElement;
import org.eclipse.swt.internal.ole.win32.IHTMLHeaderElement;
import org.eclipse.swt.internal.ole.win32.IHTMLHtmlElement;
import org.eclipse.swt.internal.ole.win32.IHTMLIFrameElement;
import org.eclipse.swt.internal.ole.win32.IHTMLImgElement;
import org.eclipse.swt.internal.ole.win32.IHTMLInputElement;
import org.eclipse.swt.internal.ole.win32.IHTMLIsIndexElement;
import org.eclipse.swt.internal.ole.win32.IHTMLLIElement;
import org.eclipse.swt.internal.ole.win32.IHTMLLabelElement;
import org.eclipse.swt.internal.ole.win32.IHTMLLegendElement;
import org.eclipse.swt.internal.ole.win32.IHTMLLinkElement;
import org.eclipse.swt.internal.ole.win32.IHTMLListElement2;
import org.eclipse.swt.internal.ole.win32.IHTMLMapElement;
import org.eclipse.swt.internal.ole.win32.IHTMLMetaElement;
import org.eclipse.swt.internal.ole.win32.IHTMLOListElement;
import org.eclipse.swt.internal.ole.win32.IHTMLObjectElement;
import org.eclipse.swt.internal.ole.win32.IHTMLOmNavigator;
import org.eclipse.swt.internal.ole.win32.IHTMLOptionElement;
import org.eclipse.swt.internal.ole.win32.IHTMLParaElement;
import org.eclipse.swt.internal.ole.win32.IHTMLParamElement;
import org.eclipse.swt.internal.ole.win32.IHTMLPhraseElement2;
import org.eclipse.swt.internal.ole.win32.IHTMLScriptElement;
import org.eclipse.swt.internal.ole.win32.IHTMLSelectElement;
import org.eclipse.swt.internal.ole.win32.IHTMLStyleElement;
import org.eclipse.swt.internal.ole.win32.IHTMLTable;
import org.eclipse.swt.internal.ole.win32.IHTMLTableCaption;
import org.eclipse.swt.internal.ole.win32.IHTMLTableCell;
import org.eclipse.swt.internal.ole.win32.IHTMLTableCol;
import org.eclipse.swt.internal.ole.win32.IHTMLTableRow;
import org.eclipse.swt.internal.ole.win32.IHTMLTableSection;
import org.eclipse.swt.internal.ole.win32.IHTMLTextAreaElement;
import org.eclipse.swt.internal.ole.win32.IHTMLTitleElement;
import org.eclipse.swt.internal.ole.win32.IHTMLUListElement;
import org.eclipse.swt.internal.ole.win32.IHTMLWindow2;
import org.eclipse.swt.internal.win32.Memory;
import org.eclipse.swt.ole.win32.Variant;

abstract class ComObject {
	/* The interfaces of the stand-in, by kind. */
	static final int UNKNOWN = 0, DISPATCH = 1, PERSIST = 2, DOCUMENT = 3, DOCUMENT2 = 4, DOCUMENT3 = 5, WINDOW2 = 6,
			NAVIGATOR = 7, ELEMENT = 8, ELEMENT2 = 9, DOMNODE = 10, DOMNODE2 = 11, TEXTNODE = 12, ATTRIBUTE = 13,
			ATTRIBUTES = 14, CHILDREN = 15, COLLECTION = 16, EVENT = 17, EVENT3 = 18;
	/* The tag interfaces, one kind each. */
	static final int ANCHOR = 100, AREA = 101, BASE = 102, BASEFONT = 103, BLOCK = 104, BODY = 105, BR = 106,
			BUTTON = 107, DIV = 108, DLIST = 109, FIELDSET = 110, FONT = 111, FORM = 112, FRAME = 113, FRAMESET = 114,
			HEAD = 115, HEADER = 116, HR = 117, HTML = 118, IFRAME = 119, IMG = 120, INPUT = 121, ISINDEX = 122,
			LABEL = 123, LEGEND = 124, LI = 125, LINK = 126, LIST2 = 127, MAP = 128, META = 129, OLIST = 130,
			OBJECT = 131, OPTION = 132, PARA = 133, PARAM = 134, PHRASE2 = 135, SCRIPT = 136, SELECT = 137,
			STYLE = 138, TABLE = 139, CAPTION = 140, CELL = 141, COL = 142, ROW = 143, SECTION = 144, TEXTAREA = 145,
			TITLE = 146, ULIST = 147;

	/** IHTMLDocument, the first document interface (IHTMLDocument2 derives from it). */
	static final GUID IIDIHTMLDocument = COM.IIDFromString("{626FC520-A41E-11CF-A731-00A0C9082637}"); //$NON-NLS-1$

	static final short VT_EMPTY = 0, VT_NULL = 1, VT_I2 = 2, VT_I4 = 3, VT_BSTR = 8, VT_DISPATCH = 9, VT_BOOL = 11,
			VT_UNKNOWN = 13;
	static final int DISPID_UNKNOWN = -1;

	private static final Object[] KINDS = {
		COM.IIDIUnknown, Integer.valueOf(UNKNOWN), COM.IIDIDispatch, Integer.valueOf(DISPATCH),
		COM.IIDIPersistStreamInit, Integer.valueOf(PERSIST), IIDIHTMLDocument, Integer.valueOf(DOCUMENT),
		IHTMLDocument2.IIDIHTMLDocument2, Integer.valueOf(DOCUMENT2), IHTMLDocument3.IIDIHTMLDocument3, Integer.valueOf(DOCUMENT3),
		IHTMLWindow2.IIDIHTMLWindow2, Integer.valueOf(WINDOW2), IHTMLOmNavigator.IIDIHTMLOmNavigator, Integer.valueOf(NAVIGATOR),
		IHTMLElement.IIDIHTMLElement, Integer.valueOf(ELEMENT), IHTMLElement2.IIDIHTMLElement2, Integer.valueOf(ELEMENT2),
		IHTMLDOMNode.IIDIHTMLDOMNode, Integer.valueOf(DOMNODE), IHTMLDOMNode2.IIDIHTMLDOMNode2, Integer.valueOf(DOMNODE2),
		IHTMLDOMTextNode.IIDIHTMLDOMTextNode, Integer.valueOf(TEXTNODE), IHTMLDOMAttribute.IIDIHTMLDOMAttribute, Integer.valueOf(ATTRIBUTE),
		IHTMLAttributeCollection.IIDIHTMLAttributeCollection, Integer.valueOf(ATTRIBUTES),
		IHTMLDOMChildrenCollection.IIDIHTMLDOMChildrenCollection, Integer.valueOf(CHILDREN),
		IHTMLElementCollection.IIDIHTMLElementCollection, Integer.valueOf(COLLECTION),
		IHTMLEventObj.IIDIHTMLEventObj, Integer.valueOf(EVENT), IHTMLEventObj3.IIDIHTMLEventObj3, Integer.valueOf(EVENT3),
		IHTMLAnchorElement.IIDIHTMLAnchorElement, Integer.valueOf(ANCHOR), IHTMLAreaElement.IIDIHTMLAreaElement, Integer.valueOf(AREA),
		IHTMLBaseElement.IIDIHTMLBaseElement, Integer.valueOf(BASE), IHTMLBaseFontElement.IIDIHTMLBaseFontElement, Integer.valueOf(BASEFONT),
		IHTMLBlockElement.IIDIHTMLBlockElement, Integer.valueOf(BLOCK), IHTMLBodyElement.IIDIHTMLBodyElement, Integer.valueOf(BODY),
		IHTMLBRElement.IIDIHTMLBRElement, Integer.valueOf(BR), IHTMLButtonElement.IIDIHTMLButtonElement, Integer.valueOf(BUTTON),
		IHTMLDivElement.IIDIHTMLDivElement, Integer.valueOf(DIV), IHTMLDListElement.IIDIHTMLDListElement, Integer.valueOf(DLIST),
		IHTMLFieldSetElement.IIDIHTMLFieldSetElement, Integer.valueOf(FIELDSET), IHTMLFontElement.IIDIHTMLFontElement, Integer.valueOf(FONT),
		IHTMLFormElement.IIDIHTMLFormElement, Integer.valueOf(FORM), IHTMLFrameElement.IIDIHTMLFrameElement, Integer.valueOf(FRAME),
		IHTMLFrameSetElement.IIDIHTMLFrameSetElement, Integer.valueOf(FRAMESET), IHTMLHeadElement.IIDIHTMLHeadElement, Integer.valueOf(HEAD),
		IHTMLHeaderElement.IIDIHTMLHeaderElement, Integer.valueOf(HEADER), IHTMLHRElement.IIDIHTMLHRElement, Integer.valueOf(HR),
		IHTMLHtmlElement.IIDIHTMLHtmlElement, Integer.valueOf(HTML), IHTMLIFrameElement.IIDIHTMLIFrameElement, Integer.valueOf(IFRAME),
		IHTMLImgElement.IIDIHTMLImgElement, Integer.valueOf(IMG), IHTMLInputElement.IIDIHTMLInputElement, Integer.valueOf(INPUT),
		IHTMLIsIndexElement.IIDIHTMLIsIndexElement, Integer.valueOf(ISINDEX), IHTMLLabelElement.IIDIHTMLLabelElement, Integer.valueOf(LABEL),
		IHTMLLegendElement.IIDIHTMLLegendElement, Integer.valueOf(LEGEND), IHTMLLIElement.IIDIHTMLLIElement, Integer.valueOf(LI),
		IHTMLLinkElement.IIDIHTMLLinkElement, Integer.valueOf(LINK), IHTMLListElement2.IIDIHTMLListElement2, Integer.valueOf(LIST2),
		IHTMLMapElement.IIDIHTMLMapElement, Integer.valueOf(MAP), IHTMLMetaElement.IIDIHTMLMetaElement, Integer.valueOf(META),
		IHTMLOListElement.IIDIHTMLOListElement, Integer.valueOf(OLIST), IHTMLObjectElement.IIDIHTMLObjectElement, Integer.valueOf(OBJECT),
		IHTMLOptionElement.IIDIHTMLOptionElement, Integer.valueOf(OPTION), IHTMLParaElement.IIDIHTMLParaElement, Integer.valueOf(PARA),
		IHTMLParamElement.IIDIHTMLParamElement, Integer.valueOf(PARAM), IHTMLPhraseElement2.IIDIHTMLPhraseElement2, Integer.valueOf(PHRASE2),
		IHTMLScriptElement.IIDIHTMLScriptElement, Integer.valueOf(SCRIPT), IHTMLSelectElement.IIDIHTMLSelectElement, Integer.valueOf(SELECT),
		IHTMLStyleElement.IIDIHTMLStyleElement, Integer.valueOf(STYLE), IHTMLTable.IIDIHTMLTable, Integer.valueOf(TABLE),
		IHTMLTableCaption.IIDIHTMLTableCaption, Integer.valueOf(CAPTION), IHTMLTableCell.IIDIHTMLTableCell, Integer.valueOf(CELL),
		IHTMLTableCol.IIDIHTMLTableCol, Integer.valueOf(COL), IHTMLTableRow.IIDIHTMLTableRow, Integer.valueOf(ROW),
		IHTMLTableSection.IIDIHTMLTableSection, Integer.valueOf(SECTION), IHTMLTextAreaElement.IIDIHTMLTextAreaElement, Integer.valueOf(TEXTAREA),
		IHTMLTitleElement.IIDIHTMLTitleElement, Integer.valueOf(TITLE), IHTMLUListElement.IIDIHTMLUListElement, Integer.valueOf(ULIST),
	};

	/** The kind of interface an IID names, or -1 for one the stand-in does not know. */
	static int kindOf(GUID iid) {
		for (int i = 0; i < KINDS.length; i += 2) {
			if (COM.IsEqualGUID((GUID) KINDS[i], iid)) return ((Integer) KINDS[i + 1]).intValue();
		}
		return -1;
	}

	/** One interface of an object at an address of its own. */
	private static final class TearOff implements Memory.Target {
		final ComObject owner;
		final int kind;
		int address;

		TearOff(ComObject owner, int kind) {
			this.owner = owner;
			this.kind = kind;
		}

		public int vtbl(int index, int[] args) {
			switch (index) {
			case 0: return owner.queryInterface(args[0], args[1]);
			case 1: return owner.addRef();
			case 2: return owner.release();
			default:
				if (owner.dual(kind) && index < 7) return owner.dispatch(index, args);
				return owner.call(kind, index, args);
			}
		}
	}

	private final Map tearOffs = new HashMap();
	private int refCount;
	private boolean disposed;
	/** Event name (without "on") to the list of the addresses of the sinks attached for it. */
	private Map handlers;

	/** Whether the object answers the interface; IUnknown and IDispatch are always answered. */
	abstract boolean answers(int kind);

	/** A method of the interface, by vtable slot. */
	abstract int call(int kind, int slot, int[] args);

	/** Whether the object is freed once its count drops to 0 (owned objects wait for their owner). */
	abstract boolean freeable();

	/** Whether the interface derives from IDispatch, so its own slots begin at 7. */
	boolean dual(int kind) {
		return kind != PERSIST;
	}

	/** The address of the interface, made at the first request; IUnknown is IDispatch (the identity). */
	final synchronized int address(int kind) {
		if (kind == UNKNOWN) kind = DISPATCH;
		Integer key = Integer.valueOf(kind);
		TearOff t = (TearOff) tearOffs.get(key);
		if (t == null) {
			if (disposed) return 0;
			t = new TearOff(this, kind);
			t.address = Memory.place(t);
			tearOffs.put(key, t);
		}
		return t.address;
	}

	/** The identity address (IUnknown, IDispatch). */
	final int identity() {
		return address(DISPATCH);
	}

	/** An interface pointer for an out-parameter: counted, or 0 when the interface is not answered. */
	final int ref(int kind) {
		if (kind != UNKNOWN && kind != DISPATCH && !answers(kind)) return 0;
		int address = address(kind);
		if (address != 0) addRef();
		return address;
	}

	final synchronized int addRef() {
		return ++refCount;
	}

	final int release() {
		boolean free;
		int count;
		synchronized (this) {
			if (refCount > 0) refCount--;
			count = refCount;
			free = count == 0 && freeable();
		}
		if (free) free();
		return count;
	}

	final synchronized int getRefCount() {
		return refCount;
	}

	final int queryInterface(int riid, int ppv) {
		if (ppv == 0) return COM.E_POINTER;
		int kind = kindOf(COM.readGUID(riid));
		int address = kind == -1 ? 0 : ref(kind);
		Memory.writeInt(ppv, address);
		return address == 0 ? COM.E_NOINTERFACE : COM.S_OK;
	}

	/** IDispatch's own slots: no type information, and no names (the product calls the vtables). */
	int dispatch(int index, int[] args) {
		switch (index) {
		case 3: return out(args[0], 0);
		case 4: return COM.E_NOTIMPL;
		case 5:
			for (int i = 0; i < args[2]; i++) Memory.writeInt(args[4] + 4 * i, DISPID_UNKNOWN);
			return COM.DISP_E_UNKNOWNNAME;
		default: return COM.DISP_E_MEMBERNOTFOUND;
		}
	}

	/** Frees the interface addresses; a call through one of them afterwards is a call through a dangling pointer. */
	final void free() {
		List t;
		synchronized (this) {
			if (disposed) return;
			disposed = true;
			t = new ArrayList(tearOffs.values());
			tearOffs.clear();
		}
		releaseHandlers();
		for (Iterator i = t.iterator(); i.hasNext();) Memory.free(((TearOff) i.next()).address);
	}

	final synchronized boolean isDisposed() {
		return disposed;
	}

	/** The object at an interface address of the stand-in, or null. */
	static ComObject at(int address) {
		if (address == 0) return null;
		Memory.Target t = Memory.target(address);
		return t instanceof TearOff ? ((TearOff) t).owner : null;
	}

	/* ---- attachEvent / detachEvent ---- */

	/** attachEvent: the sink (an IDispatch) is held, counted, until detachEvent. */
	final int attachEvent(int bstrEvent, int pDisp, int pfResult) {
		String name = string(bstrEvent);
		if (pDisp == 0 || name == null || !name.toLowerCase().startsWith("on")) { //$NON-NLS-1$
			if (pfResult != 0) outBool(pfResult, false);
			return pDisp == 0 ? COM.E_INVALIDARG : COM.S_OK;
		}
		String type = name.substring(2).toLowerCase();
		synchronized (this) {
			if (handlers == null) handlers = new HashMap();
			List list = (List) handlers.get(type);
			if (list == null) handlers.put(type, list = new ArrayList());
			list.add(Integer.valueOf(pDisp));
		}
		COM.VtblCall(1, pDisp, new int[0]);
		if (pfResult != 0) outBool(pfResult, true);
		return COM.S_OK;
	}

	final int detachEvent(int bstrEvent, int pDisp) {
		String name = string(bstrEvent);
		if (name == null || !name.toLowerCase().startsWith("on")) return COM.S_OK; //$NON-NLS-1$
		boolean removed = false;
		synchronized (this) {
			List list = handlers == null ? null : (List) handlers.get(name.substring(2).toLowerCase());
			if (list != null) removed = list.remove(Integer.valueOf(pDisp));
		}
		if (removed && Memory.target(pDisp) != null) COM.VtblCall(2, pDisp, new int[0]);
		return COM.S_OK;
	}

	/** The sinks attached for the event type, in the order they were attached. */
	final synchronized int[] handlers(String type) {
		List list = handlers == null ? null : (List) handlers.get(type.toLowerCase());
		if (list == null) return new int[0];
		int[] result = new int[list.size()];
		for (int i = 0; i < result.length; i++) result[i] = ((Integer) list.get(i)).intValue();
		return result;
	}

	/** Lets go of the attached sinks, as the object does when its document goes away. */
	final void releaseHandlers() {
		List all = new ArrayList();
		synchronized (this) {
			if (handlers == null) return;
			for (Iterator i = handlers.values().iterator(); i.hasNext();) all.addAll((List) i.next());
			handlers = null;
		}
		for (Iterator i = all.iterator(); i.hasNext();) {
			int sink = ((Integer) i.next()).intValue();
			if (Memory.target(sink) != null) COM.VtblCall(2, sink, new int[0]);
		}
	}

	/* ---- BSTRs, VARIANTs, out-parameters ---- */

	/** The string of a BSTR; null for a null BSTR. */
	static String string(int bstr) {
		if (bstr == 0) return null;
		char[] chars = new char[COM.SysStringByteLen(bstr) / 2];
		COM.MoveMemory(chars, bstr, chars.length * 2);
		return new String(chars);
	}

	/** A new BSTR the caller frees; 0 for null. */
	static int bstr(String s) {
		return s == null ? 0 : COM.SysAllocString(s.toCharArray());
	}

	static int out(int ptr, int value) {
		if (ptr == 0) return COM.E_POINTER;
		Memory.writeInt(ptr, value);
		return COM.S_OK;
	}

	/** Writes a VARIANT_BOOL. */
	static int outBool(int ptr, boolean value) {
		if (ptr == 0) return COM.E_POINTER;
		Memory.writeShort(ptr, value ? (short) -1 : 0);
		return COM.S_OK;
	}

	static int outString(int ptr, String value) {
		if (ptr == 0) return COM.E_POINTER;
		Memory.writeInt(ptr, bstr(value));
		return COM.S_OK;
	}

	static short vt(int pVar) {
		return pVar == 0 ? VT_EMPTY : Memory.readShort(pVar);
	}

	/** Writes a VARIANT: the value is a BSTR, an interface pointer or an int, as vt says. */
	static int outVariant(int pVar, short vt, int value) {
		if (pVar == 0) return COM.E_POINTER;
		Memory.write(pVar, new byte[Variant.sizeof], 0, Variant.sizeof);
		Memory.writeShort(pVar, vt);
		if (vt == VT_BOOL || vt == VT_I2) Memory.writeShort(pVar + 8, (short) value);
		else Memory.writeInt(pVar + 8, value);
		return COM.S_OK;
	}

	/** Writes a VT_BSTR VARIANT, or VT_NULL for null. */
	static int outVariant(int pVar, String value) {
		return value == null ? outVariant(pVar, VT_NULL, 0) : outVariant(pVar, VT_BSTR, bstr(value));
	}

	/** The value of a VARIANT as a string (numbers and booleans converted); null for empty or null. */
	static String variantString(int pVar) {
		switch (vt(pVar)) {
		case VT_BSTR: {
			String s = string(Memory.readInt(pVar + 8));
			return s == null ? "" : s; //$NON-NLS-1$
		}
		case VT_I4: return String.valueOf(Memory.readInt(pVar + 8));
		case VT_I2: return String.valueOf(Memory.readShort(pVar + 8));
		case VT_BOOL: return Memory.readShort(pVar + 8) != 0 ? "true" : "false"; //$NON-NLS-1$ //$NON-NLS-2$
		default: return null;
		}
	}

	/** The interface pointer a VT_DISPATCH or VT_UNKNOWN VARIANT holds, else 0. */
	static int variantPointer(int pVar) {
		short vt = vt(pVar);
		return vt == VT_DISPATCH || vt == VT_UNKNOWN ? Memory.readInt(pVar + 8) : 0;
	}
}
