#!/usr/bin/env python3
"""Run by Maven in generate-sources (pom.xml), from the project's root.

1. Unpacks each AAR that copy-dependencies left in target/aars: its classes.jar and libs/*.jar go
   into target/classes, its res/ (rewritten for Debian's aapt, which reads API 29) into target/aar.
2. Runs aapt once: R for the app, for each library and for the project's own packages that use a bare
   R, and the resource APK that Robolectric loads; writes Robolectric's test_config.properties.
3. Lays out target/sources: links to every file under src/main/java and stubs/android less those
   that build/excluded-sources.txt names (the first commit's files that do not compile yet).
"""
import fnmatch, glob, os, re, shutil, subprocess, zipfile

ROOT = os.getcwd()
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# Packages of the first commit whose files use a bare R (or app.R) without importing the app's R.
OWN_R_PACKAGES = ['app', 'app.swipe', 'app.bluetooth', 'app.ui.emptystate', 'app.ui.base', 'round.scoring']
SOURCE_ROOTS = ['src/main/java', 'stubs/android']


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'android:attr/(\w+):', out))


def unpack_aars():
    res_dirs, packages = [], []
    classes = os.path.join(T, 'classes')
    os.makedirs(classes, exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(T, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        d = os.path.join(T, 'aar', name)
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        jars = [os.path.join(d, 'classes.jar')] + glob.glob(os.path.join(d, 'libs', '*.jar'))
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for member in z.namelist():
                        if member != 'META-INF/MANIFEST.MF' and not member.endswith('/'):
                            z.extract(member, classes)
        res = os.path.join(d, 'res')
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
        rtxt = os.path.join(d, 'R.txt')
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            manifest = open(os.path.join(d, 'AndroidManifest.xml'), encoding='utf-8').read()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    return res_dirs, packages


def rewrite_res(res, known_attrs, missing_attrs):
    for folder in os.listdir(res):
        m = re.search(r'-v(\d+)$', folder)
        if m and int(m.group(1)) > 29:
            shutil.rmtree(os.path.join(res, folder))
    macros = {}
    for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding='utf-8').read()):
            macros[name] = value
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        text = open(path, encoding='utf-8').read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', new)
        new = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], new)
        new = re.sub(r'(<attr name="android:\w+")\s+format="[^"]*"', r'\1', new)
        new = re.sub(r'<attr format="[^"]*" (name="android:\w+")', r'<attr \1', new)
        new = re.sub(r'<dimen name="([^"]+)">([-\d.]+%)</dimen>',
                     r'<item type="dimen" format="fraction" name="\1">\2</item>', new)

        def local_attr(m):
            if m.group(1) in known_attrs:
                return m.group(0)
            missing_attrs.add(m.group(1))
            return '<attr name="android_%s"' % m.group(1)
        new = re.sub(r'<attr name="android:(\w+)"', local_attr, new)
        new = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>',
                     lambda m: m.group(0) if m.group(1) in known_attrs else '', new)
        if '/layout' in path:
            new = re.sub(r'="@id/', '="@+id/', new)

        def once(m):
            seen, lines = set(), []
            for line in m.group(0).split('\n'):
                a = re.match(r'\s*<attr name="([^"]+)"\s*/>', line)
                if a and a.group(1) in seen:
                    continue
                if a:
                    seen.add(a.group(1))
                lines.append(line)
            return '\n'.join(lines)
        new = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', once, new, flags=re.S)
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)


def run_aapt(res_dirs, packages):
    out = os.path.join(T, 'generated-sources', 'aapt')
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', 'src/main/AndroidManifest.xml', '-I', FRAMEWORK, '-S', 'src/main/res']
    for res in res_dirs:
        cmd += ['-S', res]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    cmd += ['-J', out, '--extra-packages', ':'.join(packages + OWN_R_PACKAGES),
            '-F', os.path.join(T, 'resources.ap_')]
    subprocess.run(cmd, check=True)
    config = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s/src/main/AndroidManifest.xml\n' % ROOT)
        f.write('android_resource_apk=%s/resources.ap_\n' % T)
        f.write('android_custom_package=us.fenlanex.fenlanex\n')


def link_sources():
    patterns = [line.split('#')[0].strip() for line in open('build/excluded-sources.txt', encoding='utf-8')]
    patterns = [p for p in patterns if p]
    out = os.path.join(T, 'sources')
    shutil.rmtree(out, ignore_errors=True)
    for root in SOURCE_ROOTS:
        for dirpath, _, files in os.walk(root):
            for f in files:
                rel = os.path.relpath(os.path.join(dirpath, f), root)
                if root == 'src/main/java' and any(fnmatch.fnmatch(rel, p) for p in patterns):
                    continue
                dest = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                os.symlink(os.path.join(ROOT, root, rel), dest)


if __name__ == '__main__':
    # A full build each time: classes of files since left out must not linger in target/classes.
    for folder in ('aar', 'classes'):
        shutil.rmtree(os.path.join(T, folder), ignore_errors=True)
    res_dirs, packages = unpack_aars()
    known, missing = framework_attrs(), set()
    for res in res_dirs:
        rewrite_res(res, known, missing)
    if missing:
        values = os.path.join(T, 'aar', 'missing-attrs', 'res', 'values')
        os.makedirs(values)
        with open(os.path.join(values, 'attrs.xml'), 'w') as f:
            f.write('<resources>\n%s</resources>\n' % ''.join(
                '  <attr name="android_%s" format="float|integer|boolean|reference|string|color|dimension"/>\n' % a
                for a in sorted(missing)))
        res_dirs.append(os.path.dirname(values))
    run_aapt(res_dirs, packages)
    link_sources()
