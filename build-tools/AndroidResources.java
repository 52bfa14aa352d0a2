/*
 * Turns a Maven project's AAR dependencies into class files, one compiled resource table and R
 * sources that plain JVM tests can use. main fills the shared arg map, wipes the work and gen
 * trees and loads frameworkAttrs. It then unpacks each AAR once, copying its jars' classes and
 * collecting sanitized res copies, assets and R.txt paths. A single aapt package run compiles
 * every res folder and writes the R sources and a symbol file, whose values feed writeLibraryR.
 * loadFrameworkAttrs has to run before any sanitizeCopy, because sanitize drops android:
 * attributes not in frameworkAttrs.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin) before compilation, with the JDK's source launcher.
 *
 * <p>Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path,
 * compiles the app's and the AARs' resources with Debian's aapt into one resource table, writes the
 * R classes (the app's, the module packages' and one per AAR), and tells Robolectric where the
 * manifest and the table are.
 *
 * <p>Arguments are key=value: pom, aars, testAars, classes, testClasses, res, manifest, gen, work,
 * frameworkRes, extraPackages (colon separated).
 */
public class AndroidResources {
  static Map<String, String> arg = new HashMap<>();
  static Set<String> frameworkAttrs = new HashSet<>();

  public static void main(String[] args) throws Exception {
    for (String a : args) {
      // Only the first '=' splits the argument, so "a=b=c" maps a to "b=c"; an argument with no
      // '=' gives i = -1 and substring throws.
      int i = a.indexOf('=');
      arg.put(a.substring(0, i), a.substring(i + 1));
    }
    Path work = Paths.get(arg.get("work"));
    deleteTree(work);
    Files.createDirectories(work);
    Path gen = Paths.get(arg.get("gen"));
    deleteTree(gen);
    Files.createDirectories(gen);
    loadFrameworkAttrs();

    List<Path> resDirs = new ArrayList<>();
    Path appRes = work.resolve("app-res");
    sanitizeCopy(Paths.get(arg.get("res")), appRes);
    resDirs.add(appRes);

    List<Path> assets = new ArrayList<>();
    Path appAssets = Paths.get(arg.get("res")).resolveSibling("assets");
    if (Files.isDirectory(appAssets)) assets.add(appAssets);
    Map<String, Path> rTxtByPackage = new LinkedHashMap<>();
    List<String> names = new ArrayList<>();
    // Pom AARs come first, named groupId.artifactId-version.aar; for example, group g, artifact a
    // and version 1.0 give g.a-1.0.aar.
    for (String[] aar : aarsInPomOrder()) names.add(aar[0] + "." + aar[1] + "-" + aar[2] + ".aar");
    try (Stream<Path> s = Files.list(Paths.get(arg.get("testAars")))) {
      // Any other file in testAars that the pom does not name follows, sorted by file name;
      // Files.list throws if that directory does not exist.
      s.map(x -> x.getFileName().toString()).sorted().filter(n -> !names.contains(n)).forEach(names::add);
    }
    for (String name : names) {
      // aars is tried before testAars and the break ends the search at the first hit, so a name
      // found in both is unpacked once and its classes go only to the main classes directory.
      for (String scope : new String[] {"aars", "testAars"}) {
        Path file = Paths.get(arg.get(scope), name);
        if (!Files.exists(file)) {
          continue;
        }
        Path out = work.resolve("aar").resolve(name);
        unzip(file, out);
        Path classes = Paths.get(arg.get(scope.equals("aars") ? "classes" : "testClasses"));
        List<Path> jars = new ArrayList<>();
        // classes.jar and every jar under libs are flattened into one directory, and an entry with
        // the same path in a later jar overwrites the earlier one.
        if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
        if (Files.isDirectory(out.resolve("libs"))) {
          try (Stream<Path> s = Files.list(out.resolve("libs"))) {
            s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
          }
        }
        for (Path jar : jars) {
          unzipClasses(jar, classes);
        }
        if (Files.isDirectory(out.resolve("res"))) {
          Path clean = work.resolve("aar-res").resolve(name);
          sanitizeCopy(out.resolve("res"), clean);
          // sanitizeCopy creates no folder when every config folder is skipped or empty, so clean
          // may not exist and is then left out.
          if (Files.isDirectory(clean)) resDirs.add(clean);
        }
        if (Files.isDirectory(out.resolve("assets"))) assets.add(out.resolve("assets"));
        if (Files.exists(out.resolve("R.txt"))) {
          // An AAR that carries R.txt is read for its manifest's package attribute; without
          // AndroidManifest.xml, readString throws.
          String manifest = Files.readString(out.resolve("AndroidManifest.xml"));
          Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
          // putIfAbsent keeps the first AAR seen for a package, so list order decides which R.txt
          // is used when two AARs share a package.
          if (m.find()) rTxtByPackage.putIfAbsent(m.group(1), out.resolve("R.txt"));
        }
        break;
      }
    }

    Path symbols = work.resolve("symbols");
    Files.createDirectories(symbols);
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "-M", arg.get("manifest"), "-I", arg.get("frameworkRes"),
        "-J", gen.toString(), "-F", work.resolve("resources.ap_").toString(),
        "--output-text-symbols", symbols.toString()));
    // Passed on as one colon-separated argument; the same packages are marked done below, so no
    // second R is written for them.
    String extra = arg.getOrDefault("extraPackages", "");
    if (!extra.isEmpty()) {
      cmd.add("--extra-packages");
      cmd.add(extra);
    }
    for (Path r : resDirs) {
      cmd.add("-S");
      cmd.add(r.toString());
    }
    if (!assets.isEmpty()) {
      Path merged = work.resolve("assets");
      // Asset folders are merged in list order with the app's first, so a file at the same
      // relative path in a later AAR replaces the earlier copy.
      for (Path a : assets) copyTree(a, merged);
      cmd.add("-A");
      cmd.add(merged.toString());
    }
    // inheritIO shows aapt's output in the build log; a nonzero exit throws before any symbols are
    // read or any R is written.
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

    Map<String, String> values = new HashMap<>();
    try (Stream<Path> s = Files.list(symbols)) {
      Path rTxt = s.filter(x -> x.getFileName().toString().endsWith(".txt")).findFirst().get();
      for (String line : Files.readAllLines(rTxt)) {
        // Lines read "type class name value" and are split into at most four fields so an array
        // value stays whole; for example, "int[] styleable Box { 1, 2 }" maps "styleable Box" to
        // "{ 1, 2 }".
        String[] f = line.split(" ", 4);
        values.put(f[1] + " " + f[2], f[3]);
      }
    }
    // Runs before writeLibraryR, so only the R.java files aapt wrote are walked and can get the
    // alias.
    addNavigationAlias(gen);
    // With no extraPackages the set starts as just the empty string, which matches no package; add
    // then returns false for the app's and the extra packages, so only other AAR packages get a
    // written R.
    Set<String> done = new HashSet<>(Arrays.asList(extra.split(":")));
    done.add(appPackage());
    for (Map.Entry<String, Path> e : rTxtByPackage.entrySet()) {
      if (!done.add(e.getKey())) continue;
      writeLibraryR(e.getKey(), e.getValue(), values, gen);
    }
    writeRobolectricConfig(work);
  }

  static String appPackage() throws IOException {
    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(Paths.get(arg.get("manifest"))));
    m.find();
    return m.group(1);
  }

  /** The AARs named in the pom, in its order: dependents first, which is aapt's precedence. */
  static List<String[]> aarsInPomOrder() throws IOException {
    String pom = Files.readString(Paths.get(arg.get("pom")));
    List<String[]> result = new ArrayList<>();
    // Uses regexes over the pom text, not an XML parser: each <dependency> block is matched
    // lazily, and only blocks whose text contains <type>aar</type> are kept.
    Matcher m = Pattern.compile("<dependency>(.*?)</dependency>", Pattern.DOTALL).matcher(pom);
    while (m.find()) {
      String d = m.group(1);
      if (!d.contains("<type>aar</type>")) continue;
      result.add(new String[] {tag(d, "groupId"), tag(d, "artifactId"), tag(d, "version")});
    }
    return result;
  }

  static String tag(String xml, String name) {
    // Returns the trimmed text of the first <name>...</name> that holds no tag, or "" when there
    // is none; for example, "<version> 1.0 </version>" gives "1.0".
    Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
    return m.find() ? m.group(1).trim() : "";
  }

  static void loadFrameworkAttrs() throws Exception {
    // stderr is merged into stdout so one reader drains all output, and each line matching the
    // attr pattern adds its name.
    Process p = new ProcessBuilder("aapt", "dump", "resources", arg.get("frameworkRes"))
        .redirectErrorStream(true).start();
    Pattern attr = Pattern.compile("spec resource 0x0101\\w+ android:attr/(\\w+)");
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      String line;
      while ((line = r.readLine()) != null) {
        Matcher m = attr.matcher(line);
        if (m.find()) frameworkAttrs.add(m.group(1));
      }
    }
    p.waitFor();
  }

  /** Copies a res folder, rewriting what aapt1 (API 29 framework) can't read. */
  static void sanitizeCopy(Path from, Path to) throws IOException {
    // A -vN qualifier above 29 skips the folder, so values-v31 is dropped and values-v21 kept;
    // folders with no such qualifier always pass this check.
    Pattern versioned = Pattern.compile(".*-v(\\d+)(-.*)?$");
    try (Stream<Path> dirs = Files.list(from)) {
      for (Path dir : dirs.collect(Collectors.toList())) {
        String name = dir.getFileName().toString();
        Matcher v = versioned.matcher(name);
        if (v.matches() && Integer.parseInt(v.group(1)) > 29) continue;
        // navigation folders become xml folders, so navigation-land becomes xml-land, matching
        // sanitize's rewrite of @navigation/ to @xml/.
        String target = name.startsWith("navigation") ? name.replace("navigation", "xml") : name;
        try (Stream<Path> files = Files.list(dir)) {
          for (Path f : files.collect(Collectors.toList())) {
            Path out = to.resolve(target).resolve(f.getFileName().toString());
            Files.createDirectories(out.getParent());
            if (f.toString().endsWith(".xml")) {
              // Every .xml file is rewritten by sanitize; other files, such as images, are copied
              // as they are, replacing any file already there.
              Files.writeString(out, sanitize(Files.readString(f, StandardCharsets.UTF_8)));
            } else {
              Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            }
          }
        }
      }
    }
  }

  static String sanitize(String xml) {
    // Ids declared as <id name="x"/> become <item type="id" name="x"/>, and quoted @id/ references
    // become @+id/, so an id that is only referenced is still created.
    xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
    xml = xml.replaceAll("\"@id/", "\"@+id/");
    xml = xml.replace("@navigation/", "@xml/");
    // A percent dimen such as <dimen name="w">50%</dimen> becomes a fraction item with the same
    // value.
    xml = xml.replaceAll("<dimen name=\"([^\"]+)\">(-?[\\d.]+%)</dimen>",
        "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
    // format is dropped from android: attr entries in either attribute order, so they refer to the
    // framework attr instead of declaring one.
    xml = xml.replaceAll("(<attr name=\"android:[^\"]+\") format=\"[^\"]+\"", "$1");
    xml = xml.replaceAll("<attr format=\"[^\"]+\" (name=\"android:[^\"]+\")", "<attr $1");
    Map<String, String> macros = new HashMap<>();
    // Macro bodies without tags are collected, their definitions removed and each @macro/name
    // replaced by its body, so @macro/m with body @string/x becomes @string/x.
    Matcher mm = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(xml);
    while (mm.find()) macros.put(mm.group(1), mm.group(2));
    xml = xml.replaceAll("\\s*<macro name=\"[^\"]+\">[^<]*</macro>", "");
    for (Map.Entry<String, String> e : macros.entrySet()) xml = xml.replace("@macro/" + e.getKey(), e.getValue());
    // Attributes the framework doesn't know: as XML attributes and as styleable/style entries.
    Matcher m = Pattern.compile("\\s(android:(\\w+))=\"[^\"]*\"").matcher(xml);
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, frameworkAttrs.contains(m.group(2)) ? Matcher.quoteReplacement(m.group()) : "");
    m.appendTail(sb);
    xml = sb.toString();
    // Next, attr or item entries named android:x with an unknown x are removed, whether
    // self-closing, holding plain text or holding child tags up to the first closing attr or item
    // tag.
    m = Pattern.compile("\\s*<(attr|item) name=\"android:(\\w+)\"(?:\\s*/>|[^<]*</(?:attr|item)>|>(?:(?!</(?:attr|item)>).)*</(?:attr|item)>)", Pattern.DOTALL).matcher(xml);
    sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, frameworkAttrs.contains(m.group(2)) ? Matcher.quoteReplacement(m.group()) : "");
    m.appendTail(sb);
    return sb.toString();
  }

  /** An R for an AAR's package, holding only its symbols, with the values of the merged table. */
  static void writeLibraryR(String pkg, Path rTxt, Map<String, String> values, Path gen) throws IOException {
    Map<String, StringBuilder> types = new TreeMap<>();
    for (String line : Files.readAllLines(rTxt)) {
      String[] f = line.split(" ", 4);
      if (f.length < 4) continue;
      // Names missing from the merged table are left out of this R, such as ones from a folder
      // sanitizeCopy skipped or an attr sanitize removed.
      String value = values.get(f[1] + " " + f[2]);
      if (value == null && f[1].equals("styleable") && f[2].endsWith("_lStar")) continue;
      if (value == null) continue;
      String type = f[0].equals("int[]") ? "int[]" : "int";
      StringBuilder b = types.computeIfAbsent(f[1], k -> new StringBuilder());
      // Array values are already braced text, so "new int[] " plus "{ 1, 2 }" forms the
      // initializer; all fields are static but not final.
      b.append("    public static ").append(type).append(' ').append(f[2]).append(" = ")
          .append(type.equals("int[]") ? "new int[] " + value : value).append(";\n");
    }
    StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
    for (Map.Entry<String, StringBuilder> e : types.entrySet()) {
      src.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
    }
    src.append("}\n");
    Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(out.getParent());
    Files.writeString(out, src.toString());
  }

  /** Navigation graphs live in res/xml for aapt1; R.navigation points at them. */
  static void addNavigationAlias(Path gen) throws IOException {
    try (Stream<Path> s = Files.walk(gen)) {
      // Each R.java in gen that has an xml class gets a navigation class added before its last
      // brace, with one alias per app graph; for example, main.xml gives navigation.main =
      // xml.main.
      for (Path r : s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
        Path nav = Paths.get(arg.get("res"), "navigation");
        if (!Files.isDirectory(nav)) return;
        StringBuilder cls = new StringBuilder("  public static final class navigation {\n");
        try (Stream<Path> graphs = Files.list(nav)) {
          for (Path g : graphs.collect(Collectors.toList())) {
            String name = g.getFileName().toString().replace(".xml", "");
            cls.append("    public static final int ").append(name).append(" = xml.").append(name).append(";\n");
          }
        }
        cls.append("  }\n}\n");
        String src = Files.readString(r);
        if (!src.contains("class xml")) continue;
        Files.writeString(r, src.substring(0, src.lastIndexOf('}')) + cls);
      }
    }
  }

  static void writeRobolectricConfig(Path work) throws IOException {
    // Placed in testClasses at a fixed path on the test class path, with absolute paths so tests
    // find them from any working directory.
    Path out = Paths.get(arg.get("testClasses"), "com/android/tools/test_config.properties");
    Files.createDirectories(out.getParent());
    Files.writeString(out, "android_merged_manifest=" + Paths.get(arg.get("manifest")).toAbsolutePath() + "\n"
        + "android_resource_apk=" + work.resolve("resources.ap_").toAbsolutePath() + "\n"
        + "android_custom_package=" + appPackage() + "\n");
  }

  static void unzip(Path zip, Path to) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        // normalize folds "..", so an entry like ../x resolves outside to and is skipped.
        Path out = to.resolve(e.getName()).normalize();
        if (!out.startsWith(to)) continue;
        if (e.isDirectory()) {
          Files.createDirectories(out);
        } else {
          Files.createDirectories(out.getParent());
          Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  static void unzipClasses(Path jar, Path to) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        // Directory entries are skipped because parents are created per file, and
        // META-INF/versions entries are not copied.
        if (e.isDirectory() || e.getName().startsWith("META-INF/versions/")) continue;
        Path out = to.resolve(e.getName()).normalize();
        if (!out.startsWith(to)) continue;
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void copyTree(Path from, Path to) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        Path out = to.resolve(from.relativize(p).toString());
        Files.createDirectories(out.getParent());
        Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order puts children before parents, for example a/b/c before a/b before a, so each
      // directory is empty when it is deleted.
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }
}
