// MIB stand-in: replaces the MIB library the MIB import was written for (no registry serves it). It
// offers only the members the project calls and hands the parsing to jsmiparser
// (org.jsmiparser:jsmiparser-api). The base SMI modules that MIBs import (RFC1155-SMI, RFC-1212,
// RFC-1215, SNMPv2-SMI, SNMPv2-TC, SNMPv2-CONF) ship as small files in the mibs folder beside it.
package net.percederberg.mibble;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsmiparser.parser.SmiDefaultParser;
import org.jsmiparser.smi.SmiMib;
import org.jsmiparser.smi.SmiModule;
import org.jsmiparser.util.problem.AbstractProblemEventHandler;
import org.jsmiparser.util.problem.ProblemEvent;
import org.jsmiparser.util.problem.annotations.ProblemSeverity;

public class MibLoader {
	private static final Pattern IMPORTED = Pattern.compile("\\bFROM\\s+([A-Za-z][A-Za-z0-9-]*)");
	private static final String[] EXTENSIONS = { "", ".txt", ".mib", ".my" };

	private final ArrayList<File> dirs = new ArrayList<File>();

	/** Adds a folder where the MIBs that a loaded MIB imports are looked up by module name. */
	public void addDir(File dir) {
		dirs.add(dir);
	}

	/**
	 * Loads the MIB in the file, with the modules it imports (found among the base modules and in
	 * the folders added). A file that cannot be read gives an IOException; a MIB that does not parse
	 * or whose imports cannot be resolved gives a MibLoaderException holding the problems.
	 */
	public Mib load(File file) throws IOException, MibLoaderException {
		if (!file.isFile() || !file.canRead()) {
			throw new FileNotFoundException(file.getPath());
		}
		LinkedHashSet<URL> inputs = new LinkedHashSet<URL>();
		collect(file.getCanonicalFile(), inputs);

		final MibLoaderLog log = new MibLoaderLog();
		SmiDefaultParser parser = new SmiDefaultParser(new AbstractProblemEventHandler() {
			@Override
			public void handle(ProblemEvent event) {
				super.handle(event);
				if (event.getSeverity().compareTo(ProblemSeverity.ERROR) >= 0) {
					log.add(event.getLocation() + ": " + event.getLocalizedMessage());
				}
			}
		});
		parser.getFileParserPhase().setInputUrls(new ArrayList<URL>(inputs));
		SmiMib smiMib;
		try {
			smiMib = parser.parse();
		} catch (RuntimeException e) {
			log.add(String.valueOf(e.getMessage()));
			throw new MibLoaderException(file, log);
		}
		if (log.count() > 0) {
			throw new MibLoaderException(file, log);
		}
		URL source = file.getCanonicalFile().toURI().toURL();
		for (SmiModule module : smiMib.getModules()) {
			String location = module.getIdToken() == null ? "" : module.getIdToken().getLocation().getSource();
			if (location.startsWith("file:") && source.sameFile(new URL(location))) {
				return new Mib(module);
			}
		}
		log.add(file.getPath() + ": no MIB module");
		throw new MibLoaderException(file, log);
	}

	/** Adds the file and, by module name, the files of the modules it imports. */
	private void collect(File file, LinkedHashSet<URL> inputs) throws IOException {
		if (!inputs.add(file.toURI().toURL())) {
			return;
		}
		Matcher matcher = IMPORTED.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
		while (matcher.find()) {
			String module = matcher.group(1);
			URL base = MibLoader.class.getResource("mibs/" + module);
			if (base != null) {
				inputs.add(base);
				collect(base, inputs);
				continue;
			}
			for (File dir : dirs) {
				for (String extension : EXTENSIONS) {
					File imported = new File(dir, module + extension);
					if (imported.isFile()) {
						collect(imported.getCanonicalFile(), inputs);
					}
				}
			}
		}
	}

	/** Adds the modules a base module imports (they are base modules too). */
	private void collect(URL base, LinkedHashSet<URL> inputs) throws IOException {
		String text;
		try (InputStream in = base.openStream()) {
			text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
		Matcher matcher = IMPORTED.matcher(text);
		while (matcher.find()) {
			URL imported = MibLoader.class.getResource("mibs/" + matcher.group(1));
			if (imported != null && inputs.add(imported)) {
				collect(imported, inputs);
			}
		}
	}
}
