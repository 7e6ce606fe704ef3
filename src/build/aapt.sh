#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources) as: aapt.sh BASEDIR APP_PACKAGE MIN_SDK TARGET_SDK
# Reads target/aars.txt (every AAR, class-path order, written by dependency:build-classpath), then:
#  - unpacks each AAR to target/aar/NAME/ and its classes.jar (+ libs/*.jar) into target/classes;
#  - stages the app's res/ and manifest for Debian's aapt v1 (fixres.py rewrites aapt2-only syntax);
#  - runs one aapt package over app + library res/ (overlays, in class-path order), writing
#    R.java for the app package and every library package that has resources, and target/resources.ap_.
set -euo pipefail
BASEDIR=${1:?basedir}; APP_PKG=${2:?app package}; MIN_SDK=${3:-21}; TARGET_SDK=${4:-29}
HERE=$(cd "$(dirname "$0")" && pwd)
T="$BASEDIR/target"; X="$T/aar"; R="$T/generated-sources/r"
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip missing: apt-get install -y unzip" >&2; exit 1; }

# A changed AAR set would leave stale classes in target/classes: start over then.
if ! cmp -s "$T/aars.txt" "$X/aars.txt" 2>/dev/null; then rm -rf "$X" "$T/classes"; fi
mkdir -p "$X" "$T/classes"; cp "$T/aars.txt" "$X/aars.txt"

# Manifest for aapt and Robolectric: add package= and <uses-sdk> if the Gradle-style manifest lacks them.
MAN="$T/AndroidManifest.xml"; cp "$BASEDIR/src/main/AndroidManifest.xml" "$MAN"
grep -q 'package="' "$MAN" || sed -i "0,/<manifest\b/s//<manifest package=\"$APP_PKG\"/" "$MAN"
grep -q '<uses-sdk' "$MAN" || sed -i "0,/<application\b/s//<uses-sdk android:minSdkVersion=\"$MIN_SDK\" android:targetSdkVersion=\"$TARGET_SDK\"\/>\n    <application/" "$MAN"

# aapt v1 knows no res/navigation: stage the app's res/ with navigation/*.xml moved to xml/ (R.navigation added back below).
APPRES="$T/app-res"; rm -rf "$APPRES"; cp -r "$BASEDIR/src/main/res" "$APPRES"; NAVS=()
if [ -d "$APPRES/navigation" ]; then
  mkdir -p "$APPRES/xml"
  for f in "$APPRES"/navigation/*.xml; do NAVS+=("$(basename "$f" .xml)"); mv "$f" "$APPRES/xml/"; done
  rmdir "$APPRES/navigation"
  grep -rl '@navigation/' "$APPRES" | xargs -r sed -i 's#@navigation/#@xml/#g'
fi

RES=("$APPRES"); ASSETS=(); PKGS=()
if [ -d "$BASEDIR/src/main/assets" ]; then ASSETS+=(-A "$BASEDIR/src/main/assets"); fi
for aar in $(tr ':' '\n' < "$T/aars.txt"); do
  d="$X/$(basename "$aar" .aar)"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do   # -n: the first on the class path wins, as in a JVM
      if [ -f "$j" ]; then unzip -q -n "$j" -d "$T/classes"; fi
    done
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=("$d/res"); fi
  if [ -d "$d/assets" ]; then ASSETS+=(-A "$d/assets"); fi
  # a library needs its own R class only if it has resources (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
python3 "$HERE/fixres.py" "${RES[@]}"     # app's staged res first, then libraries in class-path order
# the app's own R packages besides APP_PKG (the code imports R from each): src/build/r-packages.txt, one a line
while read -r p; do [ -n "$p" ] && PKGS+=("$p"); done < <(grep -v '^#' "$HERE/r-packages.txt")
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)
S_ARGS=(); for r in "${RES[@]}"; do S_ARGS+=(-S "$r"); done

rm -rf "$R"; mkdir -p "$R"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MAN" -I "$FRAMEWORK" "${S_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" -J "$R" -F "$T/resources.ap_"
{ set +x; } 2>/dev/null

if [ ${#NAVS[@]} -gt 0 ]; then   # R.navigation.NAME = R.xml.NAME in the app's R
  RJ="$R/${APP_PKG//.//}/R.java"; NAV="    public static final class navigation {"
  for n in "${NAVS[@]}"; do NAV+=" public static final int $n = xml.$n;"; done
  sed -i '$ d' "$RJ"; printf '%s }\n}\n' "$NAV" >> "$RJ"
fi
