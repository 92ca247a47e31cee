#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin, generate-sources): the Android part that Maven can't do itself.

1. Unpacks every library AAR that Maven copied to target/aar: its classes.jar (and libs/*.jar) into target/classes
   (test libraries into target/test-classes), its res/ into target/aar-res with the fix-ups that aapt 1 needs.
2. Runs Debian's aapt over src/main/res and the libraries' res: R.java for com.obtetec.gettaxi, com.obtetec.ataxi and
   each library package, and the resources package (target/resources.ap_) that Robolectric reads through
   com/android/tools/test_config.properties. As Android's build does, the merged manifest (target/AndroidManifest.xml)
   names the application id (BuildConfig.APPLICATION_ID) as the app's package, which getPackageName() answers and the
   resources are kept under; its relative class names (".X") are written out in full against the source manifest's
   package, where R stays.
3. Copies the .kt files that pom.xml does not exclude into target/kotlin-sources for kotlin-maven-plugin.
Usage: aapt.py FRAMEWORK_RES_APK [BUILD_DIR]
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = sys.argv[2] if len(sys.argv) > 2 else os.path.join(ROOT, "target")
APP_PACKAGE = "com.obtetec.gettaxi"
EXTRA_APP_PACKAGES = ["com.obtetec.ataxi"]
APPLICATION_ID = "com.obtetec.ataxi"  # BuildConfig.APPLICATION_ID


def fix_values(text):
    # aapt 1 rejects a format on android: attrs inside declare-styleable, and <id name="x"/> short forms.
    text = re.sub(r'(<attr\s+[^>]*?name="android:[^"]+")([^>]*?)\s+format="[^"]*"', r'\1\2', text)
    text = re.sub(r'(<attr\s+)format="[^"]*"\s+(name="android:[^"]+")', r'\1\2', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    return text


def unpack_aars():
    packages, res_dirs = [], []
    aar_root = os.path.join(T, "aar")
    for dirpath, _, files in sorted(os.walk(aar_root)):
        for f in files:
            if not f.endswith(".aar"):
                continue
            rel = os.path.relpath(dirpath, aar_root)
            test = rel.startswith("androidx/test")
            name = rel.replace("/", "_")
            with zipfile.ZipFile(os.path.join(dirpath, f)) as z:
                manifest = z.read("AndroidManifest.xml").decode("utf-8")
                out = os.path.join(T, "test-classes" if test else "classes")
                for entry in z.namelist():
                    if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                        with z.open(entry) as jf, zipfile.ZipFile(jf) as jar:
                            for member in jar.namelist():
                                if member.endswith(".class"):
                                    jar.extract(member, out)
                if test:
                    continue
                res_out = os.path.join(T, "aar-res", name)
                shutil.rmtree(res_out, ignore_errors=True)
                has_res = False
                for entry in z.namelist():
                    if not entry.startswith("res/") or entry.endswith("/"):
                        continue
                    has_res = True
                    dest = os.path.join(res_out, entry[4:])
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    data = z.read(entry)
                    if entry.endswith(".xml"):
                        text = data.decode("utf-8")
                        if "/values" in entry:
                            text = fix_values(text)
                        else:
                            text = text.replace('"@id/', '"@+id/')
                        data = text.encode("utf-8")
                    with open(dest, "wb") as o:
                        o.write(data)
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
            if has_res:
                res_dirs.append(res_out)
    return packages, res_dirs


def excluded_sources():
    pom = open(os.path.join(ROOT, "pom.xml"), encoding="utf-8").read()
    return set(re.findall(r"<exclude>([^<]+)</exclude>", pom))


def copy_kotlin():
    out = os.path.join(T, "kotlin-sources")
    shutil.rmtree(out, ignore_errors=True)
    src = os.path.join(ROOT, "src", "main", "java")
    excluded = excluded_sources()
    for dirpath, _, files in os.walk(src):
        for f in files:
            if f.endswith(".kt"):
                rel = os.path.relpath(os.path.join(dirpath, f), src)
                if rel not in excluded:
                    os.makedirs(os.path.dirname(os.path.join(out, rel)), exist_ok=True)
                    shutil.copy(os.path.join(src, rel), os.path.join(out, rel))


def merge_manifest():
    """The source manifest with the application id as package and its class names in full, as the manifest merger
    writes it."""
    with open(os.path.join(ROOT, "src", "main", "AndroidManifest.xml"), encoding="utf-8") as f:
        text = f.read()
    text = re.sub(r'(\bpackage=")[^"]*"', r'\g<1>%s"' % APPLICATION_ID, text, count=1)
    text = re.sub(r'(android:name=")\.', r'\g<1>%s.' % APP_PACKAGE, text)
    merged = os.path.join(T, "AndroidManifest.xml")
    with open(merged, "w", encoding="utf-8") as o:
        o.write(text)
    return merged


def main():
    framework = sys.argv[1]
    packages, res_dirs = unpack_aars()
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = merge_manifest()
    apk = os.path.join(T, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", gen, "-M", manifest, "-I", framework,
           "-F", apk, "-S", os.path.join(ROOT, "src", "main", "res"), "--custom-package", APP_PACKAGE]
    for d in res_dirs:
        cmd += ["-S", d]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    extra = [p for p in dict.fromkeys(EXTRA_APP_PACKAGES + packages) if p != APP_PACKAGE]
    cmd += ["--extra-packages", ":".join(extra)]
    subprocess.run(cmd, check=True)
    config = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as o:
        o.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, apk, APP_PACKAGE))
    copy_kotlin()


if __name__ == "__main__":
    main()
