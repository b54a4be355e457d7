#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for (run by exec-maven-plugin in generate-sources).

1. Unpacks each AAR that maven-dependency-plugin copied to target/aars: its classes.jar and
   libs/*.jar into target/classes, its res/ for aapt; test-scope AARs into target/test-classes.
2. Runs Debian's aapt v1 once over src/main/res and the libraries' res: R.java for the app,
   resources.ap_ (binary resources, manifest and assets) for Robolectric.
3. Writes an R class for each library package from its R.txt with the app's ids, the app's R
   once more as com.lanmeto.libs.smalllib.R, and BuildConfig.
4. Writes Robolectric's test_config.properties.

Usage: prepare.py FLAVOR VERSION_CODE VERSION_NAME
"""
import os, re, shutil, subprocess, sys, zipfile

APP_PACKAGE = 'com.lanmeto.app.truyensongngu'
EXTRA_APP_PACKAGES = ['com.lanmeto.libs.smalllib']
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, 'target')
classes = os.path.join(target, 'classes')
gen_r = os.path.join(target, 'generated-sources', 'r')
aar_dir = os.path.join(target, 'aars')
unpacked = os.path.join(target, 'aar-unpacked')
flavor, version_code, version_name = sys.argv[1:4]


def extract_jar(data, dest):
    with zipfile.ZipFile(data) as jar:
        for name in jar.namelist():
            if name.endswith('/') or (name.startswith('META-INF/') and not name.endswith('.kotlin_module')):
                continue
            jar.extract(name, dest)


def unpack_aars():
    libs = []
    for aar in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
        if not aar.endswith('.aar'):
            continue
        out = os.path.join(unpacked, aar[:-4])
        with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
            if not os.path.isdir(out):
                for name in z.namelist():
                    if name.startswith('res/') or name in ('R.txt', 'AndroidManifest.xml'):
                        z.extract(name, out)
            for name in z.namelist():
                if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                    with z.open(name) as jar:
                        extract_jar(jar, classes)
        manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        libs.append((out, package))
    return libs


def unpack_test_aars():
    main = set(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else set()
    test_dir = aar_dir + '-test'
    for aar in sorted(os.listdir(test_dir)) if os.path.isdir(test_dir) else []:
        if aar.endswith('.aar') and aar not in main:
            with zipfile.ZipFile(os.path.join(test_dir, aar)) as z:
                with z.open('classes.jar') as jar:
                    extract_jar(jar, os.path.join(target, 'test-classes'))


def run_aapt(libs):
    shutil.rmtree(gen_r, ignore_errors=True)
    os.makedirs(gen_r)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
           '-S', os.path.join(base, 'src', 'main', 'res')]
    for out, _ in libs:
        if os.path.isdir(os.path.join(out, 'res')):
            cmd += ['-S', os.path.join(out, 'res')]
    cmd += ['-I', FRAMEWORK]
    assets = os.path.join(base, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-J', gen_r, '--output-text-symbols', target, '-F', os.path.join(target, 'resources.ap_')]
    subprocess.run(cmd, check=True)


def read_symbols(path):
    symbols = []
    for line in open(path, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols.append(parts)
    return symbols


def write_r(package, symbols, values):
    by_type = {}
    for kind, rtype, name, _ in symbols:
        if (rtype, name) in values:
            by_type.setdefault(rtype, []).append((kind, name, values[(rtype, name)]))
    lines = ['package %s;' % package, '', 'public final class R {']
    for rtype, fields in by_type.items():
        lines.append('  public static final class %s {' % rtype)
        for kind, name, value in fields:
            value = value.strip()
            if kind == 'int[]':
                value = 'new int[]' + value
            lines.append('    public static final %s %s = %s;' % (kind, name, value))
        lines.append('  }')
    lines.append('}')
    folder = os.path.join(gen_r, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8') as f:
        f.write('\n'.join(lines) + '\n')


def write_generated(libs):
    app_symbols = read_symbols(os.path.join(target, 'R.txt'))
    values = {(t, n): v for _, t, n, v in app_symbols}
    done = {APP_PACKAGE}
    for out, package in libs:
        rtxt = os.path.join(out, 'R.txt')
        if package in done or not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0:
            continue
        done.add(package)
        write_r(package, read_symbols(rtxt), values)
    app_r = open(os.path.join(gen_r, *APP_PACKAGE.split('.'), 'R.java'), encoding='utf-8').read()
    for package in EXTRA_APP_PACKAGES:
        folder = os.path.join(gen_r, *package.split('.'))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8') as f:
            f.write(app_r.replace('package %s;' % APP_PACKAGE, 'package %s;' % package, 1))
    with open(os.path.join(gen_r, *APP_PACKAGE.split('.'), 'BuildConfig.java'), 'w', encoding='utf-8') as f:
        f.write('package %s;\n\npublic final class BuildConfig {\n'
                '  public static final boolean DEBUG = false;\n'
                '  public static final String APPLICATION_ID = "%s";\n'
                '  public static final String BUILD_TYPE = "release";\n'
                '  public static final String FLAVOR = "%s";\n'
                '  public static final int VERSION_CODE = %s;\n'
                '  public static final String VERSION_NAME = "%s";\n}\n'
                % (APP_PACKAGE, APP_PACKAGE, flavor, version_code, version_name))


def write_test_config():
    folder = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(base, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


os.makedirs(classes, exist_ok=True)
libs = unpack_aars()
unpack_test_aars()
run_aapt(libs)
write_generated(libs)
write_test_config()
