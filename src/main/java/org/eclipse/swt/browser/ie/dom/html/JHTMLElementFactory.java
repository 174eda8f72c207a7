/*
 * Turns a raw COM IUnknown from the Internet Explorer DOM into the matching Java wrapper object.
 * createHTMLElement first reads the element's tag name through IHTMLElement and then asks the
 * IUnknownWrapper cache for an existing wrapper. If none exists, it probes element interfaces in a
 * fixed order, and the first one the object answers picks the wrapper class. The tag name settles
 * the cases where one interface covers several kinds of element, and XML or unknown wrappers serve
 * as the fallback. Interface pointers obtained while probing are released, the wrapper is built on
 * the original element, and the new wrapper is stored in the cache.
 */
package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.COMex;
import org.eclipse.swt.internal.ole.win32.IHTMLAnchorElement;
import org.eclipse.swt.internal.ole.win32.IHTMLAreaElement;
import org.eclipse.swt.internal.ole.win32.IHTMLBRElement;
import org.eclipse.swt.internal.ole.win32.IHTMLBaseElement;
import org.eclipse.swt.internal.ole.win32.IHTMLBaseFontElement;
import org.eclipse.swt.internal.ole.win32.IHTMLBlockElement;
import org.eclipse.swt.internal.ole.win32.IHTMLBodyElement;
import org.eclipse.swt.internal.ole.win32.IHTMLButtonElement;
import org.eclipse.swt.internal.ole.win32.IHTMLDListElement;
import org.eclipse.swt.internal.ole.win32.IHTMLDivElement;
import org.eclipse.swt.internal.ole.win32.IHTMLElement;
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
import org.eclipse.swt.internal.ole.win32.IUnknown;

/**
 * Factory to create an appropriate JHTMLElement object from a
 * specified IUnknown object.
 * @see JHTMLElement
 * @see IHTMLElement
 */
public class JHTMLElementFactory {
	
    /**
     * Passed to logp as the source class name, so FINEST records name this factory.
     */
    private static final String CLASS = JHTMLElementFactory.class.getName();
    /**
     * Names the logger, so this factory logs through the package-wide logger rather than a
     * per-class one.
     */
    private static final String PKG = JHTMLElementFactory.class.getPackage().getName();
    private static java.util.logging.Logger _logger = java.util.logging.Logger
            .getLogger(PKG);
    
	/**
	 * Instantiate a JHTMLElement object from a given IUnknown object.
	 * @param fetch parent wrapper.
	 * @param element element reference.
	 * @return if the coClass of the specified IUnknown can be specified, an
	 *         instance of JHTMLElement object is returned; otherwise
	 *         <code>null</code> is returned.
	 */
	public JHTMLElement createHTMLElement(IUnknownWrapper fetch,
			IUnknown element) {
		// A null reference yields null before any COM call is made.
		if ( element == null)
			return null;

		// One-slot out parameter that is reused for every COM call below: the IHTMLElement
		// pointer, then the tag-name BSTR, then each probed interface.
		int[] retVal = new int[1];
		// Objects that do not answer IHTMLElement are not HTML elements and get no wrapper. A zero
		// pointer returned with a success code is rejected the same way.
		if (element.QueryInterface(IHTMLElement.IIDIHTMLElement,retVal) != 0 || retVal[0] == 0)
			return null;
		// This temporary interface is used only to read the tag name and is released a few lines
		// below.
		IHTMLElement ele = new IHTMLElement(retVal[0]);

		
		// Starts as an empty string so the equalsIgnoreCase tests below can run even if the tag
		// could not be read; they then simply never match.
		String tagName = ""; //$NON-NLS-1$
		// getTagName returns its result as a BSTR pointer in the same slot, so a failed call
		// leaves tagName empty.
		if (ele.getTagName(retVal) == COM.S_OK) {
			if (retVal[0] != 0) {
				// Copies the BSTR text into a Java String before the native buffer is freed.
				tagName = COMex.StringFromBSTR(retVal[0]);
				// The BSTR belongs to the caller and must be freed here. The slot is then zeroed
				// so that the final release check never treats the freed string as an interface
				// pointer.
				COM.SysFreeString(retVal[0]);
				retVal[0] = 0;
			}
		}
		// Drops the reference taken by the IHTMLElement query; from here on only the tag name is
		// needed.
		ele.Release();

		Object implObj = null;
		// The guard keeps the message from being built when FINEST logging is off.
		if (_logger.isLoggable(java.util.logging.Level.FINEST)) {			
			if (tagName != null) {			
				_logger.logp(java.util.logging.Level.FINEST, CLASS, "createHTMLElement", new StringBuffer( //$NON-NLS-1$
						"Elemeant Tag name:").append(tagName).toString()); //$NON-NLS-1$
			}else{
				_logger.logp(java.util.logging.Level.FINEST, CLASS, "createHTMLElement", //$NON-NLS-1$
					"tag name not fuound"); //$NON-NLS-1$
			}
			
		}
		// The cache is keyed on the original IUnknown, so asking twice for the same element
		// returns the same wrapper. The tag name has already been read at this point even on a
		// cache hit.
		JHTMLElement cached=(JHTMLElement)IUnknownWrapper
			.getObject(element);
		// A cached wrapper is returned as is, with none of the interface probing below.
		if(cached!=null){
			return cached;
		}
		// Clears the slot so that any non-zero value found after the chain can only be a pointer
		// obtained by the chain itself.
		retVal[0] = 0;
		JHTMLElement res = null;

		// The order of this else-if chain matters: the first interface the object answers wins,
		// and later tests are skipped. By COM convention a failed QueryInterface writes a null
		// pointer, so retVal is zero whenever a test fails.
		if (element.QueryInterface(IHTMLAnchorElement.IIDIHTMLAnchorElement,retVal) == 0) {
			// The wrapper is built on the original element, not on the queried interface, which is
			// released after the chain.
			res = new JHTMLAnchorElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLAreaElement.IIDIHTMLAreaElement, retVal) == 0 ) {
			res = new JHTMLAreaElement(new IUnknownWrapper(fetch, element));
		} else
		if (element.QueryInterface(IHTMLBaseElement.IIDIHTMLBaseElement, retVal) == 0 ) {
			res = new JHTMLBaseElement(new IUnknownWrapper(fetch, element));
		}  else 
		if (element.QueryInterface(IHTMLBaseFontElement.IIDIHTMLBaseFontElement, retVal) == 0 ) {
			res = new JHTMLBaseFontElement(new IUnknownWrapper(fetch, element));
		} else 
		if (element.QueryInterface(IHTMLBlockElement.IIDIHTMLBlockElement, retVal) == 0 ) {
			// Several tags share the block interface, so the tag decides the class. For example, a
			// "pre" tag matches "PRE" ignoring case and gives a JHTMLPreElement. A tag matching
			// none of these four leaves res null and ends in the fallback below.
			if (tagName.equalsIgnoreCase("DIR")) //$NON-NLS-1$
				res = new JHTMLDirectoryElement(new IUnknownWrapper(fetch,element));
			else
			if (tagName.equalsIgnoreCase("PRE")) //$NON-NLS-1$
				res = new JHTMLPreElement(new IUnknownWrapper(fetch,element));
			else
			if (tagName.equalsIgnoreCase("Q") || tagName.equalsIgnoreCase("BLOCKQUOTE")) //$NON-NLS-1$ //$NON-NLS-2$
				res = new JHTMLQuoteElement(new IUnknownWrapper(fetch,element));
			else
			if (tagName.equalsIgnoreCase("DIV"))
				res= new JHTMLDivElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLBodyElement.IIDIHTMLBodyElement, retVal) == 0 ) {
			// Each branch of the chain has the same shape: one successful query, one wrapper
			// around the original element.
			res = new JHTMLBodyElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLBRElement.IIDIHTMLBRElement, retVal) == 0 ) {
			res = new JHTMLBRElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLButtonElement.IIDIHTMLButtonElement, retVal) == 0 ) {
			res = new JHTMLButtonElement(new IUnknownWrapper(fetch, element));
		}  else 
		if (element.QueryInterface(IHTMLDivElement.IIDIHTMLDivElement, retVal) == 0 ) {
			// Reached only when IHTMLBlockElement was not answered, since the block branch above
			// takes precedence and handles "DIV" itself.
			res = new JHTMLDivElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLDListElement.IIDIHTMLDListElement, retVal) == 0 ) {
			res = new JHTMLDListElement(new IUnknownWrapper(fetch, element));
		}  else 
		if (element.QueryInterface(IHTMLFieldSetElement.IIDIHTMLFieldSetElement, retVal) == 0 ) {
			res = new JHTMLFieldSetElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLFontElement.IIDIHTMLFontElement, retVal) == 0 ) {
			res = new JHTMLFontElement(new IUnknownWrapper(fetch,element));
		}  else 
		if (element.QueryInterface(IHTMLFormElement.IIDIHTMLFormElement, retVal) == 0 ) {
			res = new JHTMLFormElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLFrameElement.IIDIHTMLFrameElement, retVal) == 0 ) {
			res = new JHTMLFrameElement(new IUnknownWrapper(fetch,element));
	 	} else 
		if (element.QueryInterface(IHTMLFrameSetElement.IIDIHTMLFrameSetElement, retVal) == 0 ) {
			res = new JHTMLFrameSetElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLHeadElement.IIDIHTMLHeadElement, retVal) == 0 ) {
			res = new JHTMLHeadElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLHeaderElement.IIDIHTMLHeaderElement, retVal) == 0 ) {
			// IHTMLHeaderElement maps to JHTMLHeadingElement.
			res = new JHTMLHeadingElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLHRElement.IIDIHTMLHRElement, retVal) == 0 ) {
			res = new JHTMLHRElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLHtmlElement.IIDIHTMLHtmlElement, retVal) == 0 ) {
			res = new JHTMLHtmlElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLIFrameElement.IIDIHTMLIFrameElement, retVal) == 0 ) {
			res = new JHTMLIFrameElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLImgElement.IIDIHTMLImgElement, retVal) == 0 ) {
			res = new JHTMLImageElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLInputElement.IIDIHTMLInputElement, retVal) == 0 ) {
			res = new JHTMLInputElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLIsIndexElement.IIDIHTMLIsIndexElement, retVal) == 0 ) {
			res = new JHTMLIsIndexElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLLabelElement.IIDIHTMLLabelElement, retVal) == 0 ) {
			res = new JHTMLLabelElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLLegendElement.IIDIHTMLLegendElement, retVal) == 0 ) {
			res = new JHTMLLegendElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLLIElement.IIDIHTMLLIElement, retVal) == 0 ) {
			res = new JHTMLLIElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLLinkElement.IIDIHTMLLinkElement, retVal) == 0 ) {
			res = new JHTMLLinkElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLMapElement.IIDIHTMLMapElement, retVal) == 0 ) {
			// Tested before the generic list interface below, so a map element never reaches the
			// list branch.
			res = new JHTMLMapElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLListElement2.IIDIHTMLListElement2, retVal) == 0 ) {
			// Ordered and unordered lists answer this generic list interface too.
			if (tagName.equalsIgnoreCase("OL")) //$NON-NLS-1$
				res = new JHTMLOListElement(new IUnknownWrapper(fetch,element));
			else
			if (tagName.equalsIgnoreCase("UL")) //$NON-NLS-1$
				res = new JHTMLUListElement(new IUnknownWrapper(fetch,element));
			else
				res = new JHTMLMenuElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLMetaElement.IIDIHTMLMetaElement, retVal) == 0 ) {
			// Reached for lists only if IHTMLListElement2 was not answered.
			res = new JHTMLMetaElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLPhraseElement2.IIDIHTMLPhraseElement2, retVal) == 0 ) {
			// IHTMLPhraseElement2 maps to JHTMLModElement.
			res = new JHTMLModElement(new IUnknownWrapper(fetch,element));
		} else
		if (element.QueryInterface(IHTMLObjectElement.IIDIHTMLObjectElement, retVal) == 0 ) {
			// Only "APPLET" and "OBJECT" are told apart here. Any other tag that answers the
			// object interface leaves res null and goes to the fallback with this interface still
			// held in retVal.
			if (tagName.equalsIgnoreCase("APPLET")) //$NON-NLS-1$
				res = new JHTMLAppletElement(new IUnknownWrapper(fetch,element));
			else
			if (tagName.equalsIgnoreCase("OBJECT")) //$NON-NLS-1$
				res = new JHTMLObjectElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLOListElement.IIDIHTMLOListElement, retVal) == 0 ) {
			// Reached only when IHTMLListElement2 was not answered, since that earlier branch
			// handles "OL" by tag.
			res = new JHTMLOListElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLOptionElement.IIDIHTMLOptionElement, retVal) == 0 ) {
			res = new JHTMLOptionElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLParaElement.IIDIHTMLParaElement, retVal) == 0 ) {
			// Chosen only after all the branches above declined the object.
			res = new JHTMLParagraphElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLParamElement.IIDIHTMLParamElement, retVal) == 0 ) {
			res = new JHTMLParamElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLScriptElement.IIDIHTMLScriptElement, retVal) == 0 ) {
			res = new JHTMLScriptElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLSelectElement.IIDIHTMLSelectElement, retVal) == 0 ) {
			res = new JHTMLSelectElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLStyleElement.IIDIHTMLStyleElement, retVal) == 0 ) {
			res = new JHTMLStyleElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLTableCaption.IIDIHTMLTableCaption, retVal) == 0 ) {
			// The table interfaces are tested from the most specific parts (caption, cell, column)
			// to the whole table, then rows and sections; the first one answered wins.
			res = new JHTMLTableCaptionElement(new IUnknownWrapper(fetch,element));
		} else 
		if (element.QueryInterface(IHTMLTableCell.IIDIHTMLTableCell, retVal) == 0 ) {
			res = new JHTMLTableCellElement(new IUnknownWrapper(fetch,element));
		}  else 
		if (element.QueryInterface(IHTMLTableCol.IIDIHTMLTableCol, retVal) == 0 ) {
			res = new JHTMLTableColElement(new IUnknownWrapper(fetch,element));
		}  else 
		if (element.QueryInterface(IHTMLTable.IIDIHTMLTable, retVal) == 0 ) {
			// Reached only after the caption, cell and column interfaces were all declined.
			res = new JHTMLTableElement(new IUnknownWrapper(fetch,element));
		}  else 
		if (element.QueryInterface(IHTMLTableRow.IIDIHTMLTableRow, retVal) == 0 ) {
			res = new JHTMLTableRowElement(new IUnknownWrapper(fetch,element));
		}  else 
		if (element.QueryInterface(IHTMLTableSection.IIDIHTMLTableSection, retVal) == 0 ) {
			res = new JHTMLTableSectionElement(new IUnknownWrapper(fetch,element));
		}  else 
		if (element.QueryInterface(IHTMLTextAreaElement.IIDIHTMLTextAreaElement, retVal) == 0 ) {
			// Text areas, titles and unordered lists are the last specific interfaces tested
			// before the fallback.
			res = new JHTMLTextAreaElement(new IUnknownWrapper(fetch,element));
		}  else 
		if (element.QueryInterface(IHTMLTitleElement.IIDIHTMLTitleElement, retVal) == 0 ) {
			res = new JHTMLTitleElement(new IUnknownWrapper(fetch,element));
		}  else 
		if (element.QueryInterface(IHTMLUListElement.IIDIHTMLUListElement, retVal) == 0 ) {
			// The last specific interface; if it is not answered either, retVal is zero and res is
			// null.
			res = new JHTMLUListElement(new IUnknownWrapper(fetch,element));
		} 
		// Also reached when a tag-checked branch matched its interface but not its tag.
		if (res == null) {
			// unknown element type; a tag-dependent branch that chose nothing leaves its
			// interface in retVal, released before the query below replaces it
			if (retVal[0] != 0)
				new IUnknown(retVal[0]).Release();
			// Every element that passed the first check answers IHTMLElement, so this fallback
			// normally produces a wrapper. For example, tag "xml" gives a JHTMLXMLElement, and a
			// tag such as "custom" gives a JHTMLUnknownElement.
			if (element.QueryInterface(IHTMLElement.IIDIHTMLElement, retVal) == 0 ) {
				if (tagName.equalsIgnoreCase("XML")) //$NON-NLS-1$ 
					res = new JHTMLXMLElement(new IUnknownWrapper(fetch,element));
				else
					res = new JHTMLUnknownElement(new IUnknownWrapper(fetch,element));
			}
		}
		// release the interface obtained by the last successful QueryInterface
		if(retVal[0] != 0)
		{
			// Wraps the raw pointer only to call Release on it; the chosen wrapper keeps the
			// original element and not this interface.
			new IUnknown(retVal[0]).Release();
		}
		// Only a built wrapper is cached, so an element that produced no wrapper is probed again
		// on the next call.
		if(res!=null){
			// Stored under the same IUnknown key used for the lookup above, so later calls return
			// this instance.
			IUnknownWrapper.putObject(element, res);
		}
		// Null only if the element stopped answering IHTMLElement in the fallback query.
		return res;
	}
	


}
