/*
 * Prepares an Android project for a plain Maven build: it unpacks library archives, rewrites their
 * resources into a form aapt v1 accepts, runs aapt, then patches and adds generated R sources.
 * main drives every step in a fixed order. stage() and collectMacros() fill the shared macros map
 * and navNames set, which inlineMacros() and addNavigationClass() read later, so a res dir's
 * macros must be loaded before its files are inlined. aapt runs once to produce R.txt,
 * writePublicIds turns that table plus the checked-in R$*.java values into public.xml, and a
 * second run pins the ids. The R edits come last because each aapt run rewrites the generated
 * R.java files.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Android resources for a Maven build, with Debian's aapt (v1). Run by exec-maven-plugin in
 * generate-sources as a single-file program:  java tools/AndroidRes.java BASEDIR FRAMEWORK [LOCALREPO]
 *
 *  1. Unpacks every AAR that Maven resolved (target/aar/main.txt, test.txt: dependency:build-classpath,
 *     in Maven's order) to target/aar/x/GROUP/ARTIFACT/VERSION (kept while the .aar is unchanged).
 *  2. classes.jar + libs/*.jar of each AAR -> target/classes (AARs only tests use -> target/test-classes).
 *  3. Rewrites what aapt v1 cannot read (AARs are made for aapt2) into a staged copy of each res dir:
 *     res/navigation -> res/xml, <id> -> <item type="id">, <macro> inlined, an attr listed twice in one
 *     declare-styleable, inline <aapt:attr> -> own resource file.
 *  4. aapt package: app res first (it wins), then each AAR's res in Maven's order (earlier wins), linked
 *     against FRAMEWORK -> target/aapt/resources.ap_, R.txt, and R.java for the app package and every
 *     AAR package (--extra-packages; AAR classes read their own R, which classes.jar lacks), each R
 *     with a 'navigation' class mirroring the moved graphs.
 *  5. target/aapt/AndroidManifest.xml (the app's manifest merged with each main AAR's components, uses-permission
 *     and ${applicationId}, as Android's manifest merger does) and target/aapt/assets (app + AAR assets).
 *  6. Resource ids keep the values of the first commit's R$*.java files (jp/jallanor, jp/quavalor/fanship/coupon):
 *     after a first aapt run, every such name that exists gets a <public> entry, and aapt runs again.
 *  7. The sources to compile: each file named in compile-list.txt (relative to src/main/java; a directory
 *     names the .kt/.java files directly in it; "-path" leaves one out), plus all of stubs/, go to target/src-main.
 */
public class AndroidRes {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String AAPT_NS = "http://schemas.android.com/aapt";
    /**
     * Base names of every navigation graph moved to xml in this run, gathered from each .navnames
     * file; addNavigationClass lists only these.
     */
    static final Set<String> navNames = new TreeSet<>();
    /**
     * Macro name to body across every res dir staged or scanned in this run; a later definition of
     * a name replaces an earlier one.
     */
    static final Map<String, String> macros = new HashMap<>();
    static final String STAGE_VERSION = "4";  // bump when stage() changes: cached AAR stagings are redone

    /**
     * Arguments are the project base dir, the framework package given to aapt as -I, and
     * optionally the Maven local repository; every AAR path in the lists must lie under that
     * repository, because its unpack dir is its path relative to it.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath(), fw = Paths.get(args[1]);
        Path repo = Paths.get(args.length > 2 ? args[2] : System.getProperty("user.home") + "/.m2/repository");
        Path t = base.resolve("target"), aarDir = t.resolve("aar"), out = t.resolve("aapt");
        Path gen = t.resolve("generated-sources/aapt");
        // Only the generated sources, merged assets and the app's staged res are cleared;
        // target/aar/x and the rest of target/aapt stay, so AARs with a current marker are not
        // unpacked again.
        deleteTree(gen); deleteTree(out.resolve("assets")); deleteTree(out.resolve("res-app"));
        Files.createDirectories(gen); Files.createDirectories(out.resolve("assets"));
        copySources(base, t.resolve("src-main"));
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        String appPkg = manifestPackage(manifest);

        List<Path> resDirs = new ArrayList<>();
        Map<String, Set<String>> libSymbols = new TreeMap<>();  // AAR package -> "type name" of its R.txt
        long t0 = System.currentTimeMillis();
        // An AAR in both lists is handled once, in the main pass, so its classes go only to
        // target/classes.
        Set<String> mainAars = new HashSet<>();
        List<Path> libManifests = new ArrayList<>();
        for (String scope : List.of("main", "test")) {
            Path dest = t.resolve(scope.equals("main") ? "classes" : "test-classes");
            Files.createDirectories(dest);
            // Each list file holds one classpath line joined by the platform's path separator;
            // trim drops the final newline.
            for (String entry : Files.readString(aarDir.resolve(scope + ".txt")).trim().split(File.pathSeparator)) {
                if (entry.isBlank() || (!scope.equals("main") && mainAars.contains(entry))) continue;
                if (scope.equals("main")) mainAars.add(entry);
                // rel is the AAR's folder below the repository, e.g.
                // repo/com/example/lib/1.0/lib-1.0.aar gives com/example/lib/1.0.
                Path aar = Paths.get(entry), rel = repo.relativize(aar).getParent();
                Path d = aarDir.resolve("x").resolve(rel.toString());
                Path mark = d.resolve(".unpacked");
                // The AAR is unpacked and staged again when the marker is missing, holds another
                // STAGE_VERSION, or is older than the .aar. Otherwise the old res-aapt1 is reused,
                // but its macros must still enter the shared map, because res dirs staged later,
                // the app's included, may use them.
                if (!Files.exists(mark) || !Files.readString(mark).equals(STAGE_VERSION)
                        || Files.getLastModifiedTime(mark).compareTo(Files.getLastModifiedTime(aar)) < 0) {
                    deleteTree(d); unzip(aar, d, n -> true);
                    if (Files.isDirectory(d.resolve("res"))) stage(d.resolve("res"), d.resolve("res-aapt1"));
                    // The marker is written last, so a run that stops midway leaves no marker and
                    // the AAR is redone next time.
                    Files.writeString(mark, STAGE_VERSION);
                } else collectMacros(d.resolve("res"));
                List<Path> jars = new ArrayList<>(List.of(d.resolve("classes.jar")));
                if (Files.isDirectory(d.resolve("libs"))) try (Stream<Path> s = Files.list(d.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
                // The jar manifest, module descriptors and multi-release folders are skipped; each
                // jar carries its own and in the shared folder they would replace one another.
                for (Path j : jars) if (Files.exists(j)) unzip(j, dest, n -> !n.equals("META-INF/MANIFEST.MF")
                        && !n.endsWith("module-info.class") && !n.startsWith("META-INF/versions/"));
                if (Files.isDirectory(d.resolve("res-aapt1"))) resDirs.add(d.resolve("res-aapt1"));
                // Without overwrite the first AAR to ship an asset path keeps it; the app's assets
                // are copied later with overwrite, so the app's win.
                if (Files.isDirectory(d.resolve("assets"))) copyTree(d.resolve("assets"), out.resolve("assets"), false);
                // Read even for a cached AAR, since navNames lives only for this run.
                if (Files.exists(d.resolve("res-aapt1.navnames"))) navNames.addAll(Files.readAllLines(d.resolve("res-aapt1.navnames")));
                if (scope.equals("main") && Files.exists(d.resolve("AndroidManifest.xml"))) libManifests.add(d.resolve("AndroidManifest.xml"));
                String p = manifestPackage(d.resolve("AndroidManifest.xml"));
                // An AAR whose package is the app's gets no R of its own, since aapt writes the
                // app's R; AARs sharing a package pool their symbols in one set.
                if (p != null && !p.equals(appPkg) && Files.exists(d.resolve("R.txt")))
                    libSymbols.computeIfAbsent(p, k -> new LinkedHashSet<>()).addAll(symbolKeys(d.resolve("R.txt")));
            }
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) copyTree(base.resolve("src/main/assets"), out.resolve("assets"), true);
        // Staged after all AARs, so the app's macros replace any library macro of the same name,
        // and the app can use every library macro.
        stage(base.resolve("src/main/res"), out.resolve("res-app"));
        navNames.addAll(Files.readAllLines(out.resolve("res-app.navnames")));
        resDirs.add(0, out.resolve("res-app"));

        Path merged = out.resolve("AndroidManifest.xml");
        mergeManifests(manifest, libManifests, appPkg, merged);
        // -m puts R.java in package folders under -J, and --output-text-symbols writes R.txt into
        // target/aapt, which the later steps read.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "--min-sdk-version", "26", "--target-sdk-version", "34",
                "--extra-packages", "jp.quavalor.popinfo.sdk:jp.quavalor.fanship.coupon",
                "-M", merged.toString(), "-I", fw.toString(), "-A", out.resolve("assets").toString(),
                "-F", out.resolve("resources.ap_").toString(), "-J", gen.toString(),
                "--output-text-symbols", out.toString()));
        // Set with -Daapt.maxApi; the default 99 turns filtering off.
        int maxApi = Integer.getInteger("aapt.maxApi", 99);   // experiment: drop -vNN folders above the framework's API
        for (Path r : resDirs) {
            // A filtered copy replaces the res dir in the command.
            if (maxApi < 99) r = dropNewerFolders(r, maxApi, out.resolve("res-filtered"));
            cmd.add("-S"); cmd.add(r.toString());
        }
        StringBuilder echo = new StringBuilder();   // for people: target/aapt/aapt-command.txt
        // An option starts a continued line once the text is longer than 12 characters, which "
        // aapt package" (13) already is, so from -f on each option sits on its own line; trim
        // drops the leading space.
        for (String c : cmd) echo.append(c.startsWith("-") && echo.length() > 12 ? " \\\n  " : " ").append(c);
        Files.writeString(out.resolve("aapt-command.txt"), echo.toString().trim() + "\n");
        long t1 = System.currentTimeMillis();
        // The first run exists for R.txt: writePublicIds pins only names that table holds.
        aapt(cmd);
        // public.xml goes into res-app/values, already in the -S list, so the unchanged command
        // picks it up on the second run.
        if (writePublicIds(base.resolve("src/main/java"), out.resolve("R.txt"), out.resolve("res-app/values/public.xml"), resDirs)) {
            // The filtered copy of res-app was made before public.xml existed; the copy sits at
            // the same hash-named folder, so rebuilding it lets the second run see the file.
            if (maxApi < 99) dropNewerFolders(out.resolve("res-app"), maxApi, out.resolve("res-filtered"));
            aapt(cmd);
        }
        long t2 = System.currentTimeMillis();

        // addNavigationClass edits only the R.java files present now; the library R files written
        // next are not edited by it.
        if (!navNames.isEmpty()) addNavigationClass(out.resolve("R.txt"), gen);
        int missing = writeLibraryRs(out.resolve("R.txt"), libSymbols, gen);
        System.out.println("AndroidRes: " + resDirs.size() + " res dirs, " + (libSymbols.size() + 1) + " R classes ("
                + missing + " library symbols not in the table), unpack+stage " + (t1 - t0) + " ms, aapt " + (t2 - t1)
                + " ms, R " + (System.currentTimeMillis() - t2) + " ms -> " + out.resolve("resources.ap_"));
    }

    /**
     * stderr is merged into stdout so one reader drains all output and aapt cannot stall on a full
     * pipe; a non-zero exit ends the JVM with status 1.
     */
    static void aapt(List<String> cmd) throws Exception {
        Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(proc.getInputStream()))) {
            for (String l; (l = r.readLine()) != null; )   // overlay notes are aapt's chatter, not problems
                if (!l.startsWith("nothing matches overlay file") && !l.isBlank()) System.err.println(l);
        }
        if (proc.waitFor() != 0) { System.err.println("aapt failed: " + String.join(" ", cmd)); System.exit(1); }
    }

    // ---------------------------------------------------------------- manifest merging
    static final String TOOLS_NS = "http://schemas.android.com/tools";

    /** Each library's application components and permissions join the app's; the app's own entries win, and a
     *  component named twice gets the other's meta-data and intent filters (as ComponentDiscoveryService needs). */
    static void mergeManifests(Path app, List<Path> libs, String appPkg, Path out) throws Exception {
        // Namespace awareness is needed for the getAttributeNS lookups of android: and tools:
        // attributes.
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(app.toFile());
        // Library application children join the first application element of the app's manifest;
        // uses-permission entries join the root.
        Element root = doc.getDocumentElement(), application = (Element) root.getElementsByTagName("application").item(0);
        for (Path lib : libs) {
            Document l = f.newDocumentBuilder().parse(lib.toFile());
            // The library's package resolves its relative names such as .MyService.
            String libPkg = l.getDocumentElement().getAttribute("package");
            for (Node n = l.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && ((Element) n).getTagName().equals("uses-permission")) mergeInto(doc, root, (Element) n, appPkg, libPkg);
                // Top-level elements other than uses-permission and application are not carried
                // over.
                if (!(n instanceof Element) || !((Element) n).getTagName().equals("application")) continue;
                for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
                    if (c instanceof Element) mergeInto(doc, application, (Element) c, appPkg, libPkg);
            }
        }
        write(doc, out);
    }

    /**
     * Adds one library element under parent, or merges it into an equal one: same tag and same
     * full class name, the app's side resolved against the app package. An equal element keeps its
     * attributes and only takes the library's children, recursively; a component two libraries
     * declare is added once, since the second finds the first's copy.
     */
    static void mergeInto(Document doc, Element parent, Element lib, String appPkg, String libPkg) {
        // An element marked tools:node="remove" in a library is left out with all its children.
        if ("remove".equals(lib.getAttributeNS(TOOLS_NS, "node"))) return;
        String name = fullName(lib.getAttributeNS(ANDROID_NS, "name"), libPkg);
        for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (!(c instanceof Element) || !((Element) c).getTagName().equals(lib.getTagName())) continue;
            Element same = (Element) c;
            // getAttributeNS gives an empty string for a missing name, and an empty name never
            // matches, so intent filters are always added, never merged.
            if (!name.isEmpty() && fullName(same.getAttributeNS(ANDROID_NS, "name"), appPkg).equals(name)) {
                for (Node k = lib.getFirstChild(); k != null; k = k.getNextSibling())
                    if (k instanceof Element) mergeInto(doc, same, (Element) k, appPkg, libPkg);
                return;
            }
        }
        // Other unnamed elements are dropped.
        if (name.isEmpty() && !lib.getTagName().equals("intent-filter")) return;
        // importNode makes a deep copy owned by the app document, so fixAttributes rewrites the
        // copy, not the library's tree.
        Element copy = (Element) doc.importNode(lib, true);
        fixAttributes(copy, appPkg, libPkg);
        parent.appendChild(copy);
    }

    /**
     * Only a leading dot marks a relative name: ".Foo" in package a.b becomes a.b.Foo, while "Foo"
     * and "x.Foo" come back unchanged.
     */
    static String fullName(String name, String pkg) { return name.startsWith(".") ? pkg + name : name; }

    static void fixAttributes(Element e, String appPkg, String libPkg) {
        NamedNodeMap attrs = e.getAttributes();
        // Runs backwards because removing an attribute shifts the indices of those after it.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            // Drops tools: attributes and the xmlns:tools declaration, whose value is the tools
            // namespace; other values get ${applicationId} replaced, e.g.
            // ${applicationId}.provider becomes APPPKG.provider.
            if (TOOLS_NS.equals(a.getNamespaceURI()) || TOOLS_NS.equals(a.getValue())) e.removeAttributeNode(a);
            else a.setValue(a.getValue().replace("${applicationId}", appPkg));
        }
        // meta-data names are keys, not classes, so they keep their text; other names become full
        // class names so they still resolve inside the app's package.
        if (e.hasAttributeNS(ANDROID_NS, "name") && !e.getTagName().equals("meta-data"))
            e.setAttributeNS(ANDROID_NS, "android:name", fullName(e.getAttributeNS(ANDROID_NS, "name"), libPkg));
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) fixAttributes((Element) c, appPkg, libPkg);
    }

    // ---------------------------------------------------------------- sources and fixed ids
    static void copySources(Path base, Path dst) throws IOException {
        // Each run starts from an empty target/src-main; the TreeSet drops a file named both
        // directly and through its directory.
        deleteTree(dst); Files.createDirectories(dst);
        Path src = base.resolve("src/main/java");
        Set<Path> files = new TreeSet<>(), left = new HashSet<>();
        for (String l : Files.readAllLines(base.resolve("compile-list.txt"))) {
            // Text after # is a comment; blank lines are skipped.
            l = l.replaceFirst("#.*", "").trim();
            if (l.isEmpty()) continue;
            // A "-" entry is compared later with whole file paths, so it must name a file, not a
            // directory.
            if (l.startsWith("-")) { left.add(src.resolve(l.substring(1).trim())); continue; }
            Path p = src.resolve(l);
            // Files.list reads one level only, so a subfolder needs its own line.
            if (Files.isDirectory(p)) try (Stream<Path> s = Files.list(p)) { s.filter(Files::isRegularFile).forEach(files::add); }
            else if (Files.exists(p)) files.add(p);
            else throw new IOException("compile-list.txt: no such file " + l);
        }
        for (Path f : files) {
            String n = f.getFileName().toString();
            // R$*.java files are skipped because aapt generates R; other non-source files in a
            // listed directory are ignored.
            if (left.contains(f) || n.startsWith("R$") || !(n.endsWith(".kt") || n.endsWith(".java"))) continue;
            Path q = dst.resolve(src.relativize(f).toString());
            Files.createDirectories(q.getParent()); Files.copy(f, q);
        }
        // stubs/ is copied last with overwrite, so a stub replaces a listed source at the same
        // relative path.
        if (Files.isDirectory(base.resolve("stubs"))) copyTree(base.resolve("stubs"), dst, true);
    }

    /** public.xml: the ids of the R$*.java files for each name the table holds; true when it changed. */
    static boolean writePublicIds(Path src, Path rTxt, Path publicXml, List<Path> resDirs) throws IOException {
        // Only "type name" keys of the first run's table get an entry, so names no longer defined
        // get no fixed id.
        Set<String> present = new HashSet<>(symbolKeys(rTxt));
        Map<String, String> styles = new HashMap<>();   // R's field name (dots become _) -> the style's real name
        // R fields replace a style's dots with underscores, but public.xml needs the real name;
        // e.g. Theme_App maps back to Theme.App, the app's res first since putIfAbsent keeps the
        // first.
        Pattern style = Pattern.compile("<style\\s+name=\"([^\"]+)\"");
        for (Path r : resDirs) try (Stream<Path> s = Files.walk(r)) {
            for (Path f : (Iterable<Path>) s.filter(q -> isValues(r, q))::iterator) {
                Matcher m = style.matcher(Files.readString(f));
                while (m.find()) styles.putIfAbsent(m.group(1).replace('.', '_'), m.group(1));
            }
        }
        // Sorted by "type name", so the same ids always give the same text and the comparison
        // below can spot no change.
        Map<String, String> ids = new TreeMap<>();
        // Long.decode reads decimal or hex and intValue keeps 32 bits, so 2130771968 becomes
        // 0x7f010000.
        Pattern field = Pattern.compile("public static (?:final )?int (\\w+) = (-?\\d+|0x[0-9a-fA-F]+);");
        // jp/jallanor is read first; with putIfAbsent its value wins for a name both folders
        // define.
        for (String pkg : List.of("jp/jallanor", "jp/quavalor/fanship/coupon")) {
            try (Stream<Path> s = Files.list(src.resolve(pkg))) {
                for (Path f : (Iterable<Path>) s.filter(p -> p.getFileName().toString().matches("R\\$\\w+\\.java"))::iterator) {
                    // R$string.java gives the type string.
                    String type = f.getFileName().toString().replaceAll("^R\\$|\\.java$", "");
                    if (type.equals("navigation")) continue;   // aapt v1 has no navigation type: those graphs are xml here
                    if (type.equals("styleable")) continue;    // styleable indices are no resources
                    Matcher m = field.matcher(Files.readString(f));
                    while (m.find()) if (present.contains(type + " " + m.group(1)))
                        ids.putIfAbsent(type + " " + m.group(1), String.format("0x%08x", Long.decode(m.group(2)).intValue()));
                }
            }
        }
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, String> e : ids.entrySet()) {
            String[] tn = e.getKey().split(" ");
            if (tn[0].equals("id")) x.append("  <item type=\"id\" name=\"").append(tn[1]).append("\"/>\n");  // an @+id in a layout is not yet defined when public.xml is read
            String name = tn[0].equals("style") ? styles.getOrDefault(tn[1], tn[1]) : tn[1];
            x.append("  <public type=\"").append(tn[0]).append("\" name=\"").append(name).append("\" id=\"").append(e.getValue()).append("\"/>\n");
        }
        x.append("</resources>\n");
        // No ids, or the same text as the file already there, means no second aapt run. Since
        // res-app is restaged each run, the file only exists beforehand when the app's own res
        // holds values/public.xml.
        if (ids.isEmpty() || (Files.exists(publicXml) && Files.readString(publicXml).equals(x.toString()))) return false;
        Files.createDirectories(publicXml.getParent());
        Files.writeString(publicXml, x.toString());
        return true;
    }

    // ---------------------------------------------------------------- staging for aapt v1
    static void stage(Path src, Path dst) throws Exception {
        // dst is rebuilt from nothing each call, so files removed from src do not linger.
        deleteTree(dst);
        // A missing res dir still yields an empty dst and an empty .navnames file, which main
        // reads without a check.
        if (!Files.isDirectory(src)) { Files.createDirectories(dst); Files.writeString(Paths.get(dst + ".navnames"), ""); return; }
        List<Path> files;
        try (Stream<Path> s = Files.walk(src)) { files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
        // macros first: they are defined in values and used anywhere
        Map<String, String> local = new HashMap<>();
        Pattern macro = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
        for (Path f : files) if (isValues(src, f)) {
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) local.put(m.group(1), m.group(2).trim());
        }
        // This dir's macros join the shared map before any of its files are inlined, so a file can
        // use its own macros and those of every res dir read before.
        macros.putAll(local);
        Set<String> nav = new TreeSet<>();
        for (Path f : files) {
            Path rel = src.relativize(f);
            // dir is the resource folder, e.g. drawable-v24; a file lying directly in res gives an
            // empty name and lands at the top of dst.
            String dir = rel.getNameCount() > 1 ? rel.getName(0).toString() : "";
            if (dir.startsWith("navigation")) {  // aapt v1 knows no 'navigation' type
                // Qualifiers are kept: navigation-v21 becomes xml-v21.
                dir = "xml" + dir.substring("navigation".length());
                nav.add(f.getFileName().toString().replaceFirst("\\.xml$", ""));
            }
            Path target = dst.resolve(dir).resolve(f.getFileName().toString());
            // Two sources with one target, e.g. navigation/main.xml and xml/main.xml, would
            // overwrite each other, so staging stops.
            if (Files.exists(target)) throw new IllegalStateException(f + " clashes with " + target);
            Files.createDirectories(target.getParent());
            if (!f.toString().endsWith(".xml")) { Files.copy(f, target); continue; }
            String x = Files.readString(f, StandardCharsets.UTF_8);
            // References to moved graphs follow them to the xml type in every XML file.
            x = x.replace("@navigation/", "@xml/");
            x = inlineMacros(x);
            if (isValues(src, f)) x = fixValues(x);
            else {
                x = x.replace("\"@id/", "\"@+id/");  // aapt v1 wants @+id on a forward reference
                // extractInline writes target itself, plus one file per inline attribute, so the
                // plain write below is skipped.
                if (x.contains(AAPT_NS)) { extractInline(x, target); continue; }
            }
            Files.writeString(target, x, StandardCharsets.UTF_8);
        }
        // One graph name per line, read by main into navNames.
        Files.writeString(Paths.get(dst + ".navnames"), String.join("\n", nav));
    }

    /**
     * Reads a cached res dir's macros into the shared map in the same sorted order stage() uses.
     */
    private static void collectMacros(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        Pattern macro = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : (Iterable<Path>) s.filter(q -> isValues(res, q)).sorted()::iterator) {
                Matcher m = macro.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    /**
     * True only for an .xml file directly inside a values folder: values-night/colors.xml
     * qualifies, values/x/y.xml and a file in the res root do not.
     */
    static boolean isValues(Path root, Path f) {
        Path rel = root.relativize(f);
        return rel.getNameCount() == 2 && rel.getName(0).toString().startsWith("values") && f.toString().endsWith(".xml");
    }

    static String inlineMacros(String x) {
        if (!x.contains("@macro/")) return x;
        Pattern ref = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        // Up to ten passes, so macros whose bodies use other macros are resolved; references still
        // left after ten passes stay in the text.
        for (int i = 0; i < 10 && x.contains("@macro/"); i++) {
            Matcher m = ref.matcher(x); StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String v = macros.get(m.group(1));
                // An unknown name stops the build rather than passing @macro/ on to aapt.
                if (v == null) throw new IllegalStateException("unknown macro " + m.group(1));
                // quoteReplacement keeps dollar signs and backslashes in a macro body literal.
                m.appendReplacement(sb, Matcher.quoteReplacement(v));
            }
            m.appendTail(sb); x = sb.toString();
        }
        return x;
    }

    /**
     * Non-greedy, so each block ends at its own closing tag; group 2 is its body.
     */
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable\\b[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    /**
     * One attr, self-closing or with a body up to </attr>; group 1 is its name.
     */
    static final Pattern ATTR = Pattern.compile("<attr\\b[^>]*?\\bname=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);

    static String fixValues(String x) {
        // Definitions are removed since their values are already inlined.
        x = x.replaceAll("<macro\\s+name=\"[^\"]+\"\\s*>.*?</macro>", "");
        // The self-closing form goes first: the later pattern's [^>]*? can take in the slash of
        // <id .../> and would then reach ahead to a later </id> on the same line.
        x = x.replaceAll("<id(\\s[^>]*?)/>", "<item type=\"id\"$1/>");
        // <dimen>30%</dimen>: aapt2 types it a fraction, v1 wants <item type="dimen" format="fraction">
        x = x.replaceAll("<dimen(\\s[^>]*)>\\s*(-?[0-9.]+%p?)\\s*</dimen>", "<item type=\"dimen\" format=\"fraction\"$1>$2</item>");
        // <attr format="dimension" name="android:translationX"/>: v1 reads a format as a redefinition
        Matcher fa = Pattern.compile("<attr\\b[^>]*\\bname=\"android:[^>]*>").matcher(x); StringBuilder fb = new StringBuilder();
        while (fa.find()) fa.appendReplacement(fb, Matcher.quoteReplacement(fa.group().replaceAll("\\sformat=\"[^\"]*\"", "")));
        fa.appendTail(fb); x = fb.toString();
        // An id with a body keeps that body as the body of an item of type id.
        x = x.replaceAll("<id(\\s[^>]*?)>(.*?)</id>", "<item type=\"id\"$1>$2</item>");
        // an attr listed twice in one declare-styleable: aapt2 takes it, aapt v1 does not
        Matcher s = STYLEABLE.matcher(x); StringBuilder sb = new StringBuilder();
        // In each styleable the first attr of a name is kept and every later one is removed with
        // its body, e.g. <attr name="a"/><attr name="a" format="color"/> keeps only the first.
        while (s.find()) {
            Set<String> seen = new HashSet<>();
            Matcher a = ATTR.matcher(s.group(2)); StringBuilder body = new StringBuilder();
            while (a.find()) a.appendReplacement(body, Matcher.quoteReplacement(seen.add(a.group(1)) ? a.group() : ""));
            a.appendTail(body);
            s.appendReplacement(sb, Matcher.quoteReplacement(s.group(1) + body + s.group(3)));
        }
        s.appendTail(sb);
        return sb.toString();
    }

    /** <aapt:attr name="android:drawable"><vector/></aapt:attr> -> own file + android:drawable="@TYPE/aapt_NAME__N" */
    static void extractInline(String xml, Path target) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // The type is the folder name before its first qualifier, so drawable-v24 gives drawable;
        // the new files go into the same folder.
        String type = target.getParent().getFileName().toString().split("-")[0];
        String name = target.getFileName().toString().replaceFirst("\\.xml$", "");
        // A one-element array is a counter shared by every recursive call, so one source file's
        // names run aapt_NAME__0, __1 and so on without repeats.
        int[] n = {0};
        extract(doc, doc.getDocumentElement(), type, name, n, target.getParent());
        // No aapt:attr remains by now, so the aapt namespace declaration is dropped.
        doc.getDocumentElement().removeAttribute("xmlns:aapt");
        write(doc, target);
    }

    static void extract(Document doc, Element root, String type, String name, int[] n, Path dir) throws Exception {
        // Finds inline attributes anywhere below root; the list is fetched again after each
        // change, so the loop ends once none is left.
        NodeList inl = root.getElementsByTagNameNS(AAPT_NS, "attr");
        while (inl.getLength() > 0) {
            Element a = (Element) inl.item(0), parent = (Element) a.getParentNode();
            Element child = null;
            // The first element child of aapt:attr is the inline resource; text and comments are
            // skipped.
            for (Node c = a.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) { child = (Element) c; break; }
            String resName = "aapt_" + name + "__" + (n[0]++);
            String attr = a.getAttribute("name");
            // The parent gets a reference instead, e.g. android:drawable="@drawable/aapt_ic__0";
            // an attribute name without a prefix goes into the res-auto namespace under app:.
            if (attr.startsWith("android:")) parent.setAttributeNS(ANDROID_NS, attr, "@" + type + "/" + resName);
            else parent.setAttributeNS("http://schemas.android.com/apk/res-auto", attr.contains(":") ? attr : "app:" + attr, "@" + type + "/" + resName);
            parent.removeChild(a);
            Document sub = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element moved = (Element) sub.importNode(child, true);
            sub.appendChild(moved);
            NamedNodeMap rootAttrs = doc.getDocumentElement().getAttributes();   // carry xmlns declarations
            for (int i = 0; i < rootAttrs.getLength(); i++) {
                Attr at = (Attr) rootAttrs.item(i);
                // Root xmlns declarations other than aapt's are copied unless the element declares
                // the prefix itself, so prefixes used in the moved element still resolve.
                if (at.getName().startsWith("xmlns:") && !at.getValue().equals(AAPT_NS) && !moved.hasAttribute(at.getName()))
                    moved.setAttributeNS("http://www.w3.org/2000/xmlns/", at.getName(), at.getValue());
            }
            // Inline attributes nested in the moved element are extracted first, with the same
            // counter, before its own file is written.
            extract(sub, moved, type, name, n, dir);
            write(sub, dir.resolve(resName + ".xml"));
            inl = root.getElementsByTagNameNS(AAPT_NS, "attr");
        }
    }

    static void write(Document doc, Path p) throws Exception {
        Transformer tr = TransformerFactory.newInstance().newTransformer();
        tr.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        try (OutputStream o = Files.newOutputStream(p)) { tr.transform(new DOMSource(doc), new StreamResult(o)); }
    }

    static Path dropNewerFolders(Path res, int maxApi, Path root) throws IOException {
        // The copy's folder is the hex hash of the path text, so one res dir always maps to the
        // same copy, which main relies on when it refreshes res-app.
        Path dst = root.resolve(Integer.toHexString(res.toString().hashCode()));
        deleteTree(dst);
        try (Stream<Path> s = Files.list(res)) {
            for (Path d : (Iterable<Path>) s::iterator) {
                // Only a trailing -vNN counts: with maxApi 30, values-v31 is dropped while values
                // and values-v30 are kept.
                Matcher m = Pattern.compile("-v(\\d+)$").matcher(d.getFileName().toString());
                if (m.find() && Integer.parseInt(m.group(1)) > maxApi) continue;
                copyTree(d, dst.resolve(d.getFileName().toString()), true);
            }
        }
        return dst;
    }

    // ---------------------------------------------------------------- R.navigation
    static void addNavigationClass(Path rTxt, Path gen) throws IOException {
        // R.txt lines read "int xml NAME VALUE"; only four-word xml lines are taken, which leaves
        // out styleable arrays.
        Map<String, String> ids = new HashMap<>();
        for (String l : Files.readAllLines(rTxt)) {
            String[] w = l.split(" ");
            if (w.length == 4 && w[1].equals("xml")) ids.put(w[2], w[3]);
        }
        StringBuilder cls = new StringBuilder("  public static final class navigation {\n");
        // Names without an xml entry in the table get no field.
        for (String n : navNames) if (ids.containsKey(n)) cls.append("    public static final int ").append(n).append("=").append(ids.get(n)).append(";\n");
        cls.append("  }\n}\n");
        List<Path> rs;
        // Every R.java under gen at this point: the app's and those for --extra-packages.
        try (Stream<Path> s = Files.walk(gen)) { rs = s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList()); }
        for (Path r : rs) {
            String src = Files.readString(r);
            // Cutting at the last } drops R's closing brace; the class text ends with a new one.
            Files.writeString(r, src.substring(0, src.lastIndexOf('}')) + cls);
        }
    }

    // ---------------------------------------------------------------- library R classes
    static List<String> symbolKeys(Path rTxt) throws IOException {
        List<String> keys = new ArrayList<>();
        for (String l : Files.readAllLines(rTxt)) {
            // The limit keeps the value in one field, e.g. "int[] styleable Foo { 0x1, 0x2 }"
            // gives "styleable Foo".
            String[] w = l.split(" ", 4);
            if (w.length >= 3) keys.add(w[1] + " " + w[2]);
        }
        return keys;
    }

    /** R.java per AAR package: only the symbols of that AAR's R.txt, with the ids of the final table. */
    static int writeLibraryRs(Path finalRTxt, Map<String, Set<String>> libs, Path gen) throws IOException {
        Map<String, String[]> table = new HashMap<>();  // "type name" -> {javaType, value}
        for (String l : Files.readAllLines(finalRTxt)) {
            String[] w = l.split(" ", 4);
            if (w.length == 4) table.put(w[1] + " " + w[2], new String[] {w[0], w[3]});
        }
        int missing = 0;
        for (Map.Entry<String, Set<String>> lib : libs.entrySet()) {
            Map<String, StringBuilder> classes = new TreeMap<>();
            for (String key : lib.getValue()) {
                String[] v = table.get(key);
                // A library's R.txt may list navigation graphs, which staging moved to xml, so
                // they take the xml entry's id; 11 is the length of "navigation ".
                if (v == null && key.startsWith("navigation ")) v = table.get("xml " + key.substring(11));
                // A symbol missing from the final table is left out of the class and counted.
                if (v == null) { missing++; continue; }
                String[] tn = key.split(" ");
                classes.computeIfAbsent(tn[0], k -> new StringBuilder()).append("    public static final ").append(v[0])
                        .append(' ').append(tn[1]).append(" = ").append(v[1].replace("{", "{ ").replace("}", " }")).append(";\n");
            }
            StringBuilder src = new StringBuilder("/* generated by tools/AndroidRes.java */\npackage ").append(lib.getKey())
                    .append(";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> c : classes.entrySet())
                src.append("  public static final class ").append(c.getKey()).append(" {\n").append(c.getValue()).append("  }\n");
            src.append("}\n");
            // Package a.b gives gen/a/b/R.java, beside aapt's own R files.
            Path f = gen.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, src);
        }
        return missing;
    }

    // ---------------------------------------------------------------- helpers
    static String manifestPackage(Path m) throws IOException {
        if (!Files.exists(m)) return null;
        // A regex, not an XML parser, reads the package attribute of the manifest tag; DOTALL lets
        // the tag span lines. No file or no attribute gives null.
        Matcher x = Pattern.compile("<manifest\\b[^>]*?\\spackage=\"([^\"]+)\"", Pattern.DOTALL).matcher(Files.readString(m));
        return x.find() ? x.group(1) : null;
    }

    interface NameFilter { boolean ok(String n); }

    static void unzip(Path zip, Path dest, NameFilter keep) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.isDirectory() || !keep.ok(e.getName())) continue;
                Path p = dest.resolve(e.getName()).normalize();
                // An entry whose normalized path lies outside dest, such as ../x, stops the unpack
                // with an IOException.
                if (!p.startsWith(dest)) throw new IOException("bad entry " + e.getName());
                Files.createDirectories(p.getParent());
                // Existing files are replaced, so a later archive overwrites an earlier one's file
                // of the same name.
                Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void copyTree(Path src, Path dst, boolean overwrite) throws IOException {
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                Path q = dst.resolve(src.relativize(p).toString());
                Files.createDirectories(q.getParent());
                // Without overwrite an existing file is kept, so the first copy to reach a path
                // wins.
                if (overwrite) Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
                else if (!Files.exists(q)) Files.copy(p, q);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order visits children before their folders, so each folder is empty when it
            // is deleted.
            for (Path q : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(q);
        }
    }
}
