// Build step run by the pom (exec-maven-plugin, JDK only): what the Android Gradle plugin would do.
// 1. Unpacks each AAR: classes.jar and libs/*.jar into target/classes (test AARs into
//    target/test-classes), res/ into target/aar-res/<name>, rewritten where Debian's aapt v1 rejects
//    aapt2-only syntax.
// 2. Links the app's res and every AAR's res with aapt into R.java for ru.melsaro.mterm and the
//    resource apk that Robolectric reads, then writes an R class per library package holding the
//    symbols of its R.txt with the app's values.
// 3. Writes com/android/tools/test_config.properties for Robolectric.
// Arguments: project dir, build dir, aapt command, framework-res.apk.

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Steps share static state, so call order matters: main sets base and target first,
 * frameworkAttrs() must fill frameworkAttrs before any unpack reads it in rewriteRes, and
 * convertedAttrs grows across every unpacked AAR before main writes it out once.
 */
public class PrepareAndroid {
    static Path base, target;
    static String aapt, frameworkRes;
    static Set<String> frameworkAttrs = new HashSet<>();
    /**
     * A TreeSet keeps the generated attrs.xml in sorted order, so the same AARs always give the
     * same file.
     */
    static Set<String> convertedAttrs = new TreeSet<>();

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        aapt = args[2];
        frameworkRes = args[3];
        // readList sorts its result, so stampText does not change when the list files give the
        // same AARs in another order.
        List<Path> mainAars = readList(target.resolve("aars-main.txt"));
        List<Path> testAars = new ArrayList<>(readList(target.resolve("aars-test.txt")));
        // An AAR in both lists is unpacked only as a main AAR, with its resources.
        testAars.removeAll(mainAars);

        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path stamp = target.resolve("aar-stamp.txt");
        // Lists print in brackets, e.g. "[/m/a.aar, /m/b.aar]\n[/m/t.aar]", and this text is
        // compared with the stamp on the next run.
        String stampText = mainAars + "\n" + testAars;
        // Unpacking is redone when the AAR set changed or its outputs are gone; the checked _attrs
        // directory is written only after every AAR is unpacked, so an interrupted run is redone.
        boolean unpack = !Files.exists(stamp) || !Files.readString(stamp).equals(stampText)
                || !Files.exists(classes.resolve("androidx")) || !Files.exists(target.resolve("aar-res/_attrs"));
        if (unpack) {
            // Stale classes of a removed AAR would shadow the right ones.
            deleteTree(classes);
            deleteTree(testClasses);
            deleteTree(target.resolve("aar-res"));
            // Must run before unpack, because rewriteRes decides per attribute from this set.
            frameworkAttrs();
            for (Path aar : mainAars) unpack(aar, classes, true);
            // Test AARs give only classes; their resources are not linked.
            for (Path aar : testAars) unpack(aar, testClasses, false);
            // Android attributes newer than the framework, declared once as app attributes.
            Path attrs = target.resolve("aar-res/_attrs/res/values/attrs.xml");
            Files.createDirectories(attrs.getParent());
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            // Each attribute renamed by rewriteRes, e.g. android:foo to android_foo, is declared
            // here once with a broad format so references to it still link.
            for (String a : convertedAttrs) sb.append("  <attr name=\"android_").append(a).append("\" format=\"reference|float|integer|boolean|string|color|dimension\"/>\n");
            Files.writeString(attrs, sb.append("</resources>\n").toString());
            // The stamp is written last, after all unpack outputs exist.
            Files.writeString(stamp, stampText);
        }
        // Runs every time; linkResources makes its own up-to-date check.
        linkResources(mainAars);
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=ru.melsaro.mterm\n");
    }

    /**
     * Missing or blank files mean no AARs; otherwise entries are split on the platform path
     * separator and sorted.
     */
    static List<Path> readList(Path file) throws IOException {
        if (!Files.exists(file)) return List.of();
        String text = Files.readString(file).trim();
        if (text.isEmpty()) return List.of();
        return Arrays.stream(text.split(File.pathSeparator)).map(Paths::get).sorted().collect(Collectors.toList());
    }

    /**
     * E.g. ".../core-1.9.0.aar" gives "core-1.9.0", the directory under aar-res.
     */
    static String name(Path aar) {
        return aar.getFileName().toString().replaceAll("\\.aar$", "");
    }

    /**
     * Jars from every AAR go flat into one classes directory, so a later AAR overwrites an earlier
     * one's file with the same name; resources go to aar-res/<name> and are then rewritten in
     * place.
     */
    static void unpack(Path aar, Path classesDir, boolean withRes) throws IOException {
        Path resDir = target.resolve("aar-res").resolve(name(aar));
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unzipJar(zip.getInputStream(e), classesDir);
                } else if (withRes && (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml"))) {
                    // The second path part is the resource folder, e.g. "values-v31" from
                    // "res/values-v31/values.xml".
                    if (n.startsWith("res/") && droppedFolder(n.split("/")[1])) continue;
                    Path out = resDir.resolve(n);
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        if (Files.isDirectory(resDir.resolve("res"))) rewriteRes(resDir.resolve("res"));
    }

    /**
     * Looks at the first "-vN" in the folder name: "values-v31" gives 31 and is dropped,
     * "layout-v21" is kept, and "values" has no match and is kept.
     */
    static boolean droppedFolder(String folder) {
        Matcher m = Pattern.compile("-v(\\d+)").matcher(folder);
        return m.find() && Integer.parseInt(m.group(1)) >= 30;
    }

    static void unzipJar(InputStream jar, Path dir) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // Manifest entries are skipped, so jars do not overwrite each other's META-INF
            // manifest.
            if (e.isDirectory() || e.getName().startsWith("META-INF/MANIFEST")) continue;
            Path out = dir.resolve(e.getName());
            Files.createDirectories(out.getParent());
            // Copies only the current entry; the stream reports end at the entry's end.
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void frameworkAttrs() throws IOException, InterruptedException {
        Process p = new ProcessBuilder(aapt, "dump", "resources", frameworkRes).redirectErrorStream(true).start();
        // All output is read before waitFor, so the process cannot block on a full pipe; stderr is
        // merged into it.
        Matcher m = Pattern.compile("android:attr/([A-Za-z0-9_]+)").matcher(new String(p.getInputStream().readAllBytes()));
        while (m.find()) frameworkAttrs.add(m.group(1));
        p.waitFor();
    }

    /** The rewrites that let aapt v1 link current AARs (../shared/android-build.md). */
    static void rewriteRes(Path res) throws IOException {
        // Macros and percent dimens are collected across all files of the AAR first, because a use
        // can sit in another file than its definition.
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        Map<String, String> macros = new HashMap<>();
        Set<String> fractions = new HashSet<>();
        // Matches e.g. <dimen name="w">50%</dimen>; each such dimen becomes a fraction below.
        Pattern percentDimen = Pattern.compile("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>");
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        for (Path f : files) {
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            m = percentDimen.matcher(Files.readString(f));
            while (m.find()) fractions.add(m.group(1));
        }
        Set<String> usedIds = new TreeSet<>();
        for (Path f : files) {
            String s = Files.readString(f), o = s;
            // Macro definitions are removed; uses are replaced by their value only where followed
            // by "<" or written as a whole quoted attribute value.
            s = macro.matcher(s).replaceAll("");
            for (Map.Entry<String, String> e : macros.entrySet()) {
                s = s.replace("@macro/" + e.getKey() + "<", e.getValue() + "<")
                        .replace("\"@macro/" + e.getKey() + "\"", "\"" + e.getValue() + "\"");
            }
            // <id name="a"/> becomes the equivalent <item type="id" name="a"/>.
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            s = percentDimen.matcher(s).replaceAll("<item type=\"fraction\" name=\"$1\">$2</item>");
            // References to a converted dimen, e.g. ">@dimen/w<", now point to @fraction/w so they
            // match the new type.
            for (String fraction : fractions) s = s.replace("@dimen/" + fraction + "<", "@fraction/" + fraction + "<");
            // Declarations of android: attributes lose their format, in either attribute order.
            s = s.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
            StringBuilder sb = new StringBuilder();
            // Attributes the framework lacks are renamed to android_<name> and recorded in
            // convertedAttrs; framework ones are kept as they are.
            Matcher m = Pattern.compile("<attr name=\"android:([A-Za-z0-9_]+)\"(\\s*/>|>)").matcher(s);
            while (m.find()) {
                String r = frameworkAttrs.contains(m.group(1)) ? m.group(0)
                        : "<attr name=\"android_" + m.group(1) + "\"" + m.group(2);
                if (!frameworkAttrs.contains(m.group(1))) convertedAttrs.add(m.group(1));
                m.appendReplacement(sb, Matcher.quoteReplacement(r));
            }
            m.appendTail(sb);
            s = sb.toString();
            sb = new StringBuilder();
            // Style items and XML attributes naming an android: attribute the framework lacks are
            // removed whole, with their leading whitespace; e.g. ' android:foo="1"' disappears
            // when foo is not a framework attribute.
            m = Pattern.compile("<item name=\"android:([A-Za-z0-9_]+)\"[^>]*>[^<]*</item>\\s*|\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"").matcher(s);
            while (m.find()) {
                String attr = m.group(1) != null ? m.group(1) : m.group(2);
                m.appendReplacement(sb, Matcher.quoteReplacement(frameworkAttrs.contains(attr) ? m.group(0) : ""));
            }
            m.appendTail(sb);
            s = sb.toString();
            // Ids referenced with @id/ (not @+id/) are collected and declared in their own values
            // file, so a reference ahead of its definition still links.
            m = Pattern.compile("\"@id/([A-Za-z0-9_]+)\"|>@id/([A-Za-z0-9_]+)<").matcher(s);
            while (m.find()) usedIds.add(m.group(1) != null ? m.group(1) : m.group(2));
            // Files are rewritten only when changed.
            if (!s.equals(o)) Files.writeString(f, s);
        }
        if (!usedIds.isEmpty()) {
            Path ids = res.resolve("values/aapt1_forward_ids.xml");
            Files.createDirectories(ids.getParent());
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : usedIds) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
            Files.writeString(ids, sb.append("</resources>\n").toString());
        }
    }

    static void linkResources(List<Path> aars) throws IOException, InterruptedException {
        Path gen = target.resolve("generated-sources/r"), symbols = target.resolve("r-symbols");
        Path apk = target.resolve("resources.ap_");
        Path appRes = base.resolve("src/main/res");
        // The newest time over app resources, manifest and stamp; the stamp changes only when AARs
        // were unpacked again.
        long newest = newest(appRes);
        newest = Math.max(newest, Files.getLastModifiedTime(base.resolve("src/main/AndroidManifest.xml")).toMillis());
        newest = Math.max(newest, Files.getLastModifiedTime(target.resolve("aar-stamp.txt")).toMillis());
        // Skipped when the resource apk is newer than all those inputs and the generated sources
        // exist.
        if (Files.exists(apk) && Files.getLastModifiedTime(apk).toMillis() > newest && Files.exists(gen)) return;
        deleteTree(gen);
        Files.createDirectories(gen);
        deleteTree(symbols);
        Files.createDirectories(symbols);
        // -m puts R.java in package directories under gen; --auto-add-overlay lets later -S
        // directories add resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-J", gen.toString(), "-F", apk.toString(), "--output-text-symbols", symbols.toString()));
        // App resources are passed first, then the converted attributes, then each main AAR in
        // sorted order.
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        cmd.addAll(List.of("-S", target.resolve("aar-res/_attrs/res").toString()));
        List<Path> libs = new ArrayList<>();
        for (Path aar : aars) {
            Path dir = target.resolve("aar-res").resolve(name(aar));
            if (Files.isDirectory(dir.resolve("res"))) cmd.addAll(List.of("-S", dir.resolve("res").toString()));
            // Only AARs with an R.txt get a library R class.
            if (Files.exists(dir.resolve("R.txt"))) libs.add(dir);
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends aapt's messages to the build output; a nonzero exit stops the build.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Maps "type name" to the app's value, e.g. "int id title 0x7f0a0001" gives key "id title"
        // and value "0x7f0a0001".
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) values.put(parts[1] + " " + parts[2], parts[3]);
        }
        Map<String, Set<String>> byPackage = new TreeMap<>();
        for (Path lib : libs) {
            String manifest = Files.readString(lib.resolve("AndroidManifest.xml"));
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            // Manifests without a package, or with the app's own package whose R aapt has already
            // written, are skipped.
            if (!m.find() || m.group(1).equals("ru.melsaro.mterm")) continue;
            // Lines of several AARs sharing one package merge here, and duplicate lines collapse.
            Set<String> lines = byPackage.computeIfAbsent(m.group(1), k -> new TreeSet<>());
            lines.addAll(Files.readAllLines(lib.resolve("R.txt")));
        }
        for (Map.Entry<String, Set<String>> e : byPackage.entrySet()) {
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : e.getValue()) {
                String[] parts = line.split(" ", 4);
                if (parts.length < 4) continue;
                String value = values.get(parts[1] + " " + parts[2]);
                boolean array = parts[0].equals("int[]");
                // A symbol missing from the app's link gets 0 or an empty array, so the generated
                // class still compiles.
                if (value == null) value = array ? "{ }" : "0";
                types.computeIfAbsent(parts[1], k -> new StringBuilder())
                        .append("    public static ").append(array ? "int[] " : "int ").append(parts[2])
                        .append(" = ").append(value).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
                src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
            }
            // E.g. package androidx.core gives gen/androidx/core/R.java.
            Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, src.append("}\n").toString());
        }
    }

    /**
     * Newest modification time of the directory and everything below it, or 0 when it does not
     * exist.
     */
    static long newest(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return 0;
        try (Stream<Path> s = Files.walk(dir)) {
            return s.mapToLong(f -> f.toFile().lastModified()).max().orElse(0);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order deletes children before their parent directories.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
