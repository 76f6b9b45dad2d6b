#!/usr/bin/env python3
"""Android step of the Maven build (bound to generate-sources by pom.xml).

Inputs (written by maven-dependency-plugin:build-classpath just before):
  target/aar/main.list, target/aar/test.list   AAR paths, ':'-separated
What it does:
  1. unpacks every AAR into target/aar/<name>/ and rewrites the few
     aapt2-only constructs in their res/values so Debian's aapt (aapt1) takes them;
  2. extracts each AAR's classes.jar and libs/*.jar into target/aar-classes
     (main AARs) or target/aar-test-classes (test AARs); pom.xml puts those
     directories on the class path of kotlinc and javac (-classpath) and of
     surefire (additionalClasspathElements). Not into target/classes: Kotlin's
     incremental compiler leaves its own output directory off its class path;
  3. compiles src/main/res plus every AAR's res/ with aapt into
     target/app-res.apk and generates R.java for every AAR package into
     target/generated-sources/aapt (test-only packages into
     target/generated-test-sources/aapt);
  4. keeps the ids of hand-written R.java files: writes their ids into a
     generated values/public.xml, drops the R.java aapt generates for those
     packages, and checks every hand-written id against aapt's R.txt;
  5. lists each resource that a built file reads and only a placeholder of
     step 4 defines (the list should be empty);
  6. packs the web modules' sources (src/main/h5) into the zips the app's
     assets hold (target/h5-assets, a second asset folder for aapt).
Steps 1-2 and 3-6 each re-run only when their inputs changed (stamp files).
"""
import argparse, hashlib, os, re, shutil, subprocess, sys, zipfile

ap = argparse.ArgumentParser()
ap.add_argument('--basedir', required=True)
ap.add_argument('--sources', required=True, help='source root(s) to scan for hand-written R.java, ":"-separated')
ap.add_argument('--r-packages', default='', help='":"-separated packages that get a generated R too')
ap.add_argument('--framework', default='/usr/share/android-framework-res/framework-res.apk')
ap.add_argument('--min-sdk', default='24')
ap.add_argument('--target-sdk', default='34')
ap.add_argument('--main-classes', help='where main AAR classes go (default target/aar-classes)')
ap.add_argument('--test-classes', help='where test AAR classes go (default target/aar-test-classes)')
args = ap.parse_args()

BASE = os.path.abspath(args.basedir)
T = os.path.join(BASE, 'target')
AAR = os.path.join(T, 'aar')
MANIFEST = os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')
RES = os.path.join(BASE, 'src', 'main', 'res')
ASSETS = os.path.join(BASE, 'src', 'main', 'assets')
H5 = os.path.join(BASE, 'src', 'main', 'h5')
H5_ASSETS = os.path.join(T, 'h5-assets')
GEN = os.path.join(T, 'generated-sources', 'aapt')
GEN_TEST = os.path.join(T, 'generated-test-sources', 'aapt')
OUT_APK = os.path.join(T, 'app-res.apk')
AAPT_DIR = os.path.join(T, 'aapt')
MAIN_CLASSES = os.path.abspath(args.main_classes or os.path.join(T, 'aar-classes'))
TEST_CLASSES = os.path.abspath(args.test_classes or os.path.join(T, 'aar-test-classes'))


def log(*a):
    print('[android-prepare]', *a, flush=True)


def read_list(name):
    p = os.path.join(AAR, name)
    s = open(p).read().strip() if os.path.exists(p) else ''
    return [x for x in s.split(os.pathsep) if x]


def aar_name(path):
    # .../<group path>/<artifact>/<version>/<artifact>-<version>.aar -> <last group part>.<artifact>-<version>
    v = os.path.dirname(path); a = os.path.dirname(v); g = os.path.dirname(a)
    return '%s.%s-%s' % (os.path.basename(g), os.path.basename(a), os.path.basename(v))


def digest(paths, extra=''):
    h = hashlib.sha256(extra.encode())
    for p in paths:
        if os.path.isdir(p):
            for dp, dn, fn in sorted(os.walk(p)):
                dn.sort()
                for f in sorted(fn):
                    fp = os.path.join(dp, f); st = os.stat(fp)
                    h.update(('%s %d %d\n' % (fp, st.st_size, st.st_mtime_ns)).encode())
        elif os.path.exists(p):
            st = os.stat(p)
            h.update(('%s %d %d\n' % (p, st.st_size, st.st_mtime_ns)).encode())
        else:
            h.update(('%s missing\n' % p).encode())
    return h.hexdigest()


def stamp_ok(name, value):
    p = os.path.join(T, name)
    return os.path.exists(p) and open(p).read() == value


def stamp_write(name, value):
    open(os.path.join(T, name), 'w').write(value)


main_aars = read_list('main.list')
test_aars = [a for a in read_list('test.list') if a not in main_aars]
SELF = os.path.abspath(__file__)

# ---------------------------------------------------------------- 1 + 2
def normalize_values(path):
    """aapt1 lacks a few aapt2 forms that AARs use in res/values*/*.xml."""
    s = open(path, encoding='utf-8').read()
    o = s
    # <id name="x"/>  ->  <item type="id" name="x"/>
    s = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    s = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', s)
    # a format on a framework attr inside <declare-styleable> reads as a redefinition to aapt1
    s = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', s)
    s = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*/>', r'<attr name="\1"/>', s)
    # the same <attr> listed twice in one <declare-styleable>
    def dedupe(m):
        seen = set(); out = []
        for part in re.split(r'(<attr\b[^>]*?/>)', m.group(2)):
            mm = re.match(r'<attr\b[^>]*\bname="([^"]+)"[^>]*/>$', part)
            if mm:
                if mm.group(1) in seen:
                    continue
                seen.add(mm.group(1))
            out.append(part)
        return m.group(1) + ''.join(out) + m.group(3)
    s = re.sub(r'(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)', dedupe, s, flags=re.S)
    for fix in NORMALIZERS:
        s = fix(s)
    if s != o:
        open(path, 'w', encoding='utf-8').write(s)
        return 1
    return 0


NORMALIZERS = []
_FW_ATTRS = None


def framework_attrs():
    """attr names that the -I framework apk defines (Debian's is API 29)."""
    global _FW_ATTRS
    if _FW_ATTRS is None:
        out = subprocess.run(['aapt', 'dump', 'resources', args.framework], capture_output=True, text=True).stdout
        _FW_ATTRS = set(re.findall(r'android:attr/(\w+)', out))
        if len(_FW_ATTRS) < 1000:
            raise SystemExit('could not read the attrs of ' + args.framework)
    return _FW_ATTRS


def newer_framework_attrs(s):
    """<attr name="android:lStar"/> (API 31) in a <declare-styleable> is unknown to an API-29
    framework apk: declare a local attr android_lStar instead, so the styleable keeps
    its slot and its R field (ColorStateListItem_android_lStar) under the same name."""
    def fix(m):
        name = m.group(1)
        if name in framework_attrs():
            return m.group(0)
        return '<attr name="android_%s" format="reference|string|color|dimension|boolean|integer|float|fraction"/>' % name
    return re.sub(r'<attr\s+name="android:(\w+)"\s*/>', fix, s)


NORMALIZERS.append(newer_framework_attrs)
# a percentage written as a <dimen> (aapt2 takes it as a fraction; aapt1 refuses fractions there)
NORMALIZERS.append(lambda s: re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%p?)</dimen>',
                                    r'<item name="\1" type="dimen" format="fraction">\2</item>', s))


def inline_macros(resdir):
    """aapt1 has no <macro> (aapt2, used by Material Components): put each macro's value
    where @macro/name is written and drop the macro definitions."""
    files = [os.path.join(dp, f) for dp, dn, fn in os.walk(resdir) for f in fn if f.endswith('.xml')]
    macros = {}
    for f in files:
        if os.path.basename(os.path.dirname(f)).startswith('values'):
            for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', open(f, encoding='utf-8').read(), re.S):
                macros[m.group(1)] = m.group(2).strip()
    if not macros:
        return 0
    for _ in range(10):
        for k, v in macros.items():
            macros[k] = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), v)
    n = 0
    for f in files:
        s = open(f, encoding='utf-8').read()
        o = s
        s = re.sub(r'\s*<macro\s+name="[^"]+"\s*>.*?</macro>', '', s, flags=re.S)
        s = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], s)
        if s != o:
            open(f, 'w', encoding='utf-8').write(s)
            n += 1
    return n


def aapt1_layouts(resdir):
    """Two more aapt2-era forms: resource folders for API levels above the framework apk that
    aapt links against (29: their attrs and colours are unknown to it; the default folders
    stay), and @id/x written before any @+id/x declares it (aapt2 declares it anyway)."""
    n = 0
    if not os.path.isdir(resdir):
        return 0
    for d in os.listdir(resdir):
        m = re.search(r'-v(\d+)$', d)
        if m and int(m.group(1)) > 29:
            shutil.rmtree(os.path.join(resdir, d)); n += 1
    for dp, dn, fn in os.walk(resdir):
        if os.path.basename(dp).startswith('values'):
            continue
        for f in fn:
            if f.endswith('.xml'):
                fp = os.path.join(dp, f)
                s = open(fp, encoding='utf-8').read()
                t = s.replace('"@id/', '"@+id/')
                if t != s:
                    open(fp, 'w', encoding='utf-8').write(t); n += 1
    return n


def unpack_all():
    key = digest([SELF] + main_aars + test_aars, '\n'.join(main_aars) + '|' + '\n'.join(test_aars))
    if stamp_ok('aar/.unpacked', key) and os.path.isdir(MAIN_CLASSES):
        log('AARs unchanged: %d main, %d test' % (len(main_aars), len(test_aars)))
        return
    fixed = 0
    seen = {}
    for d in (MAIN_CLASSES, TEST_CLASSES):
        shutil.rmtree(d, ignore_errors=True)
    dups = []
    for group, aars, dest in (('main', main_aars, MAIN_CLASSES), ('test', test_aars, TEST_CLASSES)):
        os.makedirs(dest, exist_ok=True)
        for a in aars:
            d = os.path.join(AAR, aar_name(a))
            shutil.rmtree(d, ignore_errors=True)
            with zipfile.ZipFile(a) as z:
                z.extractall(d)
            resdir = os.path.join(d, 'res')
            fixed += inline_macros(resdir)
            fixed += aapt1_layouts(resdir)
            for dp, dn, fn in os.walk(resdir):
                if os.path.basename(dp).startswith('values'):
                    for f in fn:
                        if f.endswith('.xml'):
                            fixed += normalize_values(os.path.join(dp, f))
            jars = [os.path.join(d, 'classes.jar')] + sorted(
                os.path.join(d, 'libs', j) for j in (os.listdir(os.path.join(d, 'libs'))
                                                     if os.path.isdir(os.path.join(d, 'libs')) else [])
                if j.endswith('.jar'))
            for j in jars:
                if not os.path.exists(j):
                    continue
                with zipfile.ZipFile(j) as z:
                    for e in z.infolist():
                        n = e.filename
                        if e.is_dir() or n == 'META-INF/MANIFEST.MF' or n.startswith('META-INF/versions/9/module-info'):
                            continue
                        if n in seen and n.endswith(('.class', '.kotlin_module')) or \
                                (n in seen and n.startswith('META-INF/services/')):
                            dups.append('%s: %s and %s' % (n, seen[n], aar_name(a)))
                        seen[n] = aar_name(a)
                        z.extract(e, dest)
    if dups:
        log('WARNING %d entries come from two AARs (the later one won):' % len(dups))
        for x in dups[:20]:
            log('   ' + x)
    log('unpacked %d main + %d test AARs, rewrote %d values files for aapt1' % (len(main_aars), len(test_aars), fixed))
    stamp_write('aar/.unpacked', key)


# ---------------------------------------------------------------- 3 + 4
R_FIELD = re.compile(r'\bint\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;')
R_CLASS = re.compile(r'\bclass\s+(\w+)\s*\{')
KNOWN_TYPES = {'anim', 'animator', 'array', 'attr', 'bool', 'color', 'dimen', 'drawable', 'font', 'fraction',
               'id', 'integer', 'interpolator', 'layout', 'menu', 'mipmap', 'plurals', 'raw', 'string', 'style',
               'transition', 'xml'}


def handwritten_r():
    """{package: {(type, name): id}} from every R.java under the source roots."""
    out = {}
    for root in args.sources.split(os.pathsep):
        for dp, dn, fn in os.walk(root):
            if 'R.java' not in fn:
                continue
            p = os.path.join(dp, 'R.java')
            src = open(p, encoding='utf-8').read()
            pkg = re.search(r'^\s*package\s+([\w.]+)\s*;', src, re.M).group(1)
            cur = None; ent = out.setdefault(pkg, {})
            for line in src.splitlines():
                m = R_CLASS.search(line)
                if m and m.group(1) != 'R':
                    cur = m.group(1); continue
                m = R_FIELD.search(line)
                if m and cur and cur != 'styleable' and '[]' not in line:
                    ent[(cur, m.group(1))] = (int(m.group(2), 0), p)
    return out


def aar_packages(aars):
    pk = []
    for a in aars:
        d = os.path.join(AAR, aar_name(a))
        rtxt = os.path.join(d, 'R.txt')
        if not (os.path.exists(rtxt) and os.path.getsize(rtxt) > 0):
            continue
        m = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml'), encoding='utf-8').read())
        if m and m.group(1) not in pk:
            pk.append(m.group(1))
    return pk


def run_aapt(res_dirs, extra_pkgs, gen_dir, apk, symbols_dir):
    for x in (gen_dir, symbols_dir):
        shutil.rmtree(x, ignore_errors=True); os.makedirs(x)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch',
           '--min-sdk-version', args.min_sdk, '--target-sdk-version', args.target_sdk,
           '-M', MANIFEST, '-I', args.framework, '-J', gen_dir, '-F', apk,
           '--output-text-symbols', symbols_dir, '--extra-packages', ':'.join(extra_pkgs)]
    for r in res_dirs:
        cmd += ['-S', r]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    if os.path.isdir(H5_ASSETS):
        cmd += ['-A', H5_ASSETS]
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode != 0:
        sys.stderr.write(p.stdout + p.stderr)
        raise SystemExit('aapt failed (%d)' % p.returncode)
    return cmd


def pack_h5():
    """Each folder under src/main/h5 that holds files is a web module: its tree is packed, with the
    folder's files at the zip's root, into <folder>.zip at the same place among the assets."""
    shutil.rmtree(H5_ASSETS, ignore_errors=True)
    for dp, dn, fn in os.walk(H5):
        if not fn:
            continue
        dn[:] = []
        out = os.path.join(H5_ASSETS, os.path.relpath(dp, H5) + '.zip')
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with zipfile.ZipFile(out, 'w', zipfile.ZIP_DEFLATED) as z:
            for mp, mn, mf in sorted(os.walk(dp)):
                for f in sorted(mf):
                    z.writestr(zipfile.ZipInfo(os.path.relpath(os.path.join(mp, f), dp), (1980, 1, 1, 0, 0, 0)),
                               open(os.path.join(mp, f), 'rb').read(), zipfile.ZIP_DEFLATED)


def read_rtxt(path):
    ids = {}
    for line in open(path):
        f = line.split()
        if len(f) >= 4 and f[0] == 'int' and f[1] != 'styleable':
            ids[(f[1], f[2])] = int(f[3], 0)
    return ids


ANDROID_NS = 'xmlns:android="http://schemas.android.com/apk/res/android"'
# a file that only keeps the id of a resource that src/main/res does not have yet
PLACEHOLDER_FILES = {
    'layout': ('.xml', '<merge %s/>\n' % ANDROID_NS),
    'anim': ('.xml', '<set %s/>\n' % ANDROID_NS),
    'animator': ('.xml', '<set %s/>\n' % ANDROID_NS),
    'xml': ('.xml', '<placeholder/>\n'),
    'menu': ('.xml', '<menu %s/>\n' % ANDROID_NS),
    'font': ('.xml', '<font-family %s/>\n' % ANDROID_NS),
    'mipmap': ('.xml', '<shape %s/>\n' % ANDROID_NS),
    'raw': ('', ''),
}


PLACEHOLDERS = os.path.join(AAPT_DIR, 'placeholders.txt')
CODE_REF = re.compile(r'(?<![\w.])((?:\w+\.)*?)(\w+)\.(%s)\.(\w+)' % '|'.join(sorted(KNOWN_TYPES - {'id'})))
XML_REF = re.compile(r'@(?!android:)\+?(\w+)/([\w.]+)|\?(?!android:)(?:attr/)?(\w+)')


def placeholders_read():
    """Prints each resource that only a placeholder of step 4 defines (a string equal to its name,
    a transparent colour, an empty style...) and that a built file reads: the code under --sources
    and stubs/ (R.type.name, not android.R), src/main/res and the manifest. The list should be
    empty. Missing art is left out: its placeholder is a solid image that shows."""
    if not os.path.exists(PLACEHOLDERS):
        return
    stand = {tuple(l.split('/', 1)) for l in open(PLACEHOLDERS).read().split()}
    stand = {k for k in stand if k[0] not in ('drawable', 'id')}
    readers = {}
    roots = args.sources.split(os.pathsep) + [os.path.join(BASE, 'stubs')]
    for root in roots:
        # the compiled copy of src/main/java is named by its source path
        shown = 'stubs' if root == roots[-1] else os.path.join('src', 'main', 'java')
        for dp, dn, fn in os.walk(root):
            for f in fn:
                if f == 'R.java' or not f.endswith(('.kt', '.java')):
                    continue
                p = os.path.join(dp, f)
                s = open(p, encoding='utf-8', errors='replace').read()
                names = {'R'} | set(re.findall(r'^import\s+[\w.]+\.R\s+as\s+(\w+)', s, re.M))
                framework_r = re.search(r'^import\s+android\.R\s*;?\s*$', s, re.M)
                for q, r, t, n in CODE_REF.findall(s):
                    if r in names and q != 'android.' and not (framework_r and not q and r == 'R'):
                        readers.setdefault((t, n), set()).add(os.path.join(shown, os.path.relpath(p, root)))
    xmls = [MANIFEST] + [os.path.join(dp, f) for dp, dn, fn in os.walk(RES) for f in fn if f.endswith('.xml')]
    for p in xmls:
        s = open(p, encoding='utf-8').read()
        refs = [(t, n) if t else ('attr', a) for t, n, a in XML_REF.findall(s)]
        if os.path.basename(os.path.dirname(p)).startswith('values'):
            refs += [('attr', n) for n in re.findall(r'<item\s+name="(\w+)"', s)]
            refs += [('style', n) for n in re.findall(r'\bparent="(?:@style/)?([\w.]+)"', s)]
        for t, n in refs:
            readers.setdefault((t, n.replace('.', '_')), set()).add(os.path.relpath(p, BASE))
    hits = sorted(k for k in stand if k in readers)
    log('%d resources that built files read have only a placeholder%s'
        % (len(hits), ':' if hits else ' (none)'))
    for k in hits:
        log('   %s/%s: %s' % (k[0], k[1], ' '.join(sorted(readers[k]))))


def solid_png(name, size=8):
    """An 8x8 PNG of one opaque colour, picked from [name]'s hash and kept mid-dark."""
    import struct, zlib
    h = hashlib.md5(name.encode()).digest()
    rgb = bytes(64 + b % 128 for b in h[:3])
    chunk = lambda tag, data: struct.pack('>I', len(data)) + tag + data + struct.pack('>I', zlib.crc32(tag + data))
    rows = b''.join(b'\0' + rgb * size for _ in range(size))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


def resources():
    all_aars = main_aars + test_aars
    res_dirs = [RES] + [os.path.join(AAR, aar_name(a), 'res') for a in all_aars
                        if os.path.isdir(os.path.join(AAR, aar_name(a), 'res'))]
    roots = args.sources.split(os.pathsep)
    key = digest([SELF, MANIFEST, RES, ASSETS, H5, args.framework] + [os.path.join(AAR, '.unpacked')] +
                 [os.path.join(dp, 'R.java') for r in roots for dp, dn, fn in os.walk(r) if 'R.java' in fn])
    if stamp_ok('aapt/.stamp', key) and os.path.exists(OUT_APK):
        log('resources unchanged')
        return
    pack_h5()
    hand = handwritten_r()
    manifest_pkg = re.search(r'package="([^"]+)"', open(MANIFEST).read()).group(1)
    main_pk = aar_packages(main_aars)
    test_pk = [p for p in aar_packages(test_aars) if p not in main_pk]
    extra = [p for p in main_pk + test_pk + [x for x in args.r_packages.split(':') if x] if p != manifest_pkg]

    # hand-written ids must agree among themselves
    by_res, by_id, errors, skipped_classes = {}, {}, [], set()
    type_ids = {}
    for pkg, ent in sorted(hand.items()):
        for (t, n), (v, src) in sorted(ent.items()):
            if t not in KNOWN_TYPES:
                if (src, t) not in skipped_classes:
                    skipped_classes.add((src, t))
                    log('note: %s: class %s is no resource type, skipped' % (src, t))
                continue
            if v >> 24 != 0x7f:
                errors.append('%s: %s.%s = 0x%08x is not an app id' % (src, t, n, v)); continue
            tid = (v >> 16) & 0xff
            if type_ids.setdefault(t, tid) != tid:
                errors.append('%s: %s.%s has type id 0x%02x, others of type %s have 0x%02x'
                              % (src, t, n, tid, t, type_ids[t]))
            if by_res.setdefault((t, n), v) != v:
                errors.append('%s: %s.%s = 0x%08x but another R says 0x%08x' % (src, t, n, v, by_res[(t, n)]))
            if by_id.setdefault(v, (t, n)) != (t, n):
                errors.append('%s: 0x%08x is both %s.%s and %s.%s' % (src, v, t, n, *by_id[v]))
    owners = {}
    for t, tid in type_ids.items():
        owners.setdefault(tid, []).append(t)
    for tid, ts in owners.items():
        if len(ts) > 1:
            errors.append('type id 0x%02x used by several types: %s' % (tid, ', '.join(ts)))
    if errors:
        raise SystemExit('hand-written R files disagree:\n  ' + '\n  '.join(errors))

    # aapt1 aborts ("First type is not attr!") unless attr is type 0x01; aapt2-built R files
    # put anim at 0x01 and attr at 0x03. Swap those type ids: entry numbers (and so the
    # order of attrs inside styleable arrays) stay; the copies of the R files that are
    # compiled (under --sources, i.e. target/src-included) get the swapped ids written in.
    remap = {}
    first = [t for t, tid in type_ids.items() if tid == 1]
    if 'attr' in type_ids and type_ids['attr'] != 1:
        remap[1] = type_ids['attr']
        remap[type_ids['attr']] = 1
    elif first and first[0] != 'attr':
        free = min(set(range(2, 0x100)) - set(type_ids.values()))
        remap[1] = free
    if remap:
        def rid(v):
            tid = (v >> 16) & 0xff
            return (v & 0xff00ffff) | (remap[tid] << 16) if v >> 24 == 0x7f and tid in remap else v
        by_res = {k: rid(v) for k, v in by_res.items()}
        note = 'type ids swapped for aapt1: ' + ', '.join(
            '%s 0x%02x->0x%02x' % ('/'.join(t for t, i in type_ids.items() if i == a) or '-', a, b)
            for a, b in sorted(remap.items()))
        log(note)
        marker = '// android-prepare: ' + note + '\n'
        for pkg, ent in hand.items():
            for src in {src for (v, src) in ent.values()}:
                text = open(src, encoding='utf-8').read()
                if text.startswith('// android-prepare: '):
                    continue
                def lit(m):
                    v = int(m.group(0), 0)
                    w = rid(v)
                    return m.group(0) if w == v else ('0x%08x' % w if m.group(0).lower().startswith('0x') else str(w))
                text = re.sub(r'\b(0[xX]7[fF][0-9a-fA-F]{6}|21[0-9]{8})\b', lit, text)
                open(src, 'w', encoding='utf-8').write(marker + text)

    # pass 1: which hand-written resources exist at all (aapt's own R.txt, no public.xml)
    pub_root = os.path.join(T, 'generated-res', 'public')
    shutil.rmtree(pub_root, ignore_errors=True)
    os.makedirs(os.path.join(pub_root, 'values'))
    run_aapt(res_dirs, extra, os.path.join(AAPT_DIR, 'pass1-gen'), os.path.join(AAPT_DIR, 'pass1.apk'),
             os.path.join(AAPT_DIR, 'pass1'))
    # R fields say Theme_Proto where the resource is Theme.Proto: take the real names from the apk
    dump = subprocess.run(['aapt', 'dump', 'resources', os.path.join(AAPT_DIR, 'pass1.apk')],
                          capture_output=True, text=True).stdout
    real = {}
    for t, n in re.findall(r'spec resource 0x7f[0-9a-f]{6} [\w.]+:(\w+)/(\S+):', dump):
        real[(t, n.replace('.', '_').replace('-', '_'))] = n
    missing = sorted(k for k in by_res if k not in real)
    reserve = []
    for (t, n) in sorted(by_res):
        if t == 'id' and (t, n) not in missing:
            # ids made by @+id/ in layouts are unknown to aapt1's public check: declare them
            reserve.append('<item type="id" name="%s"/>' % n)
    unreservable = []
    for (t, n) in missing:
        # keep the slot so aapt can never give this id to another resource
        if t == 'id':
            reserve.append('<item type="id" name="%s"/>' % n)
        elif t == 'string':
            reserve.append('<string name="%s">%s</string>' % (n, n))
        elif t == 'drawable':
            # missing art: a small solid image that shows (painterResource needs a bitmap), in a
            # colour of its own, taken from its name
            os.makedirs(os.path.join(pub_root, t), exist_ok=True)
            with open(os.path.join(pub_root, t, n + '.png'), 'wb') as f:
                f.write(solid_png(n))
        elif t == 'color':
            reserve.append('<item type="%s" name="%s">#00000000</item>' % (t, n))
        elif t in ('dimen',):
            reserve.append('<dimen name="%s">0dp</dimen>' % n)
        elif t in ('bool',):
            reserve.append('<bool name="%s">false</bool>' % n)
        elif t in ('integer',):
            reserve.append('<integer name="%s">0</integer>' % n)
        elif t == 'attr':
            reserve.append('<attr name="%s" format="reference"/>' % n)
        elif t == 'style':
            reserve.append('<style name="%s"/>' % n)
        elif t == 'plurals':
            reserve.append('<plurals name="%s"><item quantity="other">%s</item></plurals>' % (n, n))
        elif t in PLACEHOLDER_FILES:
            ext, body = PLACEHOLDER_FILES[t]
            os.makedirs(os.path.join(pub_root, t), exist_ok=True)
            with open(os.path.join(pub_root, t, n + ext), 'w') as f:
                f.write(body)
        else:
            unreservable.append('%s/%s' % (t, n))
    if unreservable:
        raise SystemExit('hand-written R files name %d resources that no res/ defines and that a values '
                         'placeholder cannot stand for; add them to src/main/res (or drop the fields): %s'
                         % (len(unreservable), ', '.join(unreservable[:40]) + (' ...' if len(unreservable) > 40 else '')))
    if missing:
        log('%d hand-written resources are defined nowhere; placeholders keep their ids: %s'
            % (len(missing), ', '.join('%s/%s' % k for k in missing[:10]) + (' ...' if len(missing) > 10 else '')))
    with open(os.path.join(pub_root, 'values', 'public.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- generated from hand-written R.java files -->\n<resources>\n')
        for line in reserve:
            f.write('    %s\n' % line)
        for (t, n), v in sorted(by_res.items(), key=lambda kv: kv[1]):
            f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, real.get((t, n), n), v))
        f.write('</resources>\n')

    # pass 2: the real build, public.xml in the first (highest-priority) resource dir
    cmd = run_aapt([pub_root] + res_dirs, extra, GEN, OUT_APK, AAPT_DIR)
    ids = read_rtxt(os.path.join(AAPT_DIR, 'R.txt'))
    bad = ['%s/%s: hand-written 0x%08x, aapt 0x%08x' % (t, n, v, ids.get((t, n), -1))
           for (t, n), v in by_res.items() if ids.get((t, n)) != v]
    rev = {}
    for k, v in ids.items():
        rev.setdefault(v, []).append(k)
    bad += ['0x%08x given to %s' % (v, ks) for v, ks in rev.items() if len(ks) > 1]
    if bad:
        raise SystemExit('aapt ids differ from hand-written R:\n  ' + '\n  '.join(bad[:50]))
    # drop generated R for packages that carry a hand-written R; move test-only R to test sources
    dropped = []
    for pkg in hand:
        p = os.path.join(GEN, *pkg.split('.'), 'R.java')
        if os.path.exists(p):
            os.remove(p); dropped.append(pkg)
    shutil.rmtree(GEN_TEST, ignore_errors=True)
    for pkg in test_pk:
        p = os.path.join(GEN, *pkg.split('.'), 'R.java')
        if os.path.exists(p):
            q = os.path.join(GEN_TEST, *pkg.split('.'), 'R.java')
            os.makedirs(os.path.dirname(q), exist_ok=True)
            shutil.move(p, q)
    open(os.path.join(AAPT_DIR, 'command.txt'), 'w').write(' '.join(cmd) + '\n')
    with open(PLACEHOLDERS, 'w') as f:
        f.writelines('%s/%s\n' % k for k in missing)
    log('aapt: %d res dirs, %d R packages generated, %d hand-written R kept (%s), %d resources, '
        '%d hand-written ids checked' % (len(res_dirs), len(extra) + 1 - len(dropped), len(dropped),
                                         ', '.join(sorted(dropped)), len(ids), len(by_res)))
    stamp_write('aapt/.stamp', digest([SELF, MANIFEST, RES, ASSETS, H5, args.framework] + [os.path.join(AAR, '.unpacked')] +
                 [os.path.join(dp, 'R.java') for r in roots for dp, dn, fn in os.walk(r) if 'R.java' in fn]))


unpack_all()
resources()
placeholders_read()
