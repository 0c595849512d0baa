// Resolves the Android libraries listed in the pom's never-activated profile "android-libs" the way
// Gradle would (highest requested version of each module wins), fetches AARs as .aar, unpacks them
// under target/aars, replaces the project's dependency list with the flat result and runs Debian's
// aapt over the app's and the libraries' resources (resource package + R classes).
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency as ADependency
import org.eclipse.aether.graph.DependencyNode
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.util.graph.manager.DependencyManagerUtils
import org.eclipse.aether.util.version.GenericVersionScheme
import java.util.zip.ZipFile

def repoSystem = session.container.lookup(RepositorySystem)
def repos = project.remoteProjectRepositories
def scheme = new GenericVersionScheme()
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aars')

def bare = { String v ->
    if (v == null) return null
    def m = (v =~ /^[\[(]([^,\])]*)/)
    m.find() ? m.group(1) : v
}
def newer = { String a, String b -> scheme.parseVersion(a).compareTo(scheme.parseVersion(b)) > 0 }

Map<String, String> forced = [:]
project.dependencyManagement?.dependencies?.each { forced["${it.groupId}:${it.artifactId}".toString()] = it.version }
// Modules that the pom's own dependencyManagement pins (not those a BOM imports) keep that version.
def pinned = project.originalModel.dependencyManagement?.dependencies?.findAll { it.scope != 'import' }
        ?.collect { "${it.groupId}:${it.artifactId}".toString() } as Set

def profile = project.model.profiles.find { it.id == 'android-libs' }
def roots = profile.dependencies.collect { d ->
    def v = d.version ?: forced["${d.groupId}:${d.artifactId}".toString()]
    [g: d.groupId, a: d.artifactId, v: v, scope: d.scope ?: 'compile']
}
def mainScopes = ['compile', 'runtime']

def collect = { List rs ->
    def s = new DefaultRepositorySystemSession(session.repositorySession)
    s.setDependencyGraphTransformer(null)
    s.setConfigProperty(DependencyManagerUtils.CONFIG_PROP_VERBOSE, true)
    def req = new CollectRequest()
    req.setRepositories(repos)
    rs.each { r ->
        def v = forced["${r.g}:${r.a}".toString()] ?: r.v
        req.addDependency(new ADependency(new DefaultArtifact(r.g, r.a, 'jar', v), r.scope))
    }
    forced.each { ga, v ->
        def (g, a) = ga.split(':')
        ['jar', 'aar'].each { ext -> req.addManagedDependency(new ADependency(new DefaultArtifact(g, a, ext, v), null)) }
    }
    def rootNode = repoSystem.collectDependencies(s, req).root
    Map<String, List<String>> seen = [:]
    def visited = Collections.newSetFromMap(new IdentityHashMap())
    def walk
    walk = { DependencyNode n ->
        if (!visited.add(n)) return
        if (n.artifact != null && n.dependency != null) {
            def ga = "${n.artifact.groupId}:${n.artifact.artifactId}".toString()
            def vs = seen.computeIfAbsent(ga) { [] }
            vs << n.artifact.version
            def pre = bare(DependencyManagerUtils.getPremanagedVersion(n))
            if (pre) vs << pre
        }
        n.children.each { walk(it) }
    }
    walk(rootNode)
    seen
}

// Fixpoint: raise each module but the pinned ones to the highest version that any node asks for.
Map<String, List<String>> graph
for (int round = 0; round < 20; round++) {
    graph = collect(roots)
    boolean changed = false
    graph.each { ga, vs ->
        if (ga in pinned) return
        def best = vs.max { a, b -> scheme.parseVersion(a).compareTo(scheme.parseVersion(b)) }
        if (!forced[ga] || newer(best, forced[ga])) { forced[ga] = best; changed = true }
    }
    if (!changed) break
}
def mainGraph = collect(roots.findAll { it.scope in mainScopes })
def providedGas = roots.findAll { it.scope == 'provided' }.collect { "${it.g}:${it.a}".toString() } as Set

def resolve = { String g, String a, String ext, String v ->
    def req = new ArtifactRequest(new DefaultArtifact(g, a, ext, v), repos, null)
    repoSystem.resolveArtifact(session.repositorySession, req).artifact.file
}

def deps = []
def resDirs = []
def assetDirs = []   // AAR assets (e.g. pdfbox-android's font metrics), packaged into the resource APK
def libPackages = [] as LinkedHashSet
def listing = new StringBuilder()
graph.keySet().sort().each { ga ->
    def (g, a) = ga.split(':')
    def v = forced[ga]
    def scope = ga in providedGas ? 'provided' : (mainGraph.containsKey(ga) ? 'compile' : 'test')
    def pom = resolve(g, a, 'pom', v)
    def packaging = ((pom.text =~ /<packaging>\s*([^<\s]+)\s*<\/packaging>/).with { it.find() ? it.group(1) : 'jar' })
    listing << "${ga}:${v} ${packaging} ${scope}\n"
    if (packaging == 'pom') return
    if (packaging == 'aar') {
        def aar = resolve(g, a, 'aar', v)
        def dir = new File(aarRoot, "${g}-${a}-${v}")
        if (!dir.exists()) {
            dir.mkdirs()
            new ZipFile(aar).withCloseable { zip ->
                zip.entries().each { e ->
                    if (e.isDirectory()) return
                    def n = e.name
                    if (!(n == 'classes.jar' || n == 'AndroidManifest.xml' || n == 'R.txt' || n.startsWith('res/') || n.startsWith('assets/') || (n.startsWith('libs/') && n.endsWith('.jar')))) return
                    def out = new File(dir, n)
                    out.parentFile.mkdirs()
                    out.bytes = zip.getInputStream(e).bytes
                }
            }
            // aapt v1 (Debian) rejects the <id name=".."/> shorthand and knows no android:lStar (API 31).
            def res = new File(dir, 'res')
            if (res.exists()) res.eachFileRecurse { f ->
                if (!f.name.endsWith('.xml')) return
                def t = f.getText('UTF-8')
                def t2 = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                          .replaceAll(/<attr name="android:lStar"\s*\/>/, '<attr name="android_lStar" format="float"/>')
                          .replaceAll(/android:lStar=/, 'android_lStar_unused=')
                if (t2 != t) f.setText(t2, 'UTF-8')
            }
        }
        def jars = []
        if (new File(dir, 'classes.jar').exists()) jars << new File(dir, 'classes.jar')
        new File(dir, 'libs').with { if (it.exists()) it.listFiles().sort().each { jars << it } }
        jars.eachWithIndex { File jar, int i ->
            def d = new org.apache.maven.model.Dependency()
            d.groupId = g; d.artifactId = i == 0 ? a : "${a}-lib${i}"; d.version = v
            d.scope = 'system'; d.systemPath = jar.absolutePath
            deps << d
        }
        def res = new File(dir, 'res')
        if (res.exists() && res.list().length > 0) resDirs << res
        def assets = new File(dir, 'assets')
        if (assets.exists()) assetDirs << assets
        def rtxt = new File(dir, 'R.txt')
        def manifest = new File(dir, 'AndroidManifest.xml')
        if (rtxt.exists() && rtxt.length() > 0 && manifest.exists()) {
            def pkg = (manifest.text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null }
            if (pkg) libPackages << pkg
        }
    } else {
        def d = new org.apache.maven.model.Dependency()
        d.groupId = g; d.artifactId = a; d.version = v; d.scope = scope
        def ex = new org.apache.maven.model.Exclusion(); ex.groupId = '*'; ex.artifactId = '*'
        d.addExclusion(ex)
        deps << d
    }
}
target.mkdirs()
new File(target, 'android-deps.txt').text = listing.toString()
project.setDependencies(deps)
project.setDependencyArtifacts(null)

// Resources: the app's and every library's, one aapt run; R for the app goes to a package of its own
// (the committed com.beltezo.R stays the app's R), R for each library package beside it.
def genDir = new File(target, 'generated-sources/aapt')
genDir.mkdirs()
def appManifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
def appRes = new File(project.basedir, 'src/main/res')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', appManifest.path,
           '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-F', new File(target, 'resources.ap_').path,
           '-J', genDir.path,
           '--custom-package', project.properties['aapt.appRPackage']]
if (appRes.exists()) cmd += ['-S', appRes.path]
resDirs.each { cmd += ['-S', it.path] }
assetDirs.each { cmd += ['-A', it.path] }
if (libPackages) cmd += ['--extra-packages', libPackages.join(':')]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n" + err)
project.addCompileSourceRoot(genDir.path)
