/*
 * Part of the stand-in for Internet Explorer's MSHTML document: the live IHTMLAttributeCollection of
 * an element (its attributes), whose items are IHTMLDOMAttribute objects. Unlike IE, it holds only
 * the attributes the element has, not every one its tag could have.
 */
package standin.ie;

import java.util.List;

import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.IHTMLAttributeCollection;
import org.eclipse.swt.internal.ole.win32.IHTMLDOMAttribute;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;

final class AttributeCollection extends ComObject {
	private final Element element;

	AttributeCollection(Element element) {
		this.element = element;
	}

	boolean answers(int kind) {
		return kind == ATTRIBUTES;
	}

	boolean freeable() {
		return true;
	}

	int call(int kind, int slot, int[] a) {
		List attributes = element.attributes().asList();
		switch (slot) {
		case IHTMLAttributeCollection.GET_LENGTH: return out(a[0], attributes.size());
		case IHTMLAttributeCollection.ITEM: {
			short vt = vt(a[0]);
			String name = null;
			if (vt == VT_I4 || vt == VT_I2) {
				int index = Integer.parseInt(variantString(a[0]));
				if (index < 0 || index >= attributes.size()) return COM.E_INVALIDARG;
				name = ((Attribute) attributes.get(index)).getKey();
			} else {
				String wanted = variantString(a[0]);
				if (wanted == null) return COM.E_INVALIDARG;
				wanted = NodeObject.attributeName(wanted);
				if (!element.hasAttr(wanted)) return out(a[1], 0);
				name = wanted;
			}
			return out(a[1], new AttributeObject(element, name).ref(ATTRIBUTE));
		}
		default: return COM.E_NOTIMPL;
		}
	}

	/** One attribute of an element, by name: IHTMLDOMAttribute. */
	static final class AttributeObject extends ComObject {
		private final Element element;
		private final String name;

		AttributeObject(Element element, String name) {
			this.element = element;
			this.name = name;
		}

		boolean answers(int kind) {
			return kind == ATTRIBUTE;
		}

		boolean freeable() {
			return true;
		}

		int call(int kind, int slot, int[] a) {
			switch (slot) {
			case IHTMLDOMAttribute.GET_NODENAME: return outString(a[0], name);
			case IHTMLDOMAttribute.PUT_NODEVALUE: {
				String value = variantString(a[0]);
				element.attr(name, value == null ? "" : value); //$NON-NLS-1$
				return COM.S_OK;
			}
			case IHTMLDOMAttribute.GET_NODEVALUE: return outVariant(a[0], element.hasAttr(name) ? element.attr(name) : null);
			case IHTMLDOMAttribute.GET_SPECIFIED: return outBool(a[0], element.hasAttr(name));
			default: return COM.E_NOTIMPL;
			}
		}
	}
}
