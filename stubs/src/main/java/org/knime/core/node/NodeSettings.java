// Stand-in for KNIME Analytics Platform core (the host program): the flat settings store with its XML form.
package org.knime.core.node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Settings as an insertion-ordered map of String (null allowed), int, double, boolean, int[] and
 * String[] values. XML form: {@code <settings key=".."><entry key=".." type=".." value=".."/>..}, arrays
 * with one {@code <item>} child per element; a null string has {@code null="true"} instead of a value.
 */
public class NodeSettings implements NodeSettingsRO, NodeSettingsWO {

	private final String m_key;

	/**
	 * Values are kept flat in one map of the six listed types, whereas the KNIME NodeSettings also
	 * holds nested settings (addNodeSettings) and further types such as long, short, byte, char
	 * and their arrays.
	 */
	private final Map<String, Object> m_values = new LinkedHashMap<>();

	/** Creates empty settings with the given name. */
	public NodeSettings(final String key) {
		m_key = key;
	}

	/** @return the name of these settings. */
	public String getKey() {
		return m_key;
	}

	@Override
	public void addString(final String key, final String value) {
		put(key, value);
	}

	@Override
	public void addInt(final String key, final int value) {
		put(key, value);
	}

	@Override
	public void addDouble(final String key, final double value) {
		put(key, value);
	}

	@Override
	public void addBoolean(final String key, final boolean value) {
		put(key, value);
	}

	@Override
	public void addIntArray(final String key, final int... values) {
		put(key, values == null ? null : values.clone());
	}

	@Override
	public void addStringArray(final String key, final String... values) {
		put(key, values == null ? null : values.clone());
	}

	private void put(final String key, final Object value) {
		if (key == null) {
			throw new NullPointerException("Settings key must not be null");
		}
		m_values.put(key, value);
	}

	/** @return the value of the key if it has the type (a stored null counts for String and arrays) */
	private <V> V typed(final String key, final Class<V> type) throws InvalidSettingsException {
		if (!m_values.containsKey(key)) {
			throw new InvalidSettingsException("No settings entry for key \"" + key + "\"");
		}
		Object v = m_values.get(key);
		if (v != null && !type.isInstance(v) || v == null && !(type == String.class || type.isArray())) {
			throw new InvalidSettingsException("Entry \"" + key + "\" is not of type " + type.getSimpleName());
		}
		return type.cast(v);
	}

	@Override
	public String getString(final String key) throws InvalidSettingsException {
		return typed(key, String.class);
	}

	@Override
	public String getString(final String key, final String def) {
		try {
			return getString(key);
		} catch (InvalidSettingsException e) {
			return def;
		}
	}

	@Override
	public int getInt(final String key) throws InvalidSettingsException {
		return typed(key, Integer.class);
	}

	@Override
	public int getInt(final String key, final int def) {
		try {
			return getInt(key);
		} catch (InvalidSettingsException e) {
			return def;
		}
	}

	/** An int entry is read as a double too. */
	@Override
	public double getDouble(final String key) throws InvalidSettingsException {
		Object v = m_values.get(key);
		return v instanceof Integer ? (Integer)v : typed(key, Double.class);
	}

	@Override
	public double getDouble(final String key, final double def) {
		try {
			return getDouble(key);
		} catch (InvalidSettingsException e) {
			return def;
		}
	}

	@Override
	public boolean getBoolean(final String key) throws InvalidSettingsException {
		return typed(key, Boolean.class);
	}

	@Override
	public boolean getBoolean(final String key, final boolean def) {
		try {
			return getBoolean(key);
		} catch (InvalidSettingsException e) {
			return def;
		}
	}

	@Override
	public int[] getIntArray(final String key) throws InvalidSettingsException {
		int[] v = typed(key, int[].class);
		return v == null ? null : v.clone();
	}

	@Override
	public String[] getStringArray(final String key) throws InvalidSettingsException {
		String[] v = typed(key, String[].class);
		return v == null ? null : v.clone();
	}

	@Override
	public String[] getStringArray(final String key, final String... def) {
		try {
			return getStringArray(key);
		} catch (InvalidSettingsException e) {
			return def;
		}
	}

	@Override
	public Set<String> keySet() {
		return Collections.unmodifiableSet(m_values.keySet());
	}

	@Override
	public boolean containsKey(final String key) {
		return m_values.containsKey(key);
	}

	@Override
	public Object get(final String key) {
		Object v = m_values.get(key);
		return v instanceof int[] ? ((int[])v).clone() : v instanceof String[] ? ((String[])v).clone() : v;
	}

	/** Writes the settings as XML to the stream, then closes it. */
	public void saveToXML(final OutputStream out) throws IOException {
		try (OutputStream os = out) {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			// The XML written here has a settings root and entry types named by Java class
			// (Integer, String[] and so on), unlike the KNIME settings.xml, whose root is a config
			// element and whose entry types read xint, xstring and the like. Files from one
			// therefore cannot be read by the other's loader.
			Element root = doc.createElement("settings");
			root.setAttribute("key", m_key);
			doc.appendChild(root);
			for (Map.Entry<String, Object> e : m_values.entrySet()) {
				Element entry = doc.createElement("entry");
				entry.setAttribute("key", e.getKey());
				Object v = e.getValue();
				entry.setAttribute("type", v == null ? "String" : v.getClass().getSimpleName());
				if (v instanceof int[]) {
					for (int i : (int[])v) {
						item(entry, "item", Integer.toString(i));
					}
				} else if (v instanceof String[]) {
					for (String s : (String[])v) {
						item(entry, "item", s);
					}
				} else {
					setValue(entry, v == null ? null : v.toString());
				}
				root.appendChild(entry);
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(os));
			os.flush();
		} catch (Exception e) {
			throw e instanceof IOException ? (IOException)e : new IOException("Cannot write settings", e);
		}
	}

	private static void item(final Element parent, final String name, final String value) {
		Element item = parent.getOwnerDocument().createElement(name);
		setValue(item, value);
		parent.appendChild(item);
	}

	private static void setValue(final Element e, final String value) {
		if (value == null) {
			e.setAttribute("null", "true");
		} else {
			e.setAttribute("value", value);
		}
	}

	private static String value(final Element e) {
		return "true".equals(e.getAttribute("null")) ? null : e.getAttribute("value");
	}

	/** Reads settings written by saveToXML (the stream is not closed). */
	public static NodeSettings loadFromXML(final InputStream in) throws IOException {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			NodeSettings s = new NodeSettings(root.getAttribute("key"));
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && "entry".equals(n.getNodeName())) {
					s.put(((Element)n).getAttribute("key"), readValue((Element)n));
				}
			}
			return s;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Cannot read settings: " + e.getMessage(), e);
		}
	}

	private static Object readValue(final Element entry) throws IOException {
		String v = value(entry);
		switch (entry.getAttribute("type")) {
			case "String": return v;
			case "Integer": return Integer.valueOf(v);
			case "Double": return Double.valueOf(v);
			case "Boolean": return Boolean.valueOf(v);
			case "int[]": return items(entry).stream().mapToInt(Integer::parseInt).toArray();
			case "String[]": return items(entry).toArray(new String[0]);
			default: throw new IOException("Unknown settings type: " + entry.getAttribute("type"));
		}
	}

	private static List<String> items(final Element entry) {
		List<String> list = new ArrayList<>();
		for (Node n = entry.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add(value((Element)n));
			}
		}
		return list;
	}

	@Override
	public String toString() {
		return m_key + m_values.keySet();
	}
}
