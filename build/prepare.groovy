// Runs in generate-sources (gmavenplus): gathers the sources of the parts that build, unpacks the
// AARs and puts each one's classes.jar on the class paths, and makes R and the resource apk with
// Debian's aapt from src/main/res and the libraries' resources.
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.jar.JarOutputStream
import java.util.zip.ZipFile

File base = project.basedir
File target = new File(project.build.directory)
target.mkdirs()
String frameworkRes = '/usr/share/android-framework-res/framework-res.apk'

// ---- 1. sources: the folders build/parts.txt names, without the A.N pieces --------------------
File srcRoot = new File(base, 'src/main/java')
File partsSrc = new File(target, 'parts-src')
List<String> folders = []
Set<String> leftOut = [] as Set
new File(session.userProperties['parts.file'] ?: project.properties['parts.file']).eachLine { line ->
    line = line.trim()
    if (!line || line.startsWith('#')) return
    if (line.startsWith('!')) leftOut << line.substring(1).trim() else folders << line
}
// the tests of a folder (src/test/java/<folder>) build with it, into target/parts-test
def gather = { File root, File outDir ->
    Set<String> wanted = [] as Set
    folders.each { line ->
        // "folder/*" takes the files directly in that folder, without its subfolders
        boolean flat = line.endsWith('/*')
        String folder = flat ? line[0..-3] : line
        File dir = new File(root, folder)
        if (dir.file) { if (!leftOut.contains(folder)) wanted << folder; return }
        if (root == srcRoot && !dir.directory) throw new IllegalStateException("build/parts.txt names a missing folder: $folder")
        if (!dir.directory) return
        (flat ? dir.listFiles().toList() : Files.walk(dir.toPath()).map { it.toFile() }.toList()).each { f ->
            if (!f.file || !(f.name ==~ /[^.]+\.(java|kt)/)) return
            String rel = root.toPath().relativize(f.toPath()).toString()
            if (!leftOut.contains(rel)) wanted << rel
        }
    }
    wanted.each { rel ->
        File from = new File(root, rel), to = new File(outDir, rel)
        if (!to.exists() || to.lastModified() != from.lastModified() || to.length() != from.length()) {
            to.parentFile.mkdirs()
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES)
        }
    }
    if (outDir.directory) {
        outDir.eachFileRecurse { f ->
            if (f.file && !wanted.contains(outDir.toPath().relativize(f.toPath()).toString())) f.delete()
        }
    }
}
gather(srcRoot, partsSrc)
gather(new File(base, 'src/test/java'), new File(target, 'parts-test'))
project.addCompileSourceRoot(new File(base, 'stubs').path)

// ---- 2. AARs: unpack, and point each artifact at its classes.jar ------------------------------
File aarDir = new File(target, 'aar')
List<Map> libraries = []
project.artifacts.each { a ->
    if (a.type != 'aar') return
    File dir = new File(aarDir, "${a.groupId}_${a.artifactId}")
    File aarFile = a.file.name.endsWith('.aar') ? a.file : new File(dir, 'source.aar')
    if (!new File(dir, 'AndroidManifest.xml').exists()) {
        dir.mkdirs()
        new ZipFile(aarFile).withCloseable { zip ->
            zip.entries().each { e ->
                File out = new File(dir, e.name)
                if (e.directory) { out.mkdirs(); return }
                out.parentFile.mkdirs()
                out.withOutputStream { os -> os << zip.getInputStream(e) }
            }
        }
    }
    File classes = new File(dir, 'classes.jar')
    if (!classes.exists()) new JarOutputStream(new FileOutputStream(classes)).close()
    a.file = classes
    def handler = new org.apache.maven.artifact.handler.DefaultArtifactHandler('aar')
    handler.extension = 'jar'
    handler.language = 'java'
    handler.addedToClasspath = true
    a.artifactHandler = handler
    File res = new File(dir, 'res')
    if (a.scope in ['compile', 'runtime', 'provided'] && res.directory && Files.walk(res.toPath()).anyMatch { Files.isRegularFile(it) }) {
        String pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
        libraries << [name: dir.name, dir: dir, pkg: pkg]
    }
}

// ---- 3. the libraries' resources, rewritten where aapt 1 can't read them ----------------------
Map<String, Set<String>> framework = [:].withDefault { [] as Set }
"aapt dump resources $frameworkRes".execute().text.eachLine { l ->
    def m = l =~ /spec resource 0x\w+ android:(\w+)\/(\S+): flags=0x(\w+)/
    if (m) framework[m[0][1]] << m[0][2]
}
File libRes = new File(target, 'aar-res')
Map<String, String> macros = [:]
libraries.each { lib ->
    new File(lib.dir, 'res').eachFileRecurse { f ->
        if (f.file && f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
            (f.text =~ /(?s)<macro name="([^"]+)">(.*?)<\/macro>/).each { m -> macros[m[1]] = m[2].trim() }
        }
    }
}
Set<String> localAttrs = [] as Set
def rewrite = { String text, boolean values ->
    macros.each { k, v -> text = text.replace("@macro/$k", v) }
    text = text.replaceAll(/(?s)<macro name="[^"]+">.*?<\/macro>/, '')
    // framework names that the API 29 framework lacks: plain values, attributes dropped
    text = text.replaceAll(/@android:color\/(\w+)/) { all, n -> framework['color'].contains(n) ? all : '#FF808080' }
    text = text.replaceAll(/@android:dimen\/(\w+)/) { all, n -> framework['dimen'].contains(n) ? all : '0dp' }
    text = text.replaceAll(/\?android:attr\/(\w+)/) { all, n -> framework['attr'].contains(n) ? all : '@null' }
    text = text.replaceAll(/\?android:(\w+)\b(?!\/)/) { all, n -> framework['attr'].contains(n) ? all : '@null' }
    text = text.replaceAll(/(?s)<item name="android:(\w+)"[^>]*>[^<]*<\/item>/) { all, n -> framework['attr'].contains(n) ? all : '' }
    text = text.replaceAll(/(?s)<item name="android:(\w+)"[^>]*\/>/) { all, n -> framework['attr'].contains(n) ? all : '' }
    text = text.replaceAll(/\sandroid:(\w+)="[^"]*"/) { all, n ->
        (n in ['name', 'type'] && !values) || framework['attr'].contains(n) ? all : '' }
    if (values) {
        text = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        text = text.replaceAll(/<id name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
        text = text.replaceAll(/<dimen name="([^"]+)">([^<]*%)<\/dimen>/, '<item type="dimen" name="$1" format="fraction">$2</item>')
        text = text.replaceAll(/(?s)<declare-styleable name="[^"]+">.*?<\/declare-styleable>/) { String styleable ->
            Set<String> seen = [] as Set
            styleable.replaceAll(/(?s)<attr\b([^>]*?)(\/>|>.*?<\/attr>)/) { all, attrs, body ->
                String name = (attrs =~ /name="([^"]+)"/)[0][1]
                if (!seen.add(name)) return ''
                if (name.startsWith('android:')) {
                    String n = name.substring(8)
                    if (!framework['attr'].contains(n)) { localAttrs << "android_$n"; return "<attr name=\"android_$n\"/>" }
                    return "<attr name=\"$name\"/>"
                }
                all
            }
        }
    } else {
        text = text.replaceAll(/"@id\//, '"@+id/')
    }
    text
}
List<File> resDirs = [new File(base, 'src/main/res')]
libraries.each { lib ->
    File out = new File(libRes, "${lib.name}/res")
    resDirs << out
    if (out.directory) return
    File res = new File(lib.dir, 'res')
    res.eachFileRecurse { f ->
        if (!f.file) return
        File to = new File(out, res.toPath().relativize(f.toPath()).toString())
        to.parentFile.mkdirs()
        if (f.name.endsWith('.xml')) to.text = rewrite(f.text, f.parentFile.name.startsWith('values'))
        else Files.copy(f.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING)
    }
}
File attrsFile = new File(libRes, 'local-attrs/res/values/attrs.xml')
if (localAttrs) {
    if (attrsFile.exists()) (attrsFile.text =~ /<attr name="([^"]+)"/).each { m -> localAttrs << m[1] }
    attrsFile.parentFile.mkdirs()
    attrsFile.text = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        localAttrs.sort().collect { "    <attr name=\"$it\" format=\"float|string|reference|color|boolean|integer|dimension|enum|flags\"/>\n" }.join('') +
        '</resources>\n'
}
if (attrsFile.exists()) resDirs << attrsFile.parentFile.parentFile

// ---- 4. aapt: R for the app and the resource apk that Robolectric reads -----------------------
File manifest = new File(base, 'src/main/AndroidManifest.xml')
File rOut = new File(target, 'generated-sources/r')
File appR = new File(target, 'aapt/com/zalrolix/wrenda/R.java')
File apk = new File(target, 'resources.apk')
long newest = manifest.lastModified()
resDirs.each { it.eachFileRecurse { f -> if (f.lastModified() > newest) newest = f.lastModified() } }
File assets = new File(base, 'src/main/assets')
if (assets.directory) assets.eachFileRecurse { if (it.lastModified() > newest) newest = it.lastModified() }
newest = Math.max(newest, new File(base, 'build/prepare.groovy').lastModified())
if (!appR.exists() || !apk.exists() || appR.lastModified() < newest || !rOut.directory) {
    List<String> cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
                        '-M', manifest.path, '-I', frameworkRes, '-J', new File(target, 'aapt').path, '-F', apk.path]
    resDirs.each { cmd += ['-S', it.path] }
    if (assets.directory) cmd += ['-A', assets.path]
    new File(target, 'aapt').mkdirs()
    Process p = cmd.execute()
    StringBuffer out = new StringBuffer()
    p.consumeProcessOutput(out, out)
    if (p.waitFor() != 0) {
        log.error(out.toString())
        throw new IllegalStateException('aapt failed')
    }
    // the project's own packages read the whole R; each library's R holds the names its R.txt lists
    String rText = appR.text
    rOut.deleteDir()
    def writeR = { String pkg, String text ->
        File f = new File(rOut, pkg.replace('.', '/') + '/R.java')
        f.parentFile.mkdirs()
        f.text = text.replaceFirst(/package com\.zalrolix\.wrenda;/, "package $pkg;")
    }
    writeR('com.zalrolix.wrenda', rText)
    ['com.alnoro.wrenda.commonlibrary', 'com.jallator.shippingaddress', 'com.zalrolix.calendar', 'com.zalrolix.fplib',
     'com.zalrolix.mydeaslib', 'com.zalrolix.pay'].each { writeR(it, rText) }
    libraries.groupBy { it.pkg }.each { pkg, libs ->
        Set<String> names = [] as Set
        libs.each { lib ->
            File rTxt = new File(lib.dir, 'R.txt')
            if (rTxt.exists()) rTxt.eachLine { l -> def parts = l.split(' '); if (parts.length > 2) names << parts[1] + '/' + parts[2] }
        }
        StringBuilder sb = new StringBuilder("package $pkg;\n\npublic final class R {\n")
        String type = null
        boolean keeping = false, inComment = false
        rText.eachLine { l ->
            String t = l.trim()
            if (inComment || t.startsWith('/*')) { inComment = !t.endsWith('*/'); return }
            def cls = l =~ /^\s+public static final class (\w+) \{/
            if (cls) { type = cls[0][1]; sb.append(l).append('\n'); return }
            if (!type) return
            def field = l =~ /^\s+public static final int(\[\])? (\w+)\s*=/
            if (field) keeping = names.contains(type + '/' + field[0][2])
            else if (l ==~ /^    \};?\s*$/) { sb.append('    }\n'); type = null; keeping = false; return }
            if (keeping) sb.append(l).append('\n')
        }
        sb.append('}\n')
        File f = new File(rOut, pkg.replace('.', '/') + '/R.java')
        f.parentFile.mkdirs()
        f.text = sb.toString()
    }
}
project.addCompileSourceRoot(rOut.path)
