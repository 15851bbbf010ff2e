// Stand-in for CDT UI (not on Maven Central): reads and writes formatter profiles as XML, in a
// profile file or under the key org.eclipse.cdt.ui.formatterprofiles of the org.eclipse.cdt.ui
// node of a scope:
// <profiles><profile name="..." version="1"><setting id="..." value="..."/></profile></profiles>
package org.eclipse.cdt.internal.ui.preferences.formatter;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Converts formatter profiles between XML and lists of profiles: readProfiles and
 * readProfilesFromFile parse a profiles document from the scope's org.eclipse.cdt.ui node or from
 * a file, making one CustomProfile per profile element with its settings kept in document order
 * and a missing version taken as the current one. writeProfiles serializes only the custom
 * profiles back into that node and flushes it.
 */
public class FormatterProfileStore
{
	static final String QUALIFIER = "org.eclipse.cdt.ui"; //$NON-NLS-1$
	private static final String PROFILES_KEY = QUALIFIER + ".formatterprofiles"; //$NON-NLS-1$
	
	private final ProfileVersioner versioner;
	
	public FormatterProfileStore(ProfileVersioner versioner)
	{
		this.versioner = versioner;
	}
	
	/**
	 * Returns the profiles stored in the scope, or null when none are stored.
	 */
	public List<ProfileManager.Profile> readProfiles(IScopeContext scope) throws Exception
	{
		String xml = scope.getNode(QUALIFIER).get(PROFILES_KEY, null);
		return xml == null ? null : read(new InputSource(new StringReader(xml)));
	}
	
	public List<ProfileManager.Profile> readProfilesFromFile(File file) throws Exception
	{
		return read(new InputSource(file.toURI().toString()));
	}
	
	private List<ProfileManager.Profile> read(InputSource source) throws Exception
	{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
		List<ProfileManager.Profile> profiles = new ArrayList<ProfileManager.Profile>();
		NodeList profileElements = doc.getElementsByTagName("profile"); //$NON-NLS-1$
		for (int i = 0; i < profileElements.getLength(); i++) {
			Element profile = (Element) profileElements.item(i);
			Map<String, String> settings = new LinkedHashMap<String, String>();
			NodeList settingElements = profile.getElementsByTagName("setting"); //$NON-NLS-1$
			for (int j = 0; j < settingElements.getLength(); j++) {
				Element setting = (Element) settingElements.item(j);
				settings.put(setting.getAttribute("id"), setting.getAttribute("value")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			String version = profile.getAttribute("version"); //$NON-NLS-1$
			profiles.add(new ProfileManager.CustomProfile(profile.getAttribute("name"), settings, //$NON-NLS-1$
				version.isEmpty() ? ProfileVersioner.CURRENT_VERSION : Integer.parseInt(version)));
		}
		return profiles;
	}
	
	public void writeProfiles(List<ProfileManager.Profile> profiles, IScopeContext scope) throws Exception
	{
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("profiles"); //$NON-NLS-1$
		doc.appendChild(root);
		for (ProfileManager.Profile profile : profiles) {
			if (!(profile instanceof ProfileManager.CustomProfile)) {
				continue;
			}
			Element element = doc.createElement("profile"); //$NON-NLS-1$
			element.setAttribute("name", profile.getName()); //$NON-NLS-1$
			element.setAttribute("version", String.valueOf(((ProfileManager.CustomProfile) profile).getVersion())); //$NON-NLS-1$
			for (Map.Entry<String, String> e : profile.getSettings().entrySet()) {
				Element setting = doc.createElement("setting"); //$NON-NLS-1$
				setting.setAttribute("id", e.getKey()); //$NON-NLS-1$
				setting.setAttribute("value", e.getValue()); //$NON-NLS-1$
				element.appendChild(setting);
			}
			root.appendChild(element);
		}
		StringWriter xml = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(xml));
		IEclipsePreferences node = scope.getNode(QUALIFIER);
		node.put(PROFILES_KEY, xml.toString());
		node.flush();
	}
}
