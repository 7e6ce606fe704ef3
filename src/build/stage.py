#!/usr/bin/env python3
"""Stages the sources that the build compiles: hard-links (or copies) the files of src/main/java named by the
pom's build.include (folders or files, relative to src/main/java; "." is all of it) less those named by
build.exclude into target/src, which is the compiler's source root. Usage: stage.py BASEDIR INCLUDE EXCLUDE"""
import os, re, shutil, sys
base, include, exclude = sys.argv[1], sys.argv[2].split(), sys.argv[3].split()
src, out = os.path.join(base, "src/main/java"), os.path.join(base, "target/src")
def norm(p): return os.path.normpath(p).lstrip("./") if p != "." else ""
exc = [norm(e) for e in exclude]
def excluded(rel): return any(rel == e or rel.startswith(e + "/") for e in exc)
shutil.rmtree(out, ignore_errors=True)
count = 0
for inc in include:
    top = os.path.join(src, norm(inc))
    files = [top] if os.path.isfile(top) else [os.path.join(d, f) for d, _, fs in os.walk(top) for f in fs]
    if not os.path.exists(top): sys.exit(f"stage.py: {inc} is not in src/main/java")
    for f in files:
        rel = os.path.relpath(f, src)
        if excluded(rel) or not rel.endswith((".kt", ".java")): continue
        if rel.endswith(".java"):  # kotlinc finds Java classes by folder: stage each at its package's path
            pkg = re.search(r"^package ([\w.]+);", open(f, errors="replace").read(), re.M)
            if pkg: rel = os.path.join(pkg.group(1).replace(".", "/"), os.path.basename(f))
        dst = os.path.join(out, rel)
        if os.path.exists(dst): continue
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        try: os.link(f, dst)
        except OSError: shutil.copy2(f, dst)
        count += 1
print(f"stage.py: {count} files of src/main/java in the build")
