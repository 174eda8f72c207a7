package org.eclipse.swt.browser.ie.dom.html;

import org.eclipse.swt.browser.IUnknownWrapper;
import org.w3c.dom.Comment;

/**
 * A comment of the IE document, over its IHTMLDOMNode.
 */
public class JHTMLComment extends JHTMLCharacterData implements Comment {

	public JHTMLComment(IUnknownWrapper fetch) {
		super(fetch);
	}
}
