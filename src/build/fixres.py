#!/usr/bin/env python3
"""Make AAR res/ (aapt2 dialect) acceptable to Debian's aapt v1. Args: res dirs, highest priority first
(the order of aapt's -S). Idempotent; rewrites files in place."""
import os, re, sys
ATTR = re.compile(r'<attr\b([^>]*?)\bname="([^"]+)"([^>]*?)(?:/>|>(.*?)</attr>)', re.S)
STYLEABLE = re.compile(r'<declare-styleable\b.*?</declare-styleable>', re.S)
def is_def(m):  # an attr definition (not a bare reference): has a format or enum/flag children
    return 'format=' in (m.group(1) + m.group(3)) or bool((m.group(4) or '').strip())
defined = set()   # attrs defined by libraries earlier in priority order
dropped = set()
for res in sys.argv[1:]:
    mine = set()
    for d in sorted(os.listdir(res)):
        for f in sorted(os.listdir(os.path.join(res, d))):
            p = os.path.join(res, d, f)
            if not f.endswith('.xml'): continue
            s = t = open(p, encoding='utf-8').read()
            if not d.startswith('values'):
                t = t.replace('="@id/', '="@+id/')   # aapt v1 wants @+id where an id is first seen
            else:
                t = re.sub(r'<id\b([^>]*?)/>', r'<item type="id"\1/>', t)          # <id name=".."/>
                t = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+)</dimen>',            # unit-less dimen
                           r'<item name="\1" type="dimen" format="float">\2</item>', t)
                t = re.sub(r'<id\b([^>]*?)>\s*</id>', r'<item type="id"\1/>', t)
                def fix_attr(m, top):
                    name = m.group(2)
                    if name.startswith('android:'):           # framework attr: reference only, no format
                        return f'<attr name="{name}"/>'
                    if name in defined and (is_def(m) or top):  # defined by a higher-priority library
                        dropped.add(name)
                        return '' if top else f'<attr name="{name}"/>'
                    if is_def(m) or top: mine.add(name)
                    return m.group(0)
                def fix_styleable(b):
                    seen = set()
                    def one(m):
                        if m.group(2) in seen: return ''      # duplicate attr in one styleable
                        seen.add(m.group(2)); return fix_attr(m, False)
                    return ATTR.sub(one, b.group(0))
                parts, last = [], 0
                for b in STYLEABLE.finditer(t):
                    parts.append(ATTR.sub(lambda m: fix_attr(m, True), t[last:b.start()]))
                    parts.append(fix_styleable(b)); last = b.end()
                parts.append(ATTR.sub(lambda m: fix_attr(m, True), t[last:]))
                t = ''.join(parts)
            if t != s: open(p, 'w', encoding='utf-8').write(t)
    defined |= mine
if dropped:
    print(f"fixres.py: {len(dropped)} attrs redefined by lower-priority libraries; kept the first definition"
          f" (e.g. {', '.join(sorted(dropped)[:6])})")
