/*
 * Turns the AAR libraries of an Android build into files javac and aapt can use, in two runs
 * picked by the first argument. The unpack run extracts each AAR unless its stamp file is there,
 * merges its jars into the class output, patches its res XML through fixRes and fixStyleables, and
 * writes the ordered res dir list. The genr run reads the unpacked R.txt and manifest of each
 * library and the link's R.txt, then writes one R.java per package. The aar/x tree left by unpack
 * is shared by both runs, so unpack must run before genr.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build steps that plain Maven lacks for an Android app, run by build/resources.sh
 * (single-file program: {@code java build/AndroidBuild.java COMMAND TARGET}).
 * <ul>
 * <li>{@code unpack}: unzips each AAR that maven-dependency-plugin listed (TARGET/aar/main.txt: main
 * scope, TARGET/aar/all.txt: test scope too) into TARGET/aar/x/NAME, puts the classes of its classes.jar
 * and libs/*.jar into TARGET/classes (test-only AARs: TARGET/test-classes), and rewrites the
 * unpacked res for Debian's aapt1 (see {@link #fixRes}). Prints the res dirs to link, highest
 * priority first, to TARGET/aar/res-dirs.txt.</li>
 * <li>{@code genr}: writes an R class for every library package from the library's R.txt with the ids
 * aapt gave in TARGET/aar/R.txt (symbols the link lacks are left out).</li>
 * </ul>
 */
public class AndroidBuild {

    /**
     * args[0] picks the command and args[1] is the build directory; genr also needs args[2], the
     * directory the R sources go to. Fewer arguments throw ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws IOException {
        Path target = Path.of(args[1]);
        if (args[0].equals("unpack")) {
            unpack(target);
        } else if (args[0].equals("genr")) {
            genR(target, Path.of(args[2]));
        } else {
            // An unknown command fails the run with the command as the message.
            throw new IllegalArgumentException(args[0]);
        }
    }

    // ---------------------------------------------------------------- unpack

    static void unpack(Path target) throws IOException {
        // The main-scope AARs; an AAR in all.txt but not here counts as test-only. Path equality
        // is used, so both lists must name an AAR the same way.
        Set<Path> main = new HashSet<>(aars(target.resolve("aar/main.txt")));
        List<Path> resDirs = new ArrayList<>();
        for (Path aar : aars(target.resolve("aar/all.txt"))) {
            String file = aar.getFileName().toString();
            // The unpack dir is the file name without its four-character .aar, e.g. core-1.2.aar
            // goes to aar/x/core-1.2.
            Path dir = target.resolve("aar/x/" + file.substring(0, file.length() - 4));
            boolean isMain = main.contains(aar);
            Path classes = target.resolve(isMain ? "classes" : "test-classes");
            Path stamp = dir.resolve(".done");
            // Unpacks again when no stamp shows a finished run, or when the classes dir is gone,
            // since the classes taken from the jars would be gone with it. The stamp is written
            // last, so a run that stopped midway is redone.
            if (!Files.exists(stamp) || !Files.exists(classes)) {
                // Clears what an interrupted run left, so no stale file of an earlier unpack
                // survives.
                deleteTree(dir);
                // A null skip keeps every entry; the AAR stream is closed together with unzip's
                // ZipInputStream.
                unzip(Files.newInputStream(aar), dir, null);
                Files.createDirectories(classes);
                // All jars land in one classes dir, so module-info.class is left out of each.
                for (Path jar : jars(dir)) unzip(Files.newInputStream(jar), classes, "module-info.class");
                // Runs only on a fresh unpack, inside the stamped step, so each unpacked res is
                // rewritten once.
                if (Files.isDirectory(dir.resolve("res"))) fixRes(dir.resolve("res"));
                Files.writeString(stamp, "");
            }
            // Checked on every run, even when the unpack was skipped; test-only AARs are unpacked
            // for their classes alone and their res is never linked.
            if (isMain && Files.isDirectory(dir.resolve("res"))) resDirs.add(dir);
        }
        // A library's R.txt holds its dependencies' symbols too: the larger R.txt goes first, so
        // a library's resources win over those of the libraries it builds on.
        resDirs.sort(Comparator.comparingLong((Path d) -> size(d.resolve("R.txt"))).reversed()
                .thenComparing(Path::toString));
        // Ties in R.txt size were broken by path above, so the list comes out the same on every
        // run; each line is the res dir, not the unpack dir.
        StringBuilder sb = new StringBuilder();
        for (Path d : resDirs) sb.append(d.resolve("res")).append('\n');
        // Written on every run, so it always follows the current main.txt.
        Files.writeString(target.resolve("aar/res-dirs.txt"), sb.toString());
    }

    /** The AAR paths in a build-classpath file, sorted by file name. */
    static List<Path> aars(Path listFile) throws IOException {
        // A missing file gives the empty string, whose split yields one empty entry that the .aar
        // filter drops, so the result is empty.
        String text = Files.exists(listFile) ? Files.readString(listFile).trim() : "";
        // Entries are joined by the platform path separator; plain jars are ignored. Name order
        // fixes which AAR's same-named classes end up in the classes dir, the last one unpacked.
        return Stream.of(text.split(java.io.File.pathSeparator)).filter(s -> s.endsWith(".aar")).map(Path::of)
                .sorted(Comparator.comparing(Path::getFileName)).toList();
    }

    /**
     * classes.jar first, then libs jars in name order; a missing libs dir adds none. Later jars
     * overwrite same-named entries of earlier ones.
     */
    static List<Path> jars(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        jars.addAll(list(dir.resolve("libs")).stream().filter(p -> p.toString().endsWith(".jar")).toList());
        return jars;
    }

    /**
     * Extracts every entry under to except the one named skip; equals(null) is false, so a null
     * skip drops nothing.
     */
    static void unzip(InputStream in, Path to, String skip) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.getName().equals(skip)) continue;
                // Normalizing then checking startsWith drops any entry whose name resolves outside
                // to, such as ../x.
                Path out = to.resolve(e.getName()).normalize();
                if (!out.startsWith(to)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Parents are made here as well, since a zip need not list directory entries
                    // before their files.
                    Files.createDirectories(out.getParent());
                    // Copies only the current entry's bytes from the zip stream.
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    // ---------------------------------------------------------------- aapt1 quirks

    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * Matches a dimen whose whole text ends in %, e.g. 50%; fixRes turns it into a fraction item.
     */
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\">([^<]*%)</dimen>");
    /**
     * Group 1 is the opening tag, 2 the body, 3 the closing tag; DOTALL and the lazy body let a
     * match span lines but stop at the first closing tag.
     */
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    /**
     * Group 1 holds the attributes, group 2 a self-closing end or a body up to its closing tag;
     * the leading whitespace is part of the match, so a dropped duplicate leaves no blank line.
     */
    static final Pattern ATTR = Pattern.compile("\\s*<attr\\b([^>]*?)(/>|>.*?</attr>)", Pattern.DOTALL);
    static final Pattern NAME = Pattern.compile("name=\"([^\"]+)\"");
    /**
     * Takes the space before format too, so removing it leaves no double space.
     */
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");
    static final Pattern ID_REF = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
    /**
     * Two alternatives because type may come before or after name; fixRes reads whichever group
     * matched.
     */
    static final Pattern ID_ITEM = Pattern.compile("<item\\s+[^>]*?name=\"([^\"]+)\"[^>]*?type=\"id\"|<item\\s+[^>]*?type=\"id\"[^>]*?name=\"([^\"]+)\"");

    /**
     * Rewrites a library's res for aapt1: {@code <id name>} tags become {@code <item type="id">},
     * percent dimens become fraction items, {@code format} goes from {@code android:} attrs in a
     * declare-styleable, an attr listed twice in one styleable is kept once, and every id the
     * files name is declared up front in values/aapt1_ids.xml (aapt1 rejects forward @id refs).
     */
    static void fixRes(Path res) throws IOException {
        // Ids the values files declare.
        Set<String> declared = new HashSet<>();
        // Ids the other files name; a TreeSet writes aapt1_ids.xml in name order, the same on
        // every run.
        Set<String> named = new TreeSet<>();
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(p -> p.toString().endsWith(".xml")).toList();
        }
        for (Path xml : xmls) {
            String text = Files.readString(xml, StandardCharsets.UTF_8);
            String orig = text;
            // Qualified dirs such as values-v21 count as values too.
            boolean values = xml.getParent().getFileName().toString().startsWith("values");
            if (values) {
                // Runs before ID_ITEM below, so ids written as id tags also count as declared.
                text = ID_TAG.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
                text = PERCENT_DIMEN.matcher(text).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                text = fixStyleables(text);
                Matcher m = ID_ITEM.matcher(text);
                while (m.find()) declared.add(m.group(1) != null ? m.group(1) : m.group(2));
            } else {
                // Ids defined here with @+id are collected as well, and so get declared in values.
                Matcher m = ID_REF.matcher(text);
                while (m.find()) named.add(m.group(1));
            }
            // Only changed files are written, leaving the others untouched.
            if (!text.equals(orig)) Files.writeString(xml, text, StandardCharsets.UTF_8);
        }
        // Ids a values file already declares are left out, so none is declared twice.
        named.removeAll(declared);
        if (!named.isEmpty()) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : named) sb.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
            // A library's res need not have a values dir.
            Files.createDirectories(res.resolve("values"));
            Files.writeString(res.resolve("values/aapt1_ids.xml"), sb.append("</resources>\n").toString());
        }
    }

    /**
     * Rewrites each styleable body attr by attr; text outside styleables is copied unchanged by
     * appendTail.
     */
    static String fixStyleables(String text) {
        Matcher m = STYLEABLE.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            Set<String> seen = new HashSet<>();
            Matcher a = ATTR.matcher(m.group(2));
            StringBuilder nb = new StringBuilder();
            while (a.find()) {
                Matcher n = NAME.matcher(a.group(1));
                // An attr without a name gets the empty name, so only the first such attr of a
                // styleable is kept.
                String name = n.find() ? n.group(1) : "";
                // Only android: attrs lose their format, e.g. name android:text with format string
                // keeps just its name; the library's own attrs keep theirs.
                String attr = name.startsWith("android:") ? FORMAT.matcher(a.group()).replaceFirst("") : a.group();
                // seen is new per styleable, so an attr in two styleables stays in both; a repeat
                // within one becomes nothing. quoteReplacement keeps any $ or backslash literal.
                a.appendReplacement(nb, seen.add(name) ? Matcher.quoteReplacement(attr) : "");
            }
            a.appendTail(nb);
            m.appendReplacement(out, Matcher.quoteReplacement(m.group(1) + nb + m.group(3)));
        }
        m.appendTail(out);
        return out.toString();
    }

    // ---------------------------------------------------------------- R classes

    static void genR(Path target, Path genDir) throws IOException {
        // Key is resource type plus name, e.g. id title; the line has four fields: java type,
        // resource type, name, value.
        Map<String, String> linked = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("aar/R.txt"))) {
            String[] f = line.split(" ", 4);
            // The limit of 4 keeps an int[] value with spaces whole in f[3]; shorter lines are
            // skipped.
            if (f.length == 4) linked.put(f[1] + " " + f[2], line);
        }
        // package -> symbol key -> R.txt line (libraries of one package are merged)
        Map<String, Map<String, String>> packages = new LinkedHashMap<>();
        // Libraries in path order; those sharing a package fill one symbol map.
        for (Path dir : list(target.resolve("aar/x"))) {
            Path rtxt = dir.resolve("R.txt");
            Path manifest = dir.resolve("AndroidManifest.xml");
            // A library without R.txt, with an empty one, or without a manifest has no symbols or
            // no package to write.
            if (!Files.exists(rtxt) || size(rtxt) == 0 || !Files.exists(manifest)) continue;
            Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
            if (!pm.find()) continue;
            Map<String, String> symbols = packages.computeIfAbsent(pm.group(1), k -> new LinkedHashMap<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                // Only type and name are read here; the library's own value is not used.
                if (f.length < 3) continue;
                String key = f[1] + " " + f[2];
                // The link's line is stored, so values are the ids aapt gave; a symbol the link
                // lacks is dropped, and a key two libraries share is written once.
                if (linked.containsKey(key)) symbols.put(key, linked.get(key));
            }
        }
        for (Map.Entry<String, Map<String, String>> e : packages.entrySet()) {
            String pkg = e.getKey();
            // The package the app's own code imports R from gets no R.java here.
            if (pkg.equals("com.norbelor.kohar")) continue;
            Map<String, StringBuilder> types = new LinkedHashMap<>();
            for (String line : e.getValue().values()) {
                String[] f = line.split(" ", 4);
                // int[] braces and edge spaces are stripped and rewrapped, e.g. { 0x7f010001,
                // 0x7f010002 } gives 0x7f010001, 0x7f010002 then { 0x7f010001, 0x7f010002 }; other
                // values are copied as they are.
                String value = f[0].equals("int[]") ? "{ " + f[3].replaceAll("^\\{\\s*|\\s*}$", "") + " }" : f[3];
                // One nested class per resource type, in first-seen order.
                types.computeIfAbsent(f[1], k -> new StringBuilder())
                        .append("        public static ").append(f[0]).append(' ').append(f[2])
                        .append(" = ").append(value).append(";\n");
            }
            StringBuilder src = new StringBuilder("package ").append(pkg).append(";\n\n/** Written by build/AndroidBuild.java from the aapt link. */\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
                src.append("    public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("    }\n");
            }
            // The path follows the package, e.g. a.b goes to genDir/a/b/R.java.
            Path out = genDir.resolve(pkg.replace('.', '/') + "/R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, src.append("}\n").toString());
        }
    }

    // ---------------------------------------------------------------- helpers

    static List<Path> list(Path dir) throws IOException {
        // A missing dir lists as empty, so callers need no check.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            // Sorted, so results and overwrite order don't depend on the file system's listing
            // order.
            return s.sorted().toList();
        }
    }

    /**
     * Missing or unreadable files count as 0, so sorting and checks never throw here.
     */
    static long size(Path p) {
        try {
            return Files.exists(p) ? Files.size(p) : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order visits children before their dir, so each dir is empty when
            // deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
