/*
 * Builds an XML document as a string by forwarding calls to an XmlSerializer that writes into a
 * StringWriter. The constructor starts the document. Callers then make nested startTag,
 * addAttribute, addText and endTag calls in the order the serializer accepts, and finish ends the
 * document and returns the text. Most errors are printed and swallowed, so output can be
 * incomplete. addAttribute catches only IOException, so an IllegalStateException from it reaches
 * the caller.
 */
package unnamed;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class XmlWriter {

	/**
	 * The slot is static, so every instance shares the encoding filled by the first constructor.
	 */
	public static final String[] stringCache = new String[1];

	private XmlSerializer serializer = null;
	private StringWriter writer = null;

	public XmlWriter() {
		serializer = Xml.newSerializer();
		writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// The document encoding is decoded once and cached
			String encoding = stringCache[0];
			if (encoding == null) {
				final char[] chars = xorDecode("".toCharArray(),
						new char[] {});
				encoding = new String(chars).intern();
				stringCache[0] = encoding;
			}
			// The true argument marks the document as standalone in the XML declaration.
			serializer.startDocument(encoding, true);
		} catch (Exception e) {
			// Start-up failures are rethrown unchecked, so any writer that finishes construction
			// has begun its document.
			throw new RuntimeException(e);
		}
	}

	static char[] xorDecode(char[] src, char[] key) {
		int k = 0;
		for (int i = 0; i < src.length; i++) {
			src[i] = (char) (key[k++] ^ src[i]);
			if (k >= key.length) {
				k = 0;
			}
		}
		return src;
	}

	/**
	 * endDocument also closes any start tags still open. The collected text is returned even if
	 * that step failed.
	 */
	public String finish() {
		try {
			serializer.endDocument();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return writer.toString();
	}

	public void endTag(String name) {
		try {
			// Tags and attributes use the empty namespace, so names are written without a prefix.
			serializer.endTag("", name);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void addAttribute(String name, String value) {
		try {
			serializer.attribute("", name, value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void startTag(String name) {
		try {
			serializer.startTag("", name);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void addText(String text) {
		try {
			serializer.text(text);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
