#!/usr/bin/env python3
"""Writes a layout for each hand-written ViewBinding class given: the root of the type the binding casts to and
the views it looks up by id, of their types (flat, stacked vertically)."""
import os, re, sys
out_dir = sys.argv[1]
ANDROID_PKGS = ("android.widget.", "android.view.", "android.webkit.")
def snake(name): return re.sub(r'(?<!^)(?=[A-Z])', '_', name).lower()
def words(ident):
    w = ident.replace('_', ' ').strip()
    for p in ("txt ", "text view ", "text ", "tv ", "btn ", "edt ", "button ", "label ", "title "):
        if w.startswith(p) and len(w) > len(p): w = w[len(p):]
    return w[:1].upper() + w[1:]
def parse(path):
    src = open(path).read()
    pkg = re.search(r'^package ([\w.]+);', src, re.M).group(1)
    imports = {i.split('.')[-1]: i for i in re.findall(r'^import ([\w.]+);', src, re.M)}
    layout = re.search(r'inflate\(R\.layout\.(\w+)', src).group(1)
    merge = bool(re.search(r'inflate\(R\.layout\.\w+, parent\);', src))
    root_type = re.search(r'private\s+(?:final\s+)?(\w+)\s+rootView;', src).group(1)
    body = src[src.index('bind(@NonNull View rootView)'):]
    views, includes = [], []
    cur_id = None
    for line in body.split('\n'):
        m = re.search(r'\bid = R\.id\.(\w+);', line)
        if m: cur_id = m.group(1)
        m = re.search(r'(\w+) (\w+) = ViewBindings\.findChildViewById\(rootView, (?:R\.id\.(\w+)|id)\)', line)
        if m:
            t, var, rid = m.group(1), m.group(2), m.group(3) or cur_id
            views.append([t, var, rid]); continue
        m = re.search(r'(\w+) (\w+) = rootView\.findViewById\((?:R\.id\.(\w+)|id)\)', line)
        if m:
            views.append([m.group(1), m.group(2), m.group(3) or cur_id]); continue
        m = re.search(r'(\w+Binding) \w+ = (\w+Binding)\.bind\((\w+)\)', line)
        if m:
            for v in views:
                if v[1] == m.group(3): v[0] = 'include:' + m.group(2)
    return dict(pkg=pkg, imports=imports, layout=layout, merge=merge, root=root_type, views=views, src=src)
def tag(t, imports, pkg):
    fq = imports.get(t)
    if fq is None:
        if t in ("View", "ViewStub", "SurfaceView", "TextureView"): return t
        if hasattr(__builtins__, t): return t
        return t  # android.widget.* without import is not expected
    if fq.startswith(ANDROID_PKGS): return t
    return fq
def include_layout(binding, bindings_dir_files):
    p = bindings_dir_files.get(binding)
    return parse(p)['layout'] if p else snake(binding[:-len('Binding')])
ROOT_ONLY = ("Guideline", "Barrier", "Group")
NO_CHILDREN_WIDTH = ("TextView", "MaterialTextView", "AppCompatTextView", "Button", "MaterialButton", "AppCompatButton",
                     "ImageView", "AppCompatImageView", "ShapeableImageView", "ImageButton", "AppCompatImageButton",
                     "CheckBox", "RadioButton", "SwitchCompat", "SwitchMaterial", "Chip", "ProgressBar",
                     "CircularProgressIndicator", "MaterialCardView", "LottieAnimationView")
def element(t, var, rid, imports, pkg, files, indent, text_sibling=None):
    sp = ' ' * indent
    if t.startswith('include:'):
        return f'{sp}<include\n{sp}    android:id="@+id/{rid}"\n{sp}    layout="@layout/{include_layout(t[8:], files)}"\n{sp}    android:layout_width="match_parent"\n{sp}    android:layout_height="wrap_content" />\n'
    name = tag(t, imports, pkg)
    a = [f'android:id="@+id/{rid}"']
    wide = t not in NO_CHILDREN_WIDTH
    a.append(f'android:layout_width="{"match_parent" if wide else "wrap_content"}"')
    if t == "Guideline":
        return f'{sp}<{name}\n{sp}    android:id="@+id/{rid}"\n{sp}    android:layout_width="wrap_content"\n{sp}    android:layout_height="wrap_content"\n{sp}    android:orientation="vertical"\n{sp}    app:layout_constraintGuide_begin="16dp" />\n'
    if t in ("Barrier",):
        return f'{sp}<{name}\n{sp}    android:id="@+id/{rid}"\n{sp}    android:layout_width="wrap_content"\n{sp}    android:layout_height="wrap_content"\n{sp}    app:barrierDirection="bottom" />\n'
    if t in ("Group",):
        return f'{sp}<{name}\n{sp}    android:id="@+id/{rid}"\n{sp}    android:layout_width="wrap_content"\n{sp}    android:layout_height="wrap_content" />\n'
    if t in ("ImageView", "AppCompatImageView", "ShapeableImageView", "ImageButton", "AppCompatImageButton"):
        a += ['android:layout_height="48dp"', 'android:layout_width="48dp"'][:1]
        a[1] = 'android:layout_width="48dp"'
        a += ['android:src="@drawable/newui_placeholder_icon"', f'android:contentDescription="{words(rid)}"']
    elif t in ("ViewPager2", "ViewPager", "PlayerView", "StyledPlayerView", "WebView", "FragmentContainerView", "SurfaceView", "TextureView"):
        a.append('android:layout_height="240dp"')
    elif t == "View":
        a.append('android:layout_height="1dp"')
    else:
        a.append('android:layout_height="wrap_content"')
    if re.search(r'(TextView|Button|Chip|CheckBox|RadioButton|Switch\w*)$', t) and not t.endswith("ImageButton"):
        a.append(f'android:text="{words(rid)}"')
    if t in ("TextInputEditText", "EditText", "AppCompatEditText"):
        a = [x for x in a if not x.startswith('android:text=')] + [f'android:hint="{words(rid)}"']
    if t == "LinearLayout":
        a.append('android:orientation="vertical"')
    attrs = ('\n' + sp + '    ').join(a)
    if text_sibling:
        inner = element(*text_sibling, imports, pkg, files, indent + 4)
        return f'{sp}<{name}\n{sp}    {attrs}>\n\n{inner}\n{sp}</{name}>\n'
    return f'{sp}<{name}\n{sp}    {attrs} />\n'
def write(path, files):
    b = parse(path)
    imports, pkg = b['imports'], b['pkg']
    views = b['views']
    # a TextInputEditText goes inside the TextInputLayout of the same rank
    layouts = [v for v in views if v[0] == "TextInputLayout"]
    edits = [v for v in views if v[0] == "TextInputEditText"]
    nest = {}
    if layouts and len(layouts) == len(edits):
        for l, e in zip(layouts, edits): nest[l[2]] = e
        views = [v for v in views if v not in edits]
    root = b['root']
    root_tag = tag(root, imports, pkg) if root != "View" else "FrameLayout"
    constraint = root == "ConstraintLayout"
    head = '<?xml version="1.0" encoding="utf-8"?>\n'
    ns = 'xmlns:android="http://schemas.android.com/apk/res/android"\n    xmlns:app="http://schemas.android.com/apk/res-auto"'
    fixed = [v for v in views if v[0] in ROOT_ONLY]
    flow = [v for v in views if v[0] not in ROOT_ONLY]
    body = ''
    if constraint:
        prev = None
        for v in fixed: body += element(*v, imports, pkg, files, 4) + '\n'
        for v in flow:
            e = element(*v, imports, pkg, files, 4, nest.get(v[2]))
            c = '    app:layout_constraintStart_toStartOf="parent"\n        ' + (f'app:layout_constraintTop_toBottomOf="@id/{prev}"' if prev else 'app:layout_constraintTop_toTopOf="parent"')
            e = e.replace(f'android:id="@+id/{v[2]}"', f'android:id="@+id/{v[2]}"\n    {c}', 1) if not v[0].startswith('include:') else e.replace('layout="', c.strip().replace('\n        ', '\n        ') + '\n        layout="', 1)
            body += e + '\n'; prev = v[2]
    elif root in ("LinearLayout",):
        for v in flow: body += element(*v, imports, pkg, files, 4, nest.get(v[2])) + '\n'
    elif flow and root not in NO_CHILDREN_WIDTH and root not in ("ScrollView", "NestedScrollView", "RecyclerView", "ViewPager2"):
        inner = ''.join(element(*v, imports, pkg, files, 8, nest.get(v[2])) + '\n' for v in flow)
        body = f'    <LinearLayout\n        android:layout_width="match_parent"\n        android:layout_height="wrap_content"\n        android:orientation="vertical">\n\n{inner}    </LinearLayout>\n'
    if b['merge']:
        xml = f'{head}<merge {ns}\n    xmlns:tools="http://schemas.android.com/tools"\n    tools:parentTag="{root_tag}">\n\n{body}</merge>\n'
    else:
        rid = ''
        m = re.search(r'(\w+) (\w+) = \(\w+\) rootView;', b['src'])
        if m: rid = f'\n    android:id="@+id/{snake(m.group(2))}"'
        extra = '\n    android:orientation="vertical"' if root == "LinearLayout" else ''
        extra += '\n    android:background="@color/newui_screen_background"' if not b['layout'].startswith(('item_', 'list_item', 'custom_', 'layout_', 'separator')) else ''
        xml = f'{head}<{root_tag} {ns}{rid}\n    android:layout_width="match_parent"\n    android:layout_height="{"match_parent" if b["layout"].startswith(("fragment", "login", "signup", "forgot")) else "wrap_content"}"{extra}>\n\n{body}</{root_tag}>\n'
    os.makedirs(out_dir, exist_ok=True)
    open(os.path.join(out_dir, b['layout'] + '.xml'), 'w').write(xml)
    return b['layout']
paths = sys.argv[2:]
files = {os.path.basename(p)[:-5]: p for p in paths}
for p in paths: print(write(p, files))
