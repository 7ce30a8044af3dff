/*
 * The Android Gradle plugin's part of the build, for Maven: run by exec-maven-plugin as a single-file Java program
 * (java build/AndroidBuild.java <project dir> <framework-res.apk>) after the AARs are copied to target/aars.
 * - unpacks each AAR's classes.jar and libs/*.jar into target/classes, so kotlinc, javac and surefire see them;
 * - links the app's res/ with the AARs' res/ through Debian's aapt into target/android/resources.ap_;
 * - writes each library package's R class (target/generated-sources/r) with the linked ids;
 * - points Robolectric at the linked manifest and resources (com/android/tools/test_config.properties).
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * All work runs top to bottom in main; the static helpers share nothing but the three constants,
 * so each step depends only on what earlier steps wrote to disk or into main's locals.
 */
public class AndroidBuild {
    static final String APP_PACKAGE = "com.zalveren.rider";
    /** Packages whose R classes are checked in. */
    static final Set<String> OWN_PACKAGES = Set.of(APP_PACKAGE, "com.zalveren.core");
    /** framework-res here is API 29: resources for later platforms can't link against it. */
    static final int FRAMEWORK_API = 29;

    /**
     * args[0] is the project folder and args[1] the framework resource APK. Order matters: library
     * R.txt symbols and activities must be gathered before the manifest is written, aapt must
     * finish before its R.txt is read, and own ids are checked before any library R.java is
     * written.
     */
    public static void main(String[] args) throws Exception {
        Path project = Path.of(args[0]).toAbsolutePath();
        Path frameworkRes = Path.of(args[1]);
        Path target = project.resolve("target");
        Path classes = target.resolve("classes");
        Path android = target.resolve("android");
        Files.createDirectories(classes);
        Files.createDirectories(android);

        // maven-compiler-plugin's stale check would skip the dagger pass on an incremental build.
        try (Stream<Path> s = Files.walk(classes)) {
            // matches() needs the whole file name, and the trailing .* also takes nested classes
            // such as Hilt_RiderApp$1.class.
            s.filter(p -> p.getFileName().toString().matches("(RiderApp_HiltComponents|Hilt_RiderApp|DaggerRiderApp_HiltComponents).*\\.class"))
                    .forEach(p -> p.toFile().delete());
        }

        List<Path> resDirs = new ArrayList<>();
        resDirs.add(project.resolve("src/main/res"));
        Map<String, List<String[]>> symbolsByPackage = new TreeMap<>();
        List<String> libraryActivities = new ArrayList<>();
        List<Path> aars;
        try (Stream<Path> s = Files.list(target.resolve("aars"))) {
            // Sorting by file name fixes the unpack order, so which AAR's copy of a shared class
            // path ends up in target/classes is the same on every run.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            // For example, target/aars/ui-kit.aar unpacks its resources under
            // target/aar-res/ui-kit.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = target.resolve("aar-res").resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                // The stamp makes unpacking happen once per AAR name, so later builds skip both
                // the jar extraction and the res copy and keep the files from the first run.
                Path stamp = out.resolve(".unpacked");
                if (!Files.exists(stamp)) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (e.isDirectory()) continue;
                        // Every other entry outside res/ is ignored.
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            unpackJar(zip.getInputStream(e), classes);
                        } else if (n.startsWith("res/") && keepResource(n)) {
                            Path dest = out.resolve(n);
                            Files.createDirectories(dest.getParent());
                            byte[] bytes = zip.getInputStream(e).readAllBytes();
                            // Only files in values folders (res/values, res/values-v21, …) are
                            // rewritten, as UTF-8 text; everything else is copied byte for byte.
                            if (n.startsWith("res/values")) bytes = rewriteValues(new String(bytes, "UTF-8")).getBytes("UTF-8");
                            Files.write(dest, bytes);
                        }
                    }
                    // Created here as well, so the stamp can be written for an AAR that had no
                    // kept res entries.
                    Files.createDirectories(out);
                    Files.writeString(stamp, "");
                }
                if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res"));
                // read gives "" for a missing entry, so an AAR without a manifest finds no package
                // and no activities.
                String manifest = read(zip, "AndroidManifest.xml");
                Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                String rtxt = read(zip, "R.txt");
                // A library needs both a package and a non-blank R.txt to get an R class. Two AARs
                // with the same package share one list; writeR's TreeSet collapses their duplicate
                // names.
                if (pkg.find() && !rtxt.isBlank() && !OWN_PACKAGES.contains(pkg.group(1))) {
                    List<String[]> symbols = symbolsByPackage.computeIfAbsent(pkg.group(1), k -> new ArrayList<>());
                    for (String line : rtxt.split("\n")) {
                        // An R.txt line such as "int id title 0x7f080001" splits into java type,
                        // resource type, name and value; only type and name are kept, and the
                        // value comes from the linked R.txt instead.
                        String[] f = line.trim().split(" ", 4);
                        if (f.length >= 3) symbols.add(new String[] {f[1], f[2]});
                    }
                }
                // The lazy [^>]*? keeps each match inside one <activity start tag, and the name is
                // added exactly as written there.
                Matcher act = Pattern.compile("<activity[^>]*?android:name=\"([^\"]+)\"").matcher(manifest);
                while (act.find()) libraryActivities.add(act.group(1));
            }
        }

        // Robolectric reads the linked manifest: the activities that library AARs declare (test activities among them)
        // are added there, as a manifest merger would.
        String manifest = Files.readString(project.resolve("src/main/AndroidManifest.xml"));
        StringBuilder extra = new StringBuilder();
        for (String a : libraryActivities) {
            // Each library activity is declared exported and gets no intent filter.
            extra.append("        <activity android:name=\"").append(a).append("\" android:exported=\"true\" />\n");
        }
        // The insertion needs "</application>" indented by exactly four spaces; otherwise the
        // manifest is written unchanged, with no library activities.
        manifest = manifest.replace("    </application>", extra + "    </application>");
        Path linkedManifest = android.resolve("AndroidManifest.xml");
        Files.writeString(linkedManifest, manifest);

        // -I links against the framework APK, -F writes the resource package, -m -J write R.java
        // files into r-java, and --output-text-symbols writes R.txt into target/android, which is
        // read next.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", linkedManifest.toString(), "-I", frameworkRes.toString(),
                "-F", android.resolve("resources.ap_").toString(),
                "-m", "-J", android.resolve("r-java").toString(), "--output-text-symbols", android.toString()));
        // aapt prefers the first -S folder, so the app's res, added first, wins over library
        // resources with the same name.
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        Files.createDirectories(android.resolve("r-java"));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO puts aapt's messages in the Maven log; a nonzero exit stops the build before
        // the stale or missing R.txt is read.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> linked = new HashMap<>();
        for (String line : Files.readAllLines(android.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            // Keys are "type name" and values "javaType value": "int attr color 0x7f010000" maps
            // "attr color" to "int 0x7f010000", and a styleable line keeps its whole "{ … }" as
            // the value.
            if (f.length == 4) linked.put(f[1] + " " + f[2], f[0] + " " + f[3]);
        }
        checkOwnIds(project, linked);

        Path rRoot = target.resolve("generated-sources/r");
        for (Map.Entry<String, List<String[]>> e : symbolsByPackage.entrySet()) {
            writeR(rRoot, e.getKey(), e.getValue(), linked);
        }

        // Under test-classes the file is on surefire's classpath, where Robolectric looks it up.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + linkedManifest + "\n"
                + "android_resource_apk=" + android.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /** Skips resource folders for platforms newer than framework-res. */
    static boolean keepResource(String entry) {
        Matcher m = Pattern.compile("^res/[^/]*-v(\\d+)(-[^/]*)?/").matcher(entry);
        // Example: res/drawable-v31/ gives 31 > 29 and is dropped; res/values-v21/ is kept, and so
        // is res/layout/, which has no -v qualifier.
        return !m.find() || Integer.parseInt(m.group(1)) <= FRAMEWORK_API;
    }

    /** aapt v1 reads neither the short id form nor attributes newer than its framework. */
    static String rewriteValues(String xml) {
        // The text replacement matches only these exact spellings; lStar declarations are removed
        // along with the whitespace before them.
        return xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item name=\"$1\" type=\"id\"/>")
                .replaceAll("\\s*<attr name=\"android:lStar\"\\s*/>", "");
    }

    static void unpackJar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            // kotlinc finds top-level functions through META-INF/*.kotlin_module; service files are merged.
            if (e.isDirectory() || n.endsWith("module-info.class") || n.matches("META-INF/[^/]*\\.(SF|RSA|DSA|MF)")) continue;
            Path dest = classes.resolve(n);
            Files.createDirectories(dest.getParent());
            // A service file that already exists gets this jar's lines appended after a newline,
            // so providers from several jars are all listed.
            if (n.startsWith("META-INF/services/") && Files.exists(dest)) {
                Files.write(dest, ("\n" + new String(jar.readAllBytes(), "UTF-8")).getBytes("UTF-8"), StandardOpenOption.APPEND);
            } else {
                // ZipInputStream ends the stream at the end of the current entry, so only this
                // entry's bytes are copied; any other path that already exists is overwritten by
                // the later jar.
                Files.copy(jar, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String read(ZipFile zip, String name) throws IOException {
        ZipEntry e = zip.getEntry(name);
        return e == null ? "" : new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
    }

    /** The checked-in R classes keep their ids: res/values/public.xml pins them; this fails the build if they moved. */
    static void checkOwnIds(Path project, Map<String, String> linked) throws IOException {
        for (String file : List.of("src/main/java/com/zalveren/rider/R.java", "src/main/java/com/zalveren/core/R.java")) {
            String type = null;
            for (String line : Files.readAllLines(project.resolve(file))) {
                // Each "class X {" line sets the current R type, and each decimal "int name = N;"
                // below it is checked; "int[]" fields don't match the pattern and are never
                // checked.
                Matcher c = Pattern.compile("class (\\w+) \\{").matcher(line);
                Matcher f = Pattern.compile("int (\\w+) = (\\d+);").matcher(line);
                if (c.find()) type = c.group(1);
                if (f.find()) {
                    // A symbol aapt didn't link defaults to "? none", so the error reports "none".
                    String value = linked.getOrDefault(type + " " + f.group(1), "? none").split(" ")[1];
                    // Checked-in values are decimal and linked ones hex, so both are compared as
                    // longs: 2131034112 equals 0x7f050000 and passes.
                    if (!value.startsWith("0x") || Long.decode(value) != Long.parseLong(f.group(2))) {
                        throw new IllegalStateException(file + ": " + type + "." + f.group(1) + " linked as " + value);
                    }
                }
            }
        }
    }

    static void writeR(Path root, String pkg, List<String[]> symbols, Map<String, String> linked) throws IOException {
        Map<String, Set<String>> byType = new TreeMap<>();
        // TreeMap and TreeSet sort types and names, so the output is stable and names repeated
        // across AARs appear once.
        for (String[] s : symbols) byType.computeIfAbsent(s[0], k -> new TreeSet<>()).add(s[1]);
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Set<String>> t : byType.entrySet()) {
            java.append("  public static final class ").append(t.getKey()).append(" {\n");
            for (String name : t.getValue()) {
                String v = linked.get(t.getKey() + " " + name);
                // A name aapt didn't link, for example one from a dropped -v folder, is left out.
                if (v == null) continue;
                String[] tv = v.split(" ", 2);
                // An int prints its hex value; for int[] the R.txt value "{ 0x…, 0x… }" becomes
                // "new int[] { … }".
                java.append("    public static ").append(tv[0]).append(" ").append(name).append(" = ")
                        .append(tv[0].equals("int[]") ? "new int[] " + tv[1] : tv[1]).append(";\n");
            }
            java.append("  }\n");
        }
        // For example, package org.example.lib is written to org/example/lib/R.java under
        // generated-sources/r.
        Path file = root.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, java.append("}\n").toString());
    }
}
