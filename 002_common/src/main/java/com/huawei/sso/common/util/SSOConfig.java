/*
 * Parses ssoconfig.xml from the classpath once, during class initialisation, into a static map
 * keyed by each top-level element name, which the typed getters then read. Leaf elements store
 * their trimmed text, while elements with children store a nested map of strings. Any failure
 * while loading becomes a RuntimeException thrown from the static block, so the class cannot be
 * used without a readable file.
 */
package com.huawei.sso.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class SSOConfig {

	private static final String CONFIG_FILE_NAME = "ssoconfig.xml";

	private static final int INITIAL_CAPACITY = 10;
	/**
	 * Must stay above the static block: initialisers run in textual order, and the constructor
	 * fills this map.
	 */
	private static Map<String, Object> property = new HashMap<String, Object>(INITIAL_CAPACITY);

	static {
		try {
			new SSOConfig();
		} catch (Throwable e) {
			throw new RuntimeException("Error in reading the ssoconfig.xml " + e.getMessage());
		}
	}

	private SSOConfig() throws JDOMException, IOException {
		SAXBuilder sb = new SAXBuilder();
		// do not resolve external entities
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = null;
		Element root = null;

		InputStream is = SSOConfig.class.getClassLoader().getResourceAsStream(CONFIG_FILE_NAME);
		if (is == null) {
			throw new JDOMException("Exception while reading configuration file");
		}
		try {
			doc = sb.build(is, "UTF-8");
		} finally {
			try {
				is.close();
			} catch (IOException ioe) {

			}
		}

		root = doc.getRootElement();
		Iterator<?> iter = root.getChildren().iterator();

		while (iter.hasNext()) {

			Element e = (Element) iter.next();

			int n = e.getChildren().size();

			if (n == 0) {
				property.put(e.getName().trim(), e.getText().trim());
			} else {
				Map<String, String> m = new HashMap<String, String>(INITIAL_CAPACITY);

				for (int i = 0; i < n; i++) {
					Element child = (Element) e.getChildren().get(i);
					// Each child needs at least one attribute, whose first value becomes the key:
					// <urls><url name="a"> x </url></urls> stores urls -> {a=x}; a repeated key
					// keeps the last value.
					String key = ((Attribute) child.getAttributes().get(0)).getValue().trim();
					String value = child.getText().trim();
					m.put(key, value);

				}
				property.put(e.getName().trim(), m);
			}

		}

	}

	public static Object getProperty(String key) {
		return property.get(key);
	}

	public static String getString(String key , String defaultValue) {
		Object configuredValue = getProperty(key);
		if (null == configuredValue) {
			return defaultValue;
		}
		// Throws ClassCastException when the key holds a nested map.
		return (String)configuredValue;
	}

	public static int getInt(String key , int defaultValue) {
		Object configuredValue =  getProperty(key);
		if (null == configuredValue) {
			return defaultValue;
		}
		// Values were trimmed when loaded, so " 30 " in the file parses as 30; non-numeric text
		// throws NumberFormatException.
		return Integer.parseInt((String)configuredValue);
	}

	public static boolean getBoolean(String key , boolean defaultValue) {
		Object configuredValue =  getProperty(key);
		if (null == configuredValue) {
			return defaultValue;
		}
		return  Boolean.parseBoolean((String)configuredValue);
	}
}
