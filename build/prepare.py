#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

Maven puts no .aar on the classpath, so each AAR's classes.jar (and libs/*.jar) is unpacked into
target/classes (androidx.test AARs into target/test-classes). The androidx lifecycle and arch-core
artifacts are the android.arch.* code that support 28.0.0 needs, so their class names are moved
back to android.arch.* while unpacking. Then one aapt run compiles the app's resources with those
of the AARs and writes R for the app and for every AAR that has resources.
"""
import io
import os
import re
import struct
import subprocess
import sys
import zipfile

TARGET = sys.argv[1] if len(sys.argv) > 1 else "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
RENAMES = [(b"androidx/lifecycle/", b"android/arch/lifecycle/"), (b"androidx.lifecycle.", b"android.arch.lifecycle."),
           (b"androidx/arch/core/", b"android/arch/core/"), (b"androidx.arch.core.", b"android.arch.core.")]


def rename(data):
    for old, new in RENAMES:
        data = data.replace(old, new)
    return data


def rename_class(data):
    """Rewrites the Utf8 entries of a class file's constant pool; the rest is copied as it is."""
    out = bytearray(data[:10])
    count = struct.unpack(">H", data[8:10])[0]
    pos, i = 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = rename(data[pos + 3:pos + 3 + length])
            out += bytes([1]) + struct.pack(">H", len(text)) + text
            pos += 3 + length
        else:
            size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 16: 2, 19: 2, 20: 2, 15: 3}.get(tag, 4)
            out += data[pos:pos + 1 + size]
            pos += 1 + size
            if tag in (5, 6):
                i += 1
        i += 1
    return bytes(out + data[pos:])


def unpack_jar(jar_bytes, dest, renamed):
    with zipfile.ZipFile(io.BytesIO(jar_bytes)) as jar:
        for entry in jar.infolist():
            if entry.is_dir() or entry.filename.startswith("META-INF/"):
                continue
            data = jar.read(entry)
            name = entry.filename
            if renamed:
                name = rename(name.encode()).decode()
                if name.endswith(".class"):
                    data = rename_class(data)
            path = os.path.join(dest, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(data)


def main():
    with open(os.path.join(TARGET, "dependencies.txt")) as f:
        paths = [p for p in f.read().strip().split(os.pathsep) if p]
    res_dirs, packages = [], []
    for path in paths:
        renamed = "/androidx/lifecycle/" in path or "/androidx/arch/core/" in path
        dest = os.path.join(TARGET, "test-classes" if "/androidx/test/" in path else "classes")
        if path.endswith(".jar"):
            if renamed:
                with open(path, "rb") as f:
                    unpack_jar(f.read(), dest, True)
            continue
        if not path.endswith(".aar"):
            continue
        name = os.path.basename(path)[:-4]
        with zipfile.ZipFile(path) as aar:
            for entry in aar.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    unpack_jar(aar.read(entry), dest, renamed)
            res = [e for e in aar.namelist() if e.startswith("res/") and not e.endswith("/")]
            if res and "test-classes" not in dest:
                folder = os.path.join(TARGET, "aars", name)
                for entry in res:
                    aar.extract(entry, folder)
                res_dirs.append(os.path.join(folder, "res"))
                manifest = aar.read("AndroidManifest.xml").decode("utf-8")
                packages.append(re.search(r'package="([^"]+)"', manifest).group(1))

    generated = os.path.join(TARGET, "generated-sources", "r")
    os.makedirs(generated, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
               "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-S", "src/main/res"]
    for folder in res_dirs:
        command += ["-S", folder]
    if os.path.isdir("src/main/assets"):
        command += ["-A", "src/main/assets"]
    if packages:
        command += ["--extra-packages", ":".join(sorted(set(packages)))]
    command += ["-J", generated, "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(command, check=True)


if __name__ == "__main__":
    main()
